/*
 * Wraps the greenDAO Attachment DAO in a process-wide singleton, so callers can insert, read and
 * delete attachment rows without touching the session. The private constructor fetches the DAO
 * once, and every later call reuses it.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Attachment;
import cn.sysarel.de.database.dao.AttachmentDao;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

public class AttachmentModel {
	private static AttachmentModel instance;
	private AttachmentDao attachmentDao;
	
	/**
	 * Synchronized so that concurrent first calls build only one instance and fetch the DAO only
	 * once.
	 */
	public synchronized static AttachmentModel getInstance(){
		if(instance==null){
			instance = new AttachmentModel();
		}
		return instance;
	}
	
	private AttachmentModel(){
		attachmentDao = DbHelper.getInstance().getDaoSession().getAttachmentDao();
	}
	
	/**
	 * Returns true whenever the DAO call returns normally; the row id the DAO produces is not
	 * passed back.
	 */
	public boolean insertOrReplace(Attachment attachment){
		attachmentDao.insertOrReplace(attachment);
		return true;
	}
	
	public void insertOrReplaceAll(Collection<Attachment> attachment){
		attachmentDao.insertOrReplaceInTx(attachment);
	}
	
	/**
	 * The LazyList loads entities from an open cursor as they are accessed, so the caller must
	 * close it when done.
	 */
	public LazyList<Attachment> lazyLoadAttachment(){
		LazyList<Attachment> list = attachmentDao.queryBuilder().listLazy();
		return list;
	}
	
	public List<Attachment> loadAttachment(){
		List<Attachment> list = attachmentDao.queryBuilder().list();
		return list;
	}
	
	public Attachment getAttachmentBymId(long aId){
		// unique() yields null when no row has this id.
		Attachment attachment = attachmentDao.queryBuilder().where(AttachmentDao.Properties.Id.eq(aId)).limit(1).unique();
		return attachment;
	}
	
	public void deleteAttachmentById(long aId){
		attachmentDao.deleteByKey(aId);
	}
	
	public void deleteAttachment(Attachment attachment){
		attachmentDao.delete(attachment);
	}
	
	public void deleteAttachmentAll(){
		attachmentDao.deleteAll();
	}
}
