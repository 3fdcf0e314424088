/*
 * Singleton over the greenDAO Treatment table. Besides plain insert, load and delete, it splits
 * treatments into current and past by comparing End_time with the present moment. The present is
 * always taken as Unix seconds cast to int, so End_time is compared in seconds. Lookups by doctor
 * code are ordered by Start_time, the time-split lists by Add_time, and the two raw queries group
 * rows by Doctor_code. isApplying reports whether a doctor has a not-yet-ended treatment with
 * RequestTimeState 1.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.database.dao.TreatmentDao;
import cn.sysarel.de.patient.util.ListUtil;
import cn.sysarel.de.patient.util.MyLog;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public class TreatmentModel {
	
	private static TreatmentModel instance;
	private TreatmentDao treatmentDao;
	
	public synchronized static TreatmentModel getInstance(){
		if(instance==null){
			instance = new TreatmentModel();
		}
		return instance;
	}
	
	private TreatmentModel(){
		treatmentDao = DbHelper.getInstance().getDaoSession().getTreatmentDao();
	}
	
	public void insertOrReplace(Treatment treatment){
		treatmentDao.insertOrReplace(treatment);
	}
	
	public void insertOrReplaceAll(Collection<Treatment> treatment){
		treatmentDao.insertOrReplaceInTx(treatment);
	}
	
	public LazyList<Treatment> lazyLoadTreatment(){
		LazyList<Treatment> list = treatmentDao.queryBuilder().listLazy();
		return list;
	}
	
	public List<Treatment> loadTreatment(){
		List<Treatment> list = treatmentDao.queryBuilder().list();
		return list;
	}
	
	public List<Treatment> loadTreatmentbyTimeAfter(){
		QueryBuilder<Treatment> qb = treatmentDao.queryBuilder();
		// At 12,345,678 ms the bound is 12,345 seconds. Only rows whose End_time is strictly
		// greater are returned, so a treatment ending in exactly the current second appears in
		// neither this list nor loadTreatmentbyTimeBefore.
		qb.where(TreatmentDao.Properties.End_time.gt((int)(System.currentTimeMillis()/1000)));
		qb.orderDesc(TreatmentDao.Properties.Add_time);
		List<Treatment> list = qb.list();
		return list;
	}
	
	public List<Treatment> loadTreatmentbyTimeBefore(){
		QueryBuilder<Treatment> qb = treatmentDao.queryBuilder();
		// Strictly less than the current second, mirroring loadTreatmentbyTimeAfter.
		qb.where(TreatmentDao.Properties.End_time.lt((int)(System.currentTimeMillis()/1000)));
		qb.orderDesc(TreatmentDao.Properties.Add_time);
		List<Treatment> list = qb.list();
		return list;
	}
	
	/**
	 * Returns the first row whose Diagnosis_code matches, found via getTreatmentUId, or null when
	 * there is none.
	 */
	public Treatment getTreatmentBymId(String uId){
		List<Treatment> treatments = getTreatmentUId(uId);
		Treatment treatment = null;
		if(!ListUtil.isListEmpty(treatments)){
			treatment = treatments.get(0);
		}
		return treatment;
	}
	
	public List<Treatment> getTreatmentByDCodeAfter(String dCode){
		// Uses ge, unlike loadTreatmentbyTimeAfter, so a treatment ending in the current second
		// still counts; the newest Start_time comes first.
		List<Treatment> treatment = treatmentDao.queryBuilder().where(TreatmentDao.Properties
				.Doctor_code.eq(dCode),TreatmentDao.Properties.End_time.ge((int)(System.currentTimeMillis()/1000))).orderDesc(TreatmentDao.Properties.Start_time).list();
		return treatment;
	}
	
	public List<Treatment> getTreatmentByDCode(String dCode){
		List<Treatment> treatment = treatmentDao.queryBuilder().where(TreatmentDao.Properties.Doctor_code.eq(dCode)).orderDesc(TreatmentDao.Properties.Start_time).list();
		return treatment;
	}
	
	public List<Treatment> getTreatmentUId(String uId){
		List<Treatment> treatment = treatmentDao.queryBuilder().where(TreatmentDao.Properties.Diagnosis_code.eq(uId)).list();
		return treatment;
	}
	
	public void deleteTreatmentById(String uId){
		treatmentDao.deleteByKey(uId);
	}
	
	public void deleteTreatment(Treatment treatment){
		treatmentDao.delete(treatment);
	}
	
	public void deleteTreatmentAll(){
		treatmentDao.deleteAll();
	}
	
	public List<Treatment> findTreatmentListByConditionAfter(){
		// greenDAO puts its SELECT ... FROM in front of this text. group by keeps one row per
		// Doctor_code among treatments ending after now, and SQLite decides which row of each
		// group is returned.
		String sql = "where End_time "+">"+(int)(System.currentTimeMillis()/1000)+" group by Doctor_code order by Start_time desc";
		return treatmentDao.queryRawCreate(sql).list();
	}
	
	public List<Treatment> findTreatmentListByConditionBefore(){
		// Same grouping as findTreatmentListByConditionAfter, but over treatments whose End_time
		// is before the current second.
		String sql = "where End_time "+"<"+(int)(System.currentTimeMillis()/1000)+" group by Doctor_code order by Start_time desc";
		return treatmentDao.queryRawCreate(sql).list();
	}
	
	public boolean isApplying(String doctor_code){
		// All three conditions must hold: a matching doctor code, RequestTimeState of 1 and an
		// End_time later than the current second.
		List<Treatment> tList = treatmentDao.queryBuilder().where(TreatmentDao.Properties.Doctor_code.eq(doctor_code),
				TreatmentDao.Properties.RequestTimeState.eq(1),
				TreatmentDao.Properties.End_time.gt((int)(System.currentTimeMillis()/1000))).list();
		MyLog.d("Mode", "=====oooo"+tList.size());
		return !ListUtil.isListEmpty(tList);
	}
	
}
