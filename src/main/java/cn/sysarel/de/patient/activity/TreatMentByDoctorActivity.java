/*
 * Shows one doctor's details in a list header and, below it, the patient's treatments with that
 * doctor. A long press on a treatment can start a request to change its time. onCreate binds the
 * header views, reads the doctor from the "doc" extra and installs the long-press handler.
 * onResume fills the header and reloads tList, the list that handler indexes into. Because the
 * list is rebuilt on every resume, data changed on screens opened from here shows again when the
 * user comes back.
 */
package cn.sysarel.de.patient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.adapter.BookingAdapter;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.TimeUtil;
import cn.sysarel.de.patient.util.ViewUtils;

import java.text.ParseException;
import java.util.List;

public class TreatMentByDoctorActivity extends BaseActivity {
	private ImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mHospitalTv;
	private TextView mDepartmentTv;
	private ListView mTreatmentDetailLv;
	private View rl_view;
	private TextView mRecordTv;
	private ImageLoaderAbs imageLoader;
	private Patient mPatient;
	private Doctor mDoctor;
	private TreatmentModel mTreatmentModel;
	private PatientModel mPatientModel;
	private static final String TAG = TreatMentByDoctorActivity.class.getName();
	private List<Treatment> tList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treat_ment_by_doctor);
		mTreatmentDetailLv = (ListView) findViewById(R.id.lvTreatmentdetail);
		View headView = LayoutInflater.from(this).inflate(
				R.layout.item_listview_mybooking_head, null);
		// The header is added as non-selectable and takes list position 0, so data rows start at
		// position 1.
		mTreatmentDetailLv.addHeaderView(headView, null, false);
		rl_view = headView.findViewById(R.id.rel_view);
		mAvatarIv = (ImageView) headView.findViewById(R.id.iv_item_head_avtar);
		mNameTv = (TextView) headView.findViewById(R.id.tv_item_head_name);
		mDepartmentTv = (TextView) headView
				.findViewById(R.id.tv_item_head_department);
		mHospitalTv = (TextView) headView.findViewById(R.id.tv_item_head_hospital);
		mRecordTv = (TextView) headView.findViewById(R.id.tvRecord);

		Intent in = getIntent();
		// Expects the launching intent to carry a serialized Doctor under the "doc" key; the
		// header and list in onResume are built from it.
		mDoctor = (Doctor) in.getExtras().getSerializable("doc");
		imageLoader = new ImageLoaderSub();
		mTreatmentModel = TreatmentModel.getInstance();
		mPatientModel = PatientModel.getInstance();


		mTreatmentDetailLv
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int position, long arg3) {
				// Position 0 is the header, so a long press there does nothing, and each row maps
				// to tList at position - 1.
				if(position == 0){
					return false;
				}
				final Treatment tm =tList.get(position-1);
				// Request state 1 marks a treatment whose time-change request is pending, and the
				// dialog asks the user to wait. BookingAdapter shows its mention label for the
				// same value.
				if(tm.getRequestTimeState()==1){
					ViewUtils.getCommonSingleDialog(TreatMentByDoctorActivity.this, "您的申请正在处理，请耐心等候", "提示", "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
				}
				else if (mTreatmentModel.isApplying(tm.getDoctor_code())) {
					ViewUtils.getCommonSingleDialog(TreatMentByDoctorActivity.this, "您已有一次申请正在处理，请耐心等候", "提示", "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					});
				} else {
					// The start time is formatted by getStrTime2 and compared with the string from
					// stringDatePlus(). When isTwoDaysAfter returns false, the user is told that
					// appointments within two days can't be moved.
					String temp = TimeUtil.getStrTime2(tm
							.getStart_time());
					try {
						if (TimeUtil.isTwoDaysAfter(
								TimeUtil.stringDatePlus(), temp)) {
							// Only a start time that isAfterTime accepts gets the confirmation
							// dialog; otherwise the user is told the appointment has passed and no
							// request is possible.
							if (TimeUtil.isAfterTime(tm.getStart_time())) {
								ViewUtils.getCommonDialog(TreatMentByDoctorActivity.this,
										"确定申请改时", "确定", true,new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														Bundle extras = new Bundle();
														extras.putSerializable("tm", tm);
														// Hands the pressed treatment to
														// ApplyModifyTimeActivity under the "tm" key.
														skipActivity(TreatMentByDoctorActivity.this,ApplyModifyTimeActivity.class, extras);
														
													}
												}
										);
								
							}else{
								ViewUtils.getCommonSingleDialog(TreatMentByDoctorActivity.this, "就诊已经过时，无法申请", "提示", "确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										
									}
								});
							}
						
						} else {
							ViewUtils.getCommonSingleDialog(TreatMentByDoctorActivity.this, "医生安排较满，无法申请修改两天内的就诊时间!", "提示", "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									
								}
							});
							
						}
					} catch (ParseException e) {
						// A parse failure only prints the stack trace, so no dialog appears for
						// that press.
						e.printStackTrace();
					}
				}
				// Every path returns false, so the long press is never reported as consumed.
				return false;
			}
		});
	}

	@Override
	protected void onViewClick(int viewId) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		rl_view.setBackgroundColor(getResources().getColor(R.color.de_color_ef));
		// Takes the first stored patient, and its name becomes the screen title.
		mPatient = mPatientModel.loadPatient().get(0);
		mTitleTv.setText(mPatient.getName());
		imageLoader.displayImage(mDoctor.getAvatar(), mAvatarIv);
		mNameTv.setText(mDoctor.getName());
		mDepartmentTv.setText(mDoctor.getDepartment_name());
		mHospitalTv.setText(mDoctor.getHospital_name());
		// Reloaded on each resume, and the long-press handler reads this same list, so the
		// handler's indexes always match the adapter set below.
		tList = mTreatmentModel.getTreatmentByDCode(mDoctor
				.getDoctor_code());
		
		// The record label is shown only when there is at least one treatment.
		if(tList.size()>0){
			
			mRecordTv.setVisibility(View.VISIBLE);
		}else{
			mRecordTv.setVisibility(View.GONE);
		}
		// Both flags are true, so rows use the treatment layout and tapping a remark opens the
		// remark editor.
		mTreatmentDetailLv.setAdapter(new BookingAdapter(tList, this,true,true));
	}


}
