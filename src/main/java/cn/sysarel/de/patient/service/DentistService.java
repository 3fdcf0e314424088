/*
 * Runs a background sync thread and a polling timer. onCreate starts a HandlerThread whose
 * handleMessage is the static handler's callback, so other classes post work by message code. That
 * work covers receipts, push binding, toasts, polling and channel-id upload. Polling fetches the
 * message list for PushHandleMsg, whose broadcast returns through DentistReceiver as a receipt
 * request. isActive reports whether an instance exists.
 */
package cn.sysarel.de.patient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.push.BUtils;
import cn.sysarel.de.patient.push.PushHandleMsg;
import cn.sysarel.de.patient.util.MyLog;

import com.andreabaccega.Utils.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DentistService extends Service {

	private static final String TAG = DentistService.class.getSimpleName();
	/**
	 * 当前后台Service实例
	 */
	public static DentistService instance;
	public static Handler handler;
	private static Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		instance =this;
	    SyncHandlerThread handlerThread = new SyncHandlerThread("Sync Thread",Process.THREAD_PRIORITY_BACKGROUND);
	    handlerThread.start();
	    Looper looper = handlerThread.getLooper();
	    // handler must be set before time() runs, because the timer's first tick fires with zero
	    // delay and posts straight to handler.
	    handler = new Handler(looper, handlerThread);
	    time();//时间轮询管理
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		// Stops polling ticks, ends the sync thread's loop, and makes isActive report false.
		timer.cancel();
		handler.getLooper().quit();
		instance = null;
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	class SyncHandlerThread extends HandlerThread implements Handler.Callback {

		public SyncHandlerThread(String name) {
			super(name);
		}

		public SyncHandlerThread(String name, int priority) {
			super(name, priority);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Config.MSG_WHAT_NOTIFYSERVERSTATUS:// 收到推送信息后回执
				String dsta=(String) msg.obj;
				MyLog.d(TAG, "------测试-去请求标记回执的"+dsta);
				// msg.obj is the JSON array text of message codes from the receiver's broadcast;
				// type "1" marks them received.
				setMessageSendMark("1", dsta);
				break;
			case Config.MSG_WHAT_BINDBAIDU:// 百度推送消息绑到UserID里
				BUtils.onBindToPush(getApplicationContext());
				break;
			case Config.MSG_WHAT_SUCCESS:// 成功提示通知
				String content=(String) msg.obj;
				ViewInject.toastCenter(getApplicationContext(), content);
				break;
			case Config.MSG_WHAT_FAILURE:// 失败提示通知
				String content_failure=(String) msg.obj;
				ViewInject.toastCenter(getApplicationContext(), content_failure);
				break;
			case Config.MSG_WHAT_GETMESSAGELIST:// 请求轮询
				MyLog.d(TAG, "---开启服务的轮询");
				// Polling and channel-id upload run only while a user is logged in; otherwise the
				// request is dropped.
				if (Config.UserStatus.isLogin()) {
					MyLog.d(TAG, "---开启服务的轮询---");
					getMessageAllList();
				}
				break;
			case Config.MSG_WHAT_CHANNELID_SUCCESS:// post上传ChannelID
				String channelid=Config.ChannelID.getChannelID();
				if (Config.UserStatus.isLogin()) {
					MyLog.d(TAG, "------测试登录情况下才做上传channelID操作");
					postChannelID(channelid);
				}
				break;
			default:
				break;
			}
			return false;
		}

	}
	public static boolean isActive() {
		return instance !=null;
	}
	/**
	 * 消息回执处理
	 * @param type   1已收到
	 * @param msg_codes  消息编码
	 */
	private void setMessageSendMark(String type, String msg_codes) {
		Api.doSendReceiveMsg(this, type, msg_codes,
				new HttpResponseResult(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						MyLog.d(TAG, "------测试--回执成功");
					}					
					@Override
					public void onError(int errCode) {// 标志位返回异常提示
						super.onError(errCode);
					}
				});
	}
	/**
	 * 获取全部列表
	 */
	private void getMessageAllList() {
		Api.getMessageAllList(this,
				new HttpResponseResult(this) {

					@Override
					public void onSuccess(JSONArray response) {
						super.onSuccess(response);
						MyLog.d(TAG, "------测试->message"+"getMessageAllList"+response.toString());
						// An empty list skips dealData, so no broadcast or receipt follows.
						if (response.length() != 0) {
							try {
								new PushHandleMsg().dealData(getApplicationContext(),response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}						
					}
					@Override
					public void onError(int errCode) {
						super.onError(errCode);
					}
				});
	}
	//10分钟请求一次
		public static void time(){
			// Period is 10*60*1000 = 600000 ms, ten minutes, with the first run at once.
			timer=new Timer();
			timer.schedule(new TimerTask() {				
				@Override
				public void run() {
					// Only posts a message; the HTTP request starts on the sync thread.
					handler.sendEmptyMessage(Config.MSG_WHAT_GETMESSAGELIST);	
				}
			}, 0L,10*60*1000L);		
		}
		
		
		
		/**
		 * 上传百度推送ChannelID
		 */
		private void postChannelID(String channelid){
			Api.postChannelID(this, channelid, new HttpResponseResult(this){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					MyLog.d(TAG, "------测试-上传ChannelID成功");
				}
			});
		}


}
