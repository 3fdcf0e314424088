/*
 * Holds app-wide constants and static helpers that keep session values in TinyDB preferences under
 * fixed keys. Token, PushID, ChannelID and UserStatus each wrap one or more of these keys. Login
 * state is read from whether the stored token is empty. onLogout blanks the stored keys and
 * deletes the cached patient, doctor, treatment and message records through the model singletons.
 * The preference helpers get TinyDB through AppContext.getInstance(), so AppContext must be ready
 * before any of them runs.
 */
package cn.sysarel.de.patient;

import android.text.TextUtils;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.MyActivityManager;
import cn.sysarel.de.patient.util.TinyDB;

public class Config {

    public final static String PLATFORM = "android";
    public static final String RECEIVE_ACTION_NAME = "cn.sysarel.de.patient.broadcast.RECEIVER_ACTION";

    /**
     * Created when the class loads and shared by all screens; BaseInfoActivity calls
     * popAllActivity on it to close every tracked activity.
     */
    public static MyActivityManager activityManager = MyActivityManager.getScreenManager();


    public static final String FLODER_IMAGE_CACHE="dentist/cache/image";

    public class DB{

        public static final String DEF_DB_NAME="dentist.db";

    }

    public static final int FROM_SCAN_CODE=8;
    public static final int FROM_INPUT_CODE=9;

    public static final int MSG_WHAT_GETMESSAGELIST = 1;
    public static final int MSG_WHAT_NOTIFYSERVERSTATUS = 2;
    public static final int MSG_WHAT_BINDBAIDU = 3;

    public static final int MSG_WHAT_SUCCESS = 5;
    public static final int MSG_WHAT_FAILURE = 6;
    public static final int MSG_WHAT_CHANNELID_SUCCESS = 7;

    public static class Token{
        public static final String PREF_KEY_TOKEN = "pref_key_de_token";

        /**
         * Stores an empty string instead of removing the key, so getToken returns "" afterwards
         * and both isEmpty and UserStatus.isLogin treat the user as logged out.
         */
        public static void clearToken(){
            TinyDB.getInstance(AppContext.getInstance()).putString(PREF_KEY_TOKEN,"");
        }

        public static void setToken(String token){
            TinyDB.getInstance(AppContext.getInstance()).putString(PREF_KEY_TOKEN,token);
        }

        public static String getToken(){
            return  TinyDB.getInstance(AppContext.getInstance()).getString(PREF_KEY_TOKEN);
        }

        /**
         * Gives the same test as UserStatus.isLogin with the result inverted.
         */
        public static boolean isEmpty(){
            return TextUtils.isEmpty(getToken());
        }
    }

    public static class PushID{
        public static final String PREF_KEY_PUSH_ID = "user_id";

        public static void setPushID(String token){
            TinyDB.getInstance(AppContext.getInstance()).putString(PREF_KEY_PUSH_ID,token);
        }

        public static String getPushID(){
            return  TinyDB.getInstance(AppContext.getInstance()).getString(PREF_KEY_PUSH_ID);
        }
    }

    public static class ChannelID{
        public static final String PREF_KEY_CHANNEL_ID = "channel_id";

        public static void setChannelID(String token){
            TinyDB.getInstance(AppContext.getInstance()).putString(PREF_KEY_CHANNEL_ID,token);
        }

        public static String getChannelID(){
            return  TinyDB.getInstance(AppContext.getInstance()).getString(PREF_KEY_CHANNEL_ID);
        }
    }

    public static class UserStatus{

        public static final String PREF_KEY_USER_CODE="pref_key_user_code";

        /**
         * These four fields are only assigned inside onLogout, which fills them with the model
         * singletons just before using them.
         */
        private static PatientModel mPatientModel;
        private static TreatmentModel mTreatmentModel;
        private static DoctorModel mDoctorModel;
        private static MessageModel mMessageModel;

        public static boolean isLogin() {
            return !TextUtils.isEmpty(Token.getToken());
        }

        /**
         * Preferences are cleared first, so isLogin turns false at once; then the four local
         * tables are emptied. The "bind_flag" and "count" keys are reset here by literal name, so
         * renaming them elsewhere requires a change here too.
         */
        public  static void onLogout(){
            mPatientModel = PatientModel.getInstance();
            mDoctorModel = DoctorModel.getInstance();
            mTreatmentModel = TreatmentModel.getInstance();
            mMessageModel = MessageModel.getInstance();
            Token.setToken("");
            Config.UserStatus.setPatientCode("");
            Config.PushID.setPushID("");
            TinyDB.getInstance(AppContext.getInstance()).putString("bind_flag","");
            TinyDB.getInstance(AppContext.getInstance()).putInt("count",0);
            mPatientModel.deletePatientAll();
            mDoctorModel.deleteDoctorAll();
            mTreatmentModel.deleteTreatmentAll();
            mMessageModel.deleteMessageAll();
        }

        /**
         * A patient counts as complete when name and birthday are non-empty and gender is
         * non-zero. BaseInfoActivity saves gender as 1 or 2, so a patient saved there passes the
         * gender test. mPatient must not be null.
         */
        public static boolean isCompleteUser(Patient mPatient){
            return !TextUtils.isEmpty(mPatient.getName())&&!TextUtils.isEmpty(mPatient.getBirthday())&&(mPatient.getGender()!=0);
        }

        public static void setPatientCode(String patient_code){
            TinyDB.getInstance(AppContext.getInstance()).putString(PREF_KEY_USER_CODE,patient_code);
        }

        public static String getPatientCode(){
            return  TinyDB.getInstance(AppContext.getInstance()).getString(PREF_KEY_USER_CODE);
        }
    }


}
