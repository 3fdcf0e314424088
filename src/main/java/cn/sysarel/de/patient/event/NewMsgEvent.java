/*
 * Plain holder that passes an unread-message count between components.
 */
package cn.sysarel.de.patient.event;

/**
 * 新消息事件，count 为未读消息数
 */
public class NewMsgEvent {
	public int count;

	public NewMsgEvent(int count) {
		this.count = count;
	}
}
