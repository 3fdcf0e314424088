/*
 * Response handler that adds a loading dialog and user-facing messages on top of
 * HttpResponsJsonObject. The dialog exists only when the constructor with a message is used. It is
 * shown in onStart and hidden on success, error, cancel, failure and finish. Server msg texts and
 * failure strings are posted to DentistService.handler as MSG_WHAT_SUCCESS or MSG_WHAT_FAILURE.
 */
package cn.sysarel.de.patient.http;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.customdialog.LoadingDialog;
import cn.sysarel.de.patient.service.DentistService;
import cn.sysarel.de.patient.util.MyLog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseResult extends HttpResponsJsonObject {
    Context mContext;

    private static final String SHOW_MSG = "msg";

    LoadingDialog mProgressDialog;

    public HttpResponseResult(Context context, String strMessage) {
        mContext = context;
        mProgressDialog = new LoadingDialog(context);
        mProgressDialog.setTitle(strMessage);
    }

    /**
     * No dialog is created here, so onStart shows nothing and dismiss has nothing to hide.
     */
    public HttpResponseResult(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String msg = null;
        MyLog.d(SHOW_MSG,"---------> msg: " + msg);
        try {
            // isNull is true both for a missing key and for a JSON null. A non-empty msg is posted
            // whatever the code says, before super dispatches the envelope.
            msg = response.isNull(SHOW_MSG) ? null : response.getString(SHOW_MSG);
            MyLog.d(SHOW_MSG,"---------> msg: " + msg);
            if (!TextUtils.isEmpty(msg)) {

                Message m = Message.obtain();
                m.obj = msg;
                m.what = Config.MSG_WHAT_SUCCESS; // 显示服务端消息

                DentistService.handler.sendMessage(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(msg)) {
            MyLog.d("Http", "========res" + response.toString());
        }

        // The parent dispatch runs first, so subclass hooks execute while the dialog is still
        // visible.
        super.onSuccess(statusCode, headers, response);
        dismiss();
    }

    @Override
    public void onError(int errCode) {
        super.onError(errCode);
        dismiss();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        dismiss();
    }

    @Override
    public void onFailure(int statusCode, String responseString) {

        super.onFailure(statusCode, responseString);

        Message msg = Message.obtain();
        msg.what = Config.MSG_WHAT_FAILURE; // 显示请求失败内容
        msg.obj = responseString;
        // responseString is either the error body text or the throwable message passed from the
        // parent.
        DentistService.handler.sendMessage(msg);
        dismiss();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dismiss();
    }

    /**
     * Repeat calls do nothing once the dialog is hidden, so the several callbacks that invoke this
     * can all run in any order.
     */
    private void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
