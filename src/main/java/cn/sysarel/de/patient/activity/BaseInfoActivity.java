/*
 * Collects a patient's name, gender and birthday to complete the profile of the local patient
 * looked up through the "doctor_code" extra. Gender and birthday are chosen in wheel dialogs that
 * write into their TextViews. Before a dialog opens, focus moves to a placeholder view and the
 * keyboard is hidden. Submit needs all three fields and a name the validator accepts, then calls
 * Api.doModifyInfo. On success the local patient is updated, DentistIndexActivity is opened and
 * the tracked activities are popped. The left bar button is hidden, and back also pops all tracked
 * activities.
 */
package cn.sysarel.de.patient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.ViewUtils;
import cn.sysarel.de.patient.view.GenderWheelSelect;
import cn.sysarel.de.patient.view.TimerWheel;

import com.andreabaccega.Utils.ViewInject;
import com.andreabaccega.formedittextvalidator.OrValidator;
import com.andreabaccega.formedittextvalidator.PersonNameValidator;
import com.andreabaccega.widget.FormEditText;

import org.json.JSONObject;

/**
 * 完善信息
 */
public class BaseInfoActivity extends BaseActivity {

    private static final String TAG = BaseInfoActivity.class.getName();
    private FormEditText mNameEdt;
    private TextView mGenderTv;
    private TextView mBirthdayTv;
    private PatientModel mPatientModel;
    private Patient mPatient;

    private String name;
    private String gender;
    private String birthday;
    private View mBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        mNameEdt = (FormEditText) findViewById(R.id.etName);
        mGenderTv = (TextView) findViewById(R.id.tvGender);
        mBirthdayTv = (TextView) findViewById(R.id.tvBirthday);
        mBase = findViewById(R.id.view_base_focus);
        mPatientModel = PatientModel.getInstance();
        Intent in = getIntent();
        // The value stored under "doctor_code" is used as the key for the patient lookup. doSubmit
        // dereferences mPatient, so this lookup must find a record.
        String p_code = in.getExtras().getString("doctor_code");
        mPatient = mPatientModel.getPatientBymId(p_code);
        // The OrValidator wraps a single PersonNameValidator, so the name passes only when that
        // validator passes; otherwise tx_please_link_name is shown as the field error.
        mNameEdt.addValidator(new OrValidator(getString(R.string.tx_please_link_name), new PersonNameValidator(null)));
        mGenderTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 自定义标题
     */
    @Override
    protected void setCustomActionBar() {
        super.setCustomActionBar();
        mLeftTv.setVisibility(View.GONE);
        mRightTv.setText(R.string.submit);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name field takes focus only while it is empty, so a screen that returns with a name
        // already typed keeps focus where it was.
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            mNameEdt.requestFocus();
        }
    }

    @Override
    protected void onViewClick(int viewId) {
        switch (viewId) {

            case R.id.tvGender:
                // Focus moves to the placeholder first so the name field loses it, then the
                // keyboard is hidden with this view's window token.
                mBase.requestFocus();
                dismissInput(mGenderTv);
                // With no gender chosen yet, the wheel opens on 男.
                String s = TextUtils.isEmpty(mGenderTv.getText()) ? "男" : mGenderTv.getText().toString();
                String[] genderList = getResources().getStringArray(R.array.select_gender);
                GenderWheelSelect mGenderWheelSelectDialog = new GenderWheelSelect(this, this, s, R.style.DialogSlideAnimPathon, mGenderTv, genderList, false);
                mGenderWheelSelectDialog.show();
                break;
            case R.id.tvBirthday:
                mBase.requestFocus();
                dismissInput(mBirthdayTv);
                TimerWheel mTimerWheel = new TimerWheel(this, false);
                mTimerWheel.showDialog(mBirthdayTv, mBirthdayTv.getText().toString());
                break;
            case R.id.tv_menu_right:
                doSubmit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then every activity tracked by the shared manager is popped.
        super.onBackPressed();
        Config.activityManager.popAllActivity();
    }

    private void doSubmit() {
        name = mNameEdt.getText().toString();
        gender = mGenderTv.getText().toString();
        birthday = mBirthdayTv.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(birthday)) {
            // A name that the validator rejects shows the field's error and nothing is sent.
            if (!mNameEdt.testValidity()) {
                return;
            }
            Api.doModifyInfo(this, mPatient.getPatient_code(),name, gender, birthday,
                    new HttpResponseResult(this, "正在完善信息") {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // "男" maps to 1 and any other text maps to 2, so a saved patient never
                            // has gender 0 and passes that part of
                            // Config.UserStatus.isCompleteUser.
                            mPatient.setGender(gender.equals("男") ? 1 : 2);
                            mPatient.setName(name);
                            mPatient.setBirthday(birthday);
                            mPatientModel.insertOrReplace(mPatient);
                            // The index screen is started before the tracked activities are
                            // popped, so the app still has a screen showing.
                            skipCloseOtherActivity(BaseInfoActivity.this, DentistIndexActivity.class);
                            Config.activityManager.popAllActivity();
                        }

                        @Override
                        public void onError(int errCode) {
                            super.onError(errCode);
                        }
                    });
        }else{
            // An empty field triggers both an alert dialog and a centred toast.
            ViewUtils.getCommonSingleDialog(this, "请完善信息再提交", "提示", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            ViewInject.toastCenter(BaseInfoActivity.this,getResources().getString(R.string.tx_please_link_complete));
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; flag 0 means no extra hide
     * conditions.
     */
    private void dismissInput(View view) {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
