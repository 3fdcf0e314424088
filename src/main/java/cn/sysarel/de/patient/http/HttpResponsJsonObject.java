/*
 * Base response handler that unwraps the server's JSON envelope into simpler hooks for subclasses.
 * For a 200 reply whose body has msg, a code of 1 sends either the parsed result or the whole body
 * to one of the single-argument onSuccess methods. Any other code reads the error key, logs the
 * user out on the session-expired code, and calls onError. Every library failure callback is
 * funneled into onFailure(int, String). Subclasses override these hooks rather than the library
 * callbacks; the defaults here only log.
 */
package cn.sysarel.de.patient.http;

import android.content.Intent;

import cn.sysarel.de.dentist.mypatientlibrary.util.JsonUtils;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.activity.DentistIndexActivity;
import cn.sysarel.de.patient.util.MyLog;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponsJsonObject extends JsonHttpResponseHandler {
    private static final String TAG = "API";

    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_MSG = "msg";
    private static final String JSON_KEY_RESULT = "result";
    private static final String JSON_KEY_REQUEST = "request";

    private static final int CODE_SUCCESS = 1;
    private static final int RESPONSE_CODE = 200;

    /**
     * Holds the last error value read from a failure body. Because the handler instance keeps it,
     * a failure body with no error key passes onError the previous value, or 0 on first use.
     */
    private int error;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        MyLog.d(TAG, "====my" + response.toString());
        try {
            // A status other than 200 goes straight to onError, using the body's error value or 0
            // when that key is missing.
            if (statusCode == RESPONSE_CODE) {
                // A body without a msg key matches no branch, so no success or error hook fires
                // for it.
                if (response.has(JSON_KEY_MSG)) {
                    // A missing or non-integer code throws JSONException, which the outer catch
                    // turns into a RuntimeException.
                    int code = response.getInt(JSON_KEY_CODE);
                    if (code == CODE_SUCCESS) {
                        if (response.has(JSON_KEY_RESULT)) {
                            String result = response.getString(JSON_KEY_RESULT);
                            // result is read as text and reparsed. For example,
                            // {"code":1,"msg":"","result":{"a":1}} reaches onSuccess(JSONObject)
                            // as {"a":1}. Any other parsed type, such as a number, gives an empty
                            // JSONObject.
                            Object object = JsonUtils.parseString(result);
                            if (object instanceof JSONObject) {
                                onSuccess((JSONObject) object);
                            } else if (object instanceof JSONArray) {
                                onSuccess((JSONArray) object);
                            } else if (object instanceof String) {
                                onSuccess((String) object);
                            } else {
                                onSuccess(new JSONObject());
                            }
                        } else {
                            // When there is no result key, the whole envelope is passed on.
                            onSuccess(response);
                        }
                    } else {
                        if (response.has(JSON_KEY_ERROR)) {
                            error = response.getInt(JSON_KEY_ERROR);

                            // 1403: 登录失效, 注销并回到首页
                            if(error == 1403) {
                                // Logout happens in both branches. Only when an activity is
                                // current is the index screen started with CLEAR_TOP and the
                                // current activity finished.
                                if(Config.activityManager.currentActivity() == null) {
                                    Config.UserStatus.onLogout();
                                } else {
                                    Config.UserStatus.onLogout();
                                    Intent intent = new Intent();
                                    intent.setClass(Config.activityManager.currentActivity(), DentistIndexActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Config.activityManager.currentActivity().startActivity(intent);
                                    Config.activityManager.currentActivity().finish();
                                }
                            }
                        }
                        // Runs for every non-success code, including after the session-expired
                        // logout above.
                        onError(error);
                    }
                }
            } else {
                int e = 0;
                try {
                    e = response.getInt(JSON_KEY_ERROR);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                onError(e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("JSONObject 数据解析异常");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        MyLog.d(TAG, "----------------->>>>> responseString请求失败！" + responseString.toString());
        super.onFailure(statusCode, headers, responseString, throwable);
        // Forwards to the two-argument hook, so subclasses handle all failure kinds in one place.
        onFailure(statusCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        try {
            MyLog.d(TAG, "----------------->>>>> JSONObject请求失败！" + errorResponse.toString());
        } catch (NullPointerException e) {
        }
        // When no error body exists, the throwable's message is passed instead.
        onFailure(statusCode, errorResponse == null ? throwable.getMessage() : errorResponse.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        MyLog.d(TAG, "----------------->>>>> JSONArray请求失败！" + errorResponse.toString());
        onFailure(statusCode, errorResponse.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.d(TAG, "----------------->>>>> 请求开始！");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        MyLog.d(TAG, "----------------->>>>> 请求取消！");
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        MyLog.d(TAG, "----------------->>>>> 重新请求！");
    }

    public void onFailure(int statusCode, String responseString) {
        MyLog.d(TAG, "----------------->>>>> 请求失败！");
        MyLog.d(TAG, " :StatusCode: " + statusCode + "Error Content:" + responseString);
    }

    public void onSuccess(JSONObject response) {
        MyLog.d(TAG, "----------------->>>>> 请求成功！");
    }

    public void onSuccess(JSONArray response) {
        MyLog.d(TAG, "----------------->>>>> 请求成功！");
    }

    public void onSuccess(String response) {
        MyLog.d(TAG, "----------------->>>>> 请求成功！");
    }

    public void onError(int errCode) {
        MyLog.d(TAG, "------------------>>>>>>> 请求发生错误");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        MyLog.d(TAG, "------------------>>>>>>> 请求结束");
    }

}
