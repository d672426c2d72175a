/*
 * Checks that an ObdeViaButton built in code, with no layout attributes, falls back to an empty
 * label, the general text size and a hidden icon.
 */
package hk.com.obdevia.mobileapp.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;

public class ObdeViaButtonTest extends AppTestCase {

    @Test
    public void builtInCodeItHasNoIconNoTextAndTheGeneralTextSize() {
        Context context = RuntimeEnvironment.getApplication();
        ObdeViaButton button = new ObdeViaButton(context);
        TextView label = button.findViewById(R.id.button_text);
        assertEquals("", label.getText().toString());
        // The comparison allows no difference, so the label must be sized with the same rounded
        // pixel value that getDimensionPixelSize returns.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.general_text_size), label.getTextSize(), 0f);
        assertEquals(View.GONE, button.findViewById(R.id.button_icon).getVisibility());
    }
}
