/*
 * Defines the app's local SQLite database ITL.db and can copy its file out. It holds brand, shop,
 * news, coupon, promotion, content and user tables. The Android helper framework calls onCreate
 * when the file does not exist and onUpgrade when the stored version is below DATABASE_VERSION.
 * onCreate ends by calling onUpgrade from version 1, so a new database and an upgraded one end up
 * with the same user columns. copyDatabaseToSD first opens and closes a helper, so the file exists
 * and is at the current version before its bytes are copied.
 */
package hk.com.obdevia.mobileapp.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * File name under the app's database directory; copyDatabaseToSD also uses it to name the
	 * backup copy.
	 */
	private static final String DATABASE_NAME = "ITL.db";
	/**
	 * Schema version stored in the database file. Raising it makes the framework call onUpgrade
	 * with the stored value as oldVersion, so each increase needs a matching branch there.
	 * onCreate also passes it as newVersion after building the version 1 tables.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Table names are public, so code outside this class can use them. They also feed the CREATE
	 * statements below and the ALTER statements in onUpgrade.
	 */
	public static final String TABLE_BRAND_ABOUT_US = "it_brand_about_us";
	public static final String TABLE_BRAND_BANNER = "it_brand_banner";
	public static final String TABLE_BRAND_FOOD_MENU = "it_brand_food_menu";
	public static final String TABLE_BRAND_SHOP = "it_brand_shop";
	public static final String TABLE_NEWS = "it_news";
	public static final String TABLE_OTHER_CONTENT = "it_other_content";
	public static final String TABLE_COUPON = "it_coupon";
	public static final String TABLE_UPDATE_TIME = "it_update_time";
	public static final String TABLE_EXIST_MEMBER = "it_exist_member";
	public static final String TABLE_PROMOTION = "it_promotion";
	public static final String TABLE_USER = "it_user";
	public static final String TABLE_USER_COUPON = "it_user_coupon";
	public static final String TABLE_USER_HISTORY = "it_user_history";

	/**
	 * Each CREATE statement uses IF NOT EXISTS, so running it when the table already exists does
	 * nothing instead of failing. In this table the two date columns default to the current
	 * timestamp and the user columns to 0, so inserts may leave them out; every other NOT NULL
	 * column must be supplied or the insert fails.
	 */
	private static final String SQL_TABLE_BRAND_ABOUT_US = "CREATE TABLE IF NOT EXISTS" + " "
														   + TABLE_BRAND_ABOUT_US + " "
														   + "(id INTEGER NOT NULL,"
														   + "title_en TEXT NOT NULL,"
														   + "title_tc TEXT NOT NULL,"
														   + "desc_l_en TEXT NOT NULL,"
														   + "desc_l_tc TEXT NOT NULL,"
														   + "brand_id TEXT NOT NULL,"
														   + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														   + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														   + "create_user TEXT NOT NULL DEFAULT 0,"
														   + "modify_user TEXT NOT NULL DEFAULT 0,"
														   + "status INTEGER NOT NULL,"
														   + "brand_id_name TEXT NOT NULL,"
														   + "status_name TEXT NOT NULL,"
														   + "PRIMARY KEY(id) )";
	/**
	 * Both the id columns and their _name counterparts are required, so an insert must supply
	 * brand_id with brand_id_name, image_id with image_id_name, and status with status_name.
	 */
	private static final String SQL_TABLE_BRAND_BANNER = "CREATE TABLE IF NOT EXISTS" + " "
														 + TABLE_BRAND_BANNER + " "
														 + "(id INTEGER NOT NULL,"
														 + "name TEXT NOT NULL,"
														 + "image_id TEXT NOT NULL,"
														 + "brand_id INTEGER NOT NULL,"
														 + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														 + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														 + "create_user INTEGER NOT NULL DEFAULT 0,"
														 + "modify_user INTEGER NOT NULL DEFAULT 0,"
														 + "status INTEGER NOT NULL,"
														 + "brand_id_name TEXT NOT NULL,"
														 + "image_id_name TEXT NOT NULL,"
														 + "status_name TEXT NOT NULL,"
														 + "PRIMARY KEY(id) )";
	/**
	 * longitude and latitude are required REAL columns, so a shop row cannot be stored without
	 * both. shop_code is indexed in onCreate.
	 */
	private static final String SQL_TABLE_BRAND_SHOP = "CREATE TABLE IF NOT EXISTS" + " "
													   + TABLE_BRAND_SHOP + " "
													   + "(id INTEGER NOT NULL,"
													   + "title_en TEXT NOT NULL,"
													   + "title_tc TEXT NOT NULL,"
													   + "address_en TEXT NOT NULL,"
													   + "address_tc TEXT NOT NULL,"
													   + "longitude REAL NOT NULL,"
													   +"latitude REAL NOT NULL,"
													   + "opening_hours TEXT NOT NULL,"
													   + "tel_no TEXT NOT NULL,"
													   + "shop_code TEXT NOT NULL,"
													   + "area_id INTEGER NOT NULL,"
													   + "brand_id INTEGER NOT NULL,"
													   + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
													   + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
													   + "create_user INTEGER NOT NULL DEFAULT 0,"
													   + "modify_user INTEGER NOT NULL DEFAULT 0,"
													   + "status INTEGER NOT NULL,"
													   + "area_id_name TEXT NOT NULL,"
													   + "brand_id_name TEXT NOT NULL,"
													   + "status_name TEXT NOT NULL,"
													   + "PRIMARY KEY(id) )";
	/**
	 * Same column layout as the banner table. No table declares REFERENCES to another, so the
	 * order of the CREATE calls among these tables has no effect.
	 */
	private static final String SQL_TABLE_BRAND_FOOD_MENU = "CREATE TABLE IF NOT EXISTS" + " "
														   + TABLE_BRAND_FOOD_MENU + " "
														   + "(id INTEGER NOT NULL,"
														   + "name TEXT NOT NULL,"
														   + "image_id INTEGER NOT NULL,"
														   + "brand_id INTEGER  NOT NULL,"
														   + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														   + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														   + "create_user INTEGER NOT NULL DEFAULT 0,"
														   + "modify_user INTEGER NOT NULL DEFAULT 0,"
														   + "status INTEGER NOT NULL,"
														   + "brand_id_name TEXT NOT NULL,"
														   + "image_id_name TEXT NOT NULL,"
														   + "status_name TEXT NOT NULL,"
														   + "PRIMARY KEY(id) )";
	/**
	 * News rows carry landing_image_id, th_image_id and image_id, each paired with its own
	 * required _name column, plus is_landing stored as an integer.
	 */
	private static final String SQL_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS" + " "
												 + TABLE_NEWS + " "
												 + "(id INTEGER NOT NULL,"
												 + "title_en TEXT NOT NULL,"
												 + "title_tc TEXT NOT NULL,"
												 + "desc_s_en TEXT NOT NULL,"
												 + "desc_s_tc TEXT NOT NULL,"
												 + "desc_l_en TEXT NOT NULL,"
												 + "desc_l_tc TEXT NOT NULL,"
												 + "landing_image_id INTEGER NOT NULL,"
												 + "is_landing INTEGER NOT NULL,"
												 + "th_image_id INTEGER NOT NULL,"
												 + "image_id INTEGER NOT NULL,"
												 + "brand_id INTEGER NOT NULL,"
												 + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
												 + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
												 + "create_user INTEGER NOT NULL DEFAULT 0,"
												 + "modify_user INTEGER NOT NULL DEFAULT 0,"
												 + "status INTEGER NOT NULL,"
												 + "brand_id_name TEXT NOT NULL,"
												 + "th_image_id_name TEXT NOT NULL,"
												 + "image_id_name TEXT NOT NULL,"
												 + "landing_image_id_name TEXT NOT NULL,"
												 + "status_name TEXT NOT NULL,"
												 + "PRIMARY KEY(id) )";
	/**
	 * Coupons add a required ref_code to the layout shared with promotions. The status column is
	 * indexed in onCreate.
	 */
	private static final String SQL_TABLE_COUPON = "CREATE TABLE IF NOT EXISTS" + " "
												   + TABLE_COUPON + " "
												   + "(id INTEGER NOT NULL,"
												   + "title_en TEXT NOT NULL,"
												   + "title_tc TEXT NOT NULL,"
												   + "desc_s_en TEXT NOT NULL,"
												   + "desc_s_tc TEXT NOT NULL,"
												   + "desc_l_en TEXT NOT NULL,"
												   + "desc_l_tc TEXT NOT NULL,"
												   + "th_image_id INTEGER NOT NULL,"
												   + "image_id INTEGER NOT NULL,"
												   + "ref_code TEXT NOT NULL,"
												   + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
												   + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
												   + "create_user INTEGER NOT NULL DEFAULT 0,"
												   + "modify_user INTEGER NOT NULL DEFAULT 0,"
												   + "status INTEGER NOT NULL,"
												   + "image_id_name TEXT NOT NULL,"
												   + "th_image_id_name TEXT NOT NULL,"
												   + "status_name TEXT NOT NULL,"
												   + "PRIMARY KEY(id) )";
	/**
	 * Unlike the content tables, basic_info and basic_info_device allow NULL, so a row can be
	 * inserted with only its id.
	 */
	private static final String SQL_TABLE_UPDATE_TIME = "CREATE TABLE IF NOT EXISTS" + " "
														+ TABLE_UPDATE_TIME + " "
														+ "(id INTEGER NOT NULL,"
														+ "basic_info NUMERIC,"
														+ "basic_info_device NUMERIC,"
														+ "PRIMARY KEY(id) )";
	/**
	 * ME and OMC are both nullable; only id is required.
	 */
	private static final String SQL_TABLE_EXIST_MEMBER = "CREATE TABLE IF NOT EXISTS" + " "
														 + TABLE_EXIST_MEMBER + " "
														 + "(id INTEGER NOT NULL,"
														 + "ME INTEGER,"
														 + "OMC TEXT,"
														 + "PRIMARY KEY(id) )";
	/**
	 * Every text section comes as a required _en and _tc pair, so an insert must supply both
	 * variants for all sections.
	 */
	private static final String SQL_TABLE_OTHER_CONTENT = "CREATE TABLE IF NOT EXISTS" + " "
														  + TABLE_OTHER_CONTENT + " "
														  + "(id INTEGER NOT NULL,"
														  + "image_id INTEGER NOT NULL,"
														  + "about_us_en TEXT NOT NULL,"
														  + "about_us_tc TEXT NOT NULL,"
														  + "rp_ex_title_en TEXT NOT NULL,"
														  + "rp_ex_title_tc TEXT NOT NULL,"
														  + "rp_exchange_en TEXT NOT NULL,"
														  + "rp_exchange_tc TEXT NOT NULL,"
														  + "promo_sch_title_en TEXT NOT NULL,"
														  + "promo_sch_title_tc TEXT NOT NULL,"
														  + "promo_sch_en TEXT NOT NULL,"
														  + "promo_sch_tc TEXT NOT NULL,"
														  + "tc_en TEXT NOT NULL,"
														  + "tc_tc TEXT NOT NULL,"
														  + "privacy_en TEXT NOT NULL,"
														  + "privacy_tc TEXT NOT NULL,"
														  + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														  + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
														  + "create_user INTEGER NOT NULL DEFAULT 0,"
														  + "modify_user INTEGER NOT NULL DEFAULT 0,"
														  + "status INTEGER NOT NULL,"
														  + "image_id_name TEXT NOT NULL,"
														  + "status_name TEXT NOT NULL,"
														  + "PRIMARY KEY(id) )";
	/**
	 * Same shape as the coupon table but without ref_code; no index is created on its status.
	 */
	private static final String SQL_TABLE_PROMOTION = "CREATE TABLE IF NOT EXISTS" + " "
													  + TABLE_PROMOTION + " "
													  + "(id INTEGER NOT NULL,"
													  + "title_en TEXT NOT NULL,"
													  + "title_tc TEXT NOT NULL,"
													  + "desc_s_en TEXT NOT NULL,"
													  + "desc_s_tc TEXT NOT NULL,"
													  + "desc_l_en TEXT NOT NULL,"
													  + "desc_l_tc TEXT NOT NULL,"
													  + "th_image_id INTEGER NOT NULL,"
													  + "image_id INTEGER NOT NULL,"
													  + "create_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
													  + "modify_date NUMERIC NOT NULL DEFAULT CURRENT_TIMESTAMP,"
													  + "create_user INTEGER NOT NULL DEFAULT 0,"
													  + "modify_user INTEGER NOT NULL DEFAULT 0,"
													  + "status INTEGER NOT NULL,"
													  + "th_image_id_name TEXT NOT NULL,"
													  + "image_id_name TEXT NOT NULL,"
													  + "status_name TEXT NOT NULL,"
													  + "PRIMARY KEY(id) )";
	/**
	 * Version 1 columns of the user table, all NOT NULL with no default. onUpgrade later adds
	 * vip_expire_date, message_kind, message and meet_renew_criteria as nullable columns.
	 */
	private static final String SQL_TABLE_USER = "CREATE TABLE IF NOT EXISTS" + " "
												 + TABLE_USER + " "
												 + "(id INTEGER NOT NULL,"
												 + "verify_code TEXT NOT NULL,"
												 + "first_name TEXT NOT NULL,"
												 + "last_name TEXT NOT NULL,"
												 + "phone TEXT NOT NULL,"
												 + "title INTEGER NOT NULL,"
												 + "reward_point TEXT NOT NULL,"
												 + "month_of_birth TEXT NOT NULL,"
												 + "member_code TEXT NOT NULL,"
												 + "vip INTEGER NOT NULL,"
												 + "education INTEGER NOT NULL,"
												 + "occupation INTEGER NOT NULL,"
												 + "agree_promotion INTEGER NOT NULL,"
												 + "user_email TEXT NOT NULL,"
												 + "is_old_member INTEGER NOT NULL,"
												 + "profile_picture TEXT NOT NULL,"
												 + "PRIMARY KEY(id) )";
	/**
	 * No id or PRIMARY KEY is declared, so identical rows can be inserted repeatedly. Rows can
	 * only be told apart by SQLite's implicit rowid or by their column values.
	 */
	private static final String SQL_TABLE_USER_COUPON = "CREATE TABLE IF NOT EXISTS" + " "
														+ TABLE_USER_COUPON + " "
														+ "(coupon_type TEXT NOT NULL,"
														+ "created_date NUMERIC NOT NULL,"
														+ "expire_date NUMERIC NOT NULL,"
														+ "redeem_date NUMERIC NOT NULL,"
														+ "status INTEGER NOT NULL "+")";
	/**
	 * transaction_date is the primary key, so a second history row with the same transaction_date
	 * conflicts, and a plain insert of it fails.
	 */
	private static final String SQL_TABLE_USER_HISTORY = "CREATE TABLE IF NOT EXISTS " + TABLE_USER_HISTORY + " (user_id INTEGER NOT NULL,"
														 + "customer_code TEXT NOT NULL,"
														 + "transaction_date NUMERIC NOT NULL,"
														 + "shop_code TEXT NOT NULL,"
														 + "original_point_transaction NUMERIC NOT NULL,"
														 + "changed_point_transaction NUMERIC NOT NULL,"
														 + "billing_amount TEXT NOT NULL,PRIMARY KEY(transaction_date) )";

	/**
	 * Only records the name and version. The file is opened, created or upgraded on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs once, inside the framework's transaction, when ITL.db does not yet exist. It builds the
	 * tables in their version 1 shape, then the two indexes, then calls onUpgrade(db, 1,
	 * DATABASE_VERSION) to add later columns. With DATABASE_VERSION 2, a new install ends with the
	 * same it_user columns as a device upgraded from version 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(SQL_TABLE_BRAND_ABOUT_US);
		sqLiteDatabase.execSQL(SQL_TABLE_BRAND_BANNER);
		sqLiteDatabase.execSQL(SQL_TABLE_BRAND_SHOP);
		sqLiteDatabase.execSQL(SQL_TABLE_BRAND_FOOD_MENU);
		sqLiteDatabase.execSQL(SQL_TABLE_NEWS);
		sqLiteDatabase.execSQL(SQL_TABLE_COUPON);
		sqLiteDatabase.execSQL(SQL_TABLE_OTHER_CONTENT);
		sqLiteDatabase.execSQL(SQL_TABLE_UPDATE_TIME);
		sqLiteDatabase.execSQL(SQL_TABLE_EXIST_MEMBER);
		sqLiteDatabase.execSQL(SQL_TABLE_PROMOTION);
		sqLiteDatabase.execSQL(SQL_TABLE_USER);
		sqLiteDatabase.execSQL(SQL_TABLE_USER_COUPON);
		sqLiteDatabase.execSQL(SQL_TABLE_USER_HISTORY);
		// CREATE INDEX without IF NOT EXISTS works here because onCreate runs on an empty
		// database; running it again once the index exists would throw.
		sqLiteDatabase.execSQL("CREATE INDEX shop_code_index ON it_brand_shop(shop_code)");
		sqLiteDatabase.execSQL("CREATE INDEX status_index ON it_coupon(status)");
		onUpgrade(sqLiteDatabase, 1, DATABASE_VERSION);
	}

	/**
	 * Steps depend on oldVersion alone. Opening a version 1 file, or calling from onCreate, gives
	 * oldVersion 1 and adds four it_user columns. ADD COLUMN for a column that already exists
	 * throws, so this branch must run at most once per database.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,int oldVersion, int newVersion) {
		// 升级数据库
		if (oldVersion == 1) {
			// The added columns have no NOT NULL, because ADD COLUMN with NOT NULL needs a
			// non-null default. Rows that already exist read NULL for them.
			sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + "vip_expire_date NUMERIC");
			sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + "message_kind INTEGER");
			sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + "message TEXT");
			sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + "meet_renew_criteria INTEGER");
		}
	}

	/**
	 * Writes a byte copy of ITL.db into the app's external files directory under the same name.
	 * Opening the writable database first forces creation or upgrade, and closing it means this
	 * helper holds no connection during the copy. Failures are printed and swallowed, so the
	 * caller gets no signal that the copy failed.
	 */
	public static void copyDatabaseToSD(Context context) {
		// 先创建数据库以确保已存在
		new DatabaseHelper(context).getWritableDatabase().close();

		// 获取数据库文件路径
		File dbFile = context.getDatabasePath(DATABASE_NAME);

		// 获取外部存储目录
		File externalDir = context.getExternalFilesDir(null);
		// FileOutputStream on this path truncates any existing file, so each call replaces the
		// previous copy.
		File backupDbFile = new File(externalDir, DATABASE_NAME);

		// 复制数据库文件
		// both streams close however the copy ends
		try (InputStream in = new FileInputStream(dbFile);
			 OutputStream out = new FileOutputStream(backupDbFile)) {

			// Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop, and
			// write uses length so a short last chunk is not padded. For example, a 2500-byte file
			// is written as 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (Exception e) {
			// A missing source file or an unwritable target only produces a stack trace; the
			// method returns normally without a complete copy.
			e.printStackTrace();
		}
	}
}
