/*
 * Singleton data access layer for patient rows via greenDAO. The first getInstance call builds the
 * instance, and its constructor fetches the Patient DAO from DbHelper's session, so DbHelper must
 * be able to supply a session at that point. Every later call reuses that DAO for inserts, for
 * queries by patient code or mobile number, and for deletes.
 */
package cn.sysarel.de.patient.model;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.dao.PatientDao;
import cn.sysarel.de.patient.util.ListUtil;

import de.greenrobot.dao.query.LazyList;

import java.util.Collection;
import java.util.List;

public class PatientModel {
	
	private static PatientModel instance;
	private PatientDao patientDao;
	
	public synchronized static PatientModel getInstance(){
		if(instance==null){
			instance = new PatientModel();
		}
		return instance;
	}
	
	private PatientModel(){
		patientDao = DbHelper.getInstance().getDaoSession().getPatientDao();
	}
	
	public void insertOrReplace(Patient patient){
		patientDao.insertOrReplace(patient);
	}
	
	public void insertOrReplaceAll(Collection<Patient> patient){
		patientDao.insertOrReplaceInTx(patient);
	}
	
	public LazyList<Patient> lazyLoadPatient(){
		LazyList<Patient> list = patientDao.queryBuilder().listLazy();
		return list;
	}
	
	public List<Patient> loadPatient(){
		List<Patient> list = patientDao.queryBuilder().list();
		return list;
	}
	
	/**
	 * Picks the first match from getPatientUId and returns null when the lookup yields no rows.
	 */
	public Patient getPatientBymId(String uId){
		List<Patient> patients = getPatientUId(uId);
		Patient patient = null;
		if(!ListUtil.isListEmpty(patients)){
			patient = patients.get(0);
		}
		return patient;
	}
	
	public List<Patient> getPatientUId(String uId){
		// Patient_code is matched exactly; several rows with the same code all come back, in no
		// stated order.
		List<Patient> patient = patientDao.queryBuilder().where(PatientDao.Properties.Patient_code.eq(uId)).list();
		return patient;
	}
	
	/**
	 * Exact string match on Mobile, so a number stored in a different format will not match.
	 */
	public List<Patient> getPatientByTel(String tel){
		List<Patient> patient = patientDao.queryBuilder().where(PatientDao.Properties.Mobile.eq(tel)).list();
		return patient;
	}
	
	/**
	 * Removes the row whose primary key equals uId; nothing is removed when no row has that key.
	 */
	public void deletePatientById(String uId){
		patientDao.deleteByKey(uId);
	}
	
	public void deletePatient(Patient patient){
		patientDao.delete(patient);
	}
	
	public void deletePatientAll(){
		patientDao.deleteAll();
	}
	
}
