/*
 * Signs a patient in with phone number and password, and checks both fields before calling the
 * login API. On success it stores the returned token and patient code in Config and saves the
 * patient parsed from the same response into the local patient table. It then requests that
 * patient's doctors and stores each one. Finally it routes to BaseInfoActivity when name, birthday
 * or gender is missing, or to DentistIndexActivity otherwise. The action bar's right item opens
 * registration and the forgot-password text opens FindPwdActivity; these clicks come back through
 * onViewClick.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.MyLog;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面<br/>
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getName();
    private FormEditText mPhoneEdt;
    private FormEditText mPwdEdt;
    private Button mLoginBtn;
    private TextView mFindPwdTv;//忘记密码
    private PatientModel mPatientModel;
    /**
     * Patient parsed from the last successful login response; null until then.
     */
    private Patient mPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhoneEdt = (FormEditText) findViewById(R.id.etPhone);
        mPwdEdt = (FormEditText) findViewById(R.id.etPwd);
        mLoginBtn = (Button) findViewById(R.id.btnLogin);
        mPatientModel = PatientModel.getInstance();
        mFindPwdTv = (TextView) findViewById(R.id.text_forget_password);

        // The activity itself is the listener, and onViewClick switches on these view ids.
        mLoginBtn.setOnClickListener(this);
        mFindPwdTv.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no options menu items appear.
        return true;
    }

    @Override
    protected void setCustomActionBar() {
        super.setCustomActionBar();
        // The left action-bar item is hidden and made unclickable, so this screen offers no back
        // action there.
        mLeftTv.setVisibility(View.INVISIBLE);
        mLeftTv.setClickable(false);
        mRightTv.setText(R.string.register);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(final int viewId) {
        switch (viewId) {
            case R.id.btnLogin: {//登录
                // Both fields must pass their FormEditText validators; if either fails, no request
                // is sent.
                if (mPhoneEdt.testValidity() && mPwdEdt.testValidity()) {
                    doLogin(mPhoneEdt.getText().toString(), mPwdEdt.getText().toString());
                }
                break;
            }
            case R.id.tv_menu_right: {//注册
                showActivity(this, RegisterActivity.class);
                break;
            }
            case R.id.text_forget_password: {//忘记密码
                skipActivity(this, FindPwdActivity.class);
                break;
            }
        }
    }

    /**
     * 登录<br/>
     *
     * @param tel 注册手机号
     * @param pwd 密码
     */
    private void doLogin(String tel, String pwd) {
        Api.login(LoginActivity.this, tel, pwd, new HttpResponseResult(
                LoginActivity.this, "\u767b\u5f55\u4e2d") {

            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                MyLog.d(TAG, "=========>chur");
                try {
                    // getString throws JSONException when "token" is absent, which skips
                    // everything below: nothing is saved and the screen stays on login.
                    String token = response.getString("token");
                    Config.Token.setToken(token);
                    //解析成Object
                    Gson gson = new Gson();
                    // The whole response object is mapped onto Patient, so the response keys must
                    // match the Patient field names.
                    mPatient = gson.fromJson(response.toString(), Patient.class);
                    //登陆的患者code传出去
                    Config.UserStatus.setPatientCode(mPatient.getPatient_code());
                    // insertOrReplace overwrites a stored row with the same key, so logging in
                    // again does not add a duplicate patient.
                    mPatientModel.insertOrReplace(mPatient);
                    // The reloaded list is only used for the size logged below.
                    List<Patient> pList = mPatientModel.loadPatient();
                    MyLog.d(TAG, "===june" + pList.size());
                    //拉取医生列表
                    getDoctorList(mPatient.getPatient_code());
                    // Example: a response with name and birthday set but gender 0 fails
                    // isCompleteUser, so the user goes to BaseInfoActivity with the patient code
                    // in the bundle under the key "doctor_code".
                    if (mPatient != null && !isCompleteUser(mPatient)) {
                        Bundle bd = new Bundle();
                        bd.putString("doctor_code", mPatient.getPatient_code());
                        skipActivity(LoginActivity.this, BaseInfoActivity.class, bd);
                    } else {
                        // A complete profile goes to DentistIndexActivity, and finish removes the
                        // login screen.
                        skipCloseOtherActivity(LoginActivity.this, DentistIndexActivity.class);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(int errCode) {
                // Errors are only passed to the base handler and logged; the form keeps what was
                // entered.
                super.onError(errCode);
                MyLog.d(TAG, "=========>chue" + errCode);
            }
        });
    }

    /**
     * A profile counts as complete only when name and birthday are non-empty and gender is not 0;
     * TextUtils.isEmpty treats null like an empty string.
     */
    private boolean isCompleteUser(Patient mPatient) {
        if (TextUtils.isEmpty(mPatient.getName()) || TextUtils.isEmpty(mPatient.getBirthday()) ||
                mPatient.getGender() == 0) {
            return false;
        }
        return true;
    }

    private void getDoctorList(String patient_code) {
        Api.getDoctorList(this, patient_code, new HttpResponseResult(this) {
            @Override
            public void onSuccess(JSONArray response) {
                super.onSuccess(response);
                //解析json
                Gson gson = new Gson();
                DoctorModel mDoctorModel = DoctorModel.getInstance();
                // Each array element becomes one Doctor saved with insertOrReplace; an empty array
                // stores nothing and leaves existing rows as they are.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonOb = (JSONObject) response.opt(i);
                    Doctor doc = gson.fromJson(jsonOb.toString(), Doctor.class);
                    mDoctorModel.insertOrReplace(doc);
                }


            }

            @Override
            public void onError(int errCode) {
                super.onError(errCode);
            }
        });
    }
}
