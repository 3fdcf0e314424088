/*
 * Adds a doctor either by scanning the doctor's QR code or by typing a code. The custom action bar
 * holds a back text, a scan icon and a scan label. Scanning opens ScanCodeActivity and closes this
 * screen. The submit text passes the typed code to DealScanData.checkResult, marked as coming from
 * manual input.
 */
package cn.sysarel.de.patient.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.util.DealScanData;

import com.andreabaccega.widget.FormEditText;

/**
 * 添加新的医生
 * 项目名称：de
 * 包名：cn.sysarel.de.patient.activity
 */
public class DoctorAddActivity extends BaseActivity {
    private static final String TAG = DoctorAddActivity.class.getName();
    private FormEditText mInputCodeFet;
    private View mInputPartLinear;
    private DoctorModel mDoctorModel;
    private TextView mSubmitCodeTv;
    private TextView tvScanText;
    private Doctor mDoctor = new Doctor();
    private static final int SCANNING_REQUEST_CODE = 1;
    private Doctor doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_add);

        mInputPartLinear = findViewById(R.id.linInputPart);
        mInputCodeFet = (FormEditText) findViewById(R.id.formetInputCode);
        mSubmitCodeTv = (TextView) findViewById(R.id.tvSubmitCode);
        mSubmitCodeTv.setOnClickListener(this);
        mDoctorModel = DoctorModel.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void setCustomActionBar() {
        super.setCustomActionBar();
        // The default icon and title are hidden so only the inflated actionbar_doc_add layout
        // shows. Its back and scan views route to onViewClick through this activity.
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_doc_add, null);
        TextView tvReturn = (TextView) mCustomView.findViewById(R.id.tvback);
        View ivScan = mCustomView.findViewById(R.id.ivScan);
        // The scan label is kept as a field so the click handler can recolor it.
        tvScanText = (TextView) mCustomView.findViewById(R.id.tvScanText);
        mActionBar.setCustomView(mCustomView);
        tvReturn.setOnClickListener(this);
        ivScan.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.tvback:
                finish();
                break;
            case R.id.ivScan://扫描医生专属二维码
                // The scan label is recolored with de_color_c3 before the scan screen opens.
                tvScanText.setTextColor(getApplicationContext().getResources().getColor(
                        R.color.de_color_c3));
                Intent intent = new Intent();
                intent.setClass(this, ScanCodeActivity.class);
                // The scan screen is started without a request code and this screen then finishes,
                // so the scan screen replaces it and no result comes back here.
                startActivity(intent);
                finish();
                break;
            case R.id.tvSubmitCode:
                // The raw text of the input field goes to checkResult, with this activity passed
                // twice and FROM_INPUT_CODE marking manual entry.
                DealScanData.checkResult(mInputCodeFet.getText().toString(),
                        this, this, Config.FROM_INPUT_CODE);
                break;
            default:
                break;
        }
    }

}
