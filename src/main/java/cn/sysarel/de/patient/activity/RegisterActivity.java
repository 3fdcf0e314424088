/*
 * Registers a new patient with phone number, SMS code and password. The get-code button checks the
 * phone field and requests a code; on success focus moves to the code field and a 60-second
 * countdown keeps the button unclickable. The register button needs each field to pass validation
 * before calling the server, whose response supplies the token and patient record that are stored
 * before BaseInfoActivity opens.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.MyLog;

import com.andreabaccega.Utils.ViewInject;
import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RegisterActivity.class.getName();// log日志显示标识
	private FormEditText mPhoneEdt, mCodeEdt, mPwdEdt;
	private Button mGetCodeBtn, mRegisterBtn;
	private PatientModel mPatientModel;
	private Patient mPatient;
	/**
	 * Countdown started by a successful code request and cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mPhoneEdt = (FormEditText) findViewById(R.id.etTel);
		mCodeEdt = (FormEditText) findViewById(R.id.etCodeSure);
		mPwdEdt = (FormEditText) findViewById(R.id.etSetPwd);
		mGetCodeBtn = (Button) findViewById(R.id.btnGetCode);
		mGetCodeBtn.setOnClickListener(this);
		mRegisterBtn = (Button) findViewById(R.id.btnRegister);
		mRegisterBtn.setOnClickListener(this);
		mPatientModel = PatientModel.getInstance();
		// 60000 ms in 1000 ms steps: the button label counts down once a second for a minute.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {

		case R.id.btnGetCode:
			getvCode(mPhoneEdt.getText().toString());
			break;

		case R.id.btnRegister:
			// The fields are checked in order, and the first failure stops the remaining checks
			// and the request.
			if (mPhoneEdt.testValidity() && mCodeEdt.testValidity()
					&& mPwdEdt.testValidity()) {
				doRegister(mPhoneEdt.getText().toString(), mPwdEdt.getText()
						.toString(), mCodeEdt.getText().toString());
			}
		default:
			break;
		}
	}

	/**
	 * 注册操作
	 * 
	 * @param phone
	 * @param pwd
	 * @param code
	 */
	private void doRegister(String phone, String pwd, String code) {
		// Api.regis takes password, code and phone in that order, unlike this method's parameters.
		// On success the token is saved first, then Gson maps the whole response onto Patient; its
		// patient code becomes the current user, the record is saved, and the same code goes to
		// BaseInfoActivity under the key doctor_code. A response without token leaves everything
		// unchanged and the screen open.
		Api.regis(this, pwd, code, phone, new HttpResponseResult(this, "注册中") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.d(TAG, "==========>june+" + response.toString());
				try {
					String token = response.getString("token");
					Config.Token.setToken(token);
					Gson gson = new Gson();
					mPatient = gson.fromJson(response.toString(),
							Patient.class);
					Config.UserStatus.setPatientCode(mPatient.getPatient_code());
					mPatientModel.insertOrReplace(mPatient);
					Bundle bundle = new Bundle();
					bundle.putString("doctor_code",
							mPatient.getPatient_code());
					skipActivity(RegisterActivity.this,
							BaseInfoActivity.class, bundle);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}

	/** 获取验证码方法 */

	public void getvCode(String tel) {
		// An empty field gets its own toast; a non-empty one goes to the field's validator, and
		// only a valid number is sent.
		if (mPhoneEdt.getText().length() == 0) {
			ViewInject.toastCenter(this, getString(R.string.toast_phonenumber));
		} else {
			if (mPhoneEdt.testValidity()) {
				doGetvCode(tel);
			}
		}
	}

	public void doGetvCode(String tel) {
		Api.doSendVcode(this, tel, new HttpResponseResult(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				MyLog.d(TAG, "==========>june+" + response.toString());
				mCodeEdt.requestFocus();
				time.start();
				// The button stays unclickable until TimeCount finishes.
				mGetCodeBtn.setFocusable(false);
				mGetCodeBtn.setClickable(false);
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

	/** 内部计时器类 */

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and clickability so a new code can be requested.
			mGetCodeBtn.setText(getString(R.string.bu_get_code));
			mGetCodeBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division: 59400 ms left shows 还剩59秒.
			mGetCodeBtn.setText("还剩" + millisUntilFinished / 1000 + "秒");
		}
	}

}
