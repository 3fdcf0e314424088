/*
 * Builds one greenDAO session over a SQLiteDatabase, and that session owns seven DAOs. For each
 * DAO, the constructor takes the config from a shared map, clones it, gives the clone an identity
 * cache of the requested scope type, and builds the DAO on the clone with a back-reference to this
 * session. Each DAO is then registered under its entity class, so the base session's generic calls
 * are sent to the right DAO. clear() empties every cache without touching the database. The
 * getters return the instances made here, so every caller shares the same DAO objects.
 */
package cn.sysarel.de.database.dao;

import android.database.sqlite.SQLiteDatabase;

import cn.sysarel.de.database.Apply;
import cn.sysarel.de.database.Attachment;
import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.database.advice;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * The configs are kept after construction because clear() reaches each identity cache through
     * them.
     */
    private final DaoConfig doctorDaoConfig;
    private final DaoConfig patientDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig treatmentDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig applyDaoConfig;
    private final DaoConfig adviceDaoConfig;

    private final DoctorDao doctorDao;
    private final PatientDao patientDao;
    private final MessageDao messageDao;
    private final TreatmentDao treatmentDao;
    private final AttachmentDao attachmentDao;
    private final ApplyDao applyDao;
    private final adviceDao adviceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope, so the cache is set up on this session's
        // copy and not on the map entry that other sessions may also be built from. If a DAO class
        // is missing from the map, get returns null and clone throws NullPointerException.
        doctorDaoConfig = daoConfigMap.get(DoctorDao.class).clone();
        doctorDaoConfig.initIdentityScope(type);

        patientDaoConfig = daoConfigMap.get(PatientDao.class).clone();
        patientDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        treatmentDaoConfig = daoConfigMap.get(TreatmentDao.class).clone();
        treatmentDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        applyDaoConfig = daoConfigMap.get(ApplyDao.class).clone();
        applyDaoConfig.initIdentityScope(type);

        adviceDaoConfig = daoConfigMap.get(adviceDao.class).clone();
        adviceDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready. Each one receives this session,
        // which TreatmentDao uses to reach DoctorDao and PatientDao when it loads a treatment
        // together with its doctor and patient.
        doctorDao = new DoctorDao(doctorDaoConfig, this);
        patientDao = new PatientDao(patientDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        treatmentDao = new TreatmentDao(treatmentDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        applyDao = new ApplyDao(applyDaoConfig, this);
        adviceDao = new adviceDao(adviceDaoConfig, this);

        // Registration links each entity class to its DAO, so the session's generic entity
        // operations can look up the matching DAO by the entity's class.
        registerDao(Doctor.class, doctorDao);
        registerDao(Patient.class, patientDao);
        registerDao(Message.class, messageDao);
        registerDao(Treatment.class, treatmentDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(Apply.class, applyDao);
        registerDao(advice.class, adviceDao);
    }

    /**
     * After clearing, later loads build fresh objects from the database rows instead of returning
     * cached instances. Objects already handed out are not affected.
     */
    public void clear() {
        doctorDaoConfig.getIdentityScope().clear();
        patientDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        treatmentDaoConfig.getIdentityScope().clear();
        attachmentDaoConfig.getIdentityScope().clear();
        applyDaoConfig.getIdentityScope().clear();
        adviceDaoConfig.getIdentityScope().clear();
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public PatientDao getPatientDao() {
        return patientDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public TreatmentDao getTreatmentDao() {
        return treatmentDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public ApplyDao getApplyDao() {
        return applyDao;
    }

    public adviceDao getAdviceDao() {
        return adviceDao;
    }

}
