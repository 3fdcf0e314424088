/*
 * Wraps each patient-side server endpoint as a static method that fills a RequestParams with that
 * endpoint's fields and hands them to post. post is the single path to the network for all of
 * them. It checks connectivity, stamps device and version headers on the shared client, then calls
 * buildParams to append phone_type, token, timestamp and an MD5 signature over all fields. Finally
 * it sends the request asynchronously to the base URL plus the relative path, and the reply
 * reaches the caller's handler. Passwords are always hashed with Utils.getMD5 before they are put
 * into params.
 */
package cn.sysarel.de.patient.http;

import android.content.Context;
import android.os.Build;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.Utils;

import com.andreabaccega.Utils.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;

public class Api {
    /**
     * One client is shared by every call in this class, so headers and settings applied in post
     * and buildHeader stay on it for all later requests, whichever method sends them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final String TAG = "Api";
    /**
     * Default base address. getURLAbsolutePath prefixes every path with it unless the JVM system
     * property api.base is set, in which case that value is used instead.
     */
    public static final String API_BASE_PATIENT_TEST = "https://api.patient.example/"; // 测试接口地址

    /**
     * Relative paths with no leading slash, appended directly to the base URL. Each one is used by
     * exactly one wrapper method below.
     */
    private static final String API_REGISTER = "user/register";
    private static final String API_LOGIN = "user/login";
    private static final String API_DOCTOR_INFO = "bind/doctorinfo";
    private static final String API_REQUEST_BIND_DOCTOR = "bind/doctor";
    private static final String API_GET_DOCTOR_LIST = "user/doctors";
    private static final String API_DIAGNOSIS_DIAGNOSIS = "diagnosis/diagnosis";
    private static final String API_DIAGNOSIS_INFO = "diagnosis/doctor";
    private static final String API_DIAGNOSIS_HISTORY = "diagnosis/history";
    private static final String API_APPLY_MODIFY_TIME = "diagnosis/apply";
    private static final String API_CHECK_VERSION_UPDATE = "system/version_update";
    private static final String API_USER_SET_AVATAR = "user/set_avatar";
    private static final String API_USER_FIND_PASSWORD = "user/find_pwd";
    private static final String API_USER_SEND_REGISTER_VCODE = "user/register_sms";
    private static final String API_USER_SEND_FIND_PASSWORD_VCODE = "user/find_pwd_sms";
    private static final String API_USER_SETPASSWORD = "user/setpassword";
    private static final String API_USER_MODIFY_INFO = "user/modify_info";
    // 消息中心
    private static final String API_MESSAGE_MSG_CENTER = "message/msg_center";
    private static final String API_MESSAGE_MSG_GDETAILS = "message/gdetails"; // 消息中心详情
    private static final String API_MESSAGE_MARK_SEND = "message/mark_send"; // 发送已经收到的消息
    private static final String API_MESSAGE_LISTS = "message/lists"; // 推送消息列表

    private static final String API_USER_LOGIN_OUT = "user/logout"; // 注销

    private static final String API_SYSTEM_FEEDBACK = "system/feedback"; // 意见反馈
    // 订单
    private static final String API_DIAGNOSIS_LISTS = "diagnosis/lists"; // 订单列表

    // 备注
    private static final String API_DIAGNOSIS_MODIFY_NOTE = "diagnosis/modify_note";
    // 详情消息
    private static final String API_MESSAGE_SINGLE_MESSAGE = "message/single_message";

    // 登陆之后同步channelid
    private static final String API_USER_SYNCCHANNELID = "user/syncChannelID";

    /**
     * 根据手机号和用户名注册成为患者
     *
     * @param strPassword 密码
     * @param strVcode    验证码
     * @param strPhone    手机号
     */
    public static void regis(Context contents, String strPassword, String strVcode, String strPhone,
                             AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", strPhone);
        // Only the MD5 digest of the password leaves this method. login, doFindPassWord and
        // doModifyPwd hash the same way, so a password set here produces the same digest when sent
        // later.
        params.put("password", Utils.getMD5(strPassword));
        params.put("vcode", strVcode);
        // The push channel id from Config.ChannelID goes with registration, as it does with login.
        // postChannelID can send it again separately.
        params.put("channelid", Config.ChannelID.getChannelID());

        post(contents, API_REGISTER, params, asyncHttpResponseHandler);
    }

    public static void login(Context context, String strPhone, String strPassword,
                             JsonHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", strPhone);
        params.put("password", Utils.getMD5(strPassword));
        params.put("channelid", Config.ChannelID.getChannelID());
        post(context, API_LOGIN, params, asyncHttpResponseHandler);
    }

    /**
     * 获取医生基本信息
     *
     * @param context
     * @param strStudioId 医生编号或 fuuid
     * @param requestType Config.FROM_SCAN_CODE: 按医生编号查询, Config.FROM_INPUT_CODE: 按 fuuid 查询
     */
    public static void getDoctorInfo(Context context, String strStudioId, int requestType,
                                     AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();

        // Exactly one of the two keys carries the id and the other is sent as an empty string, so
        // the request always contains both keys. For a requestType other than these two constants,
        // neither key is added and only the common fields from buildParams are sent.
        if (requestType == Config.FROM_SCAN_CODE) {
            params.put("doctor_code", strStudioId);
            params.put("doctor_fuuid", "");
        } else if (requestType == Config.FROM_INPUT_CODE) {
            params.put("doctor_code", "");
            params.put("doctor_fuuid", strStudioId);
        }

        post(context, API_DOCTOR_INFO, params, asyncHttpResponseHandler);
    }

    /**
     * 患者发送医生绑定申请
     *
     * @param context
     * @param strDoctor_code 医生ID
     * @param strPatient_code 患者id
     */
    public static void bindDoctor(Context context, String strPatient_code, String strDoctor_code,
                                  JsonHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", strPatient_code);
        params.put("doctor_code", strDoctor_code);
        post(context, API_REQUEST_BIND_DOCTOR, params, asyncHttpResponseHandler);
    }

    /**
     * @param strPatient_code 用户id
     */
    public static void getDoctorList(Context context, String strPatient_code,
                                     AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", strPatient_code);
        post(context, API_GET_DOCTOR_LIST, params, asyncHttpResponseHandler);
    }

    /**
     * @param patient_code 用户id
     */
    public static void getMyOrderLists(Context context, String patient_code,
                                       AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        // This uses diagnosis/diagnosis. getOrderList, which takes the same single argument, posts
        // to diagnosis/lists instead.
        post(context, API_DIAGNOSIS_DIAGNOSIS, params, asyncHttpResponseHandler);
    }

    /**
     * @param patient_code 用户id doctor_code 医生id
     */
    public static void getOrderDetail(Context context, String patient_code, String doctor_code,
                                     AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        params.put("doctor_code", doctor_code);
        post(context, API_DIAGNOSIS_INFO, params, asyncHttpResponseHandler);
    }

    /**
     * get 我的就诊
     *
     * @param patient_code 用户id
     */
    public static void getSeeDoctor(Context context, String patient_code,
                                    AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        post(context, API_DIAGNOSIS_HISTORY, params, asyncHttpResponseHandler);
    }

    /**
     * submitModifyTime
     * 提交改期
     *
     * @param context
     * @param diagnosis_code 用户id
     * @param onetime        时间
     * @param twotime
     * @param threetime
     * @param reason         原因
     * @param asyncHttpResponseHandler
     */
    public static void submitModifyTime(Context context, String diagnosis_code, String onetime,
                                        String twotime, String threetime, String reason, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // The three candidate times and the reason are forwarded exactly as given. No format or
        // emptiness check happens here.
        RequestParams params = new RequestParams();
        params.put("diagnosis_code", diagnosis_code);
        params.put("onetime", onetime);
        params.put("twotime", twotime);
        params.put("threetime", threetime);
        params.put("reason", reason);
        post(context, API_APPLY_MODIFY_TIME, params, asyncHttpResponseHandler);
    }

    /**
     * 检查当前最新版本
     *
     * @param context
     * @param strVersion
     * @param asyncHttpResponseHandler
     */
    public static void doCheckVersion(Context context, String strVersion, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        // type is always sent as 2 from this method. Only the version string varies between calls.
        params.put("type", 2);
        params.put("version", strVersion);
        post(context, API_CHECK_VERSION_UPDATE, params, asyncHttpResponseHandler);
    }

    public static void doSetAvatar(Context context, String patient_code, File avatar_url, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        // If the file is missing, put throws FileNotFoundException, which is only printed. The
        // request is still posted, but without the avatar field.
        try {
            params.put("avatar", avatar_url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        post(context, API_USER_SET_AVATAR, params, asyncHttpResponseHandler);
    }

    /*
     * 找回密码 user/find_pwd
     * @param context
     * @param strMobile 手机号
     * @param strPassword 密码
     * @param strVcode 验证码
     * @param asyncHttpResponseHandler
     */
    public static void doFindPassWord(Context context, String strMobile, String strPassword,
                                      String strVcode, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", strMobile);
        // The new password is hashed exactly as in login, so the next login sends the same digest.
        params.put("password", Utils.getMD5(strPassword));
        params.put("vcode", strVcode);
        post(context, API_USER_FIND_PASSWORD, params, asyncHttpResponseHandler);
    }

    /**
     * 发送验证码user/register_sms
     *
     * @param context
     * @param strMobile 手机号码
     * @param asyncHttpResponseHandler
     */
    public static void doSendVcode(Context context, String strMobile, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", strMobile);
        post(context, API_USER_SEND_REGISTER_VCODE, params, asyncHttpResponseHandler);
    }

    /**
     * 找回密码向手机发送验证码,user/find_pwd_sms
     *
     * @param context
     * @param strMobile 手机号码
     * @param asyncHttpResponseHandler
     */
    public static void doSendFindPwdVcode(Context context, String strMobile, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("mobile", strMobile);
        post(context, API_USER_SEND_FIND_PASSWORD_VCODE, params, asyncHttpResponseHandler);
    }

    /*** 修改用户信息
     *
     * @param context
     * @param patient_code 用户id
     * @param name 姓名
     * @param asyncHttpResponseHandler
     */
    public static void doModifyInfo(Context context, String patient_code, String name,
                                    String gender, String birthday, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // 男为1 女为2
        int i = 1;
        // Any gender other than the exact male label, including an empty string, maps to 2. For
        // example, "男" gives 1 and "女" gives 2.
        if (gender.equals("男")) {
            i = 1;
        } else {
            i = 2;
        }
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        params.put("name", name);
        // When gender is empty, the gender key is left out completely rather than sent as 2.
        if (!gender.isEmpty()) {
            params.put("gender", i);
        }
        params.put("birthday", birthday);
        post(context, API_USER_MODIFY_INFO, params, asyncHttpResponseHandler);
    }

    /**
     * 获取消息中心的列表数据
     *
     * @param context
     * @param user_code 用户id
     * @param utype
     * @param asyncHttpResponseHandler
     */
    public static void getMessageList(Context context, int utype, String user_code, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("utype", utype);
        params.put("user_code", user_code);
        post(context, API_MESSAGE_MSG_CENTER, params, asyncHttpResponseHandler);
    }

    /**
     * 消息中心的详情内容message/gdetails
     *
     * @param context
     * @param from_id                  消息中心的标识
     * @param asyncHttpResponseHandler
     */
    public static void getMessageDetail(Context context, String from_id, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("from_id", from_id);
        post(context, API_MESSAGE_MSG_GDETAILS, params, asyncHttpResponseHandler);
    }

    /*
     * 用户注销user/logout
     */
    public static void loginOut(Context context, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Logout carries no endpoint fields. Only the token, timestamp and signature added by
        // buildParams go with it.
        RequestParams params = new RequestParams();
        post(context, API_USER_LOGIN_OUT, params, asyncHttpResponseHandler);
    }

    /**
     * 订单列表
     *
     * @param context
     * @param patient_code 患者id
     * @param asyncHttpResponseHandler
     */
    public static void getOrderList(Context context, String patient_code, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        post(context, API_DIAGNOSIS_LISTS, params, asyncHttpResponseHandler);
    }


    /**
     * 意见反馈:doFeedBack
     *
     * @param context
     * @param asyncHttpResponseHandler
     */
    public static void doFeedBack(Context context, String patient_code, String strContent,
                                  AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_code", patient_code);
        params.put("content", strContent);
        post(context, API_SYSTEM_FEEDBACK, params, asyncHttpResponseHandler);
    }

    /**
     * 备注doModifyNote
     *
     * @param context
     * @param asyncHttpResponseHandler
     */
    public static void doModifyNote(Context context, String patient_note, String diagnosis_code,
                                    AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("patient_note", patient_note);
        params.put("diagnosis_code", diagnosis_code);
        post(context, API_DIAGNOSIS_MODIFY_NOTE, params, asyncHttpResponseHandler);
    }

    /**
     * 修改密码 doModifyPwd
     *
     * @param context
     * @param asyncHttpResponseHandler
     */
    public static void doModifyPwd(Context context, String password, String newpassword,
                                   AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        // Both the current and the new password are sent as MD5 digests, never as plain text.
        params.put("password", Utils.getMD5(password));
        params.put("newpassword", Utils.getMD5(newpassword));
        post(context, API_USER_SETPASSWORD, params, asyncHttpResponseHandler);

    }

    /**
     * 发送用户收到消息的信息
     *
     * @param context
     * @param codes
     * @param asyncHttpResponseHandler
     */
    public static void doSendReceiveMsg(Context context, String status, String codes,
                                        AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        MyLog.d(TAG, "------测试--api测试" + codes);
        params.put("status", status);
        JSONArray msgCodeArr;
        try {
            // codes must be the text of a JSON array. If it cannot be parsed, the JSONException is
            // caught, post is never reached, and the handler receives no callback at all.
            msgCodeArr = new JSONArray(codes);
            int length = msgCodeArr.length();
            for (int i = 0; i < length; i++) {
                // Each element becomes an indexed key, so ["a","b"] yields msg_codes[0]=a and
                // msg_codes[1]=b. An empty array sends only status.
                params.put(String.format("%s[%d]", "msg_codes", i), (String) msgCodeArr.opt(i));
            }
            post(context, API_MESSAGE_MARK_SEND, params, asyncHttpResponseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取push消息入库列表
     *
     * @param context
     * @param asyncHttpResponseHandler
     */
    public static void getMessageAllList(Context context,
                                        AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        post(context, API_MESSAGE_LISTS, params, asyncHttpResponseHandler);
    }

    /**
     * 单个推送消息的详情
     *
     * @param context
     * @param asyncHttpResponseHandler
     */
    public static void getSingleMessage(Context context, String msg_code,
                                       AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("msg_code", msg_code);
        post(context, API_MESSAGE_SINGLE_MESSAGE, params, asyncHttpResponseHandler);
    }

    /**
     * 登陆之后，同步ChannelID ,user/syncChannelID
     *
     * @param context
     * @param channelId
     * @param asyncHttpResponseHandler
     */
    public static void postChannelID(Context context, String channelId,
                                     AsyncHttpResponseHandler asyncHttpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("channelid", channelId);
        post(context, API_USER_SYNCCHANNELID, params, asyncHttpResponseHandler);
    }

    // 以下为网络请求的包裹实现
    public static void post(Context context, String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        try {
            if (Utils.isNetworkConnected(context)) {
                // The flag is set on the shared client on every call, so it applies to every
                // request this class sends.
                client.setURLEncodingEnabled(false);
                // Headers must be set before client.post, because the client attaches its current
                // header set to the request it builds at that moment.
                buildHeader(context);
                // buildParams must run after the wrapper has added all of its fields, because the
                // signature covers only the fields already present. A key added later would travel
                // unsigned.
                params = buildParams(context, params, true);
                MyLog.d(TAG, "Api Request url: " + getURLAbsolutePath(url));
                MyLog.d(TAG, "Api Request params: " + params.toString());
                client.post(getURLAbsolutePath(url), params, responseHandler);
            } else {
                ViewInject.toastCenter(context, "网络未连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as post, but the signature is built in GET order and the offline toast text
     * differs.
     */
    public static void get(Context context, String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        try {
            if (Utils.isNetworkConnected(context)) {
                client.setURLEncodingEnabled(false);
                buildHeader(context);
                params = buildParams(context, params, false);
                System.out.println("=========getURLAbsolutePath(url): " + getURLAbsolutePath(url));
                client.get(getURLAbsolutePath(url), params, responseHandler);
            } else {
                ViewInject.toastCenter(context, "请检查网络设置");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getURLAbsolutePath(String url) {
        // For example, with no api.base property set, "user/login" becomes the default base
        // followed by "user/login". The base therefore has to end with a slash.
        return System.getProperty("api.base", API_BASE_PATIENT_TEST) + url;
    }

    /**
     * Called before every request. X-Uuid carries the same Utils.getIMEI value that buildParams
     * puts into the signature input.
     */
    private static void buildHeader(Context context) {
        MyLog.d(TAG, "X-VerName: " + Utils.getVersionName(context));
        MyLog.d(TAG, "X-VerCode: " + Utils.getVersionCode(context));
        MyLog.d(TAG, "X-Platform: android");
        MyLog.d(TAG, "X-Device: " + Build.DEVICE);
        MyLog.d(TAG, "X-BuildVersion: " + Build.VERSION.RELEASE);

        client.addHeader("X-VERSION", Utils.getVersionName(context));
        client.addHeader("X-VerName", Utils.getVersionName(context));
        client.addHeader("X-VerCode", String.valueOf(Utils.getVersionCode(context)));
        client.addHeader("X-Platform",  "android");
        client.addHeader("X-Uuid", Utils.getIMEI(context));
        client.addHeader("X-Device", Build.DEVICE);
        client.addHeader("X-BuildVersion", Build.VERSION.RELEASE);
        // The token header is always empty. The real token travels as the token form field added
        // in buildParams.
        client.addHeader("token", "");
        // This header is in milliseconds, while the timestamp field in buildParams is in seconds.
        client.addHeader("timestamp", "" + System.currentTimeMillis());
    }

    private static RequestParams buildParams(Context context, RequestParams params, boolean isPost) {
        // Accepts null, so a caller of post or get may pass no params and still get a fully signed
        // request.
        if (params == null) {
            params = new RequestParams();
            MyLog.d(TAG, "params is null. initial.");
        }

        params.put("phone_type", String.valueOf(1));
        // Seconds, by integer division. For example, 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Whatever Config.Token currently holds is sent and signed, so the value must be set
        // before the request is built.
        String token = Config.Token.getToken();
        params.put("token", token);
        params.put("timestamp", timestamp);

        String uuid = Utils.getIMEI(context);
        String version = Utils.getVersionName(context);

        // The ordered string is taken after phone_type, token and timestamp are added but before
        // signature, so those three are covered and the signature never signs itself.
        String paramsStr = params.getOrderParamString();
        String key = "YOUR_API_SIGN_KEY";

        // 签名: POST 为 uuid+版本+参数+密钥, GET 为 uuid+参数+版本+密钥
        String signature = "";
        // The pieces are joined with no separators, and the secret key is appended last in both
        // branches.
        if (isPost) {
            signature = Utils.getMD5(uuid + version + paramsStr + key);
        }
        else {
            signature = Utils.getMD5(uuid + paramsStr + version + key);
        }

        // Logs the signature input without the key, so the server side can compare its own input
        // string.
        MyLog.d(TAG, "pre sig: " + (isPost ?
                uuid + version + paramsStr :
                uuid + paramsStr + version));

        // Added last, after the digest is computed over every other field.
        params.put("signature", signature);
        return params;
    }
}
