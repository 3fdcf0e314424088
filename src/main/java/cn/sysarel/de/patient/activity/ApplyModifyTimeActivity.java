/*
 * Lets a patient ask to move the appointment for one treatment, passed in as the "tm" extra. The
 * screen shows the original time range. The patient picks a reason in a wheel dialog and three
 * other times in picker dialogs, and each dialog is given the TextView it fills. Submit needs all
 * four fields filled. The three times are converted by dateFormat and sent with the reason through
 * Api.submitModifyTime. After the server accepts and the patient confirms the dialog, the
 * treatment is saved locally with request state 1 and the screen closes.
 */
package cn.sysarel.de.patient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.TimeUtil;
import cn.sysarel.de.patient.util.ViewUtils;
import cn.sysarel.de.patient.view.GenderWheelSelect;
import cn.sysarel.de.patient.view.TimerSelectUtils;

import org.json.JSONObject;

/**
 * 申请改约时间
 */
public class ApplyModifyTimeActivity extends BaseActivity
{
    private static final String TAG = ApplyModifyTimeActivity.class.getName();


    private TextView mOriginalTimeTv, mTimeoneTv, mTimetwoTv, mTimethreeTv, mReasonTimeEt;
    private LinearLayout mReasonLinear, mTimeOneLinear, mTimeTwoLinear, mTimeThreeLinear;
    private Treatment mTreatment;
    private TreatmentModel mTreatmentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_modify_time);
        mOriginalTimeTv = (TextView) findViewById(R.id.tvOriginalTime);
        mTimeoneTv = (TextView) findViewById(R.id.tvTimeone);
        mTimetwoTv = (TextView) findViewById(R.id.tvTimeTwo);
        mTimethreeTv = (TextView) findViewById(R.id.tvTimeThree);
        // Declared and cast as a TextView, not an EditText; it is handed to the reason wheel
        // dialog as its target view.
        mReasonTimeEt = (TextView) findViewById(R.id.etApplyReason);
        mReasonLinear = (LinearLayout) findViewById(R.id.linReason);
        mTimeOneLinear = (LinearLayout) findViewById(R.id.linTime1);
        mTimeTwoLinear = (LinearLayout) findViewById(R.id.linTime2);
        mTimeThreeLinear = (LinearLayout) findViewById(R.id.linTime3);
        Intent in = getIntent();
        mTreatment = (Treatment) in.getExtras().getSerializable("tm");
        mTreatmentModel = TreatmentModel.getInstance();
        mReasonLinear.setOnClickListener(this);
        mTimeOneLinear.setOnClickListener(this);
        mTimeTwoLinear.setOnClickListener(this);
        mTimeThreeLinear.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume. The Long times are narrowed with intValue(), so a value above
        // 2147483647 would wrap, and a null start or end time throws.
        mOriginalTimeTv.setText(TimeUtil.getStrTime(mTreatment.getStart_time().intValue()) + "~" + TimeUtil.getLastTime(mTreatment.getEnd_time().intValue()));

    }

    @Override
    protected void setCustomActionBar()
    {
        super.setCustomActionBar();
        mRightTv.setText(R.string.submit);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId)
    {
        switch (viewId)
        {
            // 选择改约原因
            case R.id.linReason:
                String[] reasonList = getResources().getStringArray(R.array.select_reason);
                // With no reason chosen yet, the wheel opens on the first entry of select_reason;
                // otherwise it opens on the current text.
                String s = TextUtils.isEmpty(mReasonTimeEt.getText()) ? reasonList[0] : mReasonTimeEt.getText().toString();
                GenderWheelSelect mGenderWheelSelectDialog = new GenderWheelSelect(this, this, s, R.style.DialogSlideAnimPathon, mReasonTimeEt, reasonList, false);
                mGenderWheelSelectDialog.show();
                break;
            case R.id.linTime1:
                // Each row builds a new picker, seeded with the treatment's start time from
                // getStrTime2 and given the row's current text; the three cases differ only in
                // which TextView they fill.
                TimerSelectUtils mTimerSelectUtils = new TimerSelectUtils(this, TimeUtil.getStrTime2(mTreatment.getStart_time()));
                mTimerSelectUtils.showDialog(mTimeoneTv, mTimeoneTv.getText().toString());
                break;
            case R.id.linTime2:
                TimerSelectUtils mTimerSelectUtils2 = new TimerSelectUtils(this, TimeUtil.getStrTime2(mTreatment.getStart_time()));
                mTimerSelectUtils2.showDialog(mTimetwoTv, mTimetwoTv.getText().toString());
                break;
            case R.id.linTime3:
                TimerSelectUtils mTimerSelectUtils3 = new TimerSelectUtils(this, TimeUtil.getStrTime2(mTreatment.getStart_time()));
                mTimerSelectUtils3.showDialog(mTimethreeTv, mTimethreeTv.getText().toString());
                break;
            case R.id.tv_menu_right:
                // If any one of the four fields is empty, only an alert is shown and nothing is
                // sent.
                if (TextUtils.isEmpty(mTimeoneTv.getText().toString()) || TextUtils.isEmpty(mTimetwoTv.getText().toString()) || TextUtils.isEmpty(mTimethreeTv.getText().toString())
                        || TextUtils.isEmpty(mReasonTimeEt.getText().toString()))
                {
                    ViewUtils.getCommonSingleDialog(this, "请完整的输入信息", "提示", "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    // dateFormat needs each text in the form "<date> <slot>" with a single space,
                    // as the pickers are expected to write it.
                    String timeone = dateFormat(mTimeoneTv.getText().toString());
                    String timetwo = dateFormat(mTimetwoTv.getText().toString());
                    String timethree = dateFormat(mTimethreeTv.getText().toString());
                    MyLog.d(TAG, "----------->timeone" + timeone + "timetwo" + timetwo + "timwthree" + timethree + "reason" + mReasonTimeEt.getText().toString());
                    doApplyModifyTime(mTreatment.getDiagnosis_code(), timeone, timetwo, timethree, mReasonTimeEt.getText().toString());
                }
                break;

            default:
                break;
        }
    }

    private void doApplyModifyTime(String diagnosis_code, String onetime, String twotime, String threetime, String reason)
    {
        Api.submitModifyTime(this, diagnosis_code, onetime, twotime, threetime, reason, new HttpResponseResult(this, "正在提交申请")
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                super.onSuccess(response);
                ViewUtils.getCommonSingleDialog(ApplyModifyTimeActivity.this, "您提交的申请我们已经成功发至医生，请耐心等待医生回复！", "提示", "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The local record changes only when the patient taps confirm, and by then
                        // the server has already accepted the request.
                        mTreatment.setRequestTimeState(1);
                        mTreatmentModel.insertOrReplace(mTreatment);
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onError(int errCode)
            {
                super.onError(errCode);
            }
        });
    }

    /**
     * Splits on single spaces and uses only the first two parts. 上午 becomes AM, 下午 becomes PM, 全天
     * becomes DAY, and any other second part passes through unchanged; for example "d 下午" gives "d
     * PM". Text with no space throws ArrayIndexOutOfBoundsException at strArr[1], and any parts
     * after the second are dropped.
     */
    private String dateFormat(String str)
    {
        MyLog.d(TAG, "----------->STR" + str);
        String[] strArr = str.split(" ");

        String time = strArr[1];
        if ("上午".equals(time))
            time = "AM";
        else if ("下午".equals(time))
            time = "PM";
        else if ("全天".equals(time)) time = "DAY";
        MyLog.d(TAG, "----------->STR" + strArr[0] + " " + time);
        return strArr[0] + " " + time;
    }
}
