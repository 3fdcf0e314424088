/*
 * Shows a doctor received from the previous screen and lets the patient send a binding request.
 * onCreate reads the Serializable Doctor stored under "result". onResume reloads the first stored
 * patient and fills in the name, department, hospital and avatar. Tapping the associate text calls
 * Api.bindDoctor with the patient and doctor codes. On success the doctor is saved locally with
 * status 0 and the user moves to the doctor list.
 */
package cn.sysarel.de.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.view.CircleImageView;

import org.json.JSONObject;

public class DoctorAssociateActivity extends BaseActivity {
    private static final String TAG = DoctorAssociateActivity.class.getName();
    private TextView mAssociateDoctorTv, mDnameTv, mDepartAndJobTv,
            mHospitalTv;
    private CircleImageView mAvtarIv;
    private Doctor mDoctor;
    private DoctorModel mDoctorModel;
    private PatientModel mPatientModel;
    private Patient mPatient;
    private ImageLoaderAbs imageLoader;
    private String expertCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_associate);
        Intent in = getIntent();
        // The launching intent must carry extras holding a Doctor under "result". getExtras()
        // returns null when no extras were put, and the cast fails if a different type is stored
        // there.
        mDoctor = (Doctor) in.getExtras().getSerializable("result");
        mAvtarIv = (CircleImageView) findViewById(R.id.ivAvtar);
        mDnameTv = (TextView) findViewById(R.id.tvDname);
        mDepartAndJobTv = (TextView) findViewById(R.id.tvDepartAndJob);
        mHospitalTv = (TextView) findViewById(R.id.tvHospital);
        mAssociateDoctorTv = (TextView) findViewById(R.id.tvAssociateDoctor);
        mAssociateDoctorTv.setOnClickListener(this);
        imageLoader = new ImageLoaderSub();
        mPatientModel = PatientModel.getInstance();
        mDoctorModel = DoctorModel.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The patient is re-read on every resume, so the code sent to bindDoctor comes from the
        // current first stored patient. At least one stored patient must exist.
        mPatient = mPatientModel.loadPatient().get(0);
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.tvAssociateDoctor:
                // 病人号,医生号
                associateToDoctor(mPatient.getPatient_code(), mDoctor.getDoctor_code());

                break;

            default:
                break;
        }
    }

    private void setData() {
        mDnameTv.setText(mDoctor.getName());
        mDepartAndJobTv.setText(mDoctor.getDepartment_name());
        mHospitalTv.setText(mDoctor.getHospital_name());
        MyLog.d(TAG, "============>url" + mDoctor.getAvatar());
        // The loader fetches the doctor's avatar URL into the round image view. The URL is logged
        // just before this call.
        imageLoader.displayImage(mDoctor.getAvatar(), mAvtarIv);
    }

    /**
     * 关联医生
     *
     * @param patient_code
     * @param doctor_code
     */
    private void associateToDoctor(String patient_code, String doctor_code) {
        Api.bindDoctor(this, patient_code, doctor_code,
                new HttpResponseResult(this, "申请已发送，请等待医生验证") {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // The status is changed before saving, so the locally stored doctor
                        // already records the pending request when the list screen opens.
                        mDoctor.setStatus(0);// 申请关联状态
                        mDoctorModel.insertOrReplace(mDoctor);
                        skipActivity(DoctorAssociateActivity.this,
                                MyDoctorListActivity.class);
                        // Calling finish() removes this screen, so pressing back from the doctor
                        // list skips it.
                        finish();
                    }

                    @Override
                    public void onError(int errCode) {
                        // This only delegates to the base error handling.
                        super.onError(errCode);
                    }
                });
    }

}
