/*
 * Singleton access layer over the greenDAO Doctor table. The instance is built on the first
 * getInstance call and holds the DAO taken from DbHelper's session. Inserts, queries and deletes
 * are forwarded to that DAO. Lookups by doctor code return every match, and getDoctorBymId narrows
 * the result to the first one.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.dao.DoctorDao;
import cn.sysarel.de.patient.util.ListUtil;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

public class DoctorModel {
	
	private static DoctorModel instance;
	private DoctorDao doctorDao;
	
	public synchronized static DoctorModel getInstance(){
		if(instance==null){
			instance = new DoctorModel();
		}
		return instance;
	}
	
	private DoctorModel(){
		doctorDao = DbHelper.getInstance().getDaoSession().getDoctorDao();
	}
	
	public void insertOrReplace(Doctor doctor){
		doctorDao.insertOrReplace(doctor);
	}
	
	/**
	 * Writes all rows in one transaction, so either the whole collection is stored or none of it
	 * is.
	 */
	public void insertOrReplaceAll(Collection<Doctor> doctor){
		doctorDao.insertOrReplaceInTx(doctor);
	}
	
	public LazyList<Doctor> lazyLoadDoctor(){
		LazyList<Doctor> list = doctorDao.queryBuilder().listLazy();
		return list;
	}
	
	public List<Doctor> loadDoctor(){
		// Newest Add_time first.
		List<Doctor> list = doctorDao.queryBuilder().orderDesc(DoctorDao.Properties.Add_time).list();
		return list;
	}
	
	/**
	 * Returns the first row from getDoctorUId, or null when ListUtil reports no match; any further
	 * matches are ignored.
	 */
	public Doctor getDoctorBymId(String uId){
		List<Doctor> doctors = getDoctorUId(uId);
		Doctor doctor = null;
		if(!ListUtil.isListEmpty(doctors)){
			doctor = doctors.get(0);
		}
		return doctor;
	}
	
	public List<Doctor> getDoctorUId(String uId){
		List<Doctor> doctor = doctorDao.queryBuilder().where(DoctorDao.Properties.Doctor_code.eq(uId)).list();
		return doctor;
	}
	
	public List<Doctor> getDoctorByTel(String tel){
		List<Doctor> doctor = doctorDao.queryBuilder().where(DoctorDao.Properties.Mobile.eq(tel)).list();
		return doctor;
	}
	
	/**
	 * Deletes by primary key, which is a String for this table.
	 */
	public void deleteDoctorById(String uId){
		doctorDao.deleteByKey(uId);
	}
	
	public void deleteDoctor(Doctor doctor){
		doctorDao.delete(doctor);
	}
	
	public void deleteDoctorAll(){
		doctorDao.deleteAll();
	}
	
}
