package cn.sysarel.de.patient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.util.DealScanData;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.ViewUtils;

import com.mining.app.zxing.activity.MipcaActivityCapture;

/**
 * Handles the outcome of a QR scan, or a switch to manual entry of the expert code.
 */
public class ScanCodeActivity extends MipcaActivityCapture {
	private DoctorModel mDoctorModel;
	private static final String TAG = ScanCodeActivity.class.getName();
	private Doctor mDoctor=new Doctor();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDoctorModel=DoctorModel.getInstance();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scan_code, menu);
		return true;
	}
	
	@Override
	public void dealScanData(String str) {
		MyLog.d(TAG, "----------扫描结束操作"+str);
		// Only text containing "=" is accepted. The part after the first "=" is checked, so
		// "a=b=c" passes "b", and "a=" passes "". Anything else gets a notice dialog.
		if (str.contains("=")) {
			String strs[] = str.split("=", -1);
			DealScanData.checkResult(strs[1], this,
					ScanCodeActivity.this, Config.FROM_SCAN_CODE);
		} else {
			ViewUtils.getCommonSingleDialog(
					ScanCodeActivity.this, "只能解析口腔专家二维码",
					"提示", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
		}
	}
	@Override
	public void clickBack() {
		finish();
		MyLog.d(TAG, "----------按返回键");
	}
	@Override
	public void clickInput() {
		MyLog.d(TAG, "----------点击输入专家码");
		Intent in =new Intent(ScanCodeActivity.this,
				DoctorAddActivity.class);
		startActivity(in);
		finish();
	}
}
