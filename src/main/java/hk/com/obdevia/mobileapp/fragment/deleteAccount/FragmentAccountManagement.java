/*
 * Handles the first step of account deletion. The user types a reason, and Continue is enabled and
 * fully opaque only once the reason is at least ten characters; a valid reason then goes to the
 * next destination through the Navigation component's DeleteAction. A TextWatcher re-evaluates the
 * button on every edit, and onContinueClicked checks the length again before navigating. The
 * window is switched to adjust-pan soft-input mode when the view is created.
 */
package hk.com.obdevia.mobileapp.fragment.deleteAccount;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.MyUtil;

public class FragmentAccountManagement extends Fragment {

    Button continueBtn;
    EditText deleteEd;

    /**
     * Empty text disables the button; otherwise the ten-character rule decides, so "too short" (9
     * characters) stays disabled and "too short!" (10) enables it.
     */
    private void onReasonChange(String reason) {
        if (reason.isEmpty()) {
            updateContinueAppearance(false);
        } else {
            updateContinueAppearance(validDeleteReason(reason));
        }
    }

    private boolean validDeleteReason(String reason) {
        // Counts raw characters, spaces included, because the text is not trimmed.
        return reason.length() >= 10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_management, container, false);

    }

    public void onContinueClicked() {
        // The length is checked again here because, until the first text change, the button's
        // enabled state is whatever the layout sets.
        String reason = deleteEd.getText().toString();
        if (validDeleteReason(reason))
            deleteAccount(reason);
        else {
            MyUtil.showToast(getString(R.string.account_management_notice_msg), requireContext());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        initViewAtLaunch();
    }

    private void bindViews(View view) {
        continueBtn = view.findViewById(R.id.continueBtn);
        deleteEd = view.findViewById(R.id.deleteEd);

        continueBtn.setOnClickListener(v -> onContinueClicked());
        deleteEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onReasonChange(s.toString());
            }
        });
    }

    private void initViewAtLaunch() {
        updateWindowsAdjust();
    }

    private void updateWindowsAdjust() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // update the activity layout mode
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * A disabled button is drawn at half opacity.
     */
    private void updateContinueAppearance(boolean canContinue) {
        continueBtn.setEnabled(canContinue);
        continueBtn.setAlpha(canContinue ? 1f : 0.5f);
    }


    public void deleteAccount(String reason) {
        // Navigates only while the current destination is this fragment. A second tap after
        // navigation has started then does nothing, instead of pushing the delete screen twice or
        // failing because the new destination has no such action.
        NavController controller = NavHostFragment.findNavController(this);
        NavDestination currentDestination = controller.getCurrentDestination();
        if (currentDestination != null && currentDestination.getId() == R.id.accountManagementFragment) {
            FragmentAccountManagementDirections.DeleteAction actionDelete =
                    FragmentAccountManagementDirections.deleteAction(reason);
            controller.navigate(actionDelete);
        }
    }

}
