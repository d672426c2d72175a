/*
 * Checks the app's static helpers against fixed inputs: MD5 hashing in both call forms, the
 * sync-interval test, version comparison and the AES round trip; the tests share no state.
 */
package hk.com.obdevia.mobileapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import hk.com.obdevia.mobileapp.AppTestCase;

public class UtilsTest extends AppTestCase {

    @Test
    public void md5IsLowercaseHexOfTheConcatenation() {
        // The expected value is the 32-character lowercase hex MD5 of "abc", so uppercase or
        // unpadded hex output fails.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MyUtil.generateMD5("abc"));
        // the CC of authenticated calls is built both ways and must agree
        assertEquals(MyUtil.generateMD5("1001" + "vc" + "2025-01-01 10:00:00" + Setting.CC_UpdateMyProfile),
                MyUtil.generateMD5("1001", "vc", "2025-01-01 10:00:00", Setting.CC_UpdateMyProfile));
    }

    @Test
    public void currentTimeParsesBackForTheSyncInterval() {
        // a sync stored just now is not due; the default time is
        assertFalse(ObdeViaUtils.needCallAPI(MyUtil.getCurrentTime(), 20));
        // The default time must parse and lie far enough back that an interval of 20 has passed.
        assertTrue(ObdeViaUtils.needCallAPI(Setting.DEFAULT_TIME, 20));
        // An unparsable stored time yields false rather than an exception.
        assertFalse(ObdeViaUtils.needCallAPI("not a time", 20));
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        // Parts compare as numbers, so minor part 10 beats 9; a plain string compare would rank
        // "1.10" below "1.9".
        assertTrue(ObdeViaUtils.needUpdateApp("1.9", "1.10"));
        assertFalse(ObdeViaUtils.needUpdateApp("1.10", "1.9"));
        assertFalse(ObdeViaUtils.needUpdateApp("1.38", "1.38"));
    }

    @Test
    public void aesRoundTripUsesTheUrlSafeAlphabet() throws Exception {
        String secret = "member@example.com/+?";
        String encrypted = AESHelper.encrypt(secret);
        assertNotEquals(secret, encrypted);
        // None of standard Base64's '+', '/' or '=' padding may appear in the ciphertext.
        assertFalse(encrypted.contains("+") || encrypted.contains("/") || encrypted.contains("="));
        assertEquals(secret, AESHelper.decrypt(encrypted));
        assertEquals("", AESHelper.decrypt(AESHelper.encrypt("")));
    }
}
