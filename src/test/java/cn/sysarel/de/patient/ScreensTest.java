/*
 * Checks that every activity in the manifest starts and fills its content view. The run uses one
 * logged-in patient with a doctor, an appointment and a message stored locally, plus a gallery
 * picture, so screens that read those find them. It also exercises the shared ViewUtils dialogs
 * and LoadingDialog, the BaseActivity title bar and close-others jump, and JsonUtils.parseString.
 * Each test gets its own Host, which is stopped afterwards.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.dentist.mypatientlibrary.util.JsonUtils;
import cn.sysarel.de.patient.activity.BaseActivity;
import cn.sysarel.de.patient.activity.FeedBackActivity;
import cn.sysarel.de.patient.activity.LoginActivity;
import cn.sysarel.de.patient.activity.ModifyPwdActivity;
import cn.sysarel.de.patient.customdialog.LoadingDialog;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

/** Every screen of the manifest opens; the dialogs and the BaseActivity rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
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
    public void everyManifestScreenOpensWithItsLayout() throws Exception {
        host.login("13900000301");
        String patient = Config.UserStatus.getPatientCode();
        Doctor doc = new Doctor();
        doc.setDoctor_code("d1");
        doc.setName("李医生");
        doc.setStatus(1);
        DoctorModel.getInstance().insertOrReplace(doc);
        // Whole seconds since the epoch, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        // The two times lie five days ahead (5 * 86400 = 432000 seconds) and 1800 seconds apart,
        // tied to doctor d1 and the logged-in patient.
        Treatment tm = new Treatment("t1", null, now + 5 * 86400, now + 5 * 86400 + 1800, now, null, null, 0, 2, "d1", patient);
        TreatmentModel.getInstance().insertOrReplace(tm);
        Message msg = new Message(null, "d1", patient, "你好", now, 1, null, 0, 2, 5, patient + "_d1", "m1");
        MessageModel.getInstance().insertOrReplace(msg);
        // The gallery's part: a picture and the content row that names its file.
        File photo = new File(host.app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No provider answers this Uri; the shadow content resolver returns the one row set below
        // for queries on it.
        Uri picked = Uri.parse("content://gallery/images/1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{photo.getPath()}});
        shadowOf(host.app.getContentResolver()).setCursor(picked, row);

        ActivityInfo[] screens = host.app.getPackageManager()
                .getPackageInfo(host.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Tied to the manifest: adding or removing an activity changes this count.
        assertEquals(21, screens.length);
        for (ActivityInfo info : screens) {
            // Every screen gets the same intent, with the same data Uri and extras, so a screen
            // that reads any of them finds a value.
            Intent intent = new Intent().setClassName(host.app, info.name).setData(picked)
                    .putExtra("tm", tm).putExtra("doc", doc).putExtra("result", doc)
                    .putExtra("msg_tag", msg).putExtra("doctor_code", patient);
            Activity screen = host.start(intent);
            // The activity name is the failure message. A screen that finishes itself on start, or
            // leaves its content view empty, fails the test.
            assertFalse(info.name, screen.isFinishing());
            assertTrue(info.name, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    @Test
    public void dialogsConfirmCallTheListenerAndCancelOnlyDismisses() throws Exception {
        Activity screen = host.launch();
        // A one-element array, so the lambdas can count confirmations.
        int[] confirmed = {0};
        // false hides the cancel button.
        Dialog one = ViewUtils.getCommonDialog(screen, "提示一", "好的", false, (d, w) -> confirmed[0]++);
        assertEquals("提示一", text(one, R.id.tvMentionInfo));
        assertEquals("好的", text(one, R.id.btnSure));
        assertEquals(View.GONE, one.findViewById(R.id.linCancel).getVisibility());
        one.findViewById(R.id.linSure).performClick();
        assertFalse(one.isShowing());
        assertEquals(1, confirmed[0]);

        Dialog two = ViewUtils.getCommonDialog(screen, "提示二", "确定", true, (d, w) -> confirmed[0]++);
        assertEquals(View.VISIBLE, two.findViewById(R.id.linCancel).getVisibility());
        // Cancel dismisses without calling the listener, so the count stays at 1.
        two.findViewById(R.id.linCancel).performClick();
        assertFalse(two.isShowing());
        assertEquals(1, confirmed[0]);

        Dialog single = ViewUtils.getCommonSingleDialog(screen, "内容", "标题", "确定", (d, w) -> confirmed[0]++);
        assertEquals("标题", text(single, R.id.tvMentionTile));
        assertEquals("内容", text(single, R.id.tvMentionInfo));
        single.findViewById(R.id.linSure).performClick();
        assertFalse(single.isShowing());
        assertEquals(2, confirmed[0]);

        Dialog dbl = ViewUtils.getCommonDoubleDialog(screen, "内容", "标题", "确定", (d, w) -> confirmed[0]++);
        dbl.findViewById(R.id.linCancel).performClick();
        assertFalse(dbl.isShowing());
        assertEquals(2, confirmed[0]);
        // A fresh dialog, because cancel dismissed the one before.
        dbl = ViewUtils.getCommonDoubleDialog(screen, "内容", "标题", "确定", (d, w) -> confirmed[0]++);
        assertTrue(dbl.isShowing());
        dbl.findViewById(R.id.linSure).performClick();
        assertFalse(dbl.isShowing());
        assertEquals(3, confirmed[0]);

        LoadingDialog loading = new LoadingDialog(screen);
        loading.setTitle("正在登录");
        loading.show();
        assertEquals("正在登录", text(loading, R.id.tv));
    }

    @Test
    public void baseActivityTitleBackAndCloseOthers() throws Exception {
        Activity index = host.login("13900000302");
        Activity pwd = host.start(new Intent(host.app, ModifyPwdActivity.class));
        assertEquals(host.app.getString(R.string.title_activity_modify_pwd),
                ((TextView) pwd.findViewById(R.id.tv_title)).getText().toString());
        // The modify-password screen hides its right menu but keeps its space, since the view is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, pwd.findViewById(R.id.tv_menu_right).getVisibility());
        // The left menu acts as back: only this screen finishes.
        pwd.findViewById(R.id.tv_menu_left).performClick();
        assertTrue(pwd.isFinishing());
        assertFalse(index.isFinishing());

        host.settle();
        BaseActivity other = host.start(new Intent(host.app, FeedBackActivity.class));
        // Finishes every open screen, this one included, and starts LoginActivity, which follow()
        // returns.
        other.skipCloseOtherActivity(other, LoginActivity.class);
        assertTrue(index.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(LoginActivity.class, host.follow().getClass());
    }

    @Test
    public void parseStringGivesAnObjectAnArrayOrTheText() throws Exception {
        assertEquals(1, ((JSONObject) JsonUtils.parseString("{\"a\":1}")).getInt("a"));
        assertEquals(2, ((JSONArray) JsonUtils.parseString("[1,2]")).length());
        assertEquals("ok", JsonUtils.parseString("ok"));
        // Text that fails to parse as JSON comes back as the same string rather than as an
        // exception.
        assertEquals("{broken", JsonUtils.parseString("{broken"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
