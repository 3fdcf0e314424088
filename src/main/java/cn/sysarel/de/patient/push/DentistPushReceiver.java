/*
 * Baidu push callbacks. A successful bind stores the channel and user ids in Config and notifies
 * DentistService through its static handler. Each pass-through message is parsed for its msg_code,
 * which is handed to PushHandleMsg.
 */
package cn.sysarel.de.patient.push;

import android.content.Context;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.service.DentistService;

import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收百度推送的绑定结果和透传消息
 */
public class DentistPushReceiver extends PushMessageReceiver {
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			Config.ChannelID.setChannelID(channelId);
			Config.PushID.setPushID(userId);
			// 登录状态下由服务上传ChannelID
			DentistService.handler.sendEmptyMessage(Config.MSG_WHAT_CHANNELID_SUCCESS);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		try {
			// A message that is not JSON, or has no msg_code, is only logged.
			new PushHandleMsg().getMessage(context, new JSONObject(message).getString("msg_code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
