/*
 * Builds a fixed demo data set and writes it through the singleton models with insertOrReplace.
 * The set is five doctors, one patient, eight messages and five treatments. The records are linked
 * by codes: the patient is "000", the doctors are "111" to "555", every message chatsign is "000_"
 * plus the other party's id, and every treatment pairs a doctor code with patient "000". Each
 * static method fetches its own model first, so the methods can run without constructing MockData
 * and in any order. All times come from TimeUtil.getLongTime as int seconds.
 */
package cn.sysarel.de.patient.util;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;

/**
 * All timestamps here are parsed as "yyyy-MM-dd HH:mm" in the device's default time zone, so the
 * stored second values depend on that zone.
 */
public class MockData {

	/*
	 * 创建模拟数据
	 */

	private static DoctorModel mDoctorModel;

	/**
	 * Like the other model fields, this one is shared static state that is overwritten both by the
	 * constructor and by the matching mock method.
	 */
	private static PatientModel mPatientModel;

	private static TreatmentModel mTreatmentModel;

	private static MessageModel mMessageModel;

	/**
	 * Fills all four static models; the static methods below also fetch their own model.
	 */
	public MockData() {
		mDoctorModel = DoctorModel.getInstance();
		mPatientModel = PatientModel.getInstance();
		mTreatmentModel = TreatmentModel.getInstance();
		mMessageModel = MessageModel.getInstance();
	}

	/*
	 * 构造5条医生数据
	 */
	public static void mockDoctor() {
		// Fetching the singleton here lets mockDoctor run without a MockData instance having been
		// created.
		mDoctorModel = DoctorModel.getInstance();
		Doctor d1 = new Doctor();
		d1.setDoctor_code("111");
		d1.setAvatar("http://radiotray.sourceforge.net/radio.png");
		d1.setName("李医生");
		d1.setDepartment_name("口腔一科");
		d1.setHospital_name("首都医科大学天坛医院");
		// d1 to d4 get status 2 and d5 gets status 1. In DealScanData.checkResult, status 2 does
		// nothing and status 1 opens the treatment screen. So among these codes, only "555" leads
		// to TreatMentByDoctorActivity.
		d1.setStatus(2);
		d1.setAdd_time(TimeUtil.getLongTime("2015-03-23 8:00"));

		Doctor d2 = new Doctor();
		d2.setDoctor_code("222");
		d2.setAvatar("http://tabletpcssource.com/wp-content/uploads/2011/05/android-logo.png");
		d2.setName("崔医生");
		d2.setDepartment_name("口腔一科");
		d2.setHospital_name("首都医科大学天坛医院");
		d2.setStatus(2);
		d2.setAdd_time(TimeUtil.getLongTime("2015-03-24 8:00"));

		Doctor d3 = new Doctor();
		d3.setDoctor_code("333");
		d3.setAvatar("http://radiotray.sourceforge.net/radio.png");
		d3.setName("张医生");
		d3.setDepartment_name("口腔一科");
		d3.setHospital_name("首都医科大学天坛医院");
		d3.setStatus(2);
		d3.setAdd_time(TimeUtil.getLongTime("2015-03-25 8:00"));

		Doctor d4 = new Doctor();
		d4.setDoctor_code("444");
		d4.setAvatar("http://tabletpcssource.com/wp-content/uploads/2011/05/android-logo.png");
		d4.setName("储医生");
		d4.setDepartment_name("口腔一科");
		d4.setHospital_name("首都医科大学天坛医院");
		d4.setStatus(2);
		d4.setAdd_time(TimeUtil.getLongTime("2015-03-26 8:00"));

		Doctor d5 = new Doctor();
		d5.setDoctor_code("555");
		d5.setAvatar("http://tabletpcssource.com/wp-content/uploads/2011/05/android-logo.png");
		d5.setName("佟医生");
		d5.setDepartment_name("口腔一科");
		d5.setHospital_name("首都医科大学天坛医院");
		d5.setStatus(1);
		d5.setAdd_time(TimeUtil.getLongTime("2015-03-27 8:00"));

		// Records are only written after all five are built, in the order d1 to d5.
		mDoctorModel.insertOrReplace(d1);
		mDoctorModel.insertOrReplace(d2);
		mDoctorModel.insertOrReplace(d3);
		mDoctorModel.insertOrReplace(d4);
		mDoctorModel.insertOrReplace(d5);
	}

	/*
	 * 构建聊天数据
	 */
	public static void mockMessage() {
		// Fetched here so that mockMessage works on its own, as in the other mock methods.
		mMessageModel = MessageModel.getInstance();
		// 系统消息，已读
		Message m7 = new Message();
		m7.setFrom_id("sss");
		// In these records, type 1 goes with doctor ids, type 2 with patient "000", and type 3
		// with sender "sss".
		m7.setFrom_type(3);
		m7.setTo_id("000");
		m7.setTo_type(2);
		// chatsign is always "000_" followed by the other party's id, whatever the direction. For
		// example, m1 (111 to 000) and m3 (000 to 111) both use "000_111", so one key groups both
		// sides of a conversation.
		m7.setChatsign("000_sss");
		m7.setAdd_time(TimeUtil.getLongTime("2015-03-27 3:00"));
		// Only m5 and m8 get status 0; every other message is stored with status 1.
		m7.setStatus(1);
		m7.setContent("from system to me " + "已读");

		// D1发给我的消息，已读
		Message m1 = new Message();
		m1.setFrom_id("111");
		m1.setFrom_type(1);
		m1.setTo_id("000");
		m1.setTo_type(2);
		m1.setChatsign("000_111");
		m1.setAdd_time(TimeUtil.getLongTime("2015-03-27 6:00"));
		m1.setStatus(1);
		m1.setContent("from D1 to me " + "已读");
		// D2发给我的消息，已读
		Message m2 = new Message();
		m2.setFrom_id("222");
		m2.setFrom_type(1);
		m2.setTo_id("000");
		m2.setTo_type(2);
		m2.setChatsign("000_222");
		m2.setAdd_time(TimeUtil.getLongTime("2015-03-26 12:00"));
		m2.setStatus(1);
		m2.setContent("from D2 to me " + "已读");
		// 我发给D1的消息，已读
		Message m3 = new Message();
		m3.setFrom_id("000");
		m3.setFrom_type(2);
		m3.setTo_id("111");
		m3.setTo_type(1);
		m3.setChatsign("000_111");
		m3.setAdd_time(TimeUtil.getLongTime("2015-03-26 8:00"));
		m3.setStatus(1);
		m3.setContent("from me to D1 " + "已读");
		// 我发给D2的消息
		Message m4 = new Message();
		m4.setFrom_id("000");
		m4.setFrom_type(2);
		m4.setTo_id("222");
		m4.setTo_type(1);
		m4.setChatsign("000_222");
		m4.setAdd_time(TimeUtil.getLongTime("2015-03-27 13:00"));
		m4.setStatus(1);
		m4.setContent("from me to D2 " + "未读");

		// D3发给我的消息，未读
		Message m5 = new Message();
		m5.setFrom_id("333");
		m5.setFrom_type(1);
		m5.setTo_id("000");
		m5.setTo_type(2);
		m5.setChatsign("000_333");
		m5.setAdd_time(TimeUtil.getLongTime("2015-03-27 12:00"));
		m5.setStatus(0);
		m5.setContent("from D3 to me " + "未读");

		// 我发给D4的消息
		Message m6 = new Message();
		m6.setFrom_id("000");
		m6.setFrom_type(2);
		m6.setTo_id("444");
		m6.setTo_type(1);
		m6.setChatsign("000_444");
		m6.setAdd_time(TimeUtil.getLongTime("2015-03-25 8:00"));
		m6.setStatus(1);
		m6.setContent("from me to D4   " + "已读");

		// 系统最新消息，未读
		Message m8 = new Message();
		m8.setFrom_id("sss");
		m8.setFrom_type(3);
		m8.setTo_id("000");
		m8.setTo_type(2);
		m8.setChatsign("000_sss");
		// m8 has the latest time of the two "000_sss" messages: 15:00 on the same day, against
		// 3:00 for m7.
		m8.setAdd_time(TimeUtil.getLongTime("2015-03-27 15:00"));
		m8.setStatus(0);
		m8.setContent("from stem to me " + "未读");

		// Messages are written in the order m1 to m8, with the two system messages last, which
		// differs from the order they were built in.
		mMessageModel.insertOrReplace(m1);
		mMessageModel.insertOrReplace(m2);
		mMessageModel.insertOrReplace(m3);
		mMessageModel.insertOrReplace(m4);
		mMessageModel.insertOrReplace(m5);
		mMessageModel.insertOrReplace(m6);
		mMessageModel.insertOrReplace(m7);
		mMessageModel.insertOrReplace(m8);

	}

	public static void mockPatient() {
		// The patient code "000" is the id used as sender or receiver in every mock message and as
		// patient_code in every mock treatment.
		mPatientModel = PatientModel.getInstance();
		Patient p = new Patient();
		p.setPatient_code("000");
		p.setAvatar("http://radiotray.sourceforge.net/radio.png");
		p.setName("\u748e\u73de");
		p.setAdd_time(TimeUtil.getLongTime("2015-03-01 8:00"));
		mPatientModel.insertOrReplace(p);
	}
	
	/*
	 * 构造5条治疗预约数据
	 */
	public static void mockTreatment() {
		mTreatmentModel = TreatmentModel.getInstance();
		// 与D1的治疗预约
		Treatment t1 = new Treatment();
		// Each treatment gets a distinct six-digit diagnosis code, from "111111" to "555555".
		t1.setDiagnosis_code("111111");
		// Doctor codes match those from mockDoctor; each appointment window runs 30 minutes from
		// start_time.
		t1.setDoctor_code("111");
		t1.setPatient_code("000");
		t1.setAdd_time(TimeUtil.getLongTime("2015-03-27 8:00"));
		t1.setStart_time(TimeUtil.getLongTime("2015-03-28 8:00"));
		t1.setEnd_time(TimeUtil.getLongTime("2015-03-28 8:30"));
		// t2 is the only treatment stored with status 1; t1, t3, t4 and t5 use 0.
		t1.setStatus(0);
		// requestTimeState is 2 for every treatment except t4, which uses 1.
		t1.setRequestTimeState(2);

		Treatment t2 = new Treatment();
		t2.setDiagnosis_code("222222");
		t2.setDoctor_code("111");
		t2.setPatient_code("000");
		t2.setAdd_time(TimeUtil.getLongTime("2015-03-25 8:00"));
		t2.setStart_time(TimeUtil.getLongTime("2015-03-26 8:00"));
		t2.setEnd_time(TimeUtil.getLongTime("2015-03-26 8:30"));
		t2.setStatus(1);
		t2.setRequestTimeState(2);

		// 与D2的治疗预约
		Treatment t3 = new Treatment();
		t3.setDiagnosis_code("333333");
		t3.setDoctor_code("222");
		t3.setPatient_code("000");
		t3.setAdd_time(TimeUtil.getLongTime("2015-03-26 8:00"));
		t3.setStart_time(TimeUtil.getLongTime("2015-04-02 8:00"));
		t3.setEnd_time(TimeUtil.getLongTime("2015-04-02 8:30"));
		t3.setStatus(0);
		t3.setRequestTimeState(2);

		// 与D3的治疗预约
		Treatment t4 = new Treatment();
		t4.setDiagnosis_code("444444");
		t4.setDoctor_code("333");
		t4.setPatient_code("000");
		t4.setAdd_time(TimeUtil.getLongTime("2015-03-27 12:00"));
		t4.setStart_time(TimeUtil.getLongTime("2015-04-03 8:00"));
		t4.setEnd_time(TimeUtil.getLongTime("2015-04-03 8:30"));
		t4.setStatus(0);
		t4.setRequestTimeState(1);

		// 与D3的治疗预约
		Treatment t5 = new Treatment();
		t5.setDiagnosis_code("555555");
		t5.setDoctor_code("333");
		t5.setPatient_code("000");
		t5.setAdd_time(TimeUtil.getLongTime("2015-03-27 13:00"));
		t5.setStart_time(TimeUtil.getLongTime("2015-04-05 8:00"));
		t5.setEnd_time(TimeUtil.getLongTime("2015-04-05 8:30"));
		t5.setStatus(0);
		t5.setRequestTimeState(2);
		// Writes happen only after all five treatments are built, in the order t1 to t5.
		mTreatmentModel.insertOrReplace(t1);
		mTreatmentModel.insertOrReplace(t2);
		mTreatmentModel.insertOrReplace(t3);
		mTreatmentModel.insertOrReplace(t4);
		mTreatmentModel.insertOrReplace(t5);
	}

}
