/*
 * Changes the account password. A button click reads the three form fields and runs each field's
 * own validation. It then checks that the two new-password entries match, and only then sends the
 * old and new passwords to the server. Success closes the screen, errors go to the base response
 * handler, and nothing is stored locally.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;

import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;

import com.andreabaccega.Utils.ViewInject;
import com.andreabaccega.widget.FormEditText;

import org.json.JSONObject;

/**
 * 修改密码的页面
 */
public class ModifyPwdActivity extends BaseActivity {
	private static final String TAG = ModifyPwdActivity.class.getName();
	private FormEditText mOldPwdFedt;// 输入旧密码
	private FormEditText mNewPwdFedt;// 输入新密码
	private FormEditText mReNewPwdFedt;// 重复输入新密码
	private Button mSureModifyBtn;// 提交修改
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		mOldPwdFedt = (FormEditText) findViewById(R.id.etoldPwd);
		mNewPwdFedt = (FormEditText) findViewById(R.id.etnewPwd);
		mReNewPwdFedt = (FormEditText) findViewById(R.id.etrenewPwd);
		
		mSureModifyBtn = (Button) findViewById(R.id.btnSureModify);
		mSureModifyBtn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.btnSureModify:// 提交修改
			String oldPwd = mOldPwdFedt.getText().toString();
			String newPwd = mNewPwdFedt.getText().toString();
			String rePwd = mReNewPwdFedt.getText().toString();
			// The checks are joined with &&, so evaluation stops at the first invalid field. The
			// match check runs only when all three fields pass.
			if (mOldPwdFedt.testValidity() && mNewPwdFedt.testValidity()
					&& mReNewPwdFedt.testValidity()) {
				// If the two entries differ, a centred toast is shown and no request is sent.
				if (!newPwd.equals(rePwd)) {
					ViewInject.toastCenter(this, "两次输入的密码不一致");
				} else {
					setPassword(oldPwd,newPwd);
				}
			}

			break;
		default:
			break;
		}

	}
	
	/**
	 * The first argument is the current password and the second is its replacement, passed to the
	 * API in that order.
	 */
	private void setPassword(String password,String newpassword) {
		Api.doModifyPwd(this, password,newpassword, 
				new HttpResponseResult(this, "正在修改") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);				
				finish();
			}
			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});

	}

	
}
