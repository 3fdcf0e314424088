/*
 * Opens the app database lazily on the first getInstance and then hands out the same DaoSession,
 * so every model shares one connection.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.dao.DaoMaster;
import cn.sysarel.de.database.dao.DaoSession;
import cn.sysarel.de.patient.AppContext;
import cn.sysarel.de.patient.Config;

/**
 * Singleton holding the one DaoSession over Config.DB.DEF_DB_NAME that every model uses.
 */
public class DbHelper {
	private static DbHelper instance;
	private DaoSession daoSession;
	
	/**
	 * synchronized so that two threads calling at once cannot open the database twice.
	 */
	public synchronized static DbHelper getInstance(){
		if(instance==null){
			instance = new DbHelper();
		}
		return instance;
	}
	
	private DbHelper(){
		// Requires AppContext.onCreate to have run, since the application object is the context
		// used here.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContext.getInstance(), Config.DB.DEF_DB_NAME, null);
		daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
	}
	
	public DaoSession getDaoSession(){
		return daoSession;
	}
}
