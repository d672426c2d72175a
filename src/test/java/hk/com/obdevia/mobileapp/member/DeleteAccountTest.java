/*
 * Walks a signed-in member through account deletion from the settings drawer and checks both the
 * server and the local state afterwards. The member is given the seeded member's coupons and
 * history, and these are loaded into the local tables first, so the deletion has data to clear.
 * The account screen first needs a reason long enough to enable Continue, then the exact confirm
 * word. It then returns to a home screen that shows the deleted-account notice.
 */
package hk.com.obdevia.mobileapp.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.AccountManagementActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;

/** Settings, account management: reason, confirm word, AccountDeletion, the deleted notice. */
public class DeleteAccountTest extends AppTestCase {

    @Test
    public void deletingTheAccountEmptiesTheMemberTablesAndHomeShowsTheNotice() {
        String email = newMember(2);
        // Copying the seeded member's coupons and history gives the new account rows to lose.
        // Opening e-coupons and history stores 4 and 3 rows locally.
        cms.member(email).coupons.addAll(cms.member("member@example.com").coupons);
        cms.member(email).history.addAll(cms.member("member@example.com").history);
        HomeActivity home = signIn(email, PASSWORD);
        home.findViewById(R.id.button_e_coupon).performClick();
        idle();
        tab(home, R.id.tab_bar_button_history);
        assertEquals(4, rows("it_user_coupon"));
        assertEquals(3, rows("it_user_history"));

        ((ListView) home.findViewById(R.id.menu_listview)).performItemClick(null, 3, 3);
        idle();
        home.findViewById(R.id.accountManagementRootV).performClick();
        AccountManagementActivity manage = startNext(AccountManagementActivity.class);
        assertEquals(manage.getString(R.string.account_management_title), text(manage, R.id.title_textview));
        EditText reason = manage.findViewById(R.id.deleteEd);
        Button next = manage.findViewById(R.id.continueBtn);
        // Tapping Continue while the reason is empty only shows the notice toast and stays on the
        // first step.
        next.performClick();
        assertEquals(manage.getString(R.string.account_management_notice_msg), ShadowToast.getTextOfLatestToast());
        reason.setText("Too short");
        // A 9-character reason keeps Continue disabled and half transparent, while an 18-character
        // one enables it.
        assertFalse(next.isEnabled());
        assertEquals(0.5f, next.getAlpha(), 0f);
        reason.setText("I no longer use it");
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        assertEquals(manage.getString(R.string.account_management_delete_account), text(manage, R.id.title_textview));

        EditText confirm = manage.findViewById(R.id.deleteEd);
        confirm.setText("delete");
        manage.findViewById(R.id.deleteBtn).performClick();
        assertEquals(manage.getString(R.string.account_management_to_confirm), ShadowToast.getTextOfLatestToast());
        // The confirm word must match the account_management_delete string exactly. A plain
        // "delete" is refused with the to_confirm toast.
        confirm.setText(manage.getString(R.string.account_management_delete));
        manage.findViewById(R.id.deleteBtn).performClick();
        HomeActivity after = startNext(HomeActivity.class);
        assertNull(cms.member(email));
        // The reason typed in the first step is the REASON field that AccountDeletion.php
        // receives.
        assertEquals("I no longer use it", cms.lastForm("AccountDeletion.php").get("REASON"));
        assertFalse(DatabaseOperation.getDatabaseOperation().isLogin());
        // After deletion the local coupon and history tables are empty and the member is signed
        // out, so home shows the sign-in button again.
        assertEquals(0, rows("it_user_coupon") + rows("it_user_history"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing() && notice.findViewById(R.id.rootV) != null);
        assertEquals(View.VISIBLE, after.findViewById(R.id.button_sign_in).getVisibility());
    }
}
