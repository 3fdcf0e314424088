/*
 * Drives the patient profile jobs end to end through the app's screens. Each test logs in through
 * the Host helper with its own mobile number and taps rows as a user would. It follows the screen
 * each tap opens and checks both what the screen shows and what the server holds, which it reads
 * back over HTTP by logging in. Background replies are waited for with host.await, or by idling
 * the main looper for a fixed stretch of wall time. The nested MediaProvider plays the gallery for
 * the avatar test.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import cn.sysarel.de.database.Patient;
import cn.sysarel.de.patient.activity.ClipImageActivity;
import cn.sysarel.de.patient.activity.DentistIndexActivity;
import cn.sysarel.de.patient.activity.FeedBackActivity;
import cn.sysarel.de.patient.activity.ModifyNameActivity;
import cn.sysarel.de.patient.activity.ModifyPwdActivity;
import cn.sysarel.de.patient.activity.PatientUserActivity;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.util.Utils;
import cn.sysarel.de.patient.view.GenderWheelSelect;
import cn.sysarel.de.patient.view.ClipImageLayout;

import com.andreabaccega.widget.FormEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The profile jobs, driven through the real screens against the stub API server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG encoding and decoding for the avatar
public class ProfileJobsTest {
    /**
     * Built fresh in setUp and stopped in tearDown, so every test starts with its own host.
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
    public void profileShowsThePatientWithTheMobileMasked() throws Exception {
        Activity p = profile("13911110001");
        assertEquals(PatientUserActivity.class, p.getClass());
        assertEquals("张三", text(p, R.id.tvNameEdt));
        assertEquals("男", text(p, R.id.tvGenderEdt));
        assertEquals("1990-05-01", text(p, R.id.tvBirthEdt));
        // Only the first three and the last four digits stay visible, so 13911110001 shows as 139,
        // four stars, then 0001.
        assertEquals("139****0001", text(p, R.id.tvTelEdt));
        // Checks only that some drawable is set, not which one.
        assertNotNull(((ImageView) p.findViewById(R.id.iv_user_avatar)).getDrawable());
    }

    @Test
    public void avatarFromGalleryOrCameraIsClippedUploadedAndShown() throws Exception {
        // The host's gallery holds a 400x200 photo taken with the phone turned (EXIF: rotate 90).
        File photo = new File(host.app.getCacheDir(), "photo.jpg");
        // Writes a blank 400x200 JPEG, then stamps a 90-degree EXIF orientation on it, which the
        // clip screen is expected to honour.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        MediaProvider.path = photo.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The app writes the clip to this fixed path (writable here: the tests run as root).
        File avatar = new File("/mnt/sdcard/cn.sysarel.de.patient/image/avatar.jpg");
        // Deleted first so the byte comparison below cannot pass on a file left by an earlier run.
        avatar.delete();

        Activity p = profile("13911110002");
        // The sources dialog is taken as the latest shown dialog; open_old leads to the gallery
        // pick and open_new to the camera.
        tap(p.findViewById(R.id.rel_avatar));
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources.isShowing());
        tap(sources.findViewById(R.id.open_old));
        // After follow(), the pick is expected as the first entry of host.external rather than as
        // an app screen.
        host.follow();
        Intent pick = host.external.get(0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Plays the gallery's answer: RESULT_OK with a media Uri whose row MediaProvider resolves
        // to the photo's path.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Activity clip = host.follow();
        assertEquals(ClipImageActivity.class, clip.getClass());
        // The sources dialog must already be closed when the clip screen opens.
        assertFalse(sources.isShowing());
        ClipImageLayout frame = clip.findViewById(R.id.id_clipImageLayout);
        Drawable upright = frame.mZoomImageView.getDrawable();
        // Cut to a quarter, 400x200 becomes 100x50, and the 90-degree EXIF turn swaps the sides to
        // 50 wide and 100 high.
        assertEquals(50, upright.getIntrinsicWidth()); // a quarter of each side, turned upright
        assertEquals(100, upright.getIntrinsicHeight());
        // Waits until the clip layout has a non-zero width before the tap asks for the clip.
        host.await(() -> frame.getWidth() > 0);
        tap(clip.findViewById(R.id.tv_menu_right)); // 使用
        assertTrue(clip.isFinishing());
        // The clip comes back as JPEG bytes in the images extra of the result intent.
        byte[] jpeg = shadowOf(clip).getResultIntent().getByteArrayExtra("images");
        Bitmap clipped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Whatever shape the source has, the clip is expected to be square.
        assertEquals(clipped.getWidth(), clipped.getHeight());
        // Android hands the clip screen's result to the profile, then resumes it.
        shadowOf(p).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // settle() lets the resumed profile run its work; the upload reply then fills the local
        // patient's avatar URL, which is polled for.
        host.settle();
        host.await(() -> !me().getAvatar().isEmpty());
        // The same bytes must be in the fixed file and at the URL the server now reports for the
        // patient.
        assertArrayEquals(jpeg, Files.readAllBytes(avatar.toPath()));
        assertArrayEquals(jpeg, new URL(me().getAvatar()).openStream().readAllBytes());
        Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.iv_user_avatar)).getDrawable()).getBitmap();
        // Only the width is compared, as the size of the clip.
        assertEquals(clipped.getWidth(), shown.getWidth());

        // Taking a photo: the camera writes into a new media row; its picture also goes to the clip screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        tap(p.findViewById(R.id.rel_avatar));
        // Reuses the dialog found at the first tap, so that same sources dialog must be showing
        // again; otherwise tap fails.
        tap(sources.findViewById(R.id.open_new));
        host.follow();
        // Index 1, because the gallery pick took index 0.
        Intent take = host.external.get(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera answers with no data intent, so the clip screen can get the picture only from
        // the EXTRA_OUTPUT Uri that the capture intent carried, as checked below.
        shadowOf(p).receiveResult(take, Activity.RESULT_OK, null);
        Activity clip2 = host.follow();
        assertEquals(ClipImageActivity.class, clip2.getClass());
        assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), clip2.getIntent().getData());

        // a crop that brings no picture back uploads nothing
        int dialogs = ShadowDialog.getShownDialogs().size();
        // An OK result with an empty intent carries no images bytes to upload.
        shadowOf(p).receiveResult(clip2.getIntent(), Activity.RESULT_OK, new Intent());
        // With no state to wait for, the main looper is idled for a full second of wall time so
        // that any reply that would show a dialog has time to arrive. The number of shown dialogs
        // must not change.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void passwordChecksItsFieldsAndChangesOnTheServer() throws Exception {
        Activity p = profile("13911110003");
        tap(p.findViewById(R.id.rel_Modify));
        Activity m = host.follow();
        assertEquals(ModifyPwdActivity.class, m.getClass());
        FormEditText old = m.findViewById(R.id.etoldPwd);
        FormEditText neu = m.findViewById(R.id.etnewPwd);
        FormEditText again = m.findViewById(R.id.etrenewPwd);
        // The fields are checked in the order old, new, repeat; each tap stops at the first
        // failing field and sets that field's error.
        tap(m.findViewById(R.id.btnSureModify));
        assertEquals("请输入密码", String.valueOf(old.getError()));
        old.setText("secret1");
        neu.setText("12345");
        tap(m.findViewById(R.id.btnSureModify));
        // 12345 has five characters, one under the 6-to-16 range the error names.
        assertEquals("密码为6到16位", String.valueOf(neu.getError()));
        neu.setText("secret2");
        tap(m.findViewById(R.id.btnSureModify));
        assertEquals("请输入密码", String.valueOf(again.getError()));
        again.setText("secret3");
        tap(m.findViewById(R.id.btnSureModify));
        // secret2 and secret3 each pass their own field checks, so their mismatch is caught next
        // and shown as a toast, not as a field error.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The new fields now agree, so the request reaches the server, which rejects the old
        // password. The toast comes only with the reply, hence the await, and the screen must stay
        // open.
        old.setText("wrong12");
        again.setText("secret2");
        tap(m.findViewById(R.id.btnSureModify));
        host.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(m.isFinishing());
        old.setText("secret1");
        tap(m.findViewById(R.id.btnSureModify));
        // With the right old password, the screen finishes once the server accepts.
        host.await(m::isFinishing);
        // The server is asked directly: the new password logs in and the old one no longer does.
        assertNotNull(onServer("13911110003", "secret2"));
        assertNull(onServer("13911110003", "secret1"));
    }

    @Test
    public void nameBirthdayAndGenderRowsChangeServerAndLocalPatient() throws Exception {
        Activity p = profile("13911110004");
        tap(p.findViewById(R.id.rel_username));
        Activity n = host.follow();
        assertEquals(ModifyNameActivity.class, n.getClass());
        ((EditText) n.findViewById(R.id.edtNameModify)).setText("李四");
        // The right menu item saves the typed name.
        tap(n.findViewById(R.id.tv_menu_right));
        host.await(n::isFinishing);
        // settle() lets the profile resume and show the new name before it is read.
        host.settle();
        assertEquals("李四", text(p, R.id.tvNameEdt));
        JSONObject s = onServer("13911110004", "secret1");
        assertEquals("李四", s.getString("name"));
        // The name change leaves gender 1 on the server untouched.
        assertEquals(1, s.getInt("gender"));

        tap(p.findViewById(R.id.rel_Birth));
        Dialog timer = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.year, R.id.month, R.id.day};
        String[] picks = {"1991年", "3月", "7日"};
        // Each pick is followed by idling the main looper, so the work the pick posts runs before
        // the next wheel is set.
        for (int i = 0; i < 3; i++) {
            Host.pick((AbstractWheel) timer.findViewById(wheels[i]), picks[i]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(timer.findViewById(R.id.tv_sure));
        // Awaited, because the row changes only after the save; month 3 and day 7 gain a leading
        // zero in the row.
        host.await(() -> "1991-03-07".equals(text(p, R.id.tvBirthEdt)));
        s = onServer("13911110004", "secret1");
        assertEquals("1991-03-07", s.getString("birthday"));
        // The birthday change also keeps gender 1.
        assertEquals(1, s.getInt("gender"));

        tap(p.findViewById(R.id.rel_gender));
        Dialog gender = ShadowDialog.getLatestDialog();
        Host.pick((AbstractWheel) gender.findViewById(R.id.wheel_pathogensis), "女");
        tap(gender.findViewById(R.id.tv_complete));
        host.await(() -> "女".equals(text(p, R.id.tvGenderEdt)));
        assertFalse(gender.isShowing());
        s = onServer("13911110004", "secret1");
        // 女 is stored as 2, and the name from the first change is still in place.
        assertEquals(2, s.getInt("gender"));
        assertEquals("李四", s.getString("name"));
        // The local patient row carries all three changes as well.
        Patient local = me();
        assertEquals("李四", local.getName());
        assertEquals("1991-03-07", local.getBirthday());
        assertEquals(2, local.getGender());
        // A newly started profile screen must still show the new gender.
        Activity again = host.start(new Intent(host.app, PatientUserActivity.class));
        assertEquals("女", text(again, R.id.tvGenderEdt));

        // December of a past year, then this year: the date comes back to today, not later
        tap(again.findViewById(R.id.rel_Birth));
        timer = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Month and day are set first and the year last. With December 31 already chosen, the
        // current year would give a date after today, so the row is expected to show today's date
        // instead.
        String[] late = {"12月", "31日", Calendar.getInstance().get(Calendar.YEAR) + "年"};
        int[] order = {R.id.month, R.id.day, R.id.year};
        for (int i = 0; i < 3; i++) {
            Host.pick((AbstractWheel) timer.findViewById(order[i]), late[i]);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tap(timer.findViewById(R.id.tv_sure));
        // Today's date in the same yyyy-MM-dd shape the row shows.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        host.await(() -> today.equals(text(again, R.id.tvBirthEdt)));

        // a wheel opened on a value it does not list gives the item it shows
        TextView reason = new TextView(again);
        // A wheel opened on the empty string, which matches neither 男 nor 女; confirming must write
        // 男, the first entry, into the given TextView.
        new GenderWheelSelect(again, again, "", R.style.DialogSlideAnimPathon, reason,
                new String[] {"男", "女"}, false).show();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_complete));
        assertEquals("男", reason.getText().toString());
    }

    @Test
    public void feedbackIsRequiredThenStoredAndThanked() throws Exception {
        // Feedback is opened from the screen that login lands on, not from the profile.
        tap(host.login("13911110005").findViewById(R.id.linFeedBack));
        Activity f = host.follow();
        assertEquals(FeedBackActivity.class, f.getClass());
        // An empty text is refused with a toast before anything is sent.
        tap(f.findViewById(R.id.tv_menu_right));
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.etFeedBack)).setText("预约很方便");
        tap(f.findViewById(R.id.tv_menu_right));
        // The thank-you dialog comes with the reply, so it is awaited; by then the server holds
        // exactly the one text.
        Dialog thanks = awaitDialog();
        assertEquals(List.of("预约很方便"), host.server.feedback());
        tap(thanks.findViewById(R.id.linSure));
        assertTrue(f.isFinishing());
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() throws Exception {
        host.login("13911110006"); // the server's newest is 1.0, the app's own version
        // With equal versions nothing is offered. The main looper is idled for 1.5 seconds of wall
        // time so the check has time to answer.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertNull(d.findViewById(R.id.linSure)); // only the login's loading dialog
        }

        // The last argument is the force flag: 0 here gives a dialog with a cancel button, and 1
        // below gives one without.
        host.server.setNewestVersion("1.1", "http://dl.example/p.apk", "修复问题", "0");
        // A newly started index screen runs the check again against the changed server.
        host.start(new Intent(host.app, DentistIndexActivity.class));
        Dialog optional = awaitDialog();
        assertEquals("修复问题", ((TextView) optional.findViewById(R.id.tvMentionInfo)).getText().toString());
        tap(optional.findViewById(R.id.linCancel));
        host.follow();
        // Cancelling starts nothing outside the app.
        assertTrue(host.external.isEmpty());

        host.server.setNewestVersion("1.2", "http://dl.example/p.apk", "必须更新", "1");
        host.start(new Intent(host.app, DentistIndexActivity.class));
        Dialog forced = awaitDialog();
        assertNull(forced.findViewById(R.id.linCancel));
        // Confirming a forced update opens the download URL with ACTION_VIEW.
        tap(forced.findViewById(R.id.linSure));
        host.follow();
        assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
        assertEquals("http://dl.example/p.apk", host.external.get(0).getDataString());
    }

    /** Plays the host's media provider: every picture row holds the photo's file path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; it must be set before
         * setupContentProvider is called.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert gets 8 appended to the given Uri, and the values are dropped.
            return Uri.withAppendedPath(uri, "8");
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity profile(String mobile) throws Exception {
        // login returns the screen the app lands on; tapping its avatar opens the profile, which
        // follow() hands back.
        tap(host.login(mobile).findViewById(R.id.ivAvtar));
        return host.follow();
    }

    /** Taps a view as a person would: only one that is on the screen. */
    private static void tap(View v) {
        // isShown is false unless the view and all its ancestors are visible, so taps on hidden
        // rows or closed dialogs fail the test.
        assertTrue(v.isShown());
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Patient me() {
        // Reads the local row of the patient now logged in, looked up by its patient code.
        return PatientModel.getInstance().getPatientBymId(Config.UserStatus.getPatientCode());
    }

    /** Waits for a ViewUtils dialog (it has linSure) to show, as a reply arrives. */
    private Dialog awaitDialog() throws Exception {
        // The latest dialog is polled rather than read once, because the loading dialog shows
        // first and has no linSure.
        host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linSure) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The patient as the server holds it (null for a wrong password), read by logging in over HTTP. */
    private JSONObject onServer(String mobile, String password) throws Exception {
        // Sends the MD5 of the password. optJSONObject gives null when the reply has no result
        // object, which is how a wrong password shows up.
        return host.post("user/login", "mobile=" + mobile + "&password=" + Utils.getMD5(password)).optJSONObject("result");
    }
}
