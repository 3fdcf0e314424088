/*
 * Shows chat messages as left or right bubbles, depending on whether the logged-in patient, as
 * given by Config.UserStatus.getPatientCode(), received or sent them. Each row shows the send time
 * and the content. For messages the patient didn't send, it also loads the avatar of the doctor
 * that DoctorModel finds by the sender id.
 */
package cn.sysarel.de.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.TimeUtil;

import java.util.List;

public class ItemChat extends BaseAdapter {
	private Context mContext;
	private List<Message> mList;
	private DoctorModel mDoctorModel;
	private MessageModel mMessageModel;
	private ImageLoaderAbs imageLoader;

	class HolderView {
		public ImageView AvatarIv;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
	}

	public ItemChat(Context context,List<Message> list) {
		this.mContext = context;
		this.mList = list;
		mDoctorModel = DoctorModel.getInstance();
		imageLoader = new ImageLoaderSub();
		mMessageModel = MessageModel.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated for every row and convertView is not reused, since the two
		// bubble layouts differ and no holder is kept in a tag.
		Message message = mList.get(position);

		MyLog.d("ItemChat", "=========>lena" +message.getTo_id());
		
		// A message gets the left bubble when its recipient is empty or is the patient. The sender
		// check runs only otherwise, and a message the patient sent goes right.
		if (TextUtils.isEmpty(message.getTo_id()) || message.getTo_id().equals(Config.UserStatus.getPatientCode())) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chatting_item_msg_text_left, null);
			
		}else if(message.getFrom_id().equals(Config.UserStatus.getPatientCode())){
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chatting_item_msg_text_right, null);
			
		}


		// The holder is rebuilt each time from the view just inflated and serves only this bind.
		HolderView holder = new HolderView();
		holder.tvSendTime = (TextView) convertView
				.findViewById(R.id.tv_sendtime);
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		holder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		holder.AvatarIv = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		// Only messages from someone other than the patient get an avatar, taken from the doctor
		// whose id matches from_id.
		if (!message.getFrom_id().equals(Config.UserStatus.getPatientCode())) {
			Doctor doc = mDoctorModel.getDoctorBymId(message.getFrom_id());
			imageLoader.displayImage(doc.getAvatar(), holder.AvatarIv);
			MyLog.d("ItemChat", "-----测试--=====" + message.getStatus());
		}
		// The add time is multiplied by 1000 as a long before the date checks below, the same
		// scaling DoctorListAdapter uses for start times.
		long time = message.getAdd_time()*1000L;
		// Messages from before today show their date (getDay). Today's show the time (getMillons).
		if (TimeUtil.isBeforeToday(time)) {
			holder.tvSendTime.setText(TimeUtil
					.getDay(time));
		} else {
			holder.tvSendTime.setText(TimeUtil
					.getMillons(time));
		}
		// Content is set on every row, whichever bubble was inflated.
		holder.tvContent.setText(message.getContent());

		return convertView;
	}
}
