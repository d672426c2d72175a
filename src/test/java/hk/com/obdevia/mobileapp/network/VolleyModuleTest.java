/*
 * Calls VolleyModule.postToServer directly, as the screens do, and checks what reaches the
 * VolleyCallback. A refusal from the server gives onVolleyError with the call's id, result code
 * and message. An HTTP failure gives call id 0, result 0 and the connection_error text with the
 * status. Each callback is kept as a string in calls.
 */
package hk.com.obdevia.mobileapp.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hk.com.obdevia.mobileapp.AppTestCase;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.AESHelper;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

public class VolleyModuleTest extends AppTestCase {

    /**
     * Every callback appends one line here; post clears it first.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Success lines hold the call id and result; error lines add the message.
     */
    private final VolleyModule.VolleyCallback listener = new VolleyModule.VolleyCallback() {
        @Override
        public void onVolleySuccess(int apiCode, int result) {
            calls.add(apiCode + " " + result);
        }

        @Override
        public void onVolleyError(int apiCode, int result, String message) {
            calls.add(apiCode + " " + result + " " + message);
        }
    };

    /** Posts as the app's screens do and returns the one callback as "callId result [message]". */
    private String post(String url, String[] keys, String... values) {
        calls.clear();
        VolleyModule.postToServer(RuntimeEnvironment.getApplication(), url, keys, values, listener);
        // Only the first callback is returned, and any later one is ignored.
        waitFor(url, () -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void refusedAnswerReachesOnVolleyErrorWithCallIdAndEMsg() throws Exception {
        // The same time value goes into the form and into its MD5 with the call's CC constant.
        String time = MyUtil.getCurrentTime();
        // an answer read with Gson (VerLog, call 7) and one read as a JSONObject (ForgotPwd, call 4)
        assertEquals("7 4 The password is not correct.", post(Setting.URL_VerLog, Setting.KEY_VerLog,
                Setting.API_VERSION, AESHelper.encrypt("member@example.com"), AESHelper.encrypt(MyUtil.generateMD5("Wrong123")),
                "", time, "a1b2c3d4e5f60718", MyUtil.generateMD5(time, Setting.CC_VerLog), Setting.DEVICE_KIND, "1"));
        // An unregistered e-mail gives call 4, result 8 and the server's message.
        assertEquals("4 8 This e-mail is not registered.", post(Setting.URL_ForgotPwd, Setting.KEY_ForgotPwd,
                Setting.API_VERSION, "nobody@example.com", time, MyUtil.generateMD5(time, Setting.CC_ForgotPwd), "1"));
    }

    @Test
    public void httpErrorGivesConnectionErrorWithStatus() {
        String connectionError = RuntimeEnvironment.getApplication().getString(R.string.connection_error);
        // A 404 gives call id 0 and result 0, and the message joins connection_error, the status
        // in brackets and, after a blank line, further text.
        assertEquals("0 0 " + connectionError + " (404)\n\nServer error",
                post(Setting.URL_BASE + "/mapi/NoSuchCall.php", new String[0]));
    }
}
