/*
 * Caches server content and the signed-in member's profile in a local SQLite database and turns
 * stored rows back into model objects for the screens. One lazily created instance shares a
 * DatabaseHelper; write methods get a cached writable handle through openDatabase, while read
 * methods ask the helper directly. Sync methods take parsed API answers and write their records
 * with replace-on-conflict, except coupons and purchase history, which are emptied and reloaded.
 * Most readers keep only rows with status 1, order them by modify_date, and prefix image names
 * with the S3P preference saved by updateBasicInfo, so before that sync stores a prefix the paths
 * are bare image names. Member fields arrive encrypted and are decrypted with AESHelper before
 * they are stored.
 */
package hk.com.obdevia.mobileapp.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hk.com.obdevia.mobileapp.APIModel.CheckMember;
import hk.com.obdevia.mobileapp.APIModel.ObtainCoupon;
import hk.com.obdevia.mobileapp.APIModel.ObtainPurchaseHistory;
import hk.com.obdevia.mobileapp.APIModel.UpdateBasicInfo;
import hk.com.obdevia.mobileapp.APIModel.UpdateMyProfile;
import hk.com.obdevia.mobileapp.APIModel.VerLog;
import hk.com.obdevia.mobileapp.ObdeViaApplication;
import hk.com.obdevia.mobileapp.model.AboutUsModel;
import hk.com.obdevia.mobileapp.model.BrandAboutUsModel;
import hk.com.obdevia.mobileapp.model.CheckMemberModel;
import hk.com.obdevia.mobileapp.model.ECouponModel;
import hk.com.obdevia.mobileapp.model.FoodMenuModel;
import hk.com.obdevia.mobileapp.model.HistoryModel;
import hk.com.obdevia.mobileapp.model.MyAccountInfoModel;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.model.PromotionModel;
import hk.com.obdevia.mobileapp.model.ShopModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.PreferenceUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Obtain the shared instance through getDatabaseOperation, which builds it on first use; the
 * implicit constructor does not set the static helper, so the readers need initializeInstance to
 * have run before they are called.
 */
public class DatabaseOperation {

	/**
	 * The single instance, created once in initializeInstance and returned by
	 * getDatabaseOperation; both of those methods run under the class lock.
	 */
	private static DatabaseOperation mDatabaseOperation;

	/**
	 * Static, so every instance shares one helper; it is built from the first context passed to
	 * initializeInstance, and each reader calls it directly for its database handle.
	 */
	private static DatabaseHelper mDatabaseHelper;
	
	/**
	 * Writable handle opened by openDatabase on first use and returned on every later call, so all
	 * write methods of the shared instance work on the same database object.
	 */
	private SQLiteDatabase mDatabase;

	
	/**
	 * Creates the instance and its helper only when none exists; later calls, even with a
	 * different context, change nothing. Because the method is static synchronized, two threads
	 * racing here still end up with one instance.
	 */
	public static synchronized void initializeInstance(Context context) {
		if (mDatabaseOperation == null) {
			mDatabaseOperation = new DatabaseOperation();
			mDatabaseHelper = new DatabaseHelper(context);
		}
	}

	/**
	 * When nobody has called initializeInstance yet, it initializes with the application context
	 * from ObdeViaApplication, so callers never need a context. It holds the same class lock as
	 * initializeInstance, and Java locks are reentrant, so the nested call does not block.
	 */
	public static synchronized DatabaseOperation getDatabaseOperation() {
		if (mDatabaseOperation == null) {
			initializeInstance(ObdeViaApplication.getAppContext());
		}

		return mDatabaseOperation;
	}

	/**
	 * Opens the writable database through the helper the first time and reuses the cached handle
	 * afterwards; the instance lock stops two threads from opening it twice.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if(mDatabase == null) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		
	}

	

	/**
	 * Runs an unconditional DELETE for each named table, which removes every row but keeps the
	 * table and its schema. With no arguments the loop does nothing. Each statement commits on its
	 * own, so if one name fails, the loop stops and the tables before it stay emptied.
	 */
	public void deleteTableData(String ... tables) {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		
		for (String tableName : tables) {

			database.execSQL("DELETE FROM " + tableName);
		}
		
		getDatabaseOperation().closeDatabase();
	}

	/**
	 * Stores a full basic-info answer: eight record lists, the sync timestamps and several
	 * preferences. All table writes share one transaction. If any step throws, the exception is
	 * printed and swallowed, and endTransaction rolls every table back, so the method returns
	 * normally either way. The preference writes are not part of the SQLite transaction.
	 */
	public void updateBasicInfo(UpdateBasicInfo updateBasicInfo) {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		// With the transaction open, the many single-row inserts below commit together at
		// endTransaction instead of one commit per row.
		database.beginTransaction();
		
		try {
			// A single ContentValues is reused for every row of every loop. The clear() at the top
			// of each pass drops the previous row's keys; a key left over from another table would
			// name a column that the next table may not have.
			ContentValues contentValues = new ContentValues();
			
			// An empty list inserts nothing. A null list makes the for-each throw, and the catch
			// below then discards the whole sync, including the tables written before it.
			for(UpdateBasicInfo.AboutUs aboutUs : updateBasicInfo.getIt_brand_about_us()) {
				contentValues.clear();
				contentValues.put("id", aboutUs.getId());
				contentValues.put("title_en", aboutUs.getTitle_en());
				contentValues.put("title_tc", aboutUs.getTitle_tc());
				contentValues.put("desc_l_en", aboutUs.getDesc_l_en());
				contentValues.put("desc_l_tc", aboutUs.getDesc_l_tc());
				contentValues.put("brand_id", aboutUs.getBrand_id());
				contentValues.put("create_date", aboutUs.getCreate_date());
				contentValues.put("modify_date", aboutUs.getModify_date());
				contentValues.put("create_user", aboutUs.getCreate_user());
				contentValues.put("modify_user", aboutUs.getModify_user());
				contentValues.put("status", aboutUs.getStatus());
				contentValues.put("brand_id_name", aboutUs.getBrand_id_name());
				contentValues.put("status_name", aboutUs.getStatus_name());
				
				// CONFLICT_REPLACE makes each insert an upsert: a row that clashes with a stored
				// one on a unique or primary key is deleted and the new values are inserted.
				// Stored rows that are missing from the answer are not removed.
				database.insertWithOnConflict("it_brand_about_us", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			for(UpdateBasicInfo.Banner banner : updateBasicInfo.getIt_brand_banner()) {
				contentValues.clear();
				contentValues.put("id", banner.getId());
				contentValues.put("name", banner.getName());
				contentValues.put("image_id", banner.getImage_id());
				contentValues.put("brand_id", banner.getBrand_id());
				contentValues.put("create_date", banner.getCreate_date());
				contentValues.put("modify_date", banner.getModify_date());
				contentValues.put("create_user", banner.getCreate_user());
				contentValues.put("modify_user", banner.getModify_user());
				contentValues.put("status", banner.getStatus());
				contentValues.put("brand_id_name", banner.getBrand_id_name());
				contentValues.put("image_id_name", banner.getImage_id_name());
				contentValues.put("status_name", banner.getStatus_name());
				
				database.insertWithOnConflict("it_brand_banner", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// Shop rows carry area_id, which getShopModelList filters on, and shop_code, which the
			// purchase-history reader joins on.
			for(UpdateBasicInfo.Shop shop : updateBasicInfo.getIt_brand_shop()) {
				contentValues.clear();
				contentValues.put("id", shop.getId());
				contentValues.put("title_en", shop.getTitle_en());
				contentValues.put("title_tc", shop.getTitle_tc());
				contentValues.put("address_en", shop.getAddress_en());
				contentValues.put("address_tc", shop.getAddress_tc());
				contentValues.put("longitude", shop.getLongitude());
				contentValues.put("latitude", shop.getLatitude());
				contentValues.put("tel_no", shop.getTel_no());
				contentValues.put("shop_code", shop.getShop_code());
				contentValues.put("opening_hours", shop.getOpening_hours());
				contentValues.put("area_id", shop.getArea_id());
				contentValues.put("brand_id", shop.getBrand_id());
				contentValues.put("create_date", shop.getCreate_date());
				contentValues.put("modify_date", shop.getModify_date());
				contentValues.put("create_user", shop.getCreate_user());
				contentValues.put("modify_user", shop.getModify_user());
				contentValues.put("status", shop.getStatus());
				contentValues.put("area_id_name", shop.getArea_id_name());
				contentValues.put("brand_id_name", shop.getBrand_id_name());
				contentValues.put("status_name", shop.getStatus_name());
				
				database.insertWithOnConflict("it_brand_shop", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			for(UpdateBasicInfo.FoodMenu foodMenu : updateBasicInfo.getIt_brand_food_menu()) {
				contentValues.clear();
				contentValues.put("id", foodMenu.getId());
				contentValues.put("name", foodMenu.getName());
				contentValues.put("image_id", foodMenu.getImage_id());
				contentValues.put("brand_id", foodMenu.getBrand_id());
				contentValues.put("create_date", foodMenu.getCreate_date());
				contentValues.put("modify_date", foodMenu.getModify_date());
				contentValues.put("create_user", foodMenu.getCreate_user());
				contentValues.put("modify_user", foodMenu.getModify_user());
				contentValues.put("status", foodMenu.getStatus());
				contentValues.put("brand_id_name", foodMenu.getBrand_id_name());
				contentValues.put("image_id_name", foodMenu.getImage_id_name());
				contentValues.put("status_name", foodMenu.getStatus_name());
				
				database.insertWithOnConflict("it_brand_food_menu", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// News rows carry is_landing, which getNewsList filters on, and three image-name
			// columns that the readers later prefix with S3P.
			for(UpdateBasicInfo.News news : updateBasicInfo.getIt_news()) {
				contentValues.clear();
				contentValues.put("id", news.getId());
				contentValues.put("title_en", news.getTitle_en());
				contentValues.put("title_tc", news.getTitle_tc());
				contentValues.put("desc_s_en", news.getDesc_s_en());
				contentValues.put("desc_s_tc", news.getDesc_s_tc());
				contentValues.put("desc_l_en", news.getDesc_l_en());
				contentValues.put("desc_l_tc", news.getDesc_l_tc());
				contentValues.put("is_landing", news.getIs_landing());
				contentValues.put("landing_image_id", news.getLanding_image_id());
				contentValues.put("th_image_id", news.getTh_image_id());
				contentValues.put("image_id", news.getImage_id());
				contentValues.put("brand_id", news.getBrand_id());
				contentValues.put("create_date", news.getCreate_date());
				contentValues.put("modify_date", news.getModify_date());
				contentValues.put("create_user", news.getCreate_user());
				contentValues.put("modify_user", news.getModify_user());
				contentValues.put("status", news.getStatus());
				contentValues.put("brand_id_name", news.getBrand_id_name());
				contentValues.put("th_image_id_name", news.getTh_image_id_name());
				contentValues.put("image_id_name", news.getImage_id_name());
				contentValues.put("landing_image_id_name", news.getLanding_image_id_name());
				contentValues.put("status_name", news.getStatus_name());
				
				database.insertWithOnConflict("it_news", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
		
			// ref_code is the column that getECouponModelList matches against
			// it_user_coupon.coupon_type, so it links a member's coupon to the definition stored
			// here.
			for(UpdateBasicInfo.Coupon coupon : updateBasicInfo.getIt_coupon()) {
				contentValues.clear();
				contentValues.put("id", coupon.getId());
				contentValues.put("title_en", coupon.getTitle_en());
				contentValues.put("title_tc", coupon.getTitle_tc());
				contentValues.put("desc_s_en", coupon.getDesc_s_en());
				contentValues.put("desc_s_tc", coupon.getDesc_s_tc());
				contentValues.put("desc_l_en", coupon.getDesc_l_en());
				contentValues.put("desc_l_tc", coupon.getDesc_l_tc());
				contentValues.put("th_image_id", coupon.getTh_image_id());
				contentValues.put("image_id", coupon.getImage_id());
				contentValues.put("ref_code", coupon.getRef_code());
				contentValues.put("create_date", coupon.getCreate_date());
				contentValues.put("modify_date", coupon.getModify_date());
				contentValues.put("create_user", coupon.getCreate_user());
				contentValues.put("modify_user", coupon.getModify_user());
				contentValues.put("status", coupon.getStatus());
				contentValues.put("image_id_name", coupon.getImage_id_name());
				contentValues.put("th_image_id_name", coupon.getTh_image_id_name());
				contentValues.put("status_name", coupon.getStatus_name());
				
				database.insertWithOnConflict("it_coupon", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// Promotion rows keep both a thumbnail image name and a full image name, the two paths
			// that the promotion readers build.
			for(UpdateBasicInfo.Promotion promotion : updateBasicInfo.getIt_promotion()) {
				contentValues.clear();
				contentValues.put("id", promotion.getId());
				contentValues.put("title_en", promotion.getTitle_en());
				contentValues.put("title_tc", promotion.getTitle_tc());
				contentValues.put("desc_s_en", promotion.getDesc_s_en());
				contentValues.put("desc_s_tc", promotion.getDesc_s_tc());
				contentValues.put("desc_l_en", promotion.getDesc_l_en());
				contentValues.put("desc_l_tc", promotion.getDesc_l_tc());
				contentValues.put("th_image_id", promotion.getTh_image_id());
				contentValues.put("image_id", promotion.getImage_id());
				contentValues.put("create_date", promotion.getCreate_date());
				contentValues.put("modify_date", promotion.getModify_date());
				contentValues.put("create_user", promotion.getCreate_user());
				contentValues.put("modify_user", promotion.getModify_user());
				contentValues.put("status", promotion.getStatus());
				contentValues.put("th_image_id_name", promotion.getTh_image_id_name());
				contentValues.put("image_id_name", promotion.getImage_id_name());
				contentValues.put("status_name", promotion.getStatus_name());
				
				database.insertWithOnConflict("it_promotion", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}

			// Each content row holds both language versions of the about-us, reward-point
			// exchange, promotion-scheme, terms and privacy texts; the readers take the row with
			// the latest modify_date and pick one language.
			for(UpdateBasicInfo.OtherContent otherContent : updateBasicInfo.getIt_other_content()) {
				contentValues.clear();
				contentValues.put("id", otherContent.getId());
				contentValues.put("image_id", otherContent.getImage_id());
				contentValues.put("about_us_en", otherContent.getAbout_us_en());
				contentValues.put("about_us_tc", otherContent.getAbout_us_tc());
				contentValues.put("rp_ex_title_en", otherContent.getRp_ex_title_en());
				contentValues.put("rp_ex_title_tc", otherContent.getRp_ex_title_tc());
				contentValues.put("rp_exchange_en", otherContent.getRp_exchange_en());
				contentValues.put("rp_exchange_tc", otherContent.getRp_exchange_tc());
				contentValues.put("promo_sch_en", otherContent.getPromo_sch_en());
				contentValues.put("promo_sch_tc", otherContent.getPromo_sch_tc());
				contentValues.put("promo_sch_title_en", otherContent.getPromo_sch_title_en());
				contentValues.put("promo_sch_title_tc", otherContent.getPromo_sch_title_tc());
				contentValues.put("tc_en", otherContent.getTc_en());
				contentValues.put("tc_tc", otherContent.getTc_tc());
				contentValues.put("privacy_en", otherContent.getPrivacy_en());
				contentValues.put("privacy_tc", otherContent.getPrivacy_tc());
				contentValues.put("create_date", otherContent.getCreate_date());
				contentValues.put("modify_date", otherContent.getModify_date());
				contentValues.put("create_user", otherContent.getCreate_user());
				contentValues.put("modify_user", otherContent.getModify_user());
				contentValues.put("status", otherContent.getStatus());
				contentValues.put("image_id_name", otherContent.getImage_id_name());
				contentValues.put("status_name", otherContent.getStatus_name());

				database.insertWithOnConflict("it_other_content", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// One row with id 1 keeps the sync times: basic_info holds the server's update time
			// from getUt, and basic_info_device holds the device clock at this write.
			// getUpdateTime reads the first row back.
			contentValues.clear();
			contentValues.put("id", 1);
			contentValues.put("basic_info", updateBasicInfo.getUt());
			contentValues.put("basic_info_device", MyUtil.getCurrentTime());
			
			// Insert-or-update: with CONFLICT_IGNORE an existing id 1 row is left alone and the
			// insert reports -1, and then the same values are written onto row 1 by the update. On
			// the first sync the insert creates the row and the update is skipped.
			if(database.insertWithOnConflict("it_update_time", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
				database.updateWithOnConflict("it_update_time", contentValues, " id = ?", new String[]{String.valueOf(1)}, 
						SQLiteDatabase.CONFLICT_REPLACE);
			}

			// The image path prefix is overwritten only by a non-empty value, so an answer without
			// one keeps the prefix from an earlier sync.
			if(!StringUtils.isEmpty(updateBasicInfo.getS3P())) {
				PreferenceUtil.setPref(ObdeViaApplication.getAppContext(), "S3P", updateBasicInfo.getS3P());
			}

			// Unlike S3P, these four version-check values are written unconditionally, so an
			// answer without them overwrites the stored values with whatever the getters return.
			PreferenceUtil.setPref(ObdeViaApplication.getAppContext(), "CHECK_VERSION_RESULT",
					updateBasicInfo.getCVR());
			PreferenceUtil.setPref(ObdeViaApplication.getAppContext(), "UPDATE_TYPE",
					updateBasicInfo.getCVFU());
			PreferenceUtil.setPref(ObdeViaApplication.getAppContext(), "VERSION",
					updateBasicInfo.getCVV());
			PreferenceUtil.setPref(ObdeViaApplication.getAppContext(), "DOWNLOAD_LINK",
					updateBasicInfo.getCVDL());

			// Reached only after every insert and preference write above has finished; without it,
			// endTransaction in the finally block rolls everything back.
			database.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Ends the transaction on every path, committing when it was marked successful and
			// rolling back otherwise, so the shared handle is not left inside an open transaction.
			database.endTransaction();
			
			getDatabaseOperation().closeDatabase();
		}
	}

	/**
	 * Writes the latest check result under a fixed id of 1 with replace-on-conflict;
	 * getCheckMemberModel reads the first row of this table. There is no transaction and no catch,
	 * so an exception reaches the caller.
	 */
	public void checkMember(CheckMember checkMember) {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		
		ContentValues contentValues = new ContentValues();

		contentValues.clear();
		contentValues.put("id", 1);
		contentValues.put("ME", checkMember.getME());
		contentValues.put("OMC", checkMember.getOMC());
		
		database.insertWithOnConflict("it_exist_member", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

		getDatabaseOperation().closeDatabase();
	}

	/**
	 * Saves the member record returned after verification into it_user. The first sixteen values
	 * are decrypted with AESHelper and the last four are stored as received. All decryption
	 * happens while the ContentValues is built, before the insert, so a value that fails to
	 * decrypt throws out of the method and nothing is written.
	 */
	public void verLog(VerLog verLog) throws Exception {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		
		ContentValues contentValues = new ContentValues();

		contentValues.clear();
		// updateMyProfile later matches this decrypted id with its id = ? clause, so both methods
		// must decrypt to the same value for a profile update to reach this row.
		contentValues.put("id", AESHelper.decrypt(verLog.getID()));
		contentValues.put("verify_code", AESHelper.decrypt(verLog.getVC()));
		contentValues.put("first_name", AESHelper.decrypt(verLog.getFN()));
		contentValues.put("last_name", AESHelper.decrypt(verLog.getLN()));
		contentValues.put("phone", AESHelper.decrypt(verLog.getP()));
		contentValues.put("title", AESHelper.decrypt(verLog.getT()));
		contentValues.put("reward_point", AESHelper.decrypt(verLog.getRP()));
		contentValues.put("month_of_birth", AESHelper.decrypt(verLog.getMOB()));
		contentValues.put("member_code", AESHelper.decrypt(verLog.getMC()));
		contentValues.put("vip", AESHelper.decrypt(verLog.getCVIP()));
		contentValues.put("education", AESHelper.decrypt(verLog.getED()));
		contentValues.put("occupation", AESHelper.decrypt(verLog.getOCC()));
		contentValues.put("agree_promotion", AESHelper.decrypt(verLog.getAP()));
		contentValues.put("user_email", AESHelper.decrypt(verLog.getEM()));
		contentValues.put("is_old_member", AESHelper.decrypt(verLog.getIsOldMem()));
		contentValues.put("profile_picture", AESHelper.decrypt(verLog.getPH()));
		// These four values arrive in plain form; getUserModel reads vip_expire_date and message
		// as text, and message_kind and meet_renew_criteria as integers.
		contentValues.put("vip_expire_date", verLog.getEXPDT());
		contentValues.put("message_kind", verLog.getSMK());
		contentValues.put("message", verLog.getMSG());
		contentValues.put("meet_renew_criteria", verLog.getMR());

		database.insertWithOnConflict("it_user", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

		getDatabaseOperation().closeDatabase();
	}
	
	/**
	 * Rewrites the stored member after a profile change, using the same columns as verLog except
	 * verify_code, so the stored verify code is kept. It updates instead of inserting: when no row
	 * has the decrypted id, zero rows change and nothing is stored. A decryption failure throws
	 * before any write.
	 */
	public void updateMyProfile(UpdateMyProfile updateMyProfile) throws Exception {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		
		ContentValues contentValues = new ContentValues();

		contentValues.clear();
		contentValues.put("id", AESHelper.decrypt(updateMyProfile.getID()));
		contentValues.put("first_name", AESHelper.decrypt(updateMyProfile.getFN()));
		contentValues.put("last_name", AESHelper.decrypt(updateMyProfile.getLN()));
		contentValues.put("phone", AESHelper.decrypt(updateMyProfile.getP()));
		contentValues.put("title", AESHelper.decrypt(updateMyProfile.getT()));
		contentValues.put("reward_point", AESHelper.decrypt(updateMyProfile.getRP()));
		contentValues.put("month_of_birth", AESHelper.decrypt(updateMyProfile.getMOB()));
		contentValues.put("member_code", AESHelper.decrypt(updateMyProfile.getMC()));
		contentValues.put("vip", AESHelper.decrypt(updateMyProfile.getCVIP()));
		contentValues.put("education", AESHelper.decrypt(updateMyProfile.getED()));
		contentValues.put("occupation", AESHelper.decrypt(updateMyProfile.getOCC()));
		contentValues.put("agree_promotion", AESHelper.decrypt(updateMyProfile.getAP()));
		contentValues.put("user_email", AESHelper.decrypt(updateMyProfile.getEM()));
		contentValues.put("is_old_member", AESHelper.decrypt(updateMyProfile.getIsOldMem()));
		contentValues.put("profile_picture", AESHelper.decrypt(updateMyProfile.getPH()));
		contentValues.put("vip_expire_date", updateMyProfile.getEXPDT());
		contentValues.put("message_kind", updateMyProfile.getSMK());
		contentValues.put("message", updateMyProfile.getMSG());
		contentValues.put("meet_renew_criteria", updateMyProfile.getMR());

		// The id is decrypted a second time for the where argument; it must equal the id column
		// that verLog wrote, or the update matches no row.
		database.updateWithOnConflict("it_user", contentValues, "id = ?",
				new String[]{AESHelper.decrypt(updateMyProfile.getID())},
				SQLiteDatabase.CONFLICT_REPLACE);

		getDatabaseOperation().closeDatabase();
	}
	
	/**
	 * Replaces the member's coupon list with the records in the answer; getECouponModelList reads
	 * these rows back, joined to the coupon definitions.
	 */
	public void obtainCoupon(ObtainCoupon obtainCoupon) {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		// The answer replaces the stored coupons. Records are inserted one by one with no
		// enclosing transaction, so a failure partway leaves the earlier records stored.
		deleteTableData("it_user_coupon");
		// With an empty record list the table stays empty after the delete. A null list throws
		// only after the delete above has already emptied the table.
		for(ObtainCoupon.CouponRecord r : obtainCoupon.getCRec()) {
			contentValues.clear();
			contentValues.put("coupon_type", r.getCT());
			contentValues.put("created_date", r.getCD());
			contentValues.put("expire_date", r.getED());
			contentValues.put("redeem_date", r.getRD());
			contentValues.put("status", r.getSS());
			
			database.insertWithOnConflict("it_user_coupon", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		getDatabaseOperation().closeDatabase();
	}
	
	/**
	 * getPurchaseHistoryModelList reads these rows back, joined to the stored shops through
	 * shop_code.
	 */
	public void obtainPurchaseHistory(ObtainPurchaseHistory obtainPurchaseHistory) {
		SQLiteDatabase database = getDatabaseOperation().openDatabase();

		ContentValues contentValues = new ContentValues();

		// Same as obtainCoupon: the answer replaces the stored history, and each record is its own
		// write, with no transaction around the loop.
		deleteTableData("it_user_history");
		// A null record list throws after deleteTableData has run, which leaves the history table
		// empty.
		for(ObtainPurchaseHistory.PurchaseHistory p : obtainPurchaseHistory.getPHRec()) {
			contentValues.clear();
			contentValues.put("user_id", p.getID());
			contentValues.put("customer_code", p.getMC());
			contentValues.put("transaction_date", p.getTD());
			contentValues.put("shop_code", p.getSC());
			contentValues.put("original_point_transaction", p.getORP());
			contentValues.put("changed_point_transaction", p.getCRP());
			contentValues.put("billing_amount", p.getBAM());
			
			database.insertWithOnConflict("it_user_history", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		getDatabaseOperation().closeDatabase();
	}
	
	/**
	 * Returns active news (status 1) ordered by latest modify_date: only the five newest landing
	 * items when isLandingPage is true, otherwise every active item. Returns null, not an empty
	 * list, when nothing matches, so callers must check for null.
	 */
	public List<NewsModel> getNewsList(boolean isLandingPage) {
		// Readers go straight to the helper instead of through openDatabase; getDatabaseOperation
		// sets the helper when it builds the instance.
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		List<NewsModel> newsModelList = null;

		Cursor cursor = null;
		if(isLandingPage) {
			cursor = database.rawQuery("SELECT * FROM it_news WHERE status = " + 1 + " AND is_landing = " + 1 +
					" ORDER BY modify_date DESC LIMIT 5", null);
		} else {
			cursor = database.rawQuery("SELECT * FROM it_news WHERE status = " + 1 +
					" ORDER BY modify_date DESC", null);
		}

		// Read once before the loop. Each image path is this prefix followed by the stored image
		// name, so a prefix P/ and a name a.jpg give P/a.jpg. With no stored prefix, the default
		// is empty and the path is just the name.
		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		// A non-empty cursor is the only case that turns the result from null into a list; rows
		// then keep the order from the SQL.
		if(cursor.getCount() > 0) {
			newsModelList = new ArrayList<>();
			
			while(cursor.moveToNext()) {
				NewsModel newsModel = new NewsModel();
				
				newsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				newsModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
				newsModel.setTitleCN(cursor.getString(cursor.getColumnIndex("title_tc")));
				newsModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
				newsModel.setDescriptionShortCN(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
				newsModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
				newsModel.setDescriptionLongCN(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
				newsModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
				newsModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
				newsModel.setLandingImagePath(s3p + cursor.getString(cursor.getColumnIndex("landing_image_id_name")));
				// The post time comes from create_date, while the order above comes from
				// modify_date.
				newsModel.setPostTime(cursor.getString(cursor.getColumnIndex("create_date")));
				
				newsModelList.add(newsModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return newsModelList;
	}
	
	/**
	 * Works like getNewsList without the landing filter, limited to one brand; the brand id is
	 * passed as a bound query argument. Returns null when the brand has no active news.
	 */
	public List<NewsModel> getBrandNewsList(int brandID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		List<NewsModel> newsModelList = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_news WHERE status = " + 1 + " AND brand_id = ? ORDER BY modify_date DESC", 
				new String[] {String.valueOf(brandID)});
		
		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		if(cursor.getCount() > 0) {
			newsModelList = new ArrayList<>();
			
			while(cursor.moveToNext()) {
				NewsModel newsModel = new NewsModel();
				
				newsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				newsModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
				newsModel.setTitleCN(cursor.getString(cursor.getColumnIndex("title_tc")));
				newsModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
				newsModel.setDescriptionShortCN(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
				newsModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
				newsModel.setDescriptionLongCN(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
				newsModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
				newsModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
				newsModel.setLandingImagePath(s3p + cursor.getString(cursor.getColumnIndex("landing_image_id_name")));
				newsModel.setPostTime(cursor.getString(cursor.getColumnIndex("create_date")));
				
				newsModelList.add(newsModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return newsModelList;
	}
	
	/**
	 * Looks up one news item by id among active rows only, so an inactive or unknown id returns
	 * null. The query tests only id and status.
	 */
	public NewsModel getBrandNewsModel(int newsID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		NewsModel newsModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_news WHERE status = " + 1 + " AND id = ?",
				new String[] {String.valueOf(newsID)});
		
		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		// On a fresh cursor, moveToNext moves to the first row; with no row it returns false and
		// the result stays null.
		if(cursor.moveToNext()) {
			newsModel = new NewsModel();
			
			newsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			newsModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
			newsModel.setTitleCN(cursor.getString(cursor.getColumnIndex("title_tc")));
			newsModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
			newsModel.setDescriptionShortCN(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
			newsModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
			newsModel.setDescriptionLongCN(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
			newsModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
			newsModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
			newsModel.setLandingImagePath(s3p + cursor.getString(cursor.getColumnIndex("landing_image_id_name")));
			newsModel.setPostTime(cursor.getString(cursor.getColumnIndex("create_date")));
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return newsModel;
	}
	
	/**
	 * Never returns null. The descriptions come from the brand's active about-us row with the
	 * latest modify_date, and the banner list comes from its five newest active banners. When
	 * either query finds nothing, the matching fields are left unset on the model.
	 */
	public BrandAboutUsModel getBrandAboutUsModel(int brandID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		BrandAboutUsModel brandAboutUsModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_brand_about_us WHERE status = " + 1 + " AND brand_id = ? ORDER BY modify_date DESC", 
				new String[] {String.valueOf(brandID)});
		
		brandAboutUsModel = new BrandAboutUsModel();
		
		if(cursor.getCount() > 0) {
			// Only the first row, the one with the latest modify_date, is used; older about-us
			// rows of the brand are ignored.
			cursor.moveToFirst();
			brandAboutUsModel.setDescriptionEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
			brandAboutUsModel.setDescriptionTC(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
		}
		
		cursor.close();
		
		// The second query runs on the same database handle after the first cursor is closed;
		// banner image names get the S3P prefix like the other images.
		Cursor bannerCursor = database.rawQuery("SELECT * FROM it_brand_banner WHERE status = " + 1 + " AND brand_id = ? " +
				"ORDER BY modify_date DESC LIMIT 5", new String[] {String.valueOf(brandID)});
		
		if(bannerCursor.getCount() > 0) {
			// The prefix is read only when there is at least one banner to build a path for.
			String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
			
			List<String> brandBannerImageList = new ArrayList<>();
			
			while(bannerCursor.moveToNext()) {
				String imagePath = bannerCursor.getString(bannerCursor.getColumnIndex("image_id_name"));
				
				brandBannerImageList.add(s3p + imagePath);
			}
			
			brandAboutUsModel.setBrandBannerImageList(brandBannerImageList);
		}
		
		bannerCursor.close();
		getDatabaseOperation().closeDatabase();
		
		return brandAboutUsModel;
	}
	
	/**
	 * Returns at most ten active menu entries of the brand, ordered by latest modify_date, each
	 * with a prefixed image path, or null when there are none.
	 */
	public List<FoodMenuModel> getBrandFoodMenuModelList(int brandID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		List<FoodMenuModel> foodMenuModelList = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_brand_food_menu WHERE status = " + 1 + " AND brand_id = ? " +
				"ORDER BY modify_date DESC LIMIT 10", new String[] {String.valueOf(brandID)});
		
		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		if(cursor.getCount() > 0) {
			foodMenuModelList = new ArrayList<>();
			while(cursor.moveToNext()) {
				FoodMenuModel foodMenuModel = new FoodMenuModel();
				
				foodMenuModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				foodMenuModel.setName(cursor.getString(cursor.getColumnIndex("name")));
				foodMenuModel.setBrandIdName(cursor.getString(cursor.getColumnIndex("brand_id_name")));
				foodMenuModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
				
				foodMenuModelList.add(foodMenuModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return foodMenuModelList;
	}
	
	/**
	 * Lists active shops in one area, either for one brand or, when brandID equals
	 * Setting.OUR_BRANDS_ALL_BRANDS, for all brands. Both branches filter on area. Returns null
	 * when nothing matches.
	 */
	public List<ShopModel> getShopModelList(int brandID, int areaID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = null;
		
		// The sentinel drops only the brand condition, so that query takes one bound argument
		// instead of two and the argument arrays differ between the branches.
		if(brandID != Setting.OUR_BRANDS_ALL_BRANDS) {
			cursor = database.rawQuery("SELECT * FROM it_brand_shop WHERE status = " + 1 + " AND brand_id = ? AND area_id = ? " +
					"ORDER BY modify_date DESC", new String[] {String.valueOf(brandID), String.valueOf(areaID)});	
		} else {
			cursor = database.rawQuery("SELECT * FROM it_brand_shop WHERE status = " + 1 + " AND area_id = ? " +
					"ORDER BY modify_date DESC", new String[] {String.valueOf(areaID)});
		}
		
		List<ShopModel> shopModelList = null;
		
		if(cursor.getCount() > 0) {
			shopModelList = new ArrayList<>();
			
			while(cursor.moveToNext()) {
				ShopModel shopModel = new ShopModel();
				
				shopModel.setShopNameEN(cursor.getString(cursor.getColumnIndex("title_en")));
				shopModel.setShopNameTC(cursor.getString(cursor.getColumnIndex("title_tc")));
				shopModel.setShopAddressEN(cursor.getString(cursor.getColumnIndex("address_en")));
				shopModel.setShopAddressTC(cursor.getString(cursor.getColumnIndex("address_tc")));
				shopModel.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
				shopModel.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				shopModel.setShopOpeningHours(cursor.getString(cursor.getColumnIndex("opening_hours")));
				shopModel.setPhone(cursor.getString(cursor.getColumnIndex("tel_no")));
				shopModel.setShopCode(cursor.getString(cursor.getColumnIndex("shop_code")));
				shopModel.setShopID(cursor.getInt(cursor.getColumnIndex("brand_id")));
				
				shopModelList.add(shopModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return shopModelList;
	}
	
	/**
	 * Takes the it_other_content row with the latest modify_date and returns its prefixed image
	 * path and the about-us text in the app's current language; returns null when the table is
	 * empty.
	 */
	public AboutUsModel getAboutUsModel() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		AboutUsModel aboutUsModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_other_content ORDER BY modify_date DESC", null);
		
		if(cursor.moveToFirst()) {
			aboutUsModel = new AboutUsModel();
			
			aboutUsModel.setImagePath(PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "") + cursor.getString(cursor.getColumnIndex("image_id_name")));
			
			// Only Setting.LANGUAGE_ENGLISH selects the en column; every other language id falls
			// through to the tc column.
			int languageID = ObdeViaUtils.getLanguageIDInteger(ObdeViaApplication.getAppContext());
			
			if(languageID == Setting.LANGUAGE_ENGLISH) {
				aboutUsModel.setAboutUsContent(cursor.getString(cursor.getColumnIndex("about_us_en")));
			} else {
				aboutUsModel.setAboutUsContent(cursor.getString(cursor.getColumnIndex("about_us_tc")));
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return aboutUsModel;
	}
	
	/**
	 * Uses the same newest-row and language rule as getAboutUsModel to fill the promotion-scheme
	 * and reward-point exchange titles and texts. Returns null when no content row is stored.
	 */
	public MyAccountInfoModel getMyAccountInfoModel() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		MyAccountInfoModel myAccountInfoModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_other_content ORDER BY modify_date DESC", null);
		
		if(cursor.moveToFirst()) {
			myAccountInfoModel = new MyAccountInfoModel();
			
			int languageID = ObdeViaUtils.getLanguageIDInteger(ObdeViaApplication.getAppContext());
			
			if(languageID == Setting.LANGUAGE_ENGLISH) {
				myAccountInfoModel.setPromotionSchemeTitleString(cursor.getString(cursor.getColumnIndex("promo_sch_title_en")));
				myAccountInfoModel.setPromotionSchemeString(cursor.getString(cursor.getColumnIndex("promo_sch_en")));
				myAccountInfoModel.setRewardPointExchangeTableTitleString(cursor.getString(cursor.getColumnIndex("rp_ex_title_en")));
				myAccountInfoModel.setRewardPointExchangeTableString(cursor.getString(cursor.getColumnIndex("rp_exchange_en")));
			} else {
				myAccountInfoModel.setPromotionSchemeTitleString(cursor.getString(cursor.getColumnIndex("promo_sch_title_tc")));
				myAccountInfoModel.setPromotionSchemeString(cursor.getString(cursor.getColumnIndex("promo_sch_tc")));
				myAccountInfoModel.setRewardPointExchangeTableTitleString(cursor.getString(cursor.getColumnIndex("rp_ex_title_tc")));
				myAccountInfoModel.setRewardPointExchangeTableString(cursor.getString(cursor.getColumnIndex("rp_exchange_tc")));
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return myAccountInfoModel;
	}
	
	/**
	 * Privacy text from the newest content row in the current language, or null when no row
	 * exists; getTC below follows the same steps for the terms columns.
	 */
	public String getPrivacy() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		String privacy = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_other_content ORDER BY modify_date DESC", null);
		
		if(cursor.moveToFirst()) {
			
			int languageID = ObdeViaUtils.getLanguageIDInteger(ObdeViaApplication.getAppContext());
			if(languageID == Setting.LANGUAGE_ENGLISH) {
				privacy = cursor.getString(cursor.getColumnIndex("privacy_en"));
			} else {
				privacy = cursor.getString(cursor.getColumnIndex("privacy_tc"));
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return privacy;
	}
	
	/**
	 * An English language id picks tc_en and every other id picks tc_tc; returns null when no
	 * content row is stored.
	 */
	public String getTC() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		String tc = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_other_content ORDER BY modify_date DESC", null);
		
		if(cursor.moveToFirst()) {
			int languageID = ObdeViaUtils.getLanguageIDInteger(ObdeViaApplication.getAppContext());
			if(languageID == Setting.LANGUAGE_ENGLISH) {
				tc = cursor.getString(cursor.getColumnIndex("tc_en"));
			} else {
				tc = cursor.getString(cursor.getColumnIndex("tc_tc"));
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return tc;
	}
	
	/**
	 * Reads back the row that checkMember wrote, with ME read as an integer and OMC as text.
	 * Returns null when no result has been stored or the table was emptied.
	 */
	public CheckMemberModel getCheckMemberModel() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		CheckMemberModel checkMemberModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_exist_member", null);
		
		if(cursor.moveToNext()) {
			checkMemberModel = new CheckMemberModel();
			
			checkMemberModel.setExist(cursor.getInt(cursor.getColumnIndex("ME")));
			checkMemberModel.setOldMemberCode(cursor.getString(cursor.getColumnIndex("OMC")));
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return checkMemberModel;
	}
	
	/**
	 * Login state depends only on whether it_user holds any row: verLog adds one, and emptying the
	 * table makes this return false. The contents of the row are not checked.
	 */
	public boolean isLogin() {
		boolean isLogin = true;
		
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_user", null);
		
		if(cursor.getCount() == 0) {
			isLogin = false;
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return isLogin;
	}
	
	/**
	 * Builds the member from the first it_user row, or returns null when the table is empty.
	 * Title, vip, education, occupation, agree_promotion and is_old_member were stored as
	 * decrypted text and are read back with getInt, so SQLite converts numeric text to its integer
	 * value.
	 */
	public UserModel getUserModel() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		UserModel userModel = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_user", null);
		
		// A count above zero means moveToNext below succeeds, so a non-null result is always
		// filled from a row.
		if(cursor.getCount() > 0) {
			userModel = new UserModel();
			if(cursor.moveToNext()) {
				userModel.setUserId(cursor.getInt(cursor.getColumnIndex("id")));
				userModel.setVerifyCode(cursor.getString(cursor.getColumnIndex("verify_code")));
				userModel.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
				userModel.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
				userModel.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				userModel.setTitle(cursor.getInt(cursor.getColumnIndex("title")));
				userModel.setRewardPoint(cursor.getString(cursor.getColumnIndex("reward_point")));
				userModel.setMonthOfBirth(cursor.getString(cursor.getColumnIndex("month_of_birth")));
				userModel.setMemberCode(cursor.getString(cursor.getColumnIndex("member_code")));
				userModel.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
				userModel.setEducation(cursor.getInt(cursor.getColumnIndex("education")));
				userModel.setOccupation(cursor.getInt(cursor.getColumnIndex("occupation")));
				userModel.setAgreePromotion(cursor.getInt(cursor.getColumnIndex("agree_promotion")));
				userModel.setUserEmail(cursor.getString(cursor.getColumnIndex("user_email")));
				userModel.setIsOldMember(cursor.getInt(cursor.getColumnIndex("is_old_member")));
				// The profile picture is stored as an image name and gets the same S3P prefix as
				// the content images.
				userModel.setUserProfileImage(PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "") +
						cursor.getString(cursor.getColumnIndex("profile_picture")));
				userModel.setVipExpireDate(cursor.getString(cursor.getColumnIndex("vip_expire_date")));
				userModel.setMessageKind(cursor.getInt(cursor.getColumnIndex("message_kind")));
				userModel.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				userModel.setMeetRenewCriteria(cursor.getInt(cursor.getColumnIndex("meet_renew_criteria")));
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return userModel;
	}
	
	/**
	 * Sets message_kind to 0 on every it_user row, because the update has no where clause, so
	 * getUserModel then reports message kind 0. With no stored user, no row changes.
	 */
	public void setVIPReminderRead() {
		SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("message_kind", 0);
		database.update("it_user", contentValues, null, null);
	}
	
	/**
	 * Returns all active promotions, ordered by latest modify_date, each with prefixed thumbnail
	 * and image paths, or null when none is active.
	 */
	public List<PromotionModel> getPromotionModelList() {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		List<PromotionModel> promotionModelList = null;

		Cursor cursor = database.rawQuery("SELECT * FROM it_promotion WHERE status = " + 1 + " ORDER BY modify_date DESC", null);

		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		if(cursor.getCount() > 0) {
			promotionModelList = new ArrayList<>();
			
			while(cursor.moveToNext()) {
				PromotionModel promotionModel = new PromotionModel();
				
				promotionModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				promotionModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
				promotionModel.setTitleCN(cursor.getString(cursor.getColumnIndex("title_tc")));
				promotionModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
				promotionModel.setDescriptionShortCN(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
				promotionModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
				promotionModel.setDescriptionLongCN(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
				promotionModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
				promotionModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
				promotionModel.setPostTime(cursor.getString(cursor.getColumnIndex("create_date")));
				
				promotionModelList.add(promotionModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return promotionModelList;
	}
	
	/**
	 * Returns one active promotion by id, or null when the id is unknown or its status is not 1.
	 */
	public PromotionModel getPromotionModel(int promotionID) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		PromotionModel promotionModel = null;

		Cursor cursor = database.rawQuery("SELECT * FROM it_promotion WHERE status = " + 1 + " AND id = ?",
				new String[] {String.valueOf(promotionID)});

		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		if(cursor.moveToFirst()) {
			promotionModel = new PromotionModel();
			
			promotionModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			promotionModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
			promotionModel.setTitleCN(cursor.getString(cursor.getColumnIndex("title_tc")));
			promotionModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
			promotionModel.setDescriptionShortCN(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
			promotionModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
			promotionModel.setDescriptionLongCN(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
			promotionModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
			promotionModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
			promotionModel.setPostTime(cursor.getString(cursor.getColumnIndex("create_date")));
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return promotionModel;
	}
	
	/**
	 * Joins the member's coupons to their coupon definitions and filters them by the requested
	 * state. The result is never null: an empty list comes back when nothing matches, and also for
	 * any couponStatus other than 1, 2 or 3, because no query runs then.
	 */
	public List<ECouponModel> getECouponModelList(int couponStatus) {
		List<ECouponModel> eCouponModelList = new ArrayList<>();
		
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		Cursor cursor = null;
		
		// 1 = available, 2 = redeemed, 3 = expired
		switch(couponStatus) {
		case 1:
			// Although written as LEFT JOIN, the C.status = 1 condition drops member coupons with
			// no matching definition, because their C columns are null. Available means unused
			// (UC.status 0) and expiring today or later in local time, so a coupon that expires
			// today still counts as available.
			cursor = database.rawQuery("SELECT * FROM it_user_coupon AS UC LEFT JOIN it_coupon AS C ON UC.coupon_type = C.ref_code " +
					"WHERE C.status = " + 1 + " AND UC.status = " + 0 + " AND date(UC.expire_date) >= (SELECT date('now', 'localtime')) " +
					"ORDER BY UC.expire_date ASC", null);
			break;
		case 2:
			// Redeemed means UC.status 1, whatever the expiry date.
			cursor = database.rawQuery("SELECT * FROM it_user_coupon AS UC LEFT JOIN it_coupon AS C ON UC.coupon_type = C.ref_code " +
					"WHERE C.status = " + 1 + " AND UC.status = " + 1 + " " +
					"ORDER BY UC.expire_date ASC", null);
			break;
		case 3:
			// Expired means unused with an expiry date strictly before today. This is the
			// complement of case 1, so an unused coupon whose expiry date SQLite can parse lands
			// in exactly one of the two lists.
			cursor = database.rawQuery("SELECT * FROM it_user_coupon AS UC LEFT JOIN it_coupon AS C ON UC.coupon_type = C.ref_code " +
					"WHERE C.status = " + 1 + " AND UC.status = " + 0 + " AND date(UC.expire_date) < (SELECT date('now', 'localtime')) " +
					"ORDER BY UC.expire_date ASC", null);
			break;
		}
		
		String s3p = PreferenceUtil.getString(ObdeViaApplication.getAppContext(), "S3P", "");
		
		// The null check covers an unmatched couponStatus, for which no cursor was created.
		if(cursor != null && cursor.getCount() > 0) {
			while(cursor.moveToNext()) {
				ECouponModel eCouponModel = new ECouponModel();
				
				eCouponModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
				eCouponModel.setTitleEN(cursor.getString(cursor.getColumnIndex("title_en")));
				eCouponModel.setTitleTC(cursor.getString(cursor.getColumnIndex("title_tc")));
				eCouponModel.setDescriptionShortEN(cursor.getString(cursor.getColumnIndex("desc_s_en")));
				eCouponModel.setDescriptionShortTC(cursor.getString(cursor.getColumnIndex("desc_s_tc")));
				eCouponModel.setDescriptionLongEN(cursor.getString(cursor.getColumnIndex("desc_l_en")));
				eCouponModel.setDescriptionLongTC(cursor.getString(cursor.getColumnIndex("desc_l_tc")));
				eCouponModel.setImagePath(s3p + cursor.getString(cursor.getColumnIndex("image_id_name")));
				eCouponModel.setThumbnailImagePath(s3p + cursor.getString(cursor.getColumnIndex("th_image_id_name")));
				eCouponModel.setReferenceCode(cursor.getString(cursor.getColumnIndex("ref_code")));
				eCouponModel.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
				eCouponModel.setExpireDate(cursor.getString(cursor.getColumnIndex("expire_date")));
				eCouponModel.setRedeemDate(cursor.getString(cursor.getColumnIndex("redeem_date")));
				eCouponModel.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				
				eCouponModelList.add(eCouponModel);
			}
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		getDatabaseOperation().closeDatabase();
		
		return eCouponModelList;
	}
	
	/**
	 * Returns the purchase history ordered by latest transaction date, with each row's shop name
	 * in both languages when the shop is stored. Never returns null: an empty table gives an empty
	 * list.
	 */
	public List<HistoryModel> getPurchaseHistoryModelList() {
		List<HistoryModel> historyModelList = new ArrayList<>();
		
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		// LEFT JOIN keeps history rows whose shop_code matches no stored shop, and their shop
		// names come back null. The alias SC exposes the history row's own shop code, because the
		// joined table also has a shop_code column, which is null for unmatched rows.
		Cursor cursor = database.rawQuery("SELECT *, UH.shop_code AS SC FROM it_user_history AS UH LEFT JOIN it_brand_shop AS BS ON UH.shop_code = BS.shop_code " +
				"ORDER BY transaction_date DESC", null);
		
		if(cursor.getCount() > 0) {
			while(cursor.moveToNext()) {
				HistoryModel historyModel = new HistoryModel();
				
				historyModel.setCustomerCode(cursor.getString(cursor.getColumnIndex("customer_code")));
				historyModel.setTransactionDate(cursor.getString(cursor.getColumnIndex("transaction_date")));
				historyModel.setShopCode(cursor.getString(cursor.getColumnIndex("SC")));
				historyModel.setOriginalPoint(cursor.getString(cursor.getColumnIndex("original_point_transaction")));
				historyModel.setChangePoint(cursor.getString(cursor.getColumnIndex("changed_point_transaction")));
				historyModel.setBillingAmount(cursor.getString(cursor.getColumnIndex("billing_amount")));
				historyModel.setShopNameTC(cursor.getString(cursor.getColumnIndex("title_tc")));
				historyModel.setShopNameEN(cursor.getString(cursor.getColumnIndex("title_en")));
				
				historyModelList.add(historyModel);
			}
		}
		
		cursor.close();
		getDatabaseOperation().closeDatabase();
		
		return historyModelList;
	}
	
	/**
	 * Returns one column of the first it_update_time row. It falls back to Setting.DEFAULT_TIME
	 * when the table is empty or the stored value is null or empty. updateColumnName must name a
	 * column of that table.
	 */
	private String getUpdateTime(String updateColumnName) {
		SQLiteDatabase database = mDatabaseHelper.getReadableDatabase();
		
		String updateTime = null;
		
		Cursor cursor = database.rawQuery("SELECT * FROM it_update_time", null);
    	
    	if(cursor.moveToNext()) {
    		updateTime = cursor.getString(cursor.getColumnIndex(updateColumnName));
    	}
    	
    	if(StringUtils.isEmpty(updateTime)) {
    		updateTime = Setting.DEFAULT_TIME;
    	}
    	
    	cursor.close();
    	getDatabaseOperation().closeDatabase();
    	
		return updateTime;
	}
	
	/**
	 * Server update time saved by the last successful basic-info sync, or the default time before
	 * any sync.
	 */
	public String getBasicInfoUpdateTime() {
		return getUpdateTime("basic_info");
	}
	
	/**
	 * Device clock time recorded at the last successful basic-info sync, or the default time
	 * before any sync.
	 */
	public String getBasicInfoUpdateDeviceTime() {
		return getUpdateTime("basic_info_device");
	}
}
