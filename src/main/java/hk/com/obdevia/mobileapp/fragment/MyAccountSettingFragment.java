/*
 * Shows and edits the signed-in user's account details. The stored UserModel fills the form, the
 * user edits it, and the result is posted to the server. Fields are loaded in onActivityCreated,
 * and drop-down picks record list indexes that modifyUser turns back into server codes. A new
 * profile picture from the camera or the photo picker is kept in mProfileImageBitmap until it is
 * uploaded. Password changes go through a shared popup Dialog. Server replies come back through
 * onVolleySuccess and onVolleyError, which close the loading indicator and then either navigate,
 * close the popup or show the error.
 */
package hk.com.obdevia.mobileapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.activity.HomeActivity;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.network.VolleyModule;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PhotoUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;
import hk.com.obdevia.mobileapp.views.ObdeViaButton;
import hk.com.obdevia.mobileapp.views.ObdeViaEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

public class MyAccountSettingFragment extends BaseFragment implements View.OnClickListener,
        ObdeViaEditText.OnDropDownButtonClickListener, VolleyModule.VolleyCallback {

    /**
     * Option lists loaded from string-array resources. They are filled lazily by their getters, so
     * always read them through the getters and not the fields.
     */
    private String[] mTitleArray;
    private String[] mBirthMonthArray;
    private String[] mOccupationArray;
    private String[] mEducationArray;
    /**
     * New profile picture picked by the user. It stays null until an image is decoded. modifyUser
     * treats a non-null value as a change, and it decides whether the image is uploaded.
     */
    private Bitmap mProfileImageBitmap;
    /**
     * One Dialog reused for the change-password popup, so onVolleySuccess can dismiss the same
     * instance that was shown.
     */
    private Dialog mDialog;
    /**
     * Holds Setting.SUBSCRIBED or Setting.UNSUBSCRIBED. It is set from the stored model on load
     * and by the checkbox handlers, and it is sent as-is in the modify request.
     */
    private int mSubscribed;
    private ObdeViaButton mChangePasswordButton;

    /**
     * Form values captured on the UI thread by modifyUser. The background thread then reads them
     * from these fields to build the request.
     */
    private String title;
    private String firstName;
    private String lastName;
    private String contactNumber;
    private String monthOfBirth;
    /**
     * Server-side codes derived from the drop-down indexes. Occupation and education become -1
     * when their field is left blank.
     */
    private int titleCode;
    private int occupationCode;
    private int educationCode;

    private ScrollView mRootScrollView;
    private CheckBox mSubscribeCheckbox;
    private CheckBox mUnsubscribeCheckbox;
    private ImageView mUserProfileImageView;
    private TextView mEditUserProfileImageButton;
    private TextView mEmailTextView;
    private ObdeViaEditText mTitleEditText;
    private ObdeViaEditText mFirstNameEditText;
    private ObdeViaEditText mLastNameEditText;
    private ObdeViaEditText mContactNumberEditText;
    private ObdeViaEditText mMonthOfBirthEditText;
    private ObdeViaEditText mOccupationEditText;
    private ObdeViaEditText mEducationEditText;
    /**
     * Positions in the option arrays, not server codes. They are set on load from the stored codes
     * and updated by each drop-down pick.
     */
    private int mTitleIndex;
    private int mOccupationIndex;
    private int mEducationIndex;

    private AlertDialog mProgressDialog;

    private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;

    public MyAccountSettingFragment() {
        // The launcher is registered in the constructor because AndroidX requires result launchers
        // to be registered before the fragment is started. Registering later would throw. A null
        // uri means the picker was cancelled, so nothing changes.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if (uri != null) {
                handleImageGallery(uri);
            }
        });
    }

    @Override
    public void setToolBar() {
        mActivity.setToolBarTitleText(getString(R.string.my_account));
        // This fragment is the click listener for the Done button, so a tap arrives in onClick as
        // R.id.toolbar_right_text and starts modifyUser.
        mActivity.setToolBarRightButtonText(R.string.done, this);
    }

    @Override
    public HomeActivity.BottomLayoutType setBottomLayout() {
        return HomeActivity.BottomLayoutType.NONE;
    }

    @Override
    public boolean resetBottomLayout() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("FUCK", "onViewCreated");
        mRootScrollView = view.findViewById(R.id.my_account_setting_scrollview);
        // Touching the scroll area hides the soft keyboard. Returning false lets the ScrollView
        // still handle the touch and scroll normally.
        mRootScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyUtil.hideKeyboard(mActivity);
                return false;
            }
        });

        mSubscribeCheckbox = view.findViewById(R.id.subscribe_checkbox);
        mUnsubscribeCheckbox = view.findViewById(R.id.unsubscribe_checkbox);
        // The two checkboxes act as a radio pair. Clicking a box that is already checked would
        // normally uncheck it, so each handler checks its own box again. This keeps exactly one
        // option selected and mSubscribed in step with the boxes.
        mSubscribeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUnsubscribeCheckbox.isChecked()) {
                    mUnsubscribeCheckbox.setChecked(false);
                }
                mSubscribeCheckbox.setChecked(true);
                mSubscribed = Setting.SUBSCRIBED;
            }
        });
        mUnsubscribeCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubscribeCheckbox.isChecked()) {
                    mSubscribeCheckbox.setChecked(false);
                }
                mUnsubscribeCheckbox.setChecked(true);
                mSubscribed = Setting.UNSUBSCRIBED;
            }
        });

        mUserProfileImageView = view.findViewById(R.id.user_profile_image);
        mEditUserProfileImageButton = view.findViewById(R.id.edit_profile_pic_button);
        mEditUserProfileImageButton.setOnClickListener(this);
        mEmailTextView = view.findViewById(R.id.email_textview);
        mChangePasswordButton = view.findViewById(R.id.change_password_button);
        mChangePasswordButton.setOnClickListener(this);

        mTitleEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_title_edittext);
        mFirstNameEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_firstname_edittext);
        mLastNameEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_lastname_edittext);
        mContactNumberEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_contact_no_edittext);
        mMonthOfBirthEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_month_birth_edittext);
        mOccupationEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_occupation_edittext);
        mEducationEditText = (ObdeViaEditText) view.findViewById(R.id.my_account_setting_education_edittext);

        // Only the four list fields get drop-down handlers. The name and phone fields are typed in
        // directly.
        mTitleEditText.setOnDropDownButtonClickListener(this);
        mMonthOfBirthEditText.setOnDropDownButtonClickListener(this);
        mOccupationEditText.setOnDropDownButtonClickListener(this);
        mEducationEditText.setOnDropDownButtonClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ObdeViaUtils.sendGoogleAnalyticsScreen("Member-My Account Edit");
        // The form is filled from the locally stored UserModel, not fetched from the server. The
        // avatar is loaded through the Volley image cache only when a URL is stored, and a load
        // error leaves the default image in place.
        UserModel myUserModel = getDatabaseOperation().getUserModel();
        if (!StringUtils.isEmpty(myUserModel.getUserProfileImage())) {
            VolleyModule.getInstance().getImageLoader().get(myUserModel.getUserProfileImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        mUserProfileImageView.setImageBitmap(PhotoUtil.getCircleBitmap(response.getBitmap()));
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

        mEmailTextView.setText(myUserModel.getUserEmail());

        // Maps the stored title code to an array index. Codes above 3 shift down by two when the
        // app is not in English, because that list is shorter. For example, code 5 becomes index 3
        // in Chinese and index 4 in English. modifyUser applies the reverse mapping.
        if (!ObdeViaUtils.isEnglish(mContext) && myUserModel.getTitle() > 3) {
            mTitleIndex = myUserModel.getTitle() - 2;
        } else {
            mTitleIndex = myUserModel.getTitle() - 1;
        }

        mTitleEditText.setText(getTitleArray()[mTitleIndex]);
        mFirstNameEditText.setText(myUserModel.getFirstName());
        mLastNameEditText.setText(myUserModel.getLastName());
        mContactNumberEditText.setText(myUserModel.getPhone());
        // The stored month value is written as text. It is later read back as the string that gets
        // validated and sent.
        mMonthOfBirthEditText.setText(String.valueOf(myUserModel.getMonthOfBirth()));

        // An occupation code of 0 or less gives a negative index. In that case the field is left
        // empty, and modifyUser then sends -1.
        mOccupationIndex = myUserModel.getOccupation() - 1;
        if (mOccupationIndex >= 0) {
            mOccupationEditText.setText(getOccupationArray()[mOccupationIndex]);
        }

        mEducationIndex = myUserModel.getEducation() - 1;
        // the non-English education list skips code 4
        if (!ObdeViaUtils.isEnglish(mContext) && myUserModel.getEducation() > 3) {
            mEducationIndex = myUserModel.getEducation() - 2;
        }
        if (mEducationIndex >= 0) {
            mEducationEditText.setText(getEducationArray()[mEducationIndex]);
        }

        // Any promotion value other than UNSUBSCRIBED is shown as subscribed. This seeds
        // mSubscribed, so an untouched form compares equal to the stored value.
        if (myUserModel.getAgreePromotion() == Setting.UNSUBSCRIBED) {
            mUnsubscribeCheckbox.setChecked(true);
            mSubscribed = Setting.UNSUBSCRIBED;
        } else {
            mSubscribeCheckbox.setChecked(true);
            mSubscribed = Setting.SUBSCRIBED;
        }
    }

    /**
     * Creates the popup dialog lazily with the app's general dialog style and returns the same
     * instance after that.
     */
    public Dialog getDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.generalDialog);
        }

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_button:
                // The popup calls back with its confirm button as the view. That button's tag
                // holds the three password fields that changePassword reads.
                ObdeViaUtils.showChangePasswordDialog(mActivity, getDialog(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePassword(v);
                    }
                });

                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-My Account Edit", "Change Password Click", null);
                break;
            case R.id.edit_profile_pic_button:
                chooseUserProfileImage();

                ObdeViaUtils.sendGoogleAnalyticsEvent("Member-My Account Edit", "Edit Profile Pic Click", null);
                break;
            case R.id.toolbar_right_text:
                modifyUser();

                break;
        }
    }

    /**
     * Checks the password inputs in a fixed order and shows only the first problem as a toast. If
     * they pass and the device is online, it posts the change request. The popup stays open until
     * onVolleySuccess dismisses it, so the user can correct the input after an error.
     */
    private void changePassword(View v) {
        ObdeViaUtils.ChangePasswordButtonViewHolder viewHolder = (ObdeViaUtils.ChangePasswordButtonViewHolder) v.getTag();
        ObdeViaEditText oldPasswordEditText = viewHolder.oldPasswordEditText;
        ObdeViaEditText newPasswordEditText = viewHolder.newPasswordEditText;
        ObdeViaEditText confirmNewPasswordEditText = viewHolder.confirmNewPasswordEditText;
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmNewPassword = confirmNewPasswordEditText.getText().toString().trim();

        if (StringUtils.isEmpty(oldPassword)) {
            MyUtil.showToast(R.string.no_old_password, mContext);
        } else if (StringUtils.isEmpty(newPassword)) {
            MyUtil.showToast(R.string.no_new_password, mContext);
        } else if (!ObdeViaUtils.isValidPassword(newPassword)) {
            MyUtil.showToast(R.string.invalid_password, mContext);
        } else if (StringUtils.isEmpty(confirmNewPassword)) {
            MyUtil.showToast(R.string.no_confirm_password, mContext);
        } else if (!newPassword.equals(confirmNewPassword)) {
            MyUtil.showToast(R.string.password_not_match, mContext);
        } else if (!MyUtil.checkNetwork(mContext)) {
            ObdeViaUtils.showNoConnectionPopUp(mActivity);
        } else {
            mActivity.showLoadingProgressDialog();
            UserModel myUserModel = getDatabaseOperation().getUserModel();
            String timestamp = MyUtil.getCurrentTime();

            try {
                // Both passwords are MD5-hashed and then AES-encrypted, so plain text is never put
                // in the request. The second-to-last value is an MD5 over user id, verify code,
                // timestamp and the change-password constant, and it ties the request to this
                // timestamp. Field order is what the endpoint expects.
                String[] params = {
                        Setting.API_VERSION,
                        AESHelper.encrypt(String.valueOf(myUserModel.getUserId())),
                        AESHelper.encrypt(myUserModel.getVerifyCode()),
                        MyUtil.getAndroidID(mContext),
                        Setting.DEVICE_KIND,
                        AESHelper.encrypt(MyUtil.generateMD5(oldPassword)),
                        AESHelper.encrypt(MyUtil.generateMD5(newPassword)),
                        timestamp,
                        MyUtil.generateMD5(String.valueOf(myUserModel.getUserId()), myUserModel.getVerifyCode(),
                                timestamp, Setting.CC_ChangePwd),
                        ObdeViaUtils.getLanguageID(mContext)
                };
                String url = Setting.URL_ChangePwd;
                VolleyModule.postToServer(mContext, url, Setting.KEY_ChangePwd, params, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the form and works out the server codes. If nothing differs from the stored model
     * and no new picture was chosen, it goes straight back to MyAccountFragment without a network
     * call. Otherwise it posts the update from a background thread. Navigation on success happens
     * in onVolleySuccess.
     */
    private void modifyUser() {
        title = mTitleEditText.getText().toString().trim();
        firstName = mFirstNameEditText.getText().toString().trim();
        lastName = mLastNameEditText.getText().toString().trim();
        contactNumber = mContactNumberEditText.getText().toString().trim();
        monthOfBirth = mMonthOfBirthEditText.getText().toString().trim();

        if (StringUtils.isEmpty(title)) {
            MyUtil.showToast(R.string.no_title, mContext);

            return;
        } else if (StringUtils.isEmpty(firstName)) {
            MyUtil.showToast(R.string.no_first_name, mContext);

            return;
        } else if (StringUtils.isEmpty(lastName)) {
            MyUtil.showToast(R.string.no_last_name, mContext);

            return;
        } else if (StringUtils.isEmpty(contactNumber)) {
            MyUtil.showToast(R.string.no_contact_no, mContext);

            return;
        } else if (!ObdeViaUtils.isValidPhone(contactNumber, true)) {
            MyUtil.showToast(R.string.contact_no_invalid, mContext);

            return;
        } else if (StringUtils.isEmpty(monthOfBirth)) {
            MyUtil.showToast(R.string.no_month_of_birth, mContext);

            return;
        }

        // This reverses the index mapping from onActivityCreated. Outside English, an index of 3
        // or more gives index + 2. For example, index 3 gives code 5, while index 2 still gives
        // code 3.
        titleCode = mTitleIndex + 1;

        if (!ObdeViaUtils.isEnglish(mContext) && titleCode > 3) {
            titleCode = mTitleIndex + 2;
        }

        // The blank check uses the field text, not the index. This is because a stale index can
        // remain after the field was blank on load.
        if (StringUtils.isEmpty(mOccupationEditText.getText().toString().trim())) {
            occupationCode = -1;
        } else {
            occupationCode = mOccupationIndex + 1;
        }

        if (StringUtils.isEmpty(mEducationEditText.getText().toString().trim())) {
            educationCode = -1;
        } else {
            educationCode = mEducationIndex + 1;
            if (!ObdeViaUtils.isEnglish(mContext) && educationCode > 3) {
                educationCode = mEducationIndex + 2;
            }
        }

        UserModel myUserModel = getDatabaseOperation().getUserModel();

        // Every field must match the stored value for the request to be skipped. A picked image
        // always counts as a change.
        if (titleCode == myUserModel.getTitle() && firstName.equals(myUserModel.getFirstName()) &&
                lastName.equals(myUserModel.getLastName()) && contactNumber.equals(myUserModel.getPhone()) &&
                monthOfBirth.equals(myUserModel.getMonthOfBirth()) &&
                occupationCode == myUserModel.getOccupation() &&
                educationCode == myUserModel.getEducation() &&
                mSubscribed == myUserModel.getAgreePromotion() &&
                mProfileImageBitmap == null) {

            mActivity.fragmentTransaction(new MyAccountFragment(), null, false);
        } else if (!MyUtil.checkNetwork(mContext)) {
            ObdeViaUtils.showNoConnectionPopUp(mActivity);
        } else {
            mActivity.showLoadingProgressDialog();

            // Encrypting the ids and Base64-encoding the bitmap can be slow, so the parameters are
            // built off the UI thread. The posting call is then made from this background thread
            // too.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    UserModel myUserModel = getDatabaseOperation().getUserModel();
                    String timestamp = MyUtil.getCurrentTime();

                    try {
                        if (mProfileImageBitmap == null) {
                            // Without a new picture, the plain modify key is used and the image
                            // slot is left out of the array entirely. The endpoint sees one field
                            // fewer than in the branch below.
                            String[] params = {
                                    Setting.API_VERSION,
                                    AESHelper.encrypt(String.valueOf(myUserModel.getUserId())),
                                    AESHelper.encrypt(myUserModel.getVerifyCode()),
                                    MyUtil.getAndroidID(mContext),
                                    Setting.DEVICE_KIND,
                                    monthOfBirth,
                                    firstName,
                                    lastName,
                                    String.valueOf(titleCode),
                                    contactNumber,
                                    String.valueOf(occupationCode),
                                    String.valueOf(educationCode),
                                    String.valueOf(mSubscribed),
                                    timestamp,
                                    MyUtil.generateMD5(String.valueOf(myUserModel.getUserId()), myUserModel.getVerifyCode(),
                                            timestamp, Setting.CC_Modifyuser),
                                    ObdeViaUtils.getLanguageID(mContext)
                            };
                            String url = Setting.URL_Modifyuser;
                            VolleyModule.postToServer(mContext, url, Setting.KEY_Modifyuser, params, MyAccountSettingFragment.this);
                        } else {
                            // With a new picture, the bitmap is turned into a string and
                            // URL-encoded as UTF-8. It is placed just before the timestamp and
                            // sent under the profile key. The signature still covers only id,
                            // verify code, timestamp and the modify constant, not the image.
                            String[] params = {
                                    Setting.API_VERSION,
                                    AESHelper.encrypt(String.valueOf(myUserModel.getUserId())),
                                    AESHelper.encrypt(myUserModel.getVerifyCode()),
                                    MyUtil.getAndroidID(mContext),
                                    Setting.DEVICE_KIND,
                                    monthOfBirth,
                                    firstName,
                                    lastName,
                                    String.valueOf(titleCode),
                                    contactNumber,
                                    String.valueOf(occupationCode),
                                    String.valueOf(educationCode),
                                    String.valueOf(mSubscribed),
                                    URLEncoder.encode(PhotoUtil.convertBitmapToString(mProfileImageBitmap), "UTF-8"),
                                    timestamp,
                                    MyUtil.generateMD5(String.valueOf(myUserModel.getUserId()), myUserModel.getVerifyCode(),
                                            timestamp, Setting.CC_Modifyuser),
                                    ObdeViaUtils.getLanguageID(mContext)
                            };

                            String url = Setting.URL_Modifyuser;
                            VolleyModule.postToServer(mContext, url, Setting.KEY_Modifyuser_Profile, params, MyAccountSettingFragment.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * These getters cache each string array on first use, so the arrays follow the resource locale
     * that was active at that moment.
     */
    public String[] getTitleArray() {
        if (mTitleArray == null) {
            mTitleArray = mActivity.getResources().getStringArray(R.array.title);
        }

        return mTitleArray;
    }

    public String[] getBirthMonthArray() {
        if (mBirthMonthArray == null) {
            mBirthMonthArray = mActivity.getResources().getStringArray(R.array.birth_month);
        }

        return mBirthMonthArray;
    }

    private String[] getOccupationArray() {
        if (mOccupationArray == null) {
            mOccupationArray = mActivity.getResources().getStringArray(R.array.occupation);
        }

        return mOccupationArray;
    }

    private String[] getEducationArray() {
        if (mEducationArray == null) {
            mEducationArray = mActivity.getResources().getStringArray(R.array.education);
        }

        return mEducationArray;
    }

    @Override
    public void onDropDownButtonClick(View v) {
        switch (v.getId()) {
            case R.id.my_account_setting_title_edittext:
                // The picked position is stored as mTitleIndex, and modifyUser converts it back to
                // a code. The text shown is the array entry at that same position.
                ObdeViaUtils.showDropDownList(mContext, getTitleArray(), (dialog, which) -> {
                    mTitleEditText.setText(getTitleArray()[which]);
                    mTitleIndex = which;
                });

                break;
            case R.id.my_account_setting_month_birth_edittext:
                // The month pick only sets the text and keeps no index. modifyUser sends the text
                // itself as the month.
                ObdeViaUtils.showDropDownList(mContext, getBirthMonthArray(), (dialog, which) -> mMonthOfBirthEditText.setText(getBirthMonthArray()[which]));

                break;
            case R.id.my_account_setting_occupation_edittext:
                ObdeViaUtils.showDropDownList(mContext, getOccupationArray(), (dialog, which) -> {
                    mOccupationEditText.setText(getOccupationArray()[which]);
                    mOccupationIndex = which;
                });

                break;
            case R.id.my_account_setting_education_edittext:
                // As with title, education keeps the raw position. The non-English shift is
                // applied later in modifyUser.
                ObdeViaUtils.showDropDownList(mContext, getEducationArray(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEducationEditText.setText(getEducationArray()[which]);
                        mEducationIndex = which;
                    }
                });
                break;
        }
    }

    public void chooseUserProfileImage() {
        String[] items = new String[]{mContext.getString(R.string.camera), mContext.getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.alertDialog);
        builder.setTitle(mContext.getResources().getString(R.string.select_photo));
        // The order of the items decides the branch. Position 0 is the camera and position 1 is
        // the gallery, so reordering the items array means changing the case numbers too.
        builder.setItems(items, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    startCamera();
                    break;
                case 1:
                    startGallery();

                    break;
            }
        });
        builder.show();
    }

    /**
     * Sends the camera's full-size output to a fixed file under Setting.SD_IMAGE_PATH.
     * onActivityResult then decodes that same path and deletes the file. Nothing happens if no
     * camera app can handle the intent.
     */
    private void startCamera() {
        File directory = new File(Setting.SD_PATH);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The empty file is created up front so the camera has a target path. An IOException is
        // only logged, and the camera is still launched.
        File photoFile = new File(Setting.SD_IMAGE_PATH, Setting.CAMERA_PHOTO_FILE_NAME);

        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri photoUri = FileProvider.getUriForFile(mContext,
                        "hk.com.obdevia.mobileapp.fileprovider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, Setting.CAMERA_REQUEST_CODE);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(cameraIntent, Setting.CAMERA_REQUEST_CODE);
            }
        }
    }

    private void startGallery() {
        // The system photo picker limited to images. Its result comes back to the lambda
        // registered in the constructor, not to onActivityResult.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult", requestCode
                + "," + resultCode + ","
                + data + "," + Activity.RESULT_OK);

        // Reads the current system locale. From API 24 this is the first entry of the locale list,
        // and earlier versions use the single config locale. For example, "zh_HK" starts with
        // "zh".
        String sysLang = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLang = mContext.getResources().getConfiguration().getLocales().get(0).toString();
        } else {
            sysLang = mContext.getResources().getConfiguration().locale.toString();
        }

        // Restore the app language if the system locale and the saved preference disagree
        if (sysLang.startsWith("zh")) {
            if (PreferenceUtil.getString(mContext, "LANGUAGE_KEY", "").equals(ObdeViaUtils.LANGUAGE_ENGLISH))
            {
                ObdeViaUtils.switchLanguage(mActivity, ObdeViaUtils.LANGUAGE_ENGLISH, false);
            }
        } else {
            if (PreferenceUtil.getString(mContext, "LANGUAGE_KEY", "").equals(ObdeViaUtils.LANGUAGE_CHINESE))
            {
                ObdeViaUtils.switchLanguage(mActivity, ObdeViaUtils.LANGUAGE_CHINESE, false);
            }
        }
        // Only the camera request is handled here, because gallery picks arrive through pickMedia.
        if (requestCode == Setting.CAMERA_REQUEST_CODE) {
            File photoFile = new File(Setting.SD_IMAGE_PATH, Setting.CAMERA_PHOTO_FILE_NAME);
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size is computed from the image and the avatar view size, so the
                // decoded bitmap is scaled down. For example, a sample size of 4 decodes a quarter
                // of the width and height. inJustDecodeBounds is turned off so a real bitmap is
                // returned.
                options.inSampleSize = PhotoUtil.getSampleSizeForImageViewDisplay(photoFile.getAbsolutePath(), mUserProfileImageView);
                options.inJustDecodeBounds = false;
                mProfileImageBitmap = PhotoUtil.decodeFile(photoFile.getAbsolutePath(), options);
                // The temporary camera file is deleted after decoding, on success and on cancel
                // alike. Only the entry with the fixed camera file name is removed.
                photoFile = new File(Setting.SD_IMAGE_PATH);
                for (File tmpPhoto : photoFile.listFiles()) {
                    if (tmpPhoto.getName().equals(Setting.CAMERA_PHOTO_FILE_NAME)) {
                        tmpPhoto.delete();
                        break;
                    }
                }

                // The circular crop is only for display. The uncropped bitmap is what modifyUser
                // uploads.
                mUserProfileImageView.setImageBitmap(PhotoUtil.getCircleBitmap(mProfileImageBitmap));
            } else {
                photoFile = new File(Setting.SD_IMAGE_PATH);
                for (File tmpPhoto : photoFile.listFiles()) {
                    if (tmpPhoto.getName().equals(Setting.CAMERA_PHOTO_FILE_NAME)) {
                        tmpPhoto.delete();
                        break;
                    }
                }
            }

        }
    }

    /**
     * Decodes the picked image at a reduced sample size and shows it as a circle. A null result,
     * meaning the image could not be loaded, shows an error toast and leaves mProfileImageBitmap
     * null, so no picture upload happens.
     */
    private void handleImageGallery(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = PhotoUtil.getSampleSizeForImageViewDisplay(uri.toString(), mUserProfileImageView);
        options.inJustDecodeBounds = false;
        mProfileImageBitmap = PhotoUtil.loadImage(requireContext(), uri, options.inSampleSize);

        if (mProfileImageBitmap != null) {
            mUserProfileImageView.setImageBitmap(PhotoUtil.getCircleBitmap(mProfileImageBitmap));
        } else {
            MyUtil.showToast(R.string.resource_error, mContext);
        }
    }

    /**
     * Reads a content URI on a background thread and decodes it at full size into
     * mProfileImageBitmap. While it runs, it shows this fragment's own progress dialog rather than
     * the activity's.
     */
    private class GetGoogleDriveImageTask extends AsyncTask<Void, Void, Boolean> {

        Uri googleDriveUri;

        public GetGoogleDriveImageTask(Uri googleDriveUri) {
            this.googleDriveUri = googleDriveUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingProgressDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                InputStream is = mActivity.getContentResolver().openInputStream(googleDriveUri);
                mProfileImageBitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            dismissLoadingProgressDialog();

            // A stream that opens fine but does not decode gives a null bitmap. That case is
            // treated as a failure, the same as an exception.
            if (success && mProfileImageBitmap != null) {
                mUserProfileImageView.setImageBitmap(PhotoUtil.getCircleBitmap(mProfileImageBitmap));
            } else {
                MyUtil.showToast(R.string.resource_error, mContext);
            }
        }
    }

    /**
     * The activity's loading dialog is closed for every request first. After that, the request tag
     * decides what happens next: the profile update goes back to MyAccountFragment, and the
     * password change closes the popup.
     */
    @Override
    public void onVolleySuccess(int requestCode, int statusCode) {
        mActivity.dismissLoadingProgressDialog();

        if (requestCode == Setting.TAG_Modifyuser) {
            MyUtil.hideKeyboard(mActivity);
            mActivity.fragmentTransaction(new MyAccountFragment(), null, false);
        }
        if (requestCode == Setting.TAG_ChangePwd) {
            MyUtil.hideKeyboard(mActivity);
            getDialog().dismiss();
        }
    }

    @Override
    public void onVolleyError(int requestCode, int statusCode, String errorMessage) {
        mActivity.dismissLoadingProgressDialog();

        // When the account has no rights, a non-cancelable alert is shown, and confirming it logs
        // the user out through HomeActivity. An empty error message shows nothing in either
        // branch, so the user only sees the loading dialog close.
        if (statusCode == VolleyModule.RESULT_ACCOUNT_NO_RIGHT) {
            if (!StringUtils.isEmpty(errorMessage)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.alertDialog);
                builder.setMessage(errorMessage);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.confirm_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        if (mActivity instanceof HomeActivity) { //force to re/login again.
                            ((HomeActivity) mActivity).logout();
                        }
                    }
                });
                builder.show();
            }
        } else {
            if (!StringUtils.isEmpty(errorMessage)) {
                MyUtil.showToast(errorMessage, mContext);
            }
        }
    }

    /**
     * Removes the Done button added in setToolBar and refreshes the toolbar, so the next screen
     * does not keep this fragment as its click target.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mActivity != null) {
            mActivity.dismissToolBarRightButton();
            mActivity.refreshToolbar();
        }
    }

    /**
     * Builds a non-cancelable dialog with the progress layout on first use. Before Lollipop it
     * also swaps in the app's spinner drawable. Later calls return the same dialog.
     */
    private AlertDialog getProgressDialog() {
        if (mProgressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View mProgressView = View.inflate(mActivity, R.layout.layout_progress_dialog, null);
            builder.setView(mProgressView);
            builder.setCancelable(false);
            mProgressDialog = builder.create();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ((ProgressBar) mProgressView.findViewById(R.id.progress_bar)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_spinner));
            }
        }

        return mProgressDialog;
    }

    public void showLoadingProgressDialog() {
        getProgressDialog().show();
    }

    /**
     * This creates the dialog if it was never built, then dismisses it only when it is showing.
     * Any exception from dismissing, for example after the window has gone, is caught and logged.
     */
    public void dismissLoadingProgressDialog() {
        AlertDialog progressDialog = getProgressDialog();

        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
