/*
 * Inflates the change-password dialog to check that ObdeViaEditText applies its layout attributes:
 * the inner EditText gets password masking and the hint, the separate hint view is hidden, and the
 * visibility button turns masking off.
 */
package hk.com.obdevia.mobileapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;

public class ObdeViaEditTextTest extends AppTestCase {

    @Test
    public void readsItsStyleableAttributesFromTheLayout() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The theme is set before inflating so that theme attributes the layout refers to can
        // resolve.
        context.setTheme(R.style.AppTheme);
        // With a null parent the root's layout params are not applied; only the child views are
        // checked.
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_change_password, null);
        ObdeViaEditText newPassword = dialog.findViewById(R.id.new_password_edittext);
        EditText content = newPassword.findViewById(R.id.content_edittext);

        // inputType 129 masks the text, left gravity moves the hint into the field
        assertTrue(content.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(context.getString(R.string.member_lbl_new_password), content.getHint().toString());
        assertEquals(View.GONE, newPassword.findViewById(R.id.hint_textview).getVisibility());
        // the visible button shows and switches the masking
        View visibleButton = newPassword.findViewById(R.id.visible_button);
        assertEquals(View.VISIBLE, visibleButton.getVisibility());
        // performClick runs the button's click listener at once, so its effect is visible on the
        // next line.
        visibleButton.performClick();
        assertEquals(null, content.getTransformationMethod());
    }
}
