/*
 * Turns pushed or polled message JSON into local records and reports the handled codes back.
 * dealData feeds each JSON object to insertData. insertData switches on the numeric "type" field,
 * skips codes already stored, and sets sender type, unread status and chat sign. It then updates
 * the related doctor or treatment, saves the message and posts the unread count on EventBus. The
 * codes go out in an app-only broadcast, while getMessage downloads one message, stores it and
 * raises a notification.
 */
package cn.sysarel.de.patient.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.activity.MessageListActivity;
import cn.sysarel.de.patient.event.NewMsgEvent;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.service.DentistService;
import cn.sysarel.de.patient.util.MyLog;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandleMsg {

	/**
	 * 诊所信息
	 */
	private DoctorModel mDoctorModel = DoctorModel.getInstance();
	/**
	 * 患者信息
	 */
	private PatientModel mPatientModel = PatientModel.getInstance();
	/**
	 * 治疗信息
	 */
	private TreatmentModel mTreatmentModel = TreatmentModel.getInstance();
	/**
	 * 消息模型
	 */
	private MessageModel mMessageModel = MessageModel.getInstance();
	private Doctor mDoctor;
	private Patient mPatient;
	private Treatment mTreatment;
	private Message mMessage;
	
	/**
	 * Accepts one JSON object or an array of them; any other type leaves the code array empty, but
	 * the broadcast still goes out carrying "[]".
	 */
	public void dealData(Context mContext, Object customJson) throws JSONException {
		JSONArray msgCodeArr = new JSONArray();
		if(customJson instanceof JSONObject){
			String result=insertData((JSONObject) customJson);
			msgCodeArr.put(result);
        }else if(customJson instanceof JSONArray){
        	JSONArray tempArray = (JSONArray) customJson;
			for (int i = 0; i < tempArray.length(); i++) {
				JSONObject jsonObj = (JSONObject)tempArray.opt(i);				
				String res = insertData(jsonObj);
				msgCodeArr.put(res);
			}
        }
		Intent intents = new Intent();
		intents.setAction(Config.RECEIVE_ACTION_NAME);
		intents.setPackage(mContext.getPackageName());
		// The extra holds the codes as JSON text in input order, e.g. two handled objects give
		// ["c1","c2"]; DentistReceiver forwards it to the service as a receipt request.
		intents.putExtra("msg_code", msgCodeArr.toString());
		mContext.sendBroadcast(intents);
	}
	
	/**
	 * Returns the parsed message's code, or null when the type matches no case; a type string that
	 * is not a decimal integer throws NumberFormatException, which is not caught here.
	 */
	private String insertData(JSONObject customJson) throws JSONException{//接受到消息后存请去标注和数据
		Gson gson = new Gson();
		int type = Integer.parseInt(customJson.getString("type"));
		Message msg = null;
    	MyLog.d("PushHandleMessage","------测试"+type);
    	switch (type) {
		case 2://收到请求影像信息--不创建治疗对象
			int imgstatus = customJson.getInt("status");//请求的状态1可以，2不可以
			msg = gson.fromJson(customJson.toString(), Message.class);
			MyLog.d("PushHandleMessage","------测试--2");
			// A code already stored leaves all tables untouched, but the code is still returned
			// and the unread count still posted.
			if(!mMessageModel.isCodeIsExist(msg.getMsg_code())){
				MyLog.d("PushHandleMessage","------测试插入--2");
				msg.setFrom_type(3);//标记发送过来的信息ID为诊所端ID
				msg.setStatus(0);//标记消息为未读状态
				// Joins receiver and sender ids, e.g. to_id P1 and from_id D7 give "P1_D7".
				msg.setChatsign(msg.getTo_id()+"_"+msg.getFrom_id());//标记消息的CHATSIGN
				
				Doctor doc=mDoctorModel.getDoctorBymId(msg.getFrom_id());
				if (doc!=null) {
					// Any status other than 1 maps to 9, e.g. status 2 gives 9; an unknown doctor
					// is created with only code and status.
					doc.setStatus(imgstatus == 1 ? 1 : 9);
					//0×申请中1√诊所可访问患者 9不可访问
					mDoctorModel.insertOrReplace(doc);
				}else{
					Doctor doc1=new Doctor();
					doc1.setDoctor_code(msg.getFrom_id());
					doc1.setStatus(imgstatus == 1 ? 1 : 9);
					mDoctorModel.insertOrReplace(doc1);
				}
				mMessageModel.insertOrReplace(msg);		
			}
			break;
		case 4:/* 收到预约信息 */
			String disgnose_code = customJson.getString("diagnosis_code");
			String start_time = customJson.getString("new_start_time");
			String end_time = customJson.getString("new_end_time");			
			int status = customJson.getInt("status");//请求的状态1可以，2不可以
			msg = gson.fromJson(customJson.toString(), Message.class);
			MyLog.d("PushHandleMessage","------测试--4");
			if(!mMessageModel.isCodeIsExist(msg.getMsg_code())){
				MyLog.d("PushHandleMessage","------测试插入--4");
			   msg.setFrom_type(1);//标记发送过来的信息ID
			   msg.setStatus(0);//标记消息为未读状态
			   msg.setChatsign(msg.getTo_id()+"_"+msg.getFrom_id());//标记消息的CHATSIGN
			   Treatment tm=mTreatmentModel.getTreatmentBymId(disgnose_code);
			   if (tm!=null) {
				   // Status 1 gives request-time state 2 and any other value gives 3; times arrive
				   // as strings, where an empty string becomes 0 and "1700" becomes 1700.
				   tm.setRequestTimeState(status == 1 ? 2 : 3);
				   tm.setStart_time(TextUtils.isEmpty(start_time)?0:Integer.parseInt(start_time));
				   tm.setEnd_time(TextUtils.isEmpty(end_time)?0:Integer.parseInt(end_time));
				   mTreatmentModel.insertOrReplace(tm);
			}
			// Saved whether or not a treatment with that diagnosis code exists.
			mMessageModel.insertOrReplace(msg);	
			}
			break;
		case 5:/* 收到影像请求 */
			msg = gson.fromJson(customJson.toString(), Message.class);
			MyLog.d("PushHandleMessage","------测试--5");
			String content = customJson.getString("content");
			if(!mMessageModel.isCodeIsExist(msg.getMsg_code())){
				MyLog.d("PushHandleMessage","------测试插入--5");
				msg.setContent(content);
				msg.setFrom_type(1);//标记发送过来的信息ID
				msg.setStatus(0);//标记消息为未读状态
				// Unlike the other cases, the chat sign starts with the logged-in patient's code
				// rather than the message's to_id.
				msg.setChatsign(Config.UserStatus.getPatientCode()+"_"+msg.getFrom_id());//标记消息的CHATSIGN
				mMessageModel.insertOrReplace(msg);
			}
			break;	
		default:
			break;
		}
		// Runs after every call, unknown types included; the posted count is the size of the list
		// getMessageByStatus returns, and nothing is posted when that list is null.
		List<Message> mList=mMessageModel.getMessageByStatus();
		if (mList!=null) {
			int count=mMessageModel.getMessageByStatus().size();
			EventBus.getDefault().post(new NewMsgEvent(count));			
		}
		
		if (msg != null) {	
	        return msg.getMsg_code();	
        }
		return null;
	}
	//下载消息内容
		public void getMessage(final Context mContext,String msg_code){
			Api.getSingleMessage(mContext, msg_code, new HttpResponseResult(mContext){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					MyLog.d("PushHandleMessage","------测试--根据MessageCode请求数据"+response.toString());
					try {
						if (!DentistService.isActive()) {
							 mContext.startService(new Intent(mContext,DentistService.class));
						}
						// A JSONException here or while reading title and description skips the
						// notification.
						insertData(response);
						String content=response.getString("description");
						String title=response.getString("title");
						Intent notificationIntent=new Intent(mContext, MessageListActivity.class);
						new CustomNotification(mContext).showNotification(title, content,notificationIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					
				}
			});
		}
}
