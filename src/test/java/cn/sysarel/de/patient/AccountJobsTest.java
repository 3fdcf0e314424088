/*
 * Robolectric tests that drive the account screens as a user would, against a stub server reached
 * through Host, and then check the app's saved state: Config.Token, Config.UserStatus and the
 * patient and doctor tables. host.launch opens the login screen, host.follow moves on to the next
 * screen, and host.await waits for a condition. call and host.post talk to the server directly, to
 * seed data or to check what it stored. The checks that nothing was sent rely on every request
 * showing a loading dialog, so an unchanged latest dialog means no request went out.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.activity.BaseInfoActivity;
import cn.sysarel.de.patient.activity.DentistIndexActivity;
import cn.sysarel.de.patient.activity.FindPwdActivity;
import cn.sysarel.de.patient.activity.LoginActivity;
import cn.sysarel.de.patient.activity.PatientUserActivity;
import cn.sysarel.de.patient.activity.RegisterActivity;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.service.DentistService;
import cn.sysarel.de.patient.util.Utils;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: register, log in, find password, complete profile, log out, expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Created anew before each test and stopped after it.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Registration: a tap with no phone number is refused with a toast, a valid phone number
     * starts the countdown, and the code the stub server sent completes sign-up. Sign-up leaves a
     * token and a stored patient and opens the profile screen.
     */
    @Test
    public void registerAsksForTheSmsCodeThenOpensBaseInfo() throws Exception {
        Activity login = host.launch();
        // The login screen's right title button, mRightTv from BaseActivity, leads to
        // registration.
        login.getActionBar().getCustomView().findViewById(R.id.tv_menu_right).performClick();
        Activity reg = host.follow();
        assertEquals(RegisterActivity.class, reg.getClass());
        TextView getCode = reg.findViewById(R.id.btnGetCode);
        getCode.performClick();
        assertEquals(reg.getString(R.string.toast_phonenumber), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.etTel, "13900000701");
        getCode.performClick();
        // The button label turning into the 还剩N秒 countdown shows that the code request went out;
        // the button stays unclickable while it counts.
        host.await(() -> getCode.getText().toString().matches("还剩\\d+秒"));
        assertFalse(getCode.isClickable());
        // Reads the code the stub server issued for this number.
        type(reg, R.id.etCodeSure, host.server.smsCode("13900000701"));
        type(reg, R.id.etSetPwd, "secret1");
        reg.findViewById(R.id.btnRegister).performClick();
        host.await(reg::isFinishing);
        assertEquals(BaseInfoActivity.class, host.follow().getClass());
        assertFalse(Config.Token.isEmpty());
        assertEquals("13900000701", stored().getMobile());
    }

    /**
     * Seeds an account whose password is stored as the same MD5 the app sends, plus an accepted
     * link to dentist D1001 made by direct calls. The dentist list is fetched after the index
     * opens, hence the wait.
     */
    @Test
    public void loginStoresTokenPatientAndDentistsThenOpensTheIndex() throws Exception {
        host.server.addPatient("13900000702", Utils.getMD5("secret1"), "张三", 1, "1990-05-01");
        JSONObject me = call("user/login", "mobile=13900000702&password=" + Utils.getMD5("secret1"));
        call("bind/doctor", "token=" + me.getString("token") + "&doctor_code=D1001");
        host.server.answerLink(me.getString("patient_code"), "D1001", 1);

        assertEquals(DentistIndexActivity.class, logIn(host.launch(), "13900000702", "secret1").getClass());
        assertFalse(Config.Token.isEmpty());
        assertEquals("张三", stored().getName());
        host.await(() -> DoctorModel.getInstance().getDoctorBymId("D1001") != null);
        assertEquals(1, DoctorModel.getInstance().getDoctorBymId("D1001").getStatus());
    }

    /**
     * Each bad field stops the click with an error on that field, in order: empty phone, a
     * 10-digit phone, a 5-character password. A wrong password does reach the server, and its
     * message appears as a toast while the user stays on login.
     */
    @Test
    public void loginChecksHoldBackBadInputAndAWrongPasswordShowsTheServersMsg() throws Exception {
        host.server.addPatient("13900000703", Utils.getMD5("secret1"), "张三", 1, "1990-05-01");
        Activity login = host.launch();
        EditText phone = login.findViewById(R.id.etPhone);
        EditText pwd = login.findViewById(R.id.etPwd);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入手机号", String.valueOf(phone.getError()));
        type(login, R.id.etPhone, "1390000070");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的手机号", String.valueOf(phone.getError()));
        type(login, R.id.etPhone, "13900000703");
        type(login, R.id.etPwd, "12345");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("密码为6到16位", String.valueOf(pwd.getError()));
        // Gives any request that might have started time to post its loading dialog before
        // checking that none exists.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no request, no loading dialog", ShadowDialog.getLatestDialog());

        type(login, R.id.etPwd, "wrong-pass");
        login.findViewById(R.id.btnLogin).performClick();
        host.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(Config.Token.isEmpty());
        assertNull(shadowOf(host.app).peekNextStartedActivity());
    }

    /**
     * Password reset: after the SMS code and a new password, the reset screen closes back onto the
     * same login instance, where only the new password works.
     */
    @Test
    public void findPasswordSetsANewPasswordThatLoginTakes() throws Exception {
        host.server.addPatient("13900000704", Utils.getMD5("secret1"), "张三", 1, "1990-05-01");
        Activity login = host.launch();
        login.findViewById(R.id.text_forget_password).performClick();
        Activity find = host.follow();
        assertEquals(FindPwdActivity.class, find.getClass());
        type(find, R.id.etTelFind, "13900000704");
        find.findViewById(R.id.btnGetCodeFind).performClick();
        // Waits until the stub server has issued a code, which shows the request arrived.
        host.await(() -> host.server.smsCode("13900000704") != null);
        type(find, R.id.etCodeSureFind, host.server.smsCode("13900000704"));
        type(find, R.id.etSetPwdFind, "secret2");
        find.findViewById(R.id.btnFindPwd).performClick();
        host.await(find::isFinishing);
        assertEquals(login, host.follow());

        type(login, R.id.etPhone, "13900000704");
        type(login, R.id.etPwd, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        host.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Config.Token.isEmpty());
        assertEquals(DentistIndexActivity.class, logIn(login, "13900000704", "secret2").getClass());
    }

    /**
     * The account is saved with an empty name, gender 0 and an empty birthday, which is why login
     * lands on BaseInfoActivity. Empty and invalid submissions are held back, and a complete one
     * is saved both locally and on the server.
     */
    @Test
    public void completeProfileNeedsEveryFieldThenStoresThemAndOpensTheIndex() throws Exception {
        host.server.addPatient("13900000705", Utils.getMD5("secret1"), "", 0, "");
        Activity info = logIn(host.launch(), "13900000705", "secret1");
        assertEquals(BaseInfoActivity.class, info.getClass());
        TextView submit = info.getActionBar().getCustomView().findViewById(R.id.tv_menu_right);

        submit.performClick();
        assertEquals(info.getString(R.string.tx_please_link_complete), ShadowToast.getTextOfLatestToast());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("请完善信息再提交", ((TextView) notice.findViewById(R.id.tvMentionInfo)).getText().toString());
        notice.findViewById(R.id.linSure).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A request would replace the latest dialog with a loading one, so seeing the notice still
        // means nothing was sent.
        assertEquals("nothing sent", notice, ShadowDialog.getLatestDialog());

        type(info, R.id.etName, "12345");
        info.findViewById(R.id.tvGender).performClick();
        Dialog gender = ShadowDialog.getLatestDialog();
        Host.pick(gender.findViewById(R.id.wheel_pathogensis), "女");
        gender.findViewById(R.id.tv_complete).performClick();
        info.findViewById(R.id.tvBirthday).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        // Picks 1988年, 3月 and 7日, which the screen shows as 1988-03-07 with a two-digit month and
        // day.
        pickIdle(timer, R.id.year, "1988年");
        pickIdle(timer, R.id.month, "3月");
        pickIdle(timer, R.id.day, "7日");
        timer.findViewById(R.id.tv_sure).performClick();
        assertEquals("女", ((TextView) info.findViewById(R.id.tvGender)).getText().toString());
        assertEquals("1988-03-07", ((TextView) info.findViewById(R.id.tvBirthday)).getText().toString());
        submit.performClick(); // a name the validator rejects: the field tells why, nothing is sent
        assertEquals(info.getString(R.string.tx_please_link_name),
                String.valueOf(((EditText) info.findViewById(R.id.etName)).getError()));
        assertEquals("nothing sent", timer, ShadowDialog.getLatestDialog());

        type(info, R.id.etName, "李四");
        submit.performClick();
        host.await(info::isFinishing);
        assertEquals(DentistIndexActivity.class, host.follow().getClass());
        Patient local = stored();
        // The chosen 女 is saved as gender 2, locally and, per the next check, on the server.
        assertEquals("李四 2 1988-03-07", local.getName() + " " + local.getGender() + " " + local.getBirthday());
        // A fresh login as another client reads the profile back from the server.
        JSONObject server = call("user/login", "mobile=13900000705&password=" + Utils.getMD5("secret1"));
        assertEquals("李四 2 1988-03-07",
                server.getString("name") + " " + server.getInt("gender") + " " + server.getString("birthday"));
    }

    /**
     * Logout ends the token on the server, empties the patient and doctor tables, clears the
     * patient code and returns to login.
     */
    @Test
    public void logoutEndsTheSessionEmptiesTheTablesAndComesBackToLogin() throws Exception {
        Activity index = host.login("13900000706");
        // A doctor row added by hand proves that the doctor table is emptied, not merely never
        // filled.
        Doctor doctor = new Doctor();
        doctor.setDoctor_code("D1002");
        DoctorModel.getInstance().insertOrReplace(doctor);
        String token = Config.Token.getToken();
        index.findViewById(R.id.ivAvtar).performClick();
        Activity user = host.follow();
        assertEquals(PatientUserActivity.class, user.getClass());
        user.findViewById(R.id.tv_user_exit).performClick();
        host.await(user::isFinishing);
        // The exit starts DentistIndexActivity, and following it ends on LoginActivity.
        assertEquals(DentistIndexActivity.class,
                Class.forName(shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(LoginActivity.class, host.follow().getClass());
        assertTrue(Config.Token.isEmpty());
        assertEquals("", Config.UserStatus.getPatientCode());
        assertTrue(PatientModel.getInstance().loadPatient().isEmpty());
        assertTrue(DoctorModel.getInstance().loadDoctor().isEmpty());
        // The server refuses the old token with error 1403.
        assertEquals(1403, host.post("user/doctors", "token=" + token).getInt("error"));
    }

    /**
     * A session ended by the server is noticed by the service's next poll, which logs out with the
     * same results as the exit button.
     */
    @Test
    public void anExpiredSessionLogsOutAndReturnsToLogin() throws Exception {
        Activity index = host.login("13900000707");
        host.post("user/logout", "token=" + Config.Token.getToken()); // the server ends the session
        DentistService.handler.sendEmptyMessage(Config.MSG_WHAT_GETMESSAGELIST); // the service's poll: message/lists, answered 1403
        host.await(index::isFinishing);
        assertTrue(Config.Token.isEmpty());
        assertTrue(PatientModel.getInstance().loadPatient().isEmpty());
        assertEquals(DentistIndexActivity.class,
                Class.forName(shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(LoginActivity.class, host.follow().getClass());
    }

    // ---- helpers ----

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types mobile and password into the login screen, taps login and opens what it starts. */
    private Activity logIn(Activity login, String mobile, String pwd) throws Exception {
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPwd, pwd);
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for any started screen, so this returns the index or the profile screen depending
        // on the account.
        host.await(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        return host.follow();
    }

    /**
     * Picks a wheel value, then runs the main looper's pending tasks before the next pick.
     */
    private static void pickIdle(Dialog dialog, int wheel, String text) {
        Host.pick((AbstractWheel) dialog.findViewById(wheel), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the local patient row by the patient code saved at login.
     */
    private static Patient stored() {
        return PatientModel.getInstance().getPatientBymId(Config.UserStatus.getPatientCode());
    }

    /** The result of a call straight to the stub server, as another client of it. */
    private JSONObject call(String path, String form) throws Exception {
        // host.post gives the whole response, with error at the top level as the logout test uses
        // it; this returns only its result object.
        return host.post(path, form).getJSONObject("result");
    }
}
