/*
 * Shows one conversation opened from the message list: either all system messages (from_type 3) in
 * a local adapter, or the chat with one doctor through ItemChat. Opening a conversation marks each
 * of its unread messages (status 0) as read (status 1) and writes it back to the message model.
 * Leaving the screen posts a NewMsgEvent carrying the size of getMessageByStatus's list.
 */
package cn.sysarel.de.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.adapter.ItemChat;
import cn.sysarel.de.patient.event.NewMsgEvent;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.MyLog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 用户端 <br/>
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

	private static final String TAG = MessageDetailActivity.class.getName();
	private ItemChat adapter;
	private ListView mMessageDetailShowLv;
	private TextView mMentionTv;
	private Message msg;
	private DoctorModel mDoctorModel;
	private MessageModel mMessageModel;
	private TreatmentModel mTreatmentModel;
	private ImageLoaderAbs imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		mMessageDetailShowLv = (ListView) findViewById(R.id.lvMessageDetailShow);
		mMentionTv = (TextView) findViewById(R.id.tv_message_Mention);
		mDoctorModel = DoctorModel.getInstance();
		mMessageModel = MessageModel.getInstance();
		mTreatmentModel=TreatmentModel.getInstance();
		imageLoader = new ImageLoaderSub();
		Intent in = getIntent();
		Bundle bd = in.getExtras();
		// Requires a Serializable Message under "msg_tag" in the intent extras; setViewData reads
		// it right away.
		msg = (Message) bd.getSerializable("msg_tag");

		setViewData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onViewClick(int viewId) {

	}

	private void setViewData() {
		// 判断是否为系统消息
		if (msg.getFrom_type() == 3) {
			List<Message> mList = mMessageModel.getMessageByFromType(msg
					.getFrom_type());
			// The adapter is set before the loop below and holds the same Message objects, so the
			// status changes made there are what the rows hold.
			mMessageDetailShowLv.setAdapter(new MyAdapter(mList, this));
			for (Message m : mList) {
				if (m.getStatus() == 0) {
					m.setStatus(1);
					// Only unread messages are rewritten; insertOrReplace overwrites the stored
					// row for the same message.
					mMessageModel.insertOrReplace(m);
				}
			}
			
			mTitleTv.setText(getResources().getString(R.string.system_message));
			mMentionTv.setVisibility(View.GONE);
		} else {
			mMentionTv.setVisibility(View.VISIBLE);
			//拿出医生code
			String[] signArr = msg.getChatsign().split("_");
			Doctor d = mDoctorModel.getDoctorBymId(signArr[1]);	
			// When that doctor is not stored locally, the title and list are left unset and no
			// message is marked read.
			if (d != null) {
				mTitleTv.setText(d.getName());
				List<Message> mList = mMessageModel.getMessageByChatSign(msg
						.getChatsign());
				for (Message m : mList) {
					if (m.getStatus() == 0) {
						m.setStatus(1);
						mMessageModel.insertOrReplace(m);
					}
				}
				adapter=new ItemChat(this, mList);
				// Removing the divider lets chat rows sit without separator lines.
				mMessageDetailShowLv.setDivider(null);
				mMessageDetailShowLv.setAdapter(adapter);
			}
		}

	}
    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another screen opens on top, and posts the count
        // only when the model returns a list.
        List<Message> mLists = mMessageModel.getMessageByStatus();
        if (mLists != null) {
            int count = mMessageModel.getMessageByStatus().size();
            MyLog.d(TAG, "----eventbus---count=" + count);
            EventBus.getDefault().post(new NewMsgEvent(count));
        }
    }
	/**
	 * Rows for system messages: content text, a status label and an avatar chosen by message type.
	 */
	class MyAdapter extends BaseAdapter {

		private List<Message> mLists;
		private Context context;

		public MyAdapter(List<Message> mList, Context context) {
			this.mLists = mList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A fresh row inflates the layout once and caches its views in a ViewHolder tag;
			// recycled rows reuse them.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_system_message, null);
				mHolder.mAvatarIv = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				mHolder.mContentTv = (TextView) convertView
						.findViewById(R.id.tvContent);
				mHolder.mCaseTv = (TextView) convertView
						.findViewById(R.id.tvCase);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			Message msg = mLists.get(position);
			int type = msg.getType();
			// Rows are recycled, so the label starts empty. For type 2, doctor status 1 and 9 set
			// the two labels.
			mHolder.mCaseTv.setText("");
			if (type == 2) {
				// Type 2 and 4 rows look up the referenced doctor or treatment under from_id; one
				// not stored here shows no label and the default avatar.
				Doctor d = mDoctorModel.getDoctorBymId(msg.getFrom_id());
				if(d != null && d.getStatus()==1){
					mHolder.mCaseTv.setText("已关联");
				}else if(d != null && d.getStatus()==9){
					mHolder.mCaseTv.setText("被拒绝");
				}
				imageLoader.displayImage(d == null ? null : d.getAvatar(), mHolder.mAvatarIv);
			} else if (type == 4) {
				Treatment t = mTreatmentModel.getTreatmentBymId(msg.getFrom_id());
				Doctor d = t == null ? null : t.getDoctor();
				if(t != null && t.getRequestTimeState()==2){
					mHolder.mCaseTv.setText("通过申请");
				}else if(t != null && t.getRequestTimeState()==3){
					mHolder.mCaseTv.setText("拒绝申请");
				}
				imageLoader.displayImage(d == null ? null : d.getAvatar(), mHolder.mAvatarIv);
			}else{
				// Types other than 2 and 4 show the fixed system-message icon.
				mHolder.mAvatarIv.setImageResource(R.drawable.ic_sysmessage);
			}
			
			mHolder.mContentTv.setText(msg.getContent());

			return convertView;
		}

		class ViewHolder {
			private ImageView mAvatarIv;
			private TextView mContentTv;
			private TextView mCaseTv;
		}
	}

}
