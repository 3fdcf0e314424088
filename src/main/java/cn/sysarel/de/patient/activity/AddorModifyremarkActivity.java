/*
 * Lets the patient add or edit the comment on one treatment, received as the serializable extra
 * "tm". On resume the title shows modify mode when a comment already exists and add mode
 * otherwise. The right bar button sends the text to the server with Api.doModifyNote. Only when
 * that call succeeds is the comment written to the local treatment record and the screen closed.
 */
package cn.sysarel.de.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.MyLog;

import com.andreabaccega.Utils.ViewInject;

import org.json.JSONObject;

/**
 * 添加或修改备注
 */
public class AddorModifyremarkActivity extends BaseActivity {
	private static final String TAG = AddorModifyremarkActivity.class.getName();
	private EditText mRemarkEt;
	private Treatment mTreatment;
	private TreatmentModel mTreatmentModel;


	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addor_modifyremark);
		mRemarkEt = (EditText)findViewById(R.id.etAddRemark);
		mTreatmentModel=TreatmentModel.getInstance();
		Intent in = getIntent();
		// The launching intent must carry extras with a Treatment under "tm"; with no extras,
		// getExtras() returns null and this line throws.
		mTreatment = (Treatment) in.getExtras().getSerializable("tm");
		// The field is filled once, with the cursor after the old text so typing appends to it;
		// edits not yet saved stay when the screen comes back.
		mRemarkEt.setText(mTreatment.getPatient_comment());
		Selection.setSelection(mRemarkEt.getText(), mRemarkEt.length());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
	    mRightTv.setVisibility(View.VISIBLE);
	    mRightTv.setText(R.string.title_save);
	    mRightTv.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// An existing patient comment switches the screen to modify mode.
		if(!TextUtils.isEmpty(mTreatment.getPatient_comment())){
			mTitleTv.setText("修改备注");
		}else{
			mRemarkEt.setHint("请添加备注信息");
			 mTitleTv.setText("添加备注");
		}
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.tv_menu_right:
			String result = mRemarkEt.getText().toString();
			// TextUtils.isEmpty does not trim, so an empty field is refused but text of only
			// spaces, such as "   ", is sent.
			if(!TextUtils.isEmpty(result)){
				doSaveRemark(result,mTreatment.getDiagnosis_code());
			}else{
				ViewInject.toastCenter(this,"请输入备注");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The note is saved on the server first and the local copy changes only in onSuccess. A failed
	 * request leaves the stored treatment unchanged and keeps the screen open with the typed text.
	 */
	private void doSaveRemark(final String patient_note,String diagnosis_code) {
		String  patientCode = Config.UserStatus.getPatientCode();
		MyLog.d(TAG,"--------->june"+patientCode);
		Api.doModifyNote(this, patient_note,diagnosis_code, new HttpResponseResult(this,"正在保存") {
			@Override
			public void onSuccess(JSONObject response) {
				// 更新备注
				super.onSuccess(response);
				// patient_note is final so this callback can capture it; the whole Treatment is
				// replaced in the local store.
				mTreatment.setPatient_comment(patient_note);
				mTreatmentModel.insertOrReplace(mTreatment);
				finish();
			}
			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}
}
