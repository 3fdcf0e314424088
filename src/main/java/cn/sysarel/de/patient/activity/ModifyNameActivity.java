/*
 * Lets the signed-in patient change their display name. onResume reloads the stored patient record
 * and fills the field with it. Tapping the save text in the action bar either closes the screen or
 * sends the new name to the server. The local record is updated only after the server reports
 * success, so a failed request leaves the stored name unchanged.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.PatientModel;

import org.json.JSONObject;

/**
 * 修改用户名页面
 */
public class ModifyNameActivity extends BaseActivity {
	private EditText mNameModifyEdt;// 用户名
	private Patient mPatient;
	private PatientModel mPatientModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		mNameModifyEdt=(EditText) findViewById(R.id.edtNameModify);
		mPatientModel=PatientModel.getInstance();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The record is reloaded on every resume, not once in onCreate, so both the field and the
		// comparison in onViewClick use the latest stored record.
		mPatient=mPatientModel.getPatientBymId(Config.UserStatus.getPatientCode());
		mNameModifyEdt.setText(mPatient.getName());
	}
	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(R.string.save);
		mRightTv.setOnClickListener(this);
	}
	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.tv_menu_right:
			String newName = mNameModifyEdt.getText().toString();
			// An empty field, or the same name typed again, closes the screen without sending any
			// request.
			if (TextUtils.isEmpty(newName)||mPatient.getName().equals(newName)) {
				finish();
			} else {
				doSubmitModify(newName);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交修改
	 * @param name
	 */
	private void doSubmitModify(final String name) {
		// Only the name is sent; the two other fields go as empty strings.
		Api.doModifyInfo(this, mPatient.getPatient_code(), name, "", "",
				new HttpResponseResult(this, "正在完善信息") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);				
				// The cached mPatient object is changed first and then written back to the model.
				// The screen closes only after that write.
				mPatient.setName(name);
				mPatientModel.insertOrReplace(mPatient);
				finish();
			}
			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});

	}
	
	
}
