/*
 * Screen that shows TermsAndConditionsFragment under a toolbar with a back button and title.
 */
package hk.com.obdevia.mobileapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.fragment.TermsAndConditionsFragment;

public class TermsAndConditionsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        setToolBar();
        // The fragment is added as the initial content without a back stack entry, so pressing
        // back leaves the screen.
        fragmentTransaction(new TermsAndConditionsFragment(), null, false);
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar, ToolBarType.TYPE_BACK_WITH_TITLE);
        // The toolbar's navigation icon acts like the system back button.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
