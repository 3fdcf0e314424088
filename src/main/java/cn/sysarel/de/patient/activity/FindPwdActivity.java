/*
 * Resets a forgotten password through an SMS code. The get-code button validates the phone field
 * and asks the server to send a code. On success it starts a 60-second TimeCount that shows the
 * remaining seconds on the button and keeps it unclickable until the countdown finishes. Submit
 * sends the phone, new password and code only when all three FormEditText fields pass validation,
 * and the screen closes on success. onDestroy cancels the timer.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.widget.Button;

import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.util.MyLog;

import com.andreabaccega.Utils.ViewInject;
import com.andreabaccega.widget.FormEditText;

import org.json.JSONObject;

/**
 * 忘记密码
 * 项目名称：de
 * 包名：cn.sysarel.de.patient.activity
 */
public class FindPwdActivity extends BaseActivity {
    private static final String TAG = FindPwdActivity.class.getName();
    /**
     * 手机号
     */
    private FormEditText mPhoneEdt;

    /**
     * 密码
     */
    private FormEditText mPwdEdt;

    /**
     * 验证码
     */
    private FormEditText mCodeEdt;

    /**
     * 获取验证码
     */
    private Button mGetCodeBtn;

    /**
     * 找回密码按钮
     */
    private Button mFindPwdBtn;
    /**
     * A single timer is created in onCreate and reused for every code request.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        mPhoneEdt = (FormEditText) findViewById(R.id.etTelFind);
        mCodeEdt = (FormEditText) findViewById(R.id.etCodeSureFind);
        mPwdEdt = (FormEditText) findViewById(R.id.etSetPwdFind);
        mGetCodeBtn = (Button) findViewById(R.id.btnGetCodeFind);
        mGetCodeBtn.setOnClickListener(this);
        mFindPwdBtn = (Button) findViewById(R.id.btnFindPwd);
        mFindPwdBtn.setOnClickListener(this);
        // The countdown lasts 60000 ms in total and ticks every 1000 ms.
        time = new TimeCount(60000, 1000);// 创建倒计时类
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.btnGetCodeFind:
                // The current phone text is passed along, and getvCode re-reads the field for its
                // own checks.
                getvCode(mPhoneEdt.getText().toString());
                break;
            case R.id.btnFindPwd:
                // Because && short-circuits, testing stops at the first field that fails. The
                // fields after it are not tested on that click.
                if (mPhoneEdt.testValidity() && mCodeEdt.testValidity()
                        && mPwdEdt.testValidity()) {
                    doFindPwd(mPhoneEdt.getText().toString(), mPwdEdt.getText()
                                    .toString(), mCodeEdt.getText().toString()
                    );
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param tel 手机号码
     */
    public void getvCode(String tel) {
        // 看手机号是否有效填写
        if (mPhoneEdt.getText().length() == 0) {
            // An empty field gets a toast. A non-empty field still has to pass testValidity before
            // any request is sent.
            ViewInject.toastCenter(this, getString(R.string.toast_phonenumber));
        } else if (mPhoneEdt.testValidity()) {
            doGetvCode(tel);
        }
    }

    /**
     * 获取验证码
     *
     * @param tel
     */
    public void doGetvCode(String tel) {
        Api.doSendFindPwdVcode(this, tel, new HttpResponseResult(this, "手机验证码已发送，请查看") {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                MyLog.d(TAG, "==========>alex+找回密码的验证码" + response.toString());
                // Focus moves to the code field so the received code can be typed right away.
                mCodeEdt.requestFocus();
                // 启动定时器
                time.start();
                mGetCodeBtn.setFocusable(false);
                // The button stays unclickable until TimeCount.onFinish makes it clickable again.
                mGetCodeBtn.setClickable(false);
            }

            @Override
            public void onError(int errCode) {
                super.onError(errCode);
            }
        });
    }

    /**
     * 找回密码
     */
    private void doFindPwd(String mobile, String password, String vcode) {
        Api.doFindPassWord(this, mobile, password, vcode,
                new HttpResponseResult(this, "正在提交") {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        MyLog.d(TAG, "==========>alex+找回密码" + response.toString());
                        // On success the screen closes, and any feedback comes only from the base
                        // handler's message.
                        finish();
                    }

                    @Override
                    public void onError(int errCode) {
                        super.onError(errCode);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        time.cancel();
    }

    /**
     * 设置文本计数器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            // The constructor only forwards the two durations. Its caller passes 60000 and 1000.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 当指定时间期满时调用
            // This restores the original "get code" label and unlocks the button for another
            // request.
            mGetCodeBtn.setText(getString(R.string.bu_get_code));
            mGetCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 固定间隔时间调用
            // For example, with 45600 ms left, integer division gives 45, so the button reads
            // "还剩45秒".
            mGetCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
        }
    }
}
