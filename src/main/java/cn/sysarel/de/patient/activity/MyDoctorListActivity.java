/*
 * Lists the patient's doctors. Each resume fetches the doctor list from the server, stores each
 * doctor, then shows all stored doctors through DoctorListAdapter. dList is shared between that
 * fetch and the click listener, which opens a doctor's treatment screen only for doctors with
 * status 1. A custom action bar gives back and add buttons, and add opens the scan screen.
 */
package cn.sysarel.de.patient.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.adapter.DoctorListAdapter;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的医生列表界面
 * 
 */
public class MyDoctorListActivity extends BaseActivity {
	private static final String TAG = MyDoctorListActivity.class.getName();
	private ListView mDoctorListLv;// 展示医生List
	private ImageView mAddDoctorIv;// 添加医生
	private ImageLoaderAbs imageLoader;
	private TextView mBackTv;
	private ImageView mEmptyDoctorIv;// 空显示的界面
	private DoctorModel mDoctorModel;
	/**
	 * dList is set only by a successful fetch, just before an adapter built from it is attached.
	 * The click listener indexes into it, so row positions and list entries match.
	 */
	private List<Doctor> dList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_doctor_list);
		mDoctorListLv = (ListView) findViewById(R.id.lvDoctorShow);
		mEmptyDoctorIv = (ImageView) findViewById(R.id.ivEmptyDoctor);
		mDoctorModel = DoctorModel.getInstance();
		imageLoader=new ImageLoaderSub();
		mDoctorListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Doctor d=dList.get(position);
				// Doctors with any other status are listed but ignore taps.
				if(d.getStatus()==1){
					Bundle extras = new Bundle();
					extras.putSerializable("doc",
							dList.get(position));
					skipActivity(MyDoctorListActivity.this,
							TreatMentByDoctorActivity.class, extras);
				}
			}
		});
		// The ListView shows this image while it has no adapter or the adapter has no rows, which
		// covers the time before the first fetch returns.
		mDoctorListLv.setEmptyView(mEmptyDoctorIv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
		// The default home icon and title are hidden and replaced by the inflated layout. Its back
		// and add views send clicks to onViewClick, because this activity is their listener.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_doc_list, null);
		TextView tvReturn = (TextView) mCustomView.findViewById(R.id.tvback);
		ImageView ivAdd = (ImageView) mCustomView
				.findViewById(R.id.ivAdd);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		tvReturn.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDoctorList(Config.UserStatus.getPatientCode());
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.tvback:// 返回上一界面
			finish();
			break;
		case R.id.ivAdd:// 添加医生
			skipActivity(MyDoctorListActivity.this, ScanCodeActivity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取医生列表
	 * 
	 * @param patient_code
	 */
	private void getDoctorList(String patient_code) {
		Api.getDoctorList(this,
				patient_code,
				new HttpResponseResult(this) {
					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						Gson gson = new Gson();
						DoctorModel mDoctorModel = DoctorModel.getInstance();
						for (int i = 0; i < response.length(); i++) {
							JSONObject jsonOb = (JSONObject) response.opt(i);
							Doctor doc = gson.fromJson(jsonOb.toString(),
									Doctor.class);
							mDoctorModel.insertOrReplace(doc);
						}
						
						// The list shown comes from loadDoctor, meaning all stored doctors, not
						// only those in this response, so doctors stored earlier stay listed.
						dList=mDoctorModel.loadDoctor();
						// A new adapter is built on every successful fetch, so each resume
						// replaces the whole list.
						mDoctorListLv.setAdapter(new DoctorListAdapter(dList,
								MyDoctorListActivity.this, 2));
					}

					@Override
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});

	}

}
