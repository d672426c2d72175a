/*
 * Checks that DatabaseOperation stores the content sync, news, shops, coupons and a signed-in
 * member, and reads them back correctly. Before each test the content is fetched with the same
 * form POST the app uses and the parsed UpdateBasicInfo is fed to updateBasicInfo, so every query
 * runs on one known data set. Coupon and sign-in tests build their server JSON inline and pass it
 * through the matching DatabaseOperation method. They then read back through the model getters.
 */
package hk.com.obdevia.mobileapp.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hk.com.obdevia.mobileapp.APIModel.ObtainCoupon;
import hk.com.obdevia.mobileapp.APIModel.UpdateBasicInfo;
import hk.com.obdevia.mobileapp.APIModel.VerLog;
import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.model.ECouponModel;
import hk.com.obdevia.mobileapp.model.NewsModel;
import hk.com.obdevia.mobileapp.model.ShopModel;
import hk.com.obdevia.mobileapp.model.UserModel;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.Setting;

public class DatabaseOperationTest extends AppTestCase {

    private DatabaseOperation db;

    @Before
    public void syncContent() throws Exception {
        // The shared DatabaseOperation instance is used, the same one the app's screens read from.
        db = DatabaseOperation.getDatabaseOperation();
        // the CMS stand-in's content, as SplashActivity asks for it
        HttpURLConnection connection = (HttpURLConnection) new URL(Setting.URL_UpdateBasicInfo).openConnection();
        // setDoOutput switches the connection to sending a request body, which makes it a POST.
        // The body must be written and closed before getInputStream reads the reply.
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Basic dTpw");
        try (OutputStream out = connection.getOutputStream()) {
            // The time value is URL-encoded so any reserved characters in it survive the form
            // body. The rest of the fields are already in encoded form.
            out.write(("v=1.0&DK=2&DV=1.38&module=%7B%7D&ut=" + URLEncoder.encode(Setting.DEFAULT_TIME, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        db.updateBasicInfo(new Gson().fromJson(new InputStreamReader(connection.getInputStream(),
                StandardCharsets.UTF_8), UpdateBasicInfo.class));
    }

    @Test
    public void newsListKeepsLandingNewsApart() {
        List<NewsModel> landing = db.getNewsList(true);
        List<NewsModel> all = db.getNewsList(false);
        assertEquals(3, landing.size());
        assertEquals(6, all.size());
        // Stored image paths carry the server's image prefix, so the first landing item must start
        // with cms.s3p.
        assertTrue(landing.get(0).getImagePath().startsWith(cms.s3p));
    }

    @Test
    public void shopListFiltersByBrandUnlessAllBrands() {
        // The all-brands constant turns off the brand filter, so the Hong Kong area returns its
        // four shops across every brand.
        List<ShopModel> hongKong = db.getShopModelList(Setting.OUR_BRANDS_ALL_BRANDS, Setting.SHOPS_AREA_HONG_KONG);
        assertEquals(4, hongKong.size());
        List<ShopModel> cakeShopKowloon = db.getShopModelList(Setting.OUR_BRANDS_ITALIAN_TOMATO, Setting.SHOPS_AREA_KOWLOON);
        assertEquals(1, cakeShopKowloon.size());
        assertEquals("CS-KL01", cakeShopKowloon.get(0).getShopCode());
        // An area code with no shops gives null, not an empty list, so callers must check for
        // null.
        assertNull(db.getShopModelList(Setting.OUR_BRANDS_ITALIAN_TOMATO, 99));
    }

    @Test
    public void couponsAreSplitIntoAvailableUsedAndExpired() {
        String json = "{\"Result\":1,\"EMsg\":\"\",\"CRec\":["
                + "{\"CT\":\"CP-WELCOME\",\"CD\":\"2025-01-01\",\"ED\":\"2030-01-01\",\"RD\":\"\",\"SS\":\"0\"},"
                + "{\"CT\":\"CP-BDAY\",\"CD\":\"2025-01-01\",\"ED\":\"2030-01-01\",\"RD\":\"2025-04-10\",\"SS\":\"1\"},"
                + "{\"CT\":\"CP-CAKE\",\"CD\":\"2024-01-01\",\"ED\":\"2024-12-31\",\"RD\":\"\",\"SS\":\"0\"},"
                + "{\"CT\":\"NO-SUCH\",\"CD\":\"2025-01-01\",\"ED\":\"2030-01-01\",\"RD\":\"\",\"SS\":\"0\"}]}";
        // The coupon table is emptied first, so the three lists below hold only the four records
        // from this reply.
        db.deleteTableData("it_user_coupon");
        db.obtainCoupon(new Gson().fromJson(json, ObtainCoupon.class));
        // List 1 holds the unredeemed coupon still within its dates, list 2 the one with SS 1 and
        // a redeem date, and list 3 the one whose end date has passed. The NO-SUCH record shows up
        // in none of them.
        assertEquals(List.of("CP-WELCOME"), refCodes(db.getECouponModelList(1)));
        assertEquals(List.of("CP-BDAY"), refCodes(db.getECouponModelList(2)));
        assertEquals(List.of("CP-CAKE"), refCodes(db.getECouponModelList(3)));
    }

    @Test
    public void signInStoresTheDecryptedMember() throws Exception {
        // Each member field is encrypted with AESHelper and trimmed, so verLog must decrypt them.
        // EXPDT, SMK, MSG and MR are sent as plain values.
        String json = "{\"Result\":1,\"EMsg\":\"\",\"DT\":\"\",\"ID\":\"" + AESHelper.encrypt("1001").trim()
                + "\",\"VC\":\"" + AESHelper.encrypt("otp").trim() + "\",\"FN\":\"" + AESHelper.encrypt("Ka Ming").trim()
                + "\",\"LN\":\"" + AESHelper.encrypt("Chan").trim() + "\",\"P\":\"" + AESHelper.encrypt("91234567").trim()
                + "\",\"T\":\"" + AESHelper.encrypt("5").trim() + "\",\"RP\":\"" + AESHelper.encrypt("1280").trim()
                + "\",\"MOB\":\"" + AESHelper.encrypt("5").trim() + "\",\"MC\":\"" + AESHelper.encrypt("M0001001").trim()
                + "\",\"CVIP\":\"" + AESHelper.encrypt("1").trim() + "\",\"ED\":\"" + AESHelper.encrypt("2").trim()
                + "\",\"OCC\":\"" + AESHelper.encrypt("3").trim() + "\",\"AP\":\"" + AESHelper.encrypt("1").trim()
                + "\",\"EM\":\"" + AESHelper.encrypt("member@example.com").trim() + "\",\"isOldMem\":\""
                + AESHelper.encrypt("0").trim() + "\",\"PH\":\"" + AESHelper.encrypt("member/m1001.png").trim()
                + "\",\"EXPDT\":\"2026-12-31\",\"SMK\":1,\"MSG\":\"Renew now\",\"MR\":0}";
        db.verLog(new Gson().fromJson(json, VerLog.class));

        assertTrue(db.isLogin());
        UserModel user = db.getUserModel();
        // Decrypted numeric fields are stored as numbers, so "1001" comes back as the int 1001 and
        // "5" as title 5.
        assertEquals(1001, user.getUserId());
        assertEquals("otp", user.getVerifyCode());
        assertEquals(5, user.getTitle());
        assertEquals("member@example.com", user.getUserEmail());
        // The profile image path is stored with the image prefix put in front of it, in the same
        // way as the news images.
        assertEquals(cms.s3p + "member/m1001.png", user.getUserProfileImage());
        assertEquals(1, user.getMessageKind());
        // SMK 1 is stored as message kind 1, and marking the VIP reminder read sets it to 0 in the
        // stored member.
        db.setVIPReminderRead();
        assertEquals(0, db.getUserModel().getMessageKind());
    }

    private static List<String> refCodes(List<ECouponModel> coupons) {
        List<String> codes = new ArrayList<>();
        for (ECouponModel coupon : coupons) {
            codes.add(coupon.getReferenceCode());
        }
        return codes;
    }
}
