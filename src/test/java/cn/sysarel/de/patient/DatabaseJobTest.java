/*
 * Checks the local database through the model singletons. One test fills every table with MockData
 * and reads it back through list, filter, grouping and relation queries. The other stores sparse
 * rows and checks their nulls, replace-by-key and delete-by-key. Both clear the DAO session before
 * reading, so values come from the tables and not from cached objects.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sysarel.de.database.Attachment;
import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.model.AttachmentModel;
import cn.sysarel.de.patient.model.DbHelper;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.MockData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database: MockData's job through the models, and the DAO rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobTest {
    /**
     * A new Host is created before each test and stopped after it; nothing here logs in.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mockDataFillsTheTablesAndTheModelsReadThemBack() {
        MockData.mockTreatment(); // each fills its table on its own, in any order
        MockData.mockDoctor();
        MockData.mockMessage();
        MockData.mockPatient();
        // Epoch seconds now; the extra treatment starts a day (86400 s) from now and ends half an
        // hour later (88200 s).
        int now = (int) (System.currentTimeMillis() / 1000);
        TreatmentModel treatments = TreatmentModel.getInstance();
        // Dentist 222 and patient 000 with request state 1, so it is both the only coming
        // treatment and the one isApplying("222") finds.
        treatments.insertOrReplace(new Treatment("666666", null, now + 86400, now + 88200, now, null, null, 0, 1, "222", "000"));

        List<Doctor> doctors = DoctorModel.getInstance().loadDoctor();
        assertEquals(5, doctors.size());
        assertEquals("555", doctors.get(0).getDoctor_code()); // newest add_time first
        assertEquals(1, DoctorModel.getInstance().getDoctorBymId("555").getStatus());
        assertEquals("000", PatientModel.getInstance().loadPatient().get(0).getPatient_code());
        assertEquals(8, MessageModel.getInstance().loadMessage().size());
        assertEquals(2, MessageModel.getInstance().getMessageByFromType(3).size());

        // MessageListActivity's clause: one row per chat, the system messages left out.
        List<Message> chats = MessageModel.getInstance().getMessageByCondition(
                "where From_type=1 or From_type=2 group by chatsign order by Add_time desc");
        // A sorted set makes the check independent of the order the grouped query returns.
        TreeSet<String> signs = new TreeSet<>();
        for (Message m : chats) {
            signs.add(m.getChatsign());
        }
        assertEquals(4, chats.size());
        assertEquals("[000_111, 000_222, 000_333, 000_444]", signs.toString());

        // The mock treatments all ended in 2015; only the stored future one is coming.
        assertEquals(Arrays.asList("666666"), codes(treatments.loadTreatmentbyTimeAfter()));
        // The five MockData treatments all lie in the past.
        assertEquals(5, treatments.loadTreatmentbyTimeBefore().size());
        assertEquals(1, treatments.findTreatmentListByConditionAfter().size());
        assertEquals(3, treatments.findTreatmentListByConditionBefore().size()); // dentists 111, 222, 333
        assertEquals(Arrays.asList("666666"), codes(treatments.getTreatmentByDCodeAfter("222")));
        assertTrue(treatments.isApplying("222"));
        assertFalse(treatments.isApplying("333")); // asked, but long past

        // The to-one relations resolve through the session to the stored rows.
        DbHelper.getInstance().getDaoSession().clear();
        Treatment t4 = treatments.getTreatmentBymId("444444");
        assertEquals("333", t4.getDoctor().getDoctor_code());
        assertEquals("张医生", t4.getDoctor().getName());
        assertEquals("000", t4.getPatient().getPatient_code());
        // loadDeep reads the treatment together with its doctor in one query.
        assertEquals("张医生", DbHelper.getInstance().getDaoSession().getTreatmentDao().loadDeep("444444").getDoctor().getName());
    }

    /**
     * Stores rows with most fields unset and reads them back after a cleared session. Unset
     * wrapper fields come back null, the patient's unset gender reads 0, and the message status
     * defaults to 0. It then checks that a store replaces by key and that each model deletes by
     * its own key.
     */
    @Test
    public void rowsComeBackWithTheirNullsAndGoByTheirKeys() {
        DoctorModel doctors = DoctorModel.getInstance();
        Doctor d = new Doctor();
        d.setDoctor_code("d1");
        d.setStatus(9);
        doctors.insertOrReplace(d);
        Patient p = new Patient();
        p.setPatient_code("p1");
        p.setBirthday("1990-05-01");
        PatientModel.getInstance().insertOrReplace(p);
        // Only the code, start 10, end 20 and the doctor and patient keys are set; the other
        // fields are null.
        TreatmentModel.getInstance().insertOrReplace(new Treatment("t1", null, 10, 20, null, null, null, null, null, "d1", "p1"));
        Message m = new Message();
        m.setChatsign("p1_d1"); // no status set: it is stored as 0, unread
        MessageModel messages = MessageModel.getInstance();
        messages.insertOrReplace(m);
        AttachmentModel attachments = AttachmentModel.getInstance();
        // An attachment with no field set; its id is read back from the stored row below.
        attachments.insertOrReplace(new Attachment());

        // Read from the database, not from the session's cache.
        DbHelper.getInstance().getDaoSession().clear();
        Doctor d1 = doctors.getDoctorBymId("d1");
        assertEquals(9, d1.getStatus());
        assertNull(d1.getName());
        assertNull(d1.getGender());
        assertNull(d1.getAdd_time());
        Patient p1 = PatientModel.getInstance().getPatientBymId("p1");
        assertEquals(0, p1.getGender());
        assertEquals("1990-05-01", p1.getBirthday());
        assertNull(p1.getMobile());
        Treatment t1 = TreatmentModel.getInstance().getTreatmentBymId("t1");
        assertEquals(Integer.valueOf(20), t1.getEnd_time());
        assertNull(t1.getRequestTimeState());
        assertNull(t1.getDoctor_note());
        // The only stored message.
        Message m1 = messages.loadMessage().get(0);
        assertEquals(0, m1.getStatus());
        assertNull(m1.getType());
        assertNull(m1.getMsg_code());

        // Storing a read message again replaces its row (as a message marked read is saved).
        m1.setStatus(1);
        messages.insertOrReplace(m1);
        DbHelper.getInstance().getDaoSession().clear();
        assertEquals(1, messages.loadMessage().size());
        // Still one row, now with status 1, because insertOrReplace matched it by its id.
        assertEquals(1, messages.getMessageBymId(m1.getId().intValue()).getStatus());

        // Each model deletes by its own key.
        doctors.deleteDoctorById("d1");
        PatientModel.getInstance().deletePatientById("p1");
        TreatmentModel.getInstance().deleteTreatmentById("t1");
        messages.deleteMessageById(m1.getId());
        // Attachments are keyed by a long id, taken from the stored row since none was set.
        long aId = attachments.loadAttachment().get(0).getId();
        assertEquals(Long.valueOf(aId), attachments.getAttachmentBymId(aId).getId());
        attachments.deleteAttachmentById(aId);
        DbHelper.getInstance().getDaoSession().clear();
        assertNull(doctors.getDoctorBymId("d1"));
        assertNull(PatientModel.getInstance().getPatientBymId("p1"));
        assertNull(TreatmentModel.getInstance().getTreatmentBymId("t1"));
        assertTrue(messages.loadMessage().isEmpty());
        assertNull(attachments.getAttachmentBymId(aId));
    }

    private static List<String> codes(List<Treatment> list) {
        // Keeps the list's order, so the assertions on it check the order too.
        List<String> out = new ArrayList<>();
        for (Treatment t : list) {
            out.add(t.getDiagnosis_code());
        }
        return out;
    }
}
