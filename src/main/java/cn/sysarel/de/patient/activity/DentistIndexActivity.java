/*
 * Home screen for the logged-in patient. onCreate first routes the user elsewhere if needed:
 * without a login it opens LoginActivity, and with an incomplete profile it opens
 * BaseInfoActivity. Otherwise it asks the server whether a newer version exists. It then registers
 * with EventBus and binds the four tool entries and the avatar to onViewClick, which opens the
 * matching screen. The unread badge is set from stored messages in onResume and from NewMsgEvent
 * posts while registered. onDestroy unregisters from EventBus.
 */
package cn.sysarel.de.patient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.event.NewMsgEvent;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.push.BUtils;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.Utils;
import cn.sysarel.de.patient.util.ViewUtils;
import cn.sysarel.de.patient.view.CircleImageView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 首页
 * 项目名称：de
 * 包名：cn.sysarel.de.patient.activity
 */
public class DentistIndexActivity extends BaseActivity {
    private static final String TAG = DentistIndexActivity.class.getName();
    private View mOrderLinear, mDoctorLinear, mMessageLinear, mFeedBackLinear;
    private CircleImageView mAvtarImg;
    private PatientModel mPatientModel;
    private Patient mPatient;
    private MessageModel mMessageModel;
    /**
     * Badge view for the unread count. showMsg checks it for null before every use.
     */
    private static TextView mIndexTv;
    private ImageLoaderAbs imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //采集日志
        BUtils.logStringCache = BUtils.getLogText(getApplicationContext());

        setContentView(R.layout.activity_dentist_index);
        imageLoader = new ImageLoaderSub();

        /**
         * 注意！！同时需要判断状态是否完善，分为三级判断
         * */
        if (!Config.UserStatus.isLogin()) {// 未登录，跳转到登录页面
            // Calling finish() after each redirect removes the home screen, so pressing back from
            // the target screen does not return here.
            skipActivity(this, LoginActivity.class);
            finish();
        } else {// 已登录
            // isComplete also assigns mPatient. The extra bundle below and the avatar load in
            // onResume both read mPatient.
            if (!isComplete()) {// 未完善个人资料，跳转到个人资料
                Bundle extra = new Bundle();
                // The patient's code is passed under the extra key "doctor_code".
                extra.putString("doctor_code", mPatient.getPatient_code());
                skipActivity(this, BaseInfoActivity.class, extra);
                finish();
            } else {// 登陆已完善个人资料，检查版本更新
                checkVersion();
            }
        }
        /**
         * 注册订阅事件
         * */
        EventBus.getDefault().register(this);
        // Registration and view setup run on every branch, including the ones that already called
        // finish(). This keeps the unregister in onDestroy matched with a register.
        mMessageModel = MessageModel.getInstance();
        // 中间工具布局
        mOrderLinear = findViewById(R.id.linOrder);
        mDoctorLinear = findViewById(R.id.linMyDoctor);
        mMessageLinear = findViewById(R.id.linMessage);
        mFeedBackLinear = findViewById(R.id.linFeedBack);
        // 病人头像
        mAvtarImg = (CircleImageView) findViewById(R.id.ivAvtar);
        // 病人未读消息显示
        mIndexTv = (TextView) findViewById(R.id.tvMsgCountIndex);
        // All five views share this activity as their listener, and onViewClick dispatches on the
        // view id.
        mOrderLinear.setOnClickListener(this);
        mDoctorLinear.setOnClickListener(this);
        mMessageLinear.setOnClickListener(this);
        mFeedBackLinear.setOnClickListener(this);
        mAvtarImg.setOnClickListener(this);

    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void setCustomActionBar() {
        super.setCustomActionBar();
        // The left action-bar text is hidden on this screen.
        mLeftTv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is reloaded from mPatient's URL on every resume.
        imageLoader.displayImage(mPatient.getAvatar(), mAvtarImg);
        // 重新进入首页，设置离线消息个数
        int count = mMessageModel.getMessageByStatus().size();
        showMsg(count);
    }

    @Override
    protected void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.linOrder:// 我的预约
                skipActivity(this, MyBookingActivity.class);
                break;
            case R.id.linMyDoctor:// 我的医生
                skipActivity(this, MyDoctorListActivity.class);
                break;
            case R.id.linMessage:// 消息
                skipActivity(this, MessageListActivity.class);
                break;
            case R.id.linFeedBack:// 反馈
                skipActivity(this, FeedBackActivity.class);
                break;
            case R.id.ivAvtar:// 病人头像
                skipActivity(this, PatientUserActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否数据是否完整
     *
     * @return
     */
    private boolean isComplete() {
        // The first stored patient is taken as the current user. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        mPatientModel = PatientModel.getInstance();
        List<Patient> patients = mPatientModel.loadPatient();
        mPatient = patients.get(0);
        return Config.UserStatus.isCompleteUser(mPatient);
    }

    /**
     * 接口请求，检查版本更新
     */
    private void checkVersion() {
        // The installed version name is sent to the server. A successful reply is expected to
        // carry url, log and force.
        String version = Utils.getVersionName(this);
        Api.doCheckVersion(this, version, new HttpResponseResult(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // If any of the three keys is missing, a JSONException is thrown and only printed,
                // so no dialog appears.
                try {
                    final String url = response.getString("url");
                    String log = response.getString("log");
                    String force = response.getString("force");
                    //根据force标识，显示弹窗
                    showUpdateDialog(url, log, force);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 版本更新提示弹出框
     *
     * @param url   更新的链接
     * @param log   更新日志信息
     * @param force 1=强制 0=非强制
     */
    private void showUpdateDialog(final String url, String log, String force) {
        // A force value of "0" shows a two-button dialog that the user can decline. A value of "1"
        // shows a single-button dialog. Any other value shows nothing. In both dialogs, confirming
        // hands url to an ACTION_VIEW intent.
        if ("0".equals(force)) {
            // 弹出提示框
            ViewUtils.getCommonDoubleDialog(this, log, "提示", "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(intent);
                        }
                    });
        } else if ("1".equals(force)) {
            // 弹出提示框
            ViewUtils.getCommonSingleDialog(this, log, "提示", "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 接收订阅消息
     *
     * @param msgEvent
     */
    public void onEventMainThread(NewMsgEvent msgEvent) {
        // The event carries a count that replaces the badge value rather than adding to it.
        int count = msgEvent.count;
        MyLog.d(TAG, "----eventbus---count=index" + count);
        showMsg(count);
    }

    /**
     * 注销订阅事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the register in onCreate, so the destroyed activity receives
        // no further events.
        EventBus.getDefault().unregister(this);
    }

    private void showMsg(int count) {
        // For example, a count of 3 shows "3". A count of 0 or below sets the badge to GONE, so it
        // takes no layout space.
        if (count > 0) {
            if (mIndexTv != null) {
                mIndexTv.setVisibility(View.VISIBLE);
                mIndexTv.setText(count + "");
            }
        } else {
            if (mIndexTv != null) {
                mIndexTv.setVisibility(View.GONE);
            }
        }
    }
}
