/*
 * Shows the patient's upcoming treatments grouped by doctor. Each resume fetches the order list
 * from the server and stores every entry under the current patient code. initView then splits the
 * stored upcoming treatments into those whose doctor is loaded and those whose doctor is not. For
 * each missing doctor it fetches the doctor, stores it and fetches the order list again. The outer
 * adapter gives each treatment a row with a nested list: a doctor header followed by that doctor's
 * upcoming treatments. Long-pressing an item runs a chain of checks before offering a time-change
 * request.
 */
package cn.sysarel.de.patient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.adapter.BookingAdapter;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.TimeUtil;
import cn.sysarel.de.patient.util.ViewUtils;
import cn.sysarel.de.patient.view.CustomLinearLayout;
import cn.sysarel.de.patient.view.MyListView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约界面 按医生分组
 * 
 */
public class MyBookingActivity extends BaseActivity {
	private static final String TAG = MyBookingActivity.class.getName();
	private ImageLoaderAbs imageLoader;
	private CustomLinearLayout mBookingShowLv;// 预约列表
	/**
	 * adapter is non-null once a list has been shown. setViewData uses this to tell whether the
	 * layout already holds rows from an earlier call.
	 */
	private MyBookingAdapter adapter;
	private ImageView mEmptyIv;// 空提示
	private TreatmentModel mTreatmentModel;// 诊症记录
	private DoctorModel mDoctorModel;// 医生记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_booking);
		mBookingShowLv = (CustomLinearLayout) findViewById(R.id.lvBookingShow);
		mEmptyIv = (ImageView) findViewById(R.id.ivEmpty);
		mDoctorModel = DoctorModel.getInstance();
		mTreatmentModel = TreatmentModel.getInstance();
		imageLoader = new ImageLoaderSub();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void setCustomActionBar() {
		super.setCustomActionBar();
		mRightTv.setText(R.string.history_diagnose);
		// The right-hand text stays invisible here and in every branch of initView, so it never
		// accepts taps on this screen.
		mRightTv.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onViewClick(int viewId) {
		// No cases are handled, so any click routed here is ignored.
		switch (viewId) {
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
			// The list is fetched on every resume, so returning from a time-change request or a
			// doctor screen shows fresh data.
			getOrderList(Config.UserStatus.getPatientCode());
		
	}

	/**
	 * 初始化设置右边按钮
	 */
	private void initView() {
		// tListAll holds all stored treatments and only decides whether the patient has any record
		// at all. tListAf is the subset from the model's "after" query, and it is what gets
		// displayed.
		List<Treatment> tListAll = mTreatmentModel.loadTreatment();
		List<Treatment> tListAf = mTreatmentModel
				.findTreatmentListByConditionAfter();
		MyLog.d(TAG, "======tListAfqian" + tListAf.size());
		List<Treatment> tLists = new ArrayList<Treatment>();
		// 没有医生信息的先去获取医生
		for (Treatment tm : tListAf) {
			// Treatments with no loaded doctor are left out of this pass. The doctor request's
			// success handler calls getOrderList, which runs initView again.
			if(tm.getDoctor()==null){
				getSingleDoctor(tm.getDoctor_code(), this, this, Config.FROM_SCAN_CODE);
			}else{
				tLists.add(tm);
			}
		}
		
		// Example: two upcoming treatments, one of them without its doctor, give one row now. If
		// no upcoming treatment has a doctor, the empty image is shown instead.
		if (tListAll.size() > 0) {
			mRightTv.setVisibility(View.INVISIBLE);
			
			if (tLists.size() > 0) {
				mBookingShowLv.setVisibility(View.VISIBLE);
				mEmptyIv.setVisibility(View.GONE);
				setViewData( tLists);
			}else{
				mBookingShowLv.setVisibility(View.GONE);
				mEmptyIv.setVisibility(View.VISIBLE);
			}
		} else {
			mEmptyIv.setVisibility(View.VISIBLE);
			mBookingShowLv.setVisibility(View.GONE);
			mRightTv.setVisibility(View.INVISIBLE);
		}
	}

	// 设置view的数据
	private void setViewData(List<Treatment> tListAf) {
		// The same layout gets a new adapter on each refresh. Its existing child views are removed
		// first whenever an earlier adapter exists.
		if (adapter != null) {
			mBookingShowLv.removeAllViews();
		}
		MyLog.d(TAG, "======tListAf" + tListAf.size());
		adapter = new MyBookingAdapter(tListAf, this);
		mBookingShowLv.setCustomAdapter(adapter);
	}

	/**
	 * 获取预约列表 后台叫预约 但是前台叫诊症
	 * 
	 * @param patient_code
	 */
	private void getOrderList(String patient_code) {
		Api.getOrderList(this,
				patient_code,
				new HttpResponseResult(this, "正在获取信息") {
					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						MyLog.d(TAG, "-------------------->june"
								+ response.toString());
						TreatmentModel mTreatmentModel = TreatmentModel
								.getInstance();
						Gson gson = new Gson();
						for (int i = 0; i < response.length(); i++) {
							JSONObject jsonOb = (JSONObject) response.opt(i);
							Treatment tm = gson.fromJson(jsonOb.toString(),
									Treatment.class);
							// The patient code is set from the signed-in user before storing,
							// whatever the parsed entry held.
							tm.setPatient_code(Config.UserStatus
									.getPatientCode());
							mTreatmentModel.insertOrReplace(tm);
						}
						// initView reads back from the model, so the screen shows the stored data
						// after this merge, including entries kept from earlier fetches.
						initView();
					}

					@Override
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});

	}

	/**
	 * Looks a doctor up by code, stores it, then restarts the whole order-list fetch so the
	 * treatments waiting on this doctor can be shown.
	 */
	private void getSingleDoctor(String scancode, Context mcontext,
			Activity mActy, int flag) {
		Api.getDoctorInfo(mcontext, scancode, flag, new HttpResponseResult(
				mcontext) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				Doctor mDoc = gson.fromJson(response.toString(), Doctor.class);
				mDoctorModel.insertOrReplace(mDoc);
				getOrderList(Config.UserStatus.getPatientCode());
			}

			@Override
			public void onError(int errCode) {
				super.onError(errCode);
			}
		});
	}

	// 诊症预约的 适配 第一层
	class MyBookingAdapter extends BaseAdapter {
		/**
		 * The outer adapter makes one row per treatment it is given. Each row shows that
		 * treatment's doctor in a header, with all of that doctor's upcoming treatments below it.
		 */
		private List<Treatment> tListAf;
		private Context context;

		public MyBookingAdapter(List<Treatment> tListAf, Context context) {
			super();
			this.tListAf = tListAf;
			this.context = context;
			MyLog.d(TAG, "listSize====" + tListAf.size());
		}

		@Override
		public int getCount() {
			return tListAf.size();
		}

		@Override
		public Object getItem(int position) {
			return tListAf.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// A new row inflates the nested list and adds the doctor header once. The header views
			// are found inside the header view itself, then cached in the ViewHolder for reuse.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_mybooking, null);
				mViewHolder.itemLv = (MyListView) convertView
						.findViewById(R.id.lvItemBooking);
				View headView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_mybooking_head, null);
				mViewHolder.itemLv.addHeaderView(headView);
				mViewHolder.itemAvtarIv = (ImageView) headView
						.findViewById(R.id.iv_item_head_avtar);
				mViewHolder.itemNameTv = (TextView) headView
						.findViewById(R.id.tv_item_head_name);
				mViewHolder.itemDepartmentTv = (TextView) headView
						.findViewById(R.id.tv_item_head_department);
				mViewHolder.itemHospitalTv = (TextView) headView
						.findViewById(R.id.tv_item_head_hospital);
				mViewHolder.itemRecordTv = (TextView) headView
						.findViewById(R.id.tvRecord);
				mViewHolder.lines = headView.findViewById(R.id.lines);
				// 隐藏记录入口
				mViewHolder.itemRecordTv.setVisibility(View.GONE);
				mViewHolder.lines.setVisibility(View.VISIBLE);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// doc is non-null here because initView passes only treatments whose doctor is loaded.
			final Doctor doc = tListAf.get(position).getDoctor();
			imageLoader.displayImage(doc.getAvatar(), mViewHolder.itemAvtarIv);
			mViewHolder.itemNameTv.setText(doc.getName());
			mViewHolder.itemDepartmentTv.setText(doc.getDepartment_name());
			mViewHolder.itemHospitalTv.setText(doc.getHospital_name());
			// For every bound row, the nested list is queried from the model by doctor code,
			// separately from tListAf. So two treatments with the same doctor give two rows with
			// identical nested lists.
			final List<Treatment> tList = mTreatmentModel
					.getTreatmentByDCodeAfter(doc.getDoctor_code());
			MyLog.d(TAG, "------------->tList" + "第" + position + "中套的list"
					+ tList.size());
			mViewHolder.itemLv.setAdapter(new BookingAdapter(tList, context,
					true, false));
			mViewHolder.itemLv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// 头部点击进入该医生的诊症记录
							if (arg2 == 0) {
								// Position 0 is the doctor header added in getView. Only the
								// header opens that doctor's treatment screen; taps on items do
								// nothing here.
								Bundle extras = new Bundle();
								extras.putSerializable("doc", doc);
								skipActivity(MyBookingActivity.this,
										TreatMentByDoctorActivity.class, extras);
							}
						}
					});
			mViewHolder.itemLv
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							MyLog.d(TAG, "------------->june-size"
									+ tList.size());
							MyLog.d(TAG, "------------->june--arg2" + arg2);
							// Positions count the header, so item n of the nested list is
							// tList.get(n - 1). For example, a long press at position 2 picks the
							// second treatment.
							if (arg2 != 0) {
								// 减去头部占用的位置
								final Treatment tm = tList.get(arg2 - 1);
								// The checks run in this order: this treatment already has a
								// pending request, then the same doctor has any pending request,
								// then the two-day check on the start time. Each failure shows a
								// notice with a single button.
								if (tm.getRequestTimeState() == 1) {
									ViewUtils.getCommonSingleDialog(
											MyBookingActivity.this, "您的申请正在处理，请耐心等候",
											"提示", "确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													arg0.dismiss();
												}
											});
								} else {
									if (mTreatmentModel.isApplying(tm
											.getDoctor_code())) {
										ViewUtils.getCommonSingleDialog(
												MyBookingActivity.this,
												"您已有一次申请正在处理，请耐心等候",
												"提示", "确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														arg0.dismiss();
													}
												});
									} else {
										// The start time is formatted with getStrTime2 and
										// compared against TimeUtil.stringDatePlus(). A
										// ParseException only prints the stack trace, so no dialog
										// appears.
										String temp = TimeUtil
												.getStrTime2(tm.getStart_time());
										try {
											if (TimeUtil.isTwoDaysAfter(
													TimeUtil.stringDatePlus(),
													temp)) {
												if (TimeUtil
														.isAfterTime(tm.getStart_time())
														&& tm.getRequestTimeState() != 1||tm.getRequestTimeState() != 1) {
													// Confirming opens ApplyModifyTimeActivity with the
													// treatment passed under the key "tm".
													ViewUtils.getCommonDialog(
															MyBookingActivity.this,
															"确定申请改时",
															"确定",
															true,
															new DialogInterface.OnClickListener() {
@Override
public void onClick(
		DialogInterface arg0,
		int arg1) {
	Bundle extras = new Bundle();
	extras.putSerializable("tm",
			tm);
	skipActivity(
			MyBookingActivity.this,
			ApplyModifyTimeActivity.class,
			extras);
}
															});
												} else {
													ViewUtils.getCommonSingleDialog(
															MyBookingActivity.this,
															"就诊已经过时，无法申请",
															"提示",
															"确定",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	arg0.dismiss();
																}
															});
												}
											} else {
												ViewUtils
														.getCommonSingleDialog(
																MyBookingActivity.this,
																"医生安排较满，无法申请修改两天内的就诊时间!",
																"提示",
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface arg0,
																			int arg1) {
																		arg0.dismiss();
																	}
																});
											}
										} catch (ParseException e) {
											e.printStackTrace();
										}

									}
								}
							}
							// Returning false leaves the long press unconsumed.
							return false;
						}
					});
			return convertView;
		}

		/**
		 * Caches the header views and nested list of an inflated row so that reused rows skip
		 * findViewById.
		 */
		class ViewHolder {
			private ImageView itemAvtarIv;
			private TextView itemNameTv;
			private TextView itemDepartmentTv;
			private TextView itemHospitalTv;
			private TextView itemRecordTv;
			private MyListView itemLv;
			private View lines;
		}

	}

}
