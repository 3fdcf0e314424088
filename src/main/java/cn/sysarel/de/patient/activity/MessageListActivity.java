/*
 * Lists the patient's conversations: a header that sums up system messages (from_type 3), and
 * below it one row per chatsign for from_type 1 or 2. Both are rebuilt on every onResume, so read
 * states changed in MessageDetailActivity show on return. Tapping the header or a row opens
 * MessageDetailActivity with the chosen Message under "msg_tag". That screen decides from the
 * message's from_type whether to show system messages or a chat.
 */
package cn.sysarel.de.patient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.R;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.util.ImageLoaderAbs;
import cn.sysarel.de.patient.util.ImageLoaderSub;
import cn.sysarel.de.patient.util.ListUtil;
import cn.sysarel.de.patient.util.MyLog;
import cn.sysarel.de.patient.util.TimeUtil;

import java.util.List;

/**
 * 用户端 <br/>
 * 消息列表
 */
public class MessageListActivity extends BaseActivity {

	private static final String TAG = MessageListActivity.class.getName();
	private ListView mMessageShowLv;
	private List<Message> mList;
	/**
	 * The system message shown in the header; set only when at least one system message exists.
	 */
	private Message msgHead;
	private View headView, linLine;
	private ImageView headAvatarIv;
	private TextView headTitleTv;
	private TextView headMessagetimeTv;
	private TextView headSubStringTv;
	private TextView headMsgcountTv;

	private DoctorModel mDoctorModel;
	private MessageModel mMessageModel;
	private ImageView mEmptyIv;
	private ImageLoaderAbs imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		mMessageShowLv = (ListView) findViewById(R.id.lvMessageShow);
		linLine = findViewById(R.id.linLine);
		mDoctorModel = DoctorModel.getInstance();
		mMessageModel = MessageModel.getInstance();

		imageLoader = new ImageLoaderSub();

		headView = findViewById(R.id.inHead);
		mEmptyIv=(ImageView) findViewById(R.id.ivEmptyMessage);
		headTitleTv = (TextView) headView.findViewById(R.id.tvTitle);
		headMessagetimeTv = (TextView) headView
				.findViewById(R.id.tvmessageTime);
		headSubStringTv = (TextView) headView.findViewById(R.id.tvSubString);
		headMsgcountTv = (TextView) headView.findViewById(R.id.tvMsgCount);
		headAvatarIv = (ImageView) headView.findViewById(R.id.ivAvatar);
		headView.setOnClickListener(this);
		mMessageShowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MyLog.d(TAG, "-------------->june" + position);
				// The position indexes mList from the latest onResume, the list the current
				// adapter was built from.
				Message msg = mList.get(position);
				Bundle bd = new Bundle();
				bd.putSerializable("msg_tag", msg);
				skipActivity(MessageListActivity.this,
						MessageDetailActivity.class, bd);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		showHeadSystem();

		// Grouping by chatsign gives one row per conversation, and ordering by Add_time descending
		// puts recent conversations first; from_type 3 is left out because the header shows it.
		String sql = "where From_type=1 or From_type=2 group by chatsign order by Add_time desc";
		mList = mMessageModel.getMessageByCondition(sql);
		mMessageShowLv.setAdapter(new MyAdapter(mList, this));
	}

	@Override
	protected void onViewClick(int viewId) {
		switch (viewId) {
		case R.id.inHead:
			Bundle bd = new Bundle();
			// The header is gone when there are no system messages, so a click here comes after
			// showHeadSystem has set msgHead.
			bd.putSerializable("msg_tag", msgHead);
			skipActivity(this, MessageDetailActivity.class, bd);
			break;

		default:
			break;
		}
	}

	private void showHeadSystem() {
		// 选出from_type=3的list
		List<Message> msgSysList = mMessageModel
				.getMessageByFromType(3);
		if (!ListUtil.isListEmpty(msgSysList)) {
			headView.setVisibility(View.VISIBLE);
			linLine.setVisibility(View.VISIBLE);
			// Counts messages with status 0 as unread; for example statuses 0, 1, 0 give a badge
			// of 2, and a count of 0 hides the badge.
			int count=0;
			for(Message msg:msgSysList){
				if(msg.getStatus()==0){
					count++;
				}
			}
			if(count>0){
				headMsgcountTv.setVisibility(View.VISIBLE);
				headMsgcountTv.setText(String.valueOf(count));
			}else{
				headMsgcountTv.setVisibility(View.GONE);
			}
			// 头部只显示一条系统消息
			msgHead = msgSysList.get(0);
			headAvatarIv.setImageResource(R.drawable.ic_sysmessage);
			headTitleTv.setText(getResources().getString(R.string.system_message));
			long time = msgHead.getAdd_time();
			// Add_time is in seconds and multiplying by 1000 gives milliseconds; the header always
			// uses the getMillons form, unlike list rows.
			headMessagetimeTv.setText(TimeUtil.getMillons(time * 1000));
			headSubStringTv.setText(msgHead.getContent());
		} else {
			headView.setVisibility(View.GONE);
			linLine.setVisibility(View.GONE);
			// The empty image is attached as the list's empty view only in this branch, where
			// there are no system messages.
			mMessageShowLv.setEmptyView(mEmptyIv);
		}
	}

	class MyAdapter extends BaseAdapter {

		private List<Message> mList;
		private Context context;

		public MyAdapter(List<Message> tList, Context context) {
			this.mList = tList;
			this.context = context;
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
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_message, null);
				mHolder.avatarIv = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				mHolder.titleTv = (TextView) convertView
						.findViewById(R.id.tvTitle);
				mHolder.messagetimeTv = (TextView) convertView
						.findViewById(R.id.tvmessageTime);
				mHolder.subStringTv = (TextView) convertView
						.findViewById(R.id.tvSubString);
				mHolder.msgCountTv = (TextView) convertView
						.findViewById(R.id.tvMsgCount);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			Message msg = mList.get(position);
			// 显示未读数
			List<Message> msgList = mMessageModel.getMessageByChatSign(msg
					.getChatsign());
			int count=countUnread(msgList);
			if (count > 0) {
				mHolder.msgCountTv.setVisibility(View.VISIBLE);
				mHolder.msgCountTv.setText(String.valueOf(count));
			} else {
				mHolder.msgCountTv.setVisibility(View.GONE);
			}

			// Index 0 of that list, not the grouped row itself, provides the counterpart, time and
			// preview.
			Message msgDes = msgList.get(0);
			Doctor doc = null;
			// The counterpart is the side that is not the logged-in patient: if the patient sent
			// the message the doctor is To_id, otherwise From_id.
			if (msgDes.getFrom_id().equals(Config.UserStatus.getPatientCode())) {
				doc = mDoctorModel.getDoctorBymId(msgDes.getTo_id());
			} else {
				doc = mDoctorModel.getDoctorBymId(msgDes.getFrom_id());
			}
			// A dentist not stored here shows the default avatar and no name.
			imageLoader.displayImage(doc == null ? null : doc.getAvatar(), mHolder.avatarIv);
			mHolder.titleTv.setText(doc == null ? null : doc.getName());
			// Converts seconds to milliseconds; the 1000L literal keeps the product in long
			// arithmetic.
			long time = msgDes.getAdd_time() * 1000L;
			// Messages from before today show their date (getDay); today's show the time (getMillons).
			if (TimeUtil.isBeforeToday(time)) {
				mHolder.messagetimeTv.setText(TimeUtil.getDay(time));
			} else {
				mHolder.messagetimeTv.setText(TimeUtil.getMillons(time));
			}
			mHolder.subStringTv.setText(msgDes.getContent());

			return convertView;
		}

		/**
		 * Counts messages with status 0, the unread state that MessageDetailActivity sets to 1.
		 */
		private int countUnread(List<Message> msgList) {
			int len=0;
			for(Message m:msgList){
				if(m.getStatus()==0){
					len++;
				}
			}
			return len;
		}

		class ViewHolder {
			private TextView titleTv;
			private TextView messagetimeTv;
			private TextView subStringTv;
			private TextView msgCountTv;
			private ImageView avatarIv;
		}
	}
}
