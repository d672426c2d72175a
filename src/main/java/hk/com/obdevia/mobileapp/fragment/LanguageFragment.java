/*
 * Settings screen for picking English or Chinese, shown as two rows with a tick on the selected
 * one. Taps on the rows only change local state and the ticks. The toolbar's Done button sends the
 * chosen language id to the server along with the device's push token and user id when the network
 * is up, then switches the app language either way. The host activity, context and toolbar helpers
 * come from BaseFragment.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.BaseActivity;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.databases.DatabaseOperation;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

public class LanguageFragment extends BaseFragment implements View.OnClickListener, VolleyModule.VolleyCallback{
	private LinearLayout mSetEnglish;
	private LinearLayout mSetChinese;
	private ImageView mEnglishTick;
	private ImageView mChineseTick;
	/**
	 * Language code passed to switchLanguage; it starts from the stored preference.
	 */
	private String currentLanguage;
	/**
	 * Numeric language id placed last in the server request.
	 */
	private int currentLanguageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_language, container, false);
		return rootView;
	}

	@Override
	public void setToolBar() {
		// This fragment is the listener for the Done button, so its tap is handled in onClick.
		mActivity.setToolBarTitleText(getString(R.string.language));
		mActivity.setToolBarRightButtonText(R.string.set_language_done, this);
	}

	@Override
	public boolean resetBottomLayout() {
		return false;
	}

	@Override
	public HomeActivity.BottomLayoutType setBottomLayout() {
		return HomeActivity.BottomLayoutType.NONE;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActivity.setNavigationButtonType(BaseActivity.NavigationButtonType.TYPE_BACK);
		// The drawer is locked only when the host is a HomeActivity; other hosts skip this.
		if (mActivity instanceof HomeActivity) {
			((HomeActivity) mActivity).lockDrawerLayout();
		}

		mSetEnglish = (LinearLayout) view.findViewById(R.id.set_english);
		mSetChinese = (LinearLayout) view.findViewById(R.id.set_chinese);
		mSetEnglish.setOnClickListener(this);
		mSetChinese.setOnClickListener(this);

		mEnglishTick = (ImageView) view.findViewById(R.id.english_tick);
		mChineseTick = (ImageView) view.findViewById(R.id.chinese_tick);

		// The code and the id are read separately, the code from the preference with English as
		// default.
		currentLanguage = PreferenceUtil.getString(mContext, "LANGUAGE_KEY", ObdeViaUtils.LANGUAGE_ENGLISH);
		currentLanguageId = ObdeViaUtils.getLanguageIDInteger(mContext);
		// Only the Chinese case changes the ticks; otherwise the layout's initial tick state
		// stands.
		if (currentLanguage.equals(ObdeViaUtils.LANGUAGE_CHINESE)) {
			mEnglishTick.setVisibility(View.INVISIBLE);
			mChineseTick.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ObdeViaUtils.sendGoogleAnalyticsScreen("Settings-Language");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the Done button and refreshes the toolbar when leaving, skipped when mActivity
		// is null.
		if (mActivity != null) {
			mActivity.dismissToolBarRightButton();
			mActivity.refreshToolbar();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.set_chinese:
				mEnglishTick.setVisibility(View.INVISIBLE);
				mChineseTick.setVisibility(View.VISIBLE);
				currentLanguage = ObdeViaUtils.LANGUAGE_CHINESE;
				// Language id sent to the server: 1 for English, 2 for Chinese. It starts from the
				// stored language and changes by tapping a row.
				currentLanguageId = Setting.LANGUAGE_TC;
				break;
			case R.id.set_english:
				mEnglishTick.setVisibility(View.VISIBLE);
				mChineseTick.setVisibility(View.INVISIBLE);
				currentLanguage = ObdeViaUtils.LANGUAGE_ENGLISH;
				currentLanguageId = Setting.LANGUAGE_ENGLISH;
				break;
			case R.id.toolbar_right_text:
				// The server request is sent only when the network check passes; otherwise a
				// no-connection pop-up is shown.
				if (MyUtil.checkNetwork(mContext)) {
					UserModel userModel = DatabaseOperation.getDatabaseOperation().getUserModel();
					// With no stored user model the non-member id is sent instead of a numeric
					// user id.
					String userId = Setting.NON_MEMBER_ID;
					if (userModel != null) {
						userId = Integer.toString(userModel.getUserId());
					}
					// One timestamp is used both as a parameter and as input to the MD5 value with
					// a fixed key, so both request fields come from the same time.
					String time = MyUtil.getCurrentTime();
					VolleyModule.postToServer(mContext, Setting.URL_RegToken, Setting.KEY_RegToken, new String[]{Setting.API_VERSION, userId, PreferenceUtil.getFirebaseToken(mContext), Setting.DEVICE_KIND, MyUtil.getAndroidID(mContext), time, MyUtil.generateMD5(time, Setting.CC_RegToken), String.valueOf(currentLanguageId)}, this);
				} else {
					ObdeViaUtils.showNoConnectionPopUp(mActivity);
				}
				// Runs whether or not the request was sent and does not wait for its result, so
				// the language changes even offline.
				ObdeViaUtils.switchLanguage(mActivity, currentLanguage, true);
				break;
		}
	}

	@Override
	public void onVolleySuccess(int requestCode, int statusCode) {

	}

	@Override
	public void onVolleyError(int requestCode, int statusCode, String errorMessage) {

	}
}
