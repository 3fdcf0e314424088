/*
 * Binds Treatment records to list rows that show the time range, a pending-request label and the
 * patient's remark. Two flags fixed at construction decide how rows look and act. istreatment
 * picks the layout and time format. isClick makes tapping the remark open
 * AddorModifyremarkActivity with that treatment. Views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package cn.sysarel.de.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.activity.AddorModifyremarkActivity;
import cn.sysarel.de.patient.util.TimeUtil;

import java.util.List;

public class BookingAdapter extends BaseAdapter {
	private List<Treatment> tList;
	private Context mContext;
	/**
	 * When true, every bound remark gets a click listener that opens the remark editor.
	 */
	private boolean isClick;
	/**
	 * Picks the treatment row layout and leaves out the weekday suffix from the time text.
	 */
	private boolean istreatment;

	public BookingAdapter(List<Treatment> tList, Context mContext,
						  boolean isClick, boolean istreatment) {
		this.tList = tList;
		this.mContext = mContext;
		this.isClick = isClick;
		this.istreatment = istreatment;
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

		// The id is just the row position, so it carries no meaning beyond order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// The layout is chosen only when a view is inflated; istreatment never changes, so
			// recycled views always have the matching layout.
			if (istreatment) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_content_treatment, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_content, null);
			}
			mHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_content_time);
			mHolder.tvRemark = (TextView) convertView
					.findViewById(R.id.tv_item_content_remark);
			mHolder.tvMention = (TextView) convertView
					.findViewById(R.id.tv_item_content_mention);
			mHolder.lineV = convertView.findViewById(R.id.line_content);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Only the last row hides its divider. Both states are set because a recycled view may
		// carry the other one.
		if (tList.size() - 1 == position) {
			mHolder.lineV.setVisibility(View.INVISIBLE);
		} else {
			mHolder.lineV.setVisibility(View.VISIBLE);
		}
		final Treatment t = tList.get(position);
		if (istreatment) {
			// Gives "start~end" from getStrTime and getLastTime; the other layout adds two spaces
			// and the weekday of the start time.
			mHolder.tvTime.setText(TimeUtil.getStrTime(t.getStart_time()) + "~"
					+ TimeUtil.getLastTime(t.getEnd_time()));
		} else {
			mHolder.tvTime.setText(TimeUtil.getStrTime(t.getStart_time()) + "~"
					+ TimeUtil.getLastTime(t.getEnd_time()) + "  "
					+ TimeUtil.getWeeks(t.getStart_time()));
		}
		// Visible only for request state 1, the state the activity treats as a pending time
		// change.
		mHolder.tvMention
				.setVisibility(t.getRequestTimeState() == 1 ? View.VISIBLE
						: View.GONE);

		// Set on every row, empty too (the hint then shows), because rows are recycled.
		mHolder.tvRemark.setText(t.getPatient_comment());
		if (isClick) {
			mHolder.tvRemark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AddorModifyremarkActivity.class);
					Bundle extras = new Bundle();
					// The row's own treatment goes to the editor under the "tm" key, the same key
					// ApplyModifyTimeActivity receives.
					extras.putSerializable("tm", t);
					intent.putExtras(extras);
					mContext.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tvTime;
		private TextView tvRemark;
		private TextView tvMention;
		private View lineV;
	}
}
