package cn.sysarel.de.patient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.sysarel.de.patient.Config;
import cn.sysarel.de.patient.service.DentistService;
import cn.sysarel.de.patient.util.MyLog;

public class DentistReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context mContext, Intent intent) {
		if(intent.getAction().equals(Config.RECEIVE_ACTION_NAME)){ 
    		Message msg = Message.obtain();
    		msg.what = Config.MSG_WHAT_NOTIFYSERVERSTATUS;// 交给服务做消息回执
    		msg.obj = intent.getStringExtra("msg_code");
    		MyLog.d("DentistReceiver","------测试--广播"+intent.getStringExtra("msg_code"));
    		// Handed to the service thread to post the receipt; handler is static and
    		// null until DentistService has been created.
    		DentistService.handler.sendMessage(msg); 
		}
	}
}
