/*
 * Collects free-text feedback and posts it together with the logged-in patient's code. The action
 * bar's right text acts as the submit button, and empty input gets a centred toast instead. A
 * successful post shows a confirmation dialog whose button closes the screen.
 */
package cn.sysarel.de.patient.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.util.ViewUtils;

import com.andreabaccega.Utils.ViewInject;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
	private static final String TAG = FeedBackActivity.class.getName();
	private EditText mFeedBackEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mFeedBackEt = (EditText) findViewById(R.id.etFeedBack);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
		mRightTv.setText(R.string.submit);
		mRightTv.setVisibility(View.VISIBLE);
		// Registering this activity as the listener routes submit taps to onViewClick under the id
		// tv_menu_right.
		mRightTv.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.tv_menu_right:// 提交
			// Only emptiness is checked, so text made only of spaces counts as non-empty and is
			// sent.
			if (!TextUtils.isEmpty(mFeedBackEt.getText().toString())) {
				// The patient code comes from Config.UserStatus, not from the local patient store.
				doSubmit(Config.UserStatus.getPatientCode(), mFeedBackEt
						.getText().toString());
			} else {
				ViewInject.toastCenter(this, "请输入反馈信息");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 反馈
	 * 
	 * @param patient_code
	 * @param content
	 */
	private void doSubmit(String patient_code, String content) {
		// The text passed with HttpResponseResult is the message for the submission.
		Api.doFeedBack(this, patient_code, content, new HttpResponseResult(
				this, "反馈意见提交中") {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				ViewUtils
						.getCommonSingleDialog(
								FeedBackActivity.this,
								"反馈成功！我们将在最快的时间内，对您的反馈进行回复，祝您工作顺利！",
								"提示", "确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The dialog is dismissed before finish() so it is not
										// left attached to a closing activity.
										dialog.dismiss();
										finish();

									}
								});
			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}
}
