/*
 * Lists the patient's treatments returned by loadTreatmentbyTimeBefore, one row each, and opens
 * TreatMentByDoctorActivity for the doctor of a tapped row.
 */
package cn.sysarel.de.patient.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.adapter.DoctorListAdapter;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;

import java.util.List;

/**
 * 用户端 <br/>
 * 就诊记录详情
 */
public class MedicalHistoryActivity extends BaseActivity {

	private static final String TAG = MedicalHistoryActivity.class.getName();

	private ListView mMedicalHistoryShowLv;
	private List<Treatment> tLists;
	private TreatmentModel mTreatmentModel;
	private DoctorModel mDoctorModel;
	private ImageLoaderAbs imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history);
		mMedicalHistoryShowLv = (ListView) findViewById(R.id.lvMedicalHistoryShow);
		mDoctorModel = DoctorModel.getInstance();
		mTreatmentModel = TreatmentModel.getInstance();
		imageLoader = new ImageLoaderSub();
		// The tap handler reads tLists by position, so it relies on onResume having loaded the
		// same list the current adapter shows.
		mMedicalHistoryShowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // The Doctor is passed whole as a Serializable under "doc".
                Doctor doc = tLists.get(arg2).getDoctor();
                Bundle bd = new Bundle();
                bd.putSerializable("doc", doc);
                skipActivity(MedicalHistoryActivity.this, TreatMentByDoctorActivity.class,bd);
            }
        });

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onViewClick(int viewId) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume replaces both the list and the adapter, so rows reflect
		// changes made while another screen was in front.
		tLists = mTreatmentModel.loadTreatmentbyTimeBefore();
		mMedicalHistoryShowLv.setAdapter(new DoctorListAdapter(tLists, this,1));

	}

	
}
