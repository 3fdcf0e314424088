/*
 * Binds doctor rows built from the shared booking header layout, in one of two modes chosen by
 * flag. With flag 1 the list holds Treatment records: the doctor comes from each treatment, and
 * the row title shows the appointment time and weekday. With flag 2 it holds Doctor records, and a
 * status label reflects each doctor's status. In both modes the avatar, name, department and
 * hospital are filled in, with fallbacks for empty values.
 */
package cn.sysarel.de.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.TimeUtil;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	/**
	 * Untyped list: it holds Treatment items when flag is 1 and Doctor items when flag is 2, and
	 * getView casts it to match.
	 */
	private List tList;
	private Context context;
	/**
	 * 1 selects treatment mode and 2 selects doctor-status mode.
	 */
	private int flag;
	private ImageLoaderAbs imageLoader;

	public DoctorListAdapter(List tList, Context context, int flag) {
		this.tList = tList;
		this.context = context;
		this.flag = flag;
		imageLoader = new ImageLoaderSub();
	}

	@Override
	public int getCount() {

		return tList.size();
	}

	@Override
	public Object getItem(int position) {
		return tList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_mybooking_head, null);
			mHolder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_item_head_title);
			mHolder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_head_name);
			mHolder.departmentTv = (TextView) convertView
					.findViewById(R.id.tv_item_head_department);
			mHolder.hospitalTv = (TextView) convertView
					.findViewById(R.id.tv_item_head_hospital);
			mHolder.avatarIv = (ImageView) convertView
					.findViewById(R.id.iv_item_head_avtar);
			mHolder.lineView = convertView.findViewById(R.id.line);
			mHolder.statusTv = (TextView) convertView.findViewById(R.id.tvStatus);
			mHolder.recordTv = (TextView) convertView.findViewById(R.id.tvRecord);
			// The record label from the shared layout is always hidden in this adapter.
			mHolder.recordTv.setVisibility(View.GONE);
			// Per-mode visibility is set only when a view is first inflated. flag is fixed per
			// adapter, so recycled views already have it.
			if (flag == 1) {
				mHolder.lineView.setVisibility(View.INVISIBLE);
				mHolder.titleTv.setVisibility(View.VISIBLE);
				mHolder.statusTv.setVisibility(View.INVISIBLE);
			}else if(flag==2){
				mHolder.lineView.setVisibility(View.VISIBLE);
				mHolder.titleTv.setVisibility(View.GONE);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The background drawable is applied again on every bind, including recycled views.
		convertView.setBackground(context.getResources().getDrawable(
				R.drawable.btn_item_color));
		Doctor doc = null;
		if (flag == 1) {
			final Treatment tm = (Treatment) tList.get(position);
			doc = tm.getDoctor();
			// The start time is multiplied by 1000 as a long, the same scaling ItemChat applies to
			// add_time. getDay then turns it into the date string that getWeek reads for the
			// weekday.
			long time = tm.getStart_time() * 1000L;
			String date = TimeUtil.getDay(time);
			mHolder.titleTv.setText(TimeUtil.getStrTime(tm.getStart_time())
					+ "~" + TimeUtil.getLastTime(tm.getEnd_time()) + " "
					+ TimeUtil.getWeek(date));
		}else if (flag==2) {
			 doc = (Doctor) tList.get(position);
				// Status 1 hides the label, 9 shows "已拒绝" (rejected), and any other value shows
				// "申请中" (applying). Text and visibility are set on every bind because a recycled
				// view may carry another doctor's status.
				if(doc.getStatus()==1){
					 mHolder.statusTv.setVisibility(View.GONE);
				}else if(doc.getStatus()==9){
					mHolder.statusTv.setText("已拒绝");
					mHolder.statusTv.setVisibility(View.VISIBLE);
				}else{
					mHolder.statusTv.setText("申请中");
					mHolder.statusTv.setVisibility(View.VISIBLE);
				}
		}

		imageLoader.displayImage(doc.getAvatar(), mHolder.avatarIv);
		// Empty names and hospitals show "无" (none), and an empty department falls back to "口腔科"
		// (dental department).
		mHolder.nameTv.setText(TextUtils.isEmpty(doc.getName()) ? "无"
				: doc.getName());
		mHolder.departmentTv
				.setText(TextUtils.isEmpty(doc.getDepartment_name()) ? "口腔科"
						: doc.getDepartment_name());
		mHolder.hospitalTv
				.setText(TextUtils.isEmpty(doc.getHospital_name()) ? "无" : doc
						.getHospital_name());

		return convertView;
	}

	class ViewHolder {
		private TextView titleTv;
		private TextView nameTv;
		private TextView departmentTv;
		private TextView hospitalTv;
		private ImageView avatarIv;
		private TextView statusTv;
		private TextView recordTv;
		private View lineView;
	}
}
