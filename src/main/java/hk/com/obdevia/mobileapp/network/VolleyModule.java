/*
 * Sends the app's HTTP calls through one shared Volley request queue and turns each reply into a
 * callback that carries a call id and a result code. getInstance lazily builds the single
 * VolleyModule, which owns the queue and an image loader with a small bitmap cache. postToServer
 * posts form fields and picks a handler from the URL path. Some handlers parse the reply with Gson
 * and, on Result 1, start an AsyncTask that saves the data before calling back; others call back
 * straight from the JSON. getCDNPushContent sends a GET and returns the parsed JSON itself.
 * Network failures in either method are turned into readable messages.
 */
package hk.com.obdevia.mobileapp.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import hk.com.obdevia.mobileapp.APIModel.CheckMember;
import hk.com.obdevia.mobileapp.APIModel.ObtainCoupon;
import hk.com.obdevia.mobileapp.APIModel.ObtainPurchaseHistory;
import hk.com.obdevia.mobileapp.APIModel.UpdateBasicInfo;
import hk.com.obdevia.mobileapp.APIModel.UpdateMyProfile;
import hk.com.obdevia.mobileapp.APIModel.VerLog;
import hk.com.obdevia.mobileapp.ObdeViaApplication;
import hk.com.obdevia.mobileapp.R;
import hk.com.obdevia.mobileapp.utils.MyUtil;
import hk.com.obdevia.mobileapp.utils.Setting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyModule {
    /**
     * Outcome codes, compared with the server's "Result" field. The call ids are Setting's TAG_
     * values.
     */
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_NOT_ENOUGH_PARAMETERS = 2;
    public static final int RESULT_DATABASE_ACCESS_ERROR = 3;
    public static final int RESULT_INVALID_PARAMETER = 4;
    public static final int RESULT_NOT_SUPPORTED_API_VERSION = 5;
    public static final int RESULT_ACCOUNT_NO_RIGHT = 6;
    public static final int RESULT_SOME_CONTENT_CONTAIN_ERROR = 7;
    public static final int RESULT_RECORD_IS_NOT_EXISTED = 8;
    public static final int RESULT_RECORD_EXISTED = 9;
    /**
     * RESULT_RECORD_EXISTED and RESULT_EXISTED both hold 9, so a comparison cannot tell them apart
     * and a switch can list only one of them as a case.
     */
    public static final int RESULT_EXISTED = 9;
    /**
     * Built lazily by getInstance and then shared by every caller, along with its queue and image
     * loader.
     */
    private static VolleyModule mModuleInstance = null;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    /**
     * apiCode is a Setting TAG_ id naming the call. result is a RESULT_ code or the server's own
     * Result value. message is the server's EMsg, a localized network message, or null.
     */
    public interface VolleyCallback {
        void onVolleySuccess(int apiCode, int result);
        void onVolleyError(int apiCode, int result, String message);
    }

    /**
     * Same contract as VolleyCallback, except success hands back the whole parsed reply so the
     * caller can read any field.
     */
    public interface VolleyJSONCallback {
        void onVolleySuccess(int apiCode, JSONObject jsonObject);
        void onVolleyError(int apiCode, int result, String message);
    }

    /**
     * The queue is created first because the ImageLoader below needs it to fetch images.
     */
    private VolleyModule() {
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    // LruCache counts each entry as one by default, so this holds at most 20
                    // bitmaps and drops the least recently used one when a 21st arrives. It is
                    // keyed by the string that ImageLoader supplies.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * The first call builds the instance, which in turn creates the queue and loader; later calls
     * return the same object.
     */
    public static VolleyModule getInstance() {
        if (mModuleInstance == null) {
            mModuleInstance = new VolleyModule();
        }
        return mModuleInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue is not tied to whichever screen
            // first asked for it.
            mRequestQueue = Volley.newRequestQueue(ObdeViaApplication.getAppContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Fetches push content for one product with an unauthenticated-looking GET that still sends
     * Basic auth, and returns the parsed JSON through a VolleyJSONCallback under
     * TAG_GetCDNPushContent.
     */
    public static void getCDNPushContent(final Context context, final VolleyJSONCallback interfaces,
                                         final int pushType, int prodid) {
        RequestQueue mQueue = VolleyModule.getInstance().getRequestQueue();
        String url = null;

        // Both conditions must hold. For example, pushType 1 or prodid 0 leaves url null, so the
        // method returns without a request or a callback.
        if (pushType >= 2 && prodid > 0) {
            // For example, prodid 42 with pushType 3 gives the CDN URL followed by ?id=42&pt=3.
            url = Setting.URL_CDN_GETPUSH + "?id="+prodid+"&pt="+pushType;
        }

        if (url == null) return;

        Log.d("Volley", "API : "+url);
        StringRequest stringRequest= new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("volley", "response:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string when Result is missing and turns a numeric 1
                    // into "1", so either a number or a string 1 counts as success.
                    if (jsonObject.optString("Result").equalsIgnoreCase("1")) {
                        // Adds the requested push type to the reply so the listener knows which
                        // kind of content it received.
                        jsonObject.put("pt", pushType);
                        interfaces.onVolleySuccess(Setting.TAG_GetCDNPushContent, jsonObject);
                    }
                    else {
                        // This is an empty string, not null, when MSG is absent.
                        String eMsg = jsonObject.optString("MSG");
                        interfaces.onVolleyError(Setting.TAG_GetCDNPushContent, RESULT_ERROR, eMsg);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the body is not valid JSON or a callback throws; the message is
                    // null here.
                    interfaces.onVolleyError(Setting.TAG_GetCDNPushContent, RESULT_ERROR, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("volley", "Error:"+error.toString());
                // When MyUtil.checkNetwork reports a connection, the failure is described as a
                // connection error; otherwise the listener is told there is no network.
                if (MyUtil.checkNetwork(context)) {
                    interfaces.onVolleyError(Setting.TAG_GetCDNPushContent, RESULT_ERROR,
                            context.getString(R.string.connection_error));
                }
                else {
                    interfaces.onVolleyError(Setting.TAG_GetCDNPushContent, RESULT_ERROR,
                            context.getString(R.string.no_network));
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Basic auth sends Base64 of "user:password". NO_WRAP keeps the encoding on one
                // line, because Base64's default flags add a newline that would split the header.
                params.put("Authorization", String.format("Basic %s",
                        Base64.encodeToString(String.format("%s:%s",
                                "YOUR_API_USER","YOUR_API_PASSWORD").getBytes(), Base64.NO_WRAP)));
                params.put("Accept", "application/json");
                return params;
            }
        };
        // First attempt times out after 30 000 ms, then one retry whose timeout grows by the 1.0
        // multiplier to 60 000 ms, giving at most two attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mQueue.add(stringRequest);
    }

    /**
     * Posts form fields to url and dispatches the response by its path after Setting.URL_BASE. On a
     * successful response, a url matching no case produces no callback. keys and values are paired
     * by index.
     */
    public static void postToServer(final Context context, final String url, final String[] keys,
                                    final String[] values, final VolleyCallback interfaces, final String ...result) {
        // Every POST uses the singleton's queue, so getInstance also runs here on the first
        // request.
        RequestQueue mQueue = VolleyModule.getInstance().getRequestQueue();

        Log.d("Volley", "API : "+url);
        StringRequest stringRequest= new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i("volley", "response:" + response);
                            JSONObject jsonObject;
                            // Only the Gson cases use this; the other cases read the reply with
                            // JSONObject.
                            Gson gson = new Gson();
                            // Matching uses the path after Setting.URL_BASE, so a trailing slash or
                            // query string on url falls through every case.
                            final String path = url.substring(Setting.URL_BASE.length());
                            switch (path) {
                                case "/api":
                                    // Gson cases share one pattern: parse the reply into its
                                    // model, start a save task when Result is RESULT_OK, and
                                    // otherwise pass the server's Result and EMsg to
                                    // onVolleyError.
                                    UpdateBasicInfo updateBasicInfo = gson
                                            .fromJson(response, UpdateBasicInfo.class);
                                    if (updateBasicInfo.getResult() == RESULT_OK) {
                                        // Volley delivers responses on the main thread, where
                                        // AsyncTask.execute must be called. The task then saves
                                        // the model and calls back when it finishes.
                                        new UpdateBasicInfoTask(context, updateBasicInfo, interfaces)
                                                .execute();
                                    } else {
                                        if (interfaces != null) {
                                            // The call id matches the one UpdateBasicInfoTask
                                            // sends on success.
                                            interfaces.onVolleyError(Setting.TAG_UpdateBasicInfo, updateBasicInfo.getResult(),
                                                    updateBasicInfo.getEMsg());
                                        }
                                    }
                                    break;
                                case "/mapi/CheckMem.php":
                                    CheckMember checkMember = gson.
                                            fromJson(response, CheckMember.class);
                                    // Only Result 1 with ME 1 saves the member. ME 2 and every
                                    // other combination report an error with call id
                                    // TAG_CheckMember.
                                    if (checkMember.getResult() == RESULT_OK && checkMember.getME() == Setting.REGISTRATION_MEMBER_EXIST) {
                                        new CheckMemberTask(context, checkMember, interfaces)
                                                .execute();
                                    } else if (checkMember.getResult() == RESULT_OK && checkMember.getME() == Setting.REGISTRATION_MEMBER_NOT_EXIST) {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_CheckMember,
                                                    checkMember.getResult(), checkMember.getEMsg());
                                        }
                                    } else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_CheckMember,
                                                    checkMember.getResult(), checkMember.getEMsg());
                                        }
                                    }
                                    break;

                                case "/mapi/UReg.php":
                                    jsonObject = new JSONObject(response);
                                    // getInt throws if Result is missing. The outer catch then
                                    // reports TAG_General as the id and RESULT_ERROR as the
                                    // outcome.
                                    int result = jsonObject.getInt("Result");
                                    if (result == RESULT_OK) {
                                        if (interfaces != null) {
                                            interfaces.onVolleySuccess(Setting.TAG_UReg, result);
                                        }
                                    }
                                    else {
                                        if (interfaces != null) {
                                            // getString throws if EMsg is missing, which sends
                                            // control to the outer catch and reports TAG_General
                                            // rather than TAG_UReg.
                                            interfaces.onVolleyError(Setting.TAG_UReg, result,
                                                    jsonObject.getString("EMsg"));
                                        }
                                    }
                                    break;
                                case "/mapi/ForgotPwd.php":
                                    jsonObject = new JSONObject(response);
                                    // The same flow as UReg: a missing Result or EMsg ends in the
                                    // outer catch under TAG_General.
                                    result = jsonObject.getInt("Result");
                                    if (result == RESULT_OK) {
                                        if (interfaces != null) {
                                            interfaces.onVolleySuccess(Setting.TAG_ForgotPwd, result);
                                        }
                                    }
                                    else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_ForgotPwd, result,
                                                    jsonObject.getString("EMsg"));
                                        }
                                    }
                                    break;
                                case "/mapi/Modifyuser.php":
                                    jsonObject = new JSONObject(response);
                                    result = jsonObject.getInt("Result");
                                    if (result == RESULT_OK) {
                                        if (interfaces != null) {
                                            interfaces.onVolleySuccess(Setting.TAG_Modifyuser, result);
                                        }
                                    }
                                    else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_Modifyuser, result,
                                                    jsonObject.getString("EMsg"));
                                        }
                                    }
                                    break;
                                case "/mapi/ChangePwd.php":
                                    jsonObject = new JSONObject(response);
                                    result = jsonObject.getInt("Result");
                                    if (result == RESULT_OK) {
                                        if (interfaces != null) {
                                            interfaces.onVolleySuccess(Setting.TAG_ChangePwd, result);
                                        }
                                    }
                                    else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_ChangePwd, result,
                                                    jsonObject.getString("EMsg"));
                                        }
                                    }
                                    break;

                                case "/mapi/VerLog.php":
                                    VerLog verLog = gson.
                                            fromJson(response, VerLog.class);
                                    if (verLog.getResult() == RESULT_OK) {
                                        // On Result 1 the listener hears nothing until VerLogTask
                                        // has saved the record and reaches onPostExecute.
                                        new VerLogTask(context, verLog, interfaces).execute();
                                    } else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_VerLog,
                                                    verLog.getResult(), verLog.getEMsg());
                                        }
                                    }
                                    break;
                                case "/mapi/UpdateMyProfile.php":
                                    UpdateMyProfile updateMyProfile = gson.
                                            fromJson(response, UpdateMyProfile.class);
                                    if (updateMyProfile.getResult() == RESULT_OK) {
                                        new UpdateMyProfileTask(context, updateMyProfile, interfaces)
                                                .execute();
                                    } else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_UpdateMyProfile,
                                                    updateMyProfile.getResult(), updateMyProfile.getEMsg());
                                        }
                                    }
                                    break;
                                case "/mapi/ObtainPurchaseHistory.php":
                                    ObtainPurchaseHistory purchaseHistory = gson.
                                            fromJson(response, ObtainPurchaseHistory.class);
                                    if (purchaseHistory.getResult() == RESULT_OK) {
                                        // Success for this call is reported only after the
                                        // purchase history is stored, so the listener can read it
                                        // locally.
                                        new ObtainPurchaseHistoryTask
                                                (context, purchaseHistory, interfaces).execute();
                                    } else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(Setting.TAG_ObtainPurchaseHistory,
                                                    purchaseHistory.getResult(), purchaseHistory.getEMsg());
                                        }
                                    }
                                    break;
                                case "/mapi/ObtainCoupon.php":
                                    ObtainCoupon obtainCoupon = gson.
                                            fromJson(response, ObtainCoupon.class);
                                    if (obtainCoupon.getResult() == RESULT_OK) {
                                        // ObtainCouponTask reports its own success or failure
                                        // under TAG_ObtainCoupon once the save finishes.
                                        new ObtainCouponTask(context, obtainCoupon, interfaces).execute();
                                    } else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(
                                                    Setting.TAG_ObtainCoupon, obtainCoupon.getResult(),
                                                    obtainCoupon.getEMsg());
                                        }
                                    }
                                    break;
                                case "/mapi/RegToken.php":
                                case "/mapi/AccountDeletion.php":
                                    // Both paths share this body, so the call id starts as the
                                    // deletion id and is switched when the path is RegToken.php.
                                    int apiCode = Setting.TAG_DeleteAccount;
                                    if (path.equals("/mapi/RegToken.php")) apiCode = Setting.TAG_RegToken;
                                    jsonObject = new JSONObject(response);
                                    result = jsonObject.getInt("Result");
                                    if (result == RESULT_OK) {
                                        if (interfaces != null) {
                                            interfaces.onVolleySuccess(apiCode, result);
                                        }
                                    }
                                    else {
                                        if (interfaces != null) {
                                            interfaces.onVolleyError(apiCode, result,
                                                    jsonObject.getString("EMsg"));
                                        }
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Any parse failure ends here, including a null from Gson on an empty
                            // body. apiCode is TAG_General, so the listener cannot tell which
                            // call failed.
                            e.printStackTrace();
                            if (interfaces != null) {
                                interfaces.onVolleyError(Setting.TAG_General, RESULT_ERROR, null);
                            }
                        }
                    }
                }, error -> {
                    // Handles failures where no usable HTTP reply arrived. All of them are
                    // reported under TAG_General, whatever the url was.
                    Log.i("volley", "Error:" + error.toString());
                    if (MyUtil.checkNetwork(context)) {
                        if (interfaces != null) {
                            String message = context.getString(R.string.connection_error);
                            // The status code is added only when the server answered. For example,
                            // an HTTP 500 gives the connection message, then " (500)", then two
                            // line breaks and "Server error".
                            if (error.networkResponse != null) {
                                message += " (" + error.networkResponse.statusCode + ")";
                            }
                            // Only the first matching type adds a label; any other VolleyError
                            // subtype keeps the bare message.
                            if (error instanceof TimeoutError) {
                                message += "\n\n" + "Time out";
                            }
                            else if (error instanceof AuthFailureError) {
                                message += "\n\n" + "Auth failure";
                            }
                            else if (error instanceof ServerError) {
                                message += "\n\n" + "Server error";
                            }
                            else if (error instanceof NetworkError) {
                                message += "\n\n" + "Network error";
                            }
                            else if (error instanceof ParseError) {
                                message += "\n\n" + "Parse error";
                            }
                            interfaces.onVolleyError(Setting.TAG_General, RESULT_ERROR, message);
                        }
                    } else {
                        if (interfaces != null) {
                            interfaces.onVolleyError(Setting.TAG_General, RESULT_ERROR,
                                    context.getString(R.string.no_network));
                        }
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // values must have at least as many entries as keys, or indexing throws when
                // Volley builds the body. A repeated key keeps its last value, because each put
                // replaces the earlier one.
                for (int i = 0; i < keys.length; i++) {
                    params.put(keys[i], values[i]);
                    // Values may hold passwords, so only the key is logged
                    Log.d("volley", "Key:" +i +","+keys[i]);
                }
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The same Basic auth and Accept headers that getCDNPushContent sends.
                params.put("Authorization", String.format("Basic %s",
                        Base64.encodeToString(String.format("%s:%s",
                                "YOUR_API_USER","YOUR_API_PASSWORD").getBytes(), Base64.NO_WRAP)));
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Same 30 s then 60 s timing as the GET. A timed-out POST is sent once more, so the server
        // may receive the same form twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        mQueue.add(stringRequest);
    }
}
