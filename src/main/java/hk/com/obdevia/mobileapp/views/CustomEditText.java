/*
 * EditText whose copy and paste can be switched off at runtime by calling disableCopyPaste; until
 * then it behaves like a plain EditText. Disabling swaps in action-mode callbacks that refuse to
 * open the selection menu, blocks long-click and turns off suggestions. No method switches these
 * back on.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

public class CustomEditText extends EditText {

    private Context mContext;
    private boolean isDisableCopyPaste;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        isDisableCopyPaste = false;
    }

    public void disableCopyPaste() {
        isDisableCopyPaste = true;
        this.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        // the same for the cursor handle's paste menu, which canPaste below can't reach
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setCustomInsertionActionModeCallback(new ActionModeCallbackInterceptor());
        }
        this.setLongClickable(false);
    }

    boolean canPaste() {
        return !isDisableCopyPaste;
    }

    /**
     * While disabled, suggestions are reported as off, so the suggestion popup is not offered for
     * the text.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        if (isDisableCopyPaste) return false;
        return super.isSuggestionsEnabled();
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so neither the selection
     * toolbar nor, from API 23, the cursor handle's insertion menu appears; the other callbacks
     * only log.
     */
    private class ActionModeCallbackInterceptor implements android.view.ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.v("CustomEditText", "onCreate");
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            Log.v("CustomEditText", "onPrepare");
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.v("CustomEditText", "onClick");
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
