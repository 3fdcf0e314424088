/*
 * Singleton data access for chat messages stored through greenDAO, adding message-specific lookups
 * to the usual insert, load and delete calls. Queries filter by sender id and type, chat sign,
 * message code or a Status of 0. The sender and chat-sign lookups return the newest Add_time
 * first. Two methods pass raw SQL clauses that greenDAO appends after its own SELECT of the
 * message table.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.dao.MessageDao;
import cn.sysarel.de.patient.util.ListUtil;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

public class MessageModel {
	
	private static MessageModel instance;
	private MessageDao messageDao;
	
	public synchronized static MessageModel getInstance(){
		if(instance==null){
			instance = new MessageModel();
		}
		return instance;
	}
	
	private MessageModel(){
		messageDao = DbHelper.getInstance().getDaoSession().getMessageDao();
	}
	
	public void insertOrReplace(Message message){
		messageDao.insertOrReplace(message);
	}
	
	public void insertOrReplaceAll(Collection<Message> message){
		messageDao.insertOrReplaceInTx(message);
	}
	
	public LazyList<Message> lazyLoadMessage(){
		LazyList<Message> list = messageDao.queryBuilder().listLazy();
		return list;
	}
	
	public List<Message> loadMessage(){
		List<Message> list = messageDao.queryBuilder().list();
		return list;
	}
	
	/**
	 * Returns the first row of getMessageUId, or null when ListUtil reports it empty.
	 */
	public Message getMessageBymId(int uId){
		List<Message> messages = getMessageUId(uId);
		Message message = null;
		if(!ListUtil.isListEmpty(messages)){
			message = messages.get(0);
		}
		return message;
	}
	
	public List<Message> getMessageUId(int uId){
		// The clause is built by concatenation: for uId 5 it reads "WHERE <id column> = 5", and
		// greenDAO puts its own SELECT ... FROM in front.
		List<Message> messageList = messageDao.queryRaw("WHERE "+MessageDao.Properties.Id.columnName+" = "+uId);
		return messageList;
	}
	
	/**
	 * True when at least one stored message carries exactly this msg_code.
	 */
	public boolean isCodeIsExist(String msg_code){
		List<Message> mList = messageDao.queryBuilder().where(MessageDao.Properties.Msg_code.eq(msg_code)).list();
		return !ListUtil.isListEmpty(mList);
	}
	
	public List<Message> getMessageByFromIdAndFromtype(String from_id,int from_type){
		// Both conditions must match, and the results come back with the newest Add_time first.
		List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.From_id.eq(from_id),MessageDao.Properties.From_type.eq(from_type)).orderDesc(MessageDao.Properties.Add_time).list();
		return messageList;
	}
	
	public List<Message> getMessageByFromType(int from_type){
		List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.From_type.eq(from_type)).orderDesc(MessageDao.Properties.Add_time).list();
		return messageList;
	}
	
	public List<Message> getMessageByChatSign(String chatSign){
		List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Chatsign.eq(chatSign)).orderDesc(MessageDao.Properties.Add_time).list(); 
		return messageList;
	}
	
	public List<Message> getMessageByStatus(){
		// Selects rows whose Status is exactly 0, in no stated order.
		List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Status.eq(0)).list();
		return messageList;
	}
	
	public void deleteMessageById(Long uId){
		messageDao.deleteByKey(uId);
	}
	
	public void deleteMessage(Message message){
		messageDao.delete(message);
	}
	
	public void deleteMessageAll(){
		messageDao.deleteAll();
	}
	
	public List<Message> getMessageByCondition(String sql){
		// The sql argument is the text that follows greenDAO's SELECT ... FROM, for example a
		// WHERE clause plus ORDER BY; no bind arguments are passed.
		return messageDao.queryRawCreate(sql).list();
	}
}
