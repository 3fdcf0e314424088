/*
 * Builds and posts one status-bar notification by filling its own Notification fields and handing
 * itself to the NotificationManager; the LED blinks blue, tapping opens the given intent, and the
 * notification then clears itself.
 */
package cn.sysarel.de.patient.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import cn.sysarel.de.patient.R;

public class CustomNotification extends Notification {
	
	private Context mContext;

	public CustomNotification(Context mContext) {
		this.mContext = mContext;
	}
	
	public void showNotification(String contentTitle,String contentText,Intent notificationIntent) {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);				
		this.icon = R.drawable.ic_logo_patient;		//通知栏icon
		
		this.tickerText = contentText;//设置通知在状态栏显示的通知信息
		this.when = System.currentTimeMillis();//设置通知的时间  
		this.flags |= Notification.FLAG_AUTO_CANCEL;
		this.defaults = Notification.DEFAULT_LIGHTS; //灯  
		this.ledARGB = Color.BLUE;//设置led闪光颜色  
		this.ledOnMS = 5000;//自定义闪灯闪的时长  
		this.flags |= Notification.FLAG_SHOW_LIGHTS;
		
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);  //点击后触发的意图
		this.setLatestEventInfo(mContext, contentTitle, contentText,
				contentIntent);
		// Id 0 is fixed, so each call replaces the notification this class posted before instead
		// of adding a second one.
		mNotificationManager.notify(0, this);
	}

}
