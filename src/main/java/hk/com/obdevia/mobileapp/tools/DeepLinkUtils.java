/*
 * Builds localized share links of the form url + language + "/" + id + "/" + random suffix, and
 * reads the id back out of such a link's path.
 */
package hk.com.obdevia.mobileapp.tools;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import hk.com.obdevia.mobileapp.utils.ObdeViaUtils;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.List;

public class DeepLinkUtils {

    // The id is taken from the second-to-last path segment; -1 if missing or invalid
    public static int parseDeepLinkId(Uri data) {
        int id = Setting.INVALID_IID;

        if (data == null) {
            return Setting.INVALID_IID;
        }

        List<String> pathSegments = data.getPathSegments();
        if (pathSegments == null)
            return Setting.INVALID_IID;

        int size = pathSegments.size();

        // For a path /tc/42/aB3xZ the segments are [tc, 42, aB3xZ], so index size - 2 yields "42".
        // A non-numeric or empty segment leaves id at INVALID_IID.
        if (size >= 2) {
            String idStr = pathSegments.get(size - 2);

            try {
                if (!TextUtils.isEmpty(idStr)) {
                    id = Integer.parseInt(idStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    public static String shareLink(String url, int id, Context context) {
        if (context == null) {
            return "";
        }

        // url is expected to end with a slash because the language segment is appended directly.
        // The id then sits second to last in the path, which is where parseDeepLinkId looks for
        // it.
        if (ObdeViaUtils.isEnglish(context)) {
            url = url + "en/" + id;
        } else {
            url = url + "tc/" + id;
        }

        return url + "/" + MyUtil.genRandomString(5);
    }
}
