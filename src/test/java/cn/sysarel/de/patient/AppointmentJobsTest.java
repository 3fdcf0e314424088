/*
 * Drives the patient app under Robolectric through its appointment screens, against a stub server.
 * Each test logs in with a fresh mobile number and links dentists through Api.bindDoctor, which
 * the server's answerLink accepts. It then books appointments on the server side, opens the
 * bookings, per-dentist or history screens, and asserts on their rows and dialogs. Times come from
 * at() as whole-hour epoch seconds relative to today, and span, weekday and day format them as the
 * rows do, so the expectations follow the clock. The host field is set in every test and stopped
 * after it, and me must be set by login before book is used.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.activity.ApplyModifyTimeActivity;
import cn.sysarel.de.patient.activity.FeedBackActivity;
import cn.sysarel.de.patient.activity.MedicalHistoryActivity;
import cn.sysarel.de.patient.activity.TreatMentByDoctorActivity;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.TreatmentModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Appointments, made by the stub server's dentist side for a patient linked to him. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    /**
     * Texts the long-press dialogs show: PENDING on the booking that has an open request,
     * OTHER_PENDING on that dentist's other bookings meanwhile, WITHIN_TWO_DAYS on a coming
     * booking less than two days away, CONFIRM on one that may be moved.
     */
    private static final String PENDING = "您的申请正在处理，请耐心等候";
    private static final String OTHER_PENDING = "您已有一次申请正在处理，请耐心等候";
    private static final String WITHIN_TWO_DAYS = "医生安排较满，无法申请修改两天内的就诊时间!";
    private static final String CONFIRM = "确定申请改时";
    /**
     * Assigned at the start of every test, by login or directly, and stopped in stop(); every
     * helper goes through it.
     */
    private Host host;
    /**
     * Patient code of the logged-in user, read by login right after host.login; book sends it as
     * the appointment's patient, so book only works after login.
     */
    private String me;

    @After
    public void stop() {
        // Runs after each test, so every test must assign host before anything can fail.
        host.stop();
    }

    /**
     * Books D1001 at 10 and 20 days ahead and 10 days back, and D1002 at 5 days ahead. Bookings
     * lists only coming ones, one group per dentist and the latest first, so D1001's group is its
     * head row, then the 20-day row, then the 10-day row.
     */
    @Test
    public void myBookingsGroupComingAppointmentsByDentist() throws Exception {
        Activity index = login("13900000801", "D1001", "D1002");
        bookings(index, 0).finish(); // none yet: ivEmpty
        // Lets the finished bookings screen go away before the index is tapped again.
        host.settle();
        book("D1001", 10, 9);
        book("D1001", 20, 14);
        book("D1001", -10, 9);
        book("D1002", 5, 10);
        // Neither dentist is stored: bookings fetches each with bind/doctorinfo, then lists them.
        Activity b = bookings(index, 2);
        // All four bookings are stored, the ended one too, though the groups list only the coming
        // ones.
        assertEquals(4, TreatmentModel.getInstance().loadTreatment().size());
        assertEquals(2, DoctorModel.getInstance().loadDoctor().size());
        assertEquals(View.GONE, b.findViewById(R.id.ivEmpty).getVisibility());
        // group() matches the name in each group's head row; rows below the head start at position
        // 1.
        ListView wang = group(b, "王明");
        assertEquals(3, wang.getChildCount()); // head row and the two coming appointments
        assertEquals("口腔修复科", text(wang.getChildAt(0).findViewById(R.id.tv_item_head_department)));
        // A time row is the span, two spaces, then the weekday, e.g. a 14:00 start shows
        // "yyyy-MM-dd 14:00~15:00" followed by two spaces and the weekday.
        assertEquals(span(at(20, 14)) + "  " + weekday(at(20, 14)), text(row(wang, 1, R.id.tv_item_content_time)));
        assertEquals(span(at(10, 9)) + "  " + weekday(at(10, 9)), text(row(wang, 2, R.id.tv_item_content_time)));
        // No time change has been asked for, so the pending mark stays hidden.
        assertEquals(View.GONE, row(wang, 1, R.id.tv_item_content_mention).getVisibility());
        // D1002's group holds only its head and the single 5-day booking.
        assertEquals(2, group(b, "李静").getChildCount());
    }

    /**
     * Four bookings cover the four long-press outcomes. D1001's 10-day booking has an open request
     * and answers PENDING, while its 20-day booking answers OTHER_PENDING. D1002's 1-day booking
     * is within two days, and its 30-day booking is the only one that gets CONFIRM and opens the
     * move screen.
     */
    @Test
    public void longPressOnABookingFollowsThePendingAndTwoDayRules() throws Exception {
        Activity index = login("13900000802", "D1001", "D1002");
        // Stores both dentists first, unlike the first test, where the bookings screen fetched
        // them itself.
        dentists(index, 2);
        String pending = book("D1001", 10, 9);
        book("D1001", 20, 9);
        book("D1002", 1, 9);
        String far = book("D1002", 30, 9);
        // Files a time change for the 10-day booking through the app's own Api call and waits for
        // its success callback; the time and reason strings are arbitrary and no assertion reads
        // them.
        request(index, h -> Api.submitModifyTime(index, pending, "a AM", "b PM", "c DAY", "r", h));
        Activity b = bookings(index, 2);
        ListView wang = group(b, "王明"), li = group(b, "李静");
        // Position 2 is the 10-day booking, since rows run latest first.
        assertEquals(View.VISIBLE, row(wang, 2, R.id.tv_item_content_mention).getVisibility());
        assertEquals(PENDING, longPress(wang, 2));
        assertEquals(OTHER_PENDING, longPress(wang, 1));
        assertEquals(WITHIN_TWO_DAYS, longPress(li, 2));
        assertEquals(CONFIRM, longPress(li, 1));
        // Confirming the dialog opened the move screen, which receives the booking as the
        // Serializable extra "tm".
        Activity move = host.follow();
        assertEquals(ApplyModifyTimeActivity.class, move.getClass());
        // The diagnosis code in the extra is the one the server returned from book() for the
        // 30-day booking.
        assertEquals(far, ((Treatment) move.getIntent().getSerializableExtra("tm")).getDiagnosis_code());
    }

    /**
     * Walks the move screen. Submitting empty warns, the reason wheel fills the reason field, and
     * a day two days out is refused and leaves slot one empty. Slots at 5, 40 and 60 days with
     * morning, afternoon and whole day are then sent, and the server records them as three dated
     * AM, PM and DAY parts plus the reason.
     */
    @Test
    public void moveAnAppointmentSendsThreeTimesAndAReason() throws Exception {
        Activity index = login("13900000803", "D1001");
        String code = book("D1001", 10, 9);
        // Two rows: the dentist's head and his single coming booking.
        ListView lv = byDoctor(bookings(index, 1), 2);
        assertEquals(CONFIRM, longPress(lv, 1));
        Activity move = host.follow();
        assertEquals(span(at(10, 9)), text(move.findViewById(R.id.tvOriginalTime)));
        // Submitting with nothing filled only shows the incomplete-input dialog, which
        // dialogText(true) taps away.
        move.findViewById(R.id.tv_menu_right).performClick();
        assertEquals("请完整的输入信息", dialogText(true));
        move.findViewById(R.id.linReason).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Host.pick turns the wheel to that entry, and tv_complete then copies it into the reason
        // field.
        Host.pick(reasons.findViewById(R.id.wheel_pathogensis), "临时有事");
        reasons.findViewById(R.id.tv_complete).performClick();
        assertEquals("临时有事", text(move.findViewById(R.id.etApplyReason)));
        TextView one = move.findViewById(R.id.tvTimeone);
        move.findViewById(R.id.linTime1).performClick();
        choose(2, "上午"); // not after two days
        // Only the start of the refusal is fixed here; the first slot stays empty after it.
        assertTrue(dialogText(true).startsWith("抱歉，由于医生就诊安排较满"));
        assertEquals("", text(one));
        move.findViewById(R.id.linTime1).performClick();
        choose(5, "上午");
        move.findViewById(R.id.linTime2).performClick();
        choose(40, "下午");
        move.findViewById(R.id.linTime3).performClick();
        choose(60, "全天");
        // A slot shows the date as yyyy-MM-dd and the period label, while the server gets AM, PM
        // or DAY instead.
        assertEquals(day(5) + " 上午", text(one));
        move.findViewById(R.id.tv_menu_right).performClick();
        // Peeks with dialogText(false), which does not tap, so the success dialog is still open
        // for the confirm below.
        host.await(() -> dialogText(false).startsWith("您提交的申请"));
        assertEquals(day(5) + " AM / " + day(40) + " PM / " + day(60) + " DAY 原因: 临时有事",
                host.server.timeChangeRequest(code));
        // Now taps the success dialog's confirm button, which finishes the move screen.
        dialogText(true);
        assertTrue(move.isFinishing());
        // The stored booking's request state is now 1, the value isApplying counts as pending.
        assertEquals(1, (int) TreatmentModel.getInstance().getTreatmentBymId(code).getRequestTimeState());
        host.settle();
        // Back on the dentist screen, the booking's pending mark shows once the list has
        // refreshed.
        host.await(() -> row(lv, 1, R.id.tv_item_content_mention).getVisibility() == View.VISIBLE);
    }

    /**
     * Adds a remark to the 10-day booking (row 2, since rows run latest first), then opens it
     * again in modify form. An edit that is typed but never saved survives a trip to another
     * screen, yet it never reaches the server, whose list still carries the first remark.
     */
    @Test
    public void remarkIsAddedThenModifiedAndKeptByTheServer() throws Exception {
        Activity index = login("13900000804", "D1001");
        String code = book("D1001", 10, 9);
        book("D1001", 20, 9); // no remark: its row shows none
        Activity b = bookings(index, 1);
        // Three rows: the head, the 20-day booking and the 10-day booking.
        ListView lv = byDoctor(b, 3);
        row(lv, 2, R.id.tv_item_content_remark).performClick();
        Activity remark = host.follow();
        assertEquals("添加备注", text(remark.findViewById(R.id.tv_title)));
        // An empty remark is refused with a toast, not a dialog.
        remark.findViewById(R.id.tv_menu_right).performClick();
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.etAddRemark)).setText("带上片子");
        remark.findViewById(R.id.tv_menu_right).performClick();
        // The remark screen finishes only after saving; the stored booking then holds the text as
        // its patient comment.
        host.await(remark::isFinishing);
        host.settle();
        assertEquals("带上片子", TreatmentModel.getInstance().getTreatmentBymId(code).getPatient_comment());
        host.await(() -> "带上片子".equals(text(row(lv, 2, R.id.tv_item_content_remark))));
        row(lv, 2, R.id.tv_item_content_remark).performClick();
        Activity again = host.follow();
        // With a remark present, the title switches to the modify form and the field comes
        // prefilled.
        assertEquals("修改备注", text(again.findViewById(R.id.tv_title)));
        assertEquals("带上片子", text(again.findViewById(R.id.etAddRemark)));
        ((EditText) again.findViewById(R.id.etAddRemark)).setText("带上片子和病历");
        host.start(new Intent(host.app, FeedBackActivity.class)).finish(); // away and back, not saved
        host.settle();
        // The typed text is still in the field after the round trip, although it was never sent.
        assertEquals("带上片子和病历", text(again.findViewById(R.id.etAddRemark)));
        again.finish();
        ((Activity) lv.getContext()).finish();
        host.settle(); // bookings again, filled from the server's list
        // The relist shows the saved remark, not the unsent edit, and the 20-day row at position 1
        // has none.
        host.await(() -> "带上片子".equals(text(row(group(b, "王明"), 2, R.id.tv_item_content_remark))));
        assertEquals("", text(row(group(b, "王明"), 1, R.id.tv_item_content_remark)));
    }

    /**
     * With one request pending, the single linked dentist's screen, reached from My dentists,
     * lists both his coming and his ended booking. The pending rule also covers the ended one.
     */
    @Test
    public void linkedDentistOpensAllHisAppointmentsWithOnePendingDialog() throws Exception {
        Activity index = login("13900000805", "D1001");
        String pending = book("D1001", 10, 9);
        book("D1001", -10, 9);
        request(index, h -> Api.submitModifyTime(index, pending, "a AM", "b PM", "c DAY", "r", h));
        bookings(index, 1).finish(); // stores the appointments
        host.settle();
        // The list shows the one linked dentist, and tapping his row opens
        // TreatMentByDoctorActivity.
        index.findViewById(R.id.linMyDoctor).performClick();
        Activity list = host.follow();
        ListView doctors = list.findViewById(R.id.lvDoctorShow);
        host.await(() -> doctors.getChildCount() == 1);
        doctors.performItemClick(doctors.getChildAt(0), 0, 0);
        Activity screen = host.follow();
        assertEquals(TreatMentByDoctorActivity.class, screen.getClass());
        assertEquals("张三", text(screen.findViewById(R.id.tv_title)));
        ListView lv = screen.findViewById(R.id.lvTreatmentdetail);
        host.await(() -> lv.getChildCount() == 3); // head row, the coming and the ended appointment
        assertEquals("王明", text(lv.getChildAt(0).findViewById(R.id.tv_item_head_name)));
        // The coming booking comes first, then the ended one.
        assertEquals(span(at(10, 9)), text(row(lv, 1, R.id.tv_item_content_time)));
        assertEquals(span(at(-10, 9)), text(row(lv, 2, R.id.tv_item_content_time)));
        assertEquals(PENDING, longPress(lv, 1));
        // The ended booking gets OTHER_PENDING, not the two-day refusal, because the open request
        // is checked before the date.
        assertEquals(OTHER_PENDING, longPress(lv, 2));
    }

    /**
     * History lists the two ended bookings, one per dentist, and skips the coming one. Each title
     * is the span, one space and the weekday from SimpleDateFormat("EEEE"). Their order is not
     * asserted, so the titles are compared as a set.
     */
    @Test
    public void pastVisitsListEndedAppointmentsAndOpenTheirDentist() throws Exception {
        Activity index = login("13900000806", "D1001", "D1002");
        dentists(index, 2);
        book("D1001", 10, 9);
        book("D1001", -10, 9);
        book("D1002", -3, 15);
        bookings(index, 1).finish(); // stores the appointments
        host.settle();
        Activity history = host.start(new Intent(host.app, MedicalHistoryActivity.class));
        ListView lv = history.findViewById(R.id.lvMedicalHistoryShow);
        host.await(() -> lv.getChildCount() == 2);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            titles.add(text(lv.getChildAt(i).findViewById(R.id.tv_item_head_title)));
        }
        SimpleDateFormat week = new SimpleDateFormat("EEEE");
        assertEquals(Set.of(span(at(-10, 9)) + " " + week.format(at(-10, 9) * 1000L),
                span(at(-3, 15)) + " " + week.format(at(-3, 15) * 1000L)), titles);
        // Whichever row comes first, tapping it opens that dentist's screen, whose head row shows
        // the same name.
        String name = text(lv.getChildAt(0).findViewById(R.id.tv_item_head_name));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity screen = host.follow();
        ListView detail = screen.findViewById(R.id.lvTreatmentdetail);
        // More than one child means the head row and at least one booking have been drawn.
        host.await(() -> detail.getChildCount() > 1);
        assertEquals(name, text(detail.getChildAt(0).findViewById(R.id.tv_item_head_name)));
    }

    /**
     * Checks isApplying on rows stored directly. The ninth constructor argument is the request
     * state: 1 is pending and 2 is answered, as the comments below mark. Only D1's coming booking
     * with state 1 counts.
     */
    @Test
    public void pendingRequestCountsOnlyForACommingAppointmentOfThatDentist() throws Exception {
        // No login is needed, as only the database is used, but host must still be set for stop().
        host = new Host();
        TreatmentModel m = TreatmentModel.getInstance();
        m.insertOrReplace(new Treatment("A", "", at(10, 9), at(10, 10), 0, 0, "", 0, 1, "D1", "P"));
        m.insertOrReplace(new Treatment("B", "", at(-10, 9), at(-10, 10), 0, 0, "", 0, 1, "D2", "P"));
        m.insertOrReplace(new Treatment("C", "", at(10, 9), at(10, 10), 0, 0, "", 0, 2, "D3", "P"));
        assertTrue(m.isApplying("D1"));
        assertFalse(m.isApplying("D2")); // ended
        assertFalse(m.isApplying("D3")); // answered
        assertFalse(m.isApplying("D9")); // no appointment
    }

    // ---- helpers ----

    /** Logs in; the patient asks each dentist to link (the app's own call) and the dentist accepts. */
    private Activity login(String mobile, String... dentists) throws Exception {
        // Replaces host each time, so login is called once per test.
        host = new Host();
        Activity index = host.login(mobile);
        me = Config.UserStatus.getPatientCode();
        for (String d : dentists) {
            // Waits for the app's bind request to succeed before the server answers it; answer 1
            // makes the link accepted, and the dentist then shows without a badge in
            // DentistJobsTest.
            request(index, h -> Api.bindDoctor(index, me, d, h));
            host.server.answerLink(me, d, 1);
        }
        return index;
    }

    /**
     * Runs an Api call with a callback that only flags success, then waits on that flag. The
     * one-element array lets the anonymous class set a value the lambda can read.
     */
    private void request(Activity at, Consumer<HttpResponseResult> call) throws Exception {
        boolean[] done = {false};
        call.accept(new HttpResponseResult(at) {
            @Override
            public void onSuccess(JSONObject response) {
                done[0] = true;
            }
        });
        host.await(() -> done[0]);
    }

    /** Opens my dentists, which stores them, and goes back. */
    private void dentists(Activity index, int n) throws Exception {
        // My dentists stores what it fetches, so the wait is on the model holding n dentists, not
        // on the list.
        index.findViewById(R.id.linMyDoctor).performClick();
        Activity list = host.follow();
        host.await(() -> DoctorModel.getInstance().loadDoctor().size() == n);
        list.finish();
        host.settle();
    }

    private String book(String dentist, int days, int hour) {
        // Books one hour from that hour on, days from today, e.g. book(d, 10, 9) runs 09:00 to
        // 10:00 ten days on. It returns the server's code, which tests later match against
        // getDiagnosis_code.
        return host.server.makeAppointment(me, dentist, at(days, hour), at(days, hour + 1));
    }

    /** Opens my bookings from the index and waits for that many dentist groups (0: ivEmpty). */
    private Activity bookings(Activity index, int groups) throws Exception {
        index.findViewById(R.id.linOrder).performClick();
        Activity b = host.follow();
        ViewGroup list = b.findViewById(R.id.lvBookingShow);
        // With 0 groups the list stays empty, so the wait is on ivEmpty showing instead.
        host.await(() -> groups == 0 ? b.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE
                : list.getChildCount() == groups);
        return b;
    }

    private static ListView group(Activity bookings, String dentist) {
        // Each child of lvBookingShow holds a nested ListView whose row 0 is the dentist's head
        // row; an unmatched name throws AssertionError.
        ViewGroup list = bookings.findViewById(R.id.lvBookingShow);
        for (int i = 0; i < list.getChildCount(); i++) {
            ListView lv = list.getChildAt(i).findViewById(R.id.lvItemBooking);
            if (dentist.equals(text(lv.getChildAt(0).findViewById(R.id.tv_item_head_name)))) {
                return lv;
            }
        }
        throw new AssertionError("no group for " + dentist);
    }

    /** Taps the first dentist's head row in bookings and waits for that many rows of his screen. */
    private ListView byDoctor(Activity bookings, int rows) throws Exception {
        // Always takes group 0, so tests using it link a single dentist.
        ListView head = (ListView) ((ViewGroup) bookings.findViewById(R.id.lvBookingShow)).getChildAt(0)
                .findViewById(R.id.lvItemBooking);
        head.performItemClick(head.getChildAt(0), 0, 0);
        Activity screen = host.follow();
        assertEquals(TreatMentByDoctorActivity.class, screen.getClass());
        ListView lv = screen.findViewById(R.id.lvTreatmentdetail);
        host.await(() -> lv.getChildCount() == rows);
        return lv;
    }

    private static View row(ListView lv, int position, int id) {
        // Position 0 is the head row, so bookings start at 1.
        return lv.getChildAt(position).findViewById(id);
    }

    /** Long-presses a row; exactly one dialog must open; answers it and returns its text. */
    private static String longPress(ListView lv, int position) {
        // Counts the shown dialogs before and after, so a press opening none or two fails; the new
        // dialog is then confirmed.
        int shown = ShadowDialog.getShownDialogs().size();
        lv.getChildAt(position).performLongClick();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        return dialogText(true);
    }

    /** The latest ViewUtils dialog's text ("" if none); sure taps its confirm button. */
    private static String dialogText(boolean sure) {
        // Returns "" when there is no dialog, when it lacks tvMentionInfo, or when it has closed,
        // so an old closed dialog never matches. The text is read after the tap.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView info = d == null ? null : d.findViewById(R.id.tvMentionInfo);
        if (info == null || !d.isShowing()) {
            return "";
        }
        if (sure) {
            d.findViewById(R.id.linSure).performClick();
        }
        return text(info);
    }

    /** Picks a date days from today and a period on the open TimerSelectUtils, then confirms. */
    private static void choose(int days, String period) {
        // Sets year, month, then day, idling the main looper before each pick so whatever the
        // previous pick posted has run. The period is set last, and tv_sure confirms.
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        idle();
        Host.pick(d.findViewById(R.id.year), c.get(Calendar.YEAR) + "年");
        idle();
        Host.pick(d.findViewById(R.id.month), (c.get(Calendar.MONTH) + 1) + "月");
        idle();
        Host.pick(d.findViewById(R.id.day), c.get(Calendar.DAY_OF_MONTH) + "日");
        idle();
        Host.pick(d.findViewById(R.id.time), period);
        d.findViewById(R.id.tv_sure).performClick();
    }

    private static void idle() {
        // Runs everything already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** Seconds at this hour, days from today. */
    private static int at(int days, int hour) {
        // Local time at hour:00:00.000, days from today; negative days go back. Calendar is
        // lenient by default, so hour 24 (from book with hour 23) rolls over to the next day's
        // midnight.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000 gives epoch seconds, the unit Treatment stores, and the int cast holds
        // them.
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static String day(int days) {
        // Only the date part is kept, taken from that day's midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(at(days, 0) * 1000L);
    }

    /** An hour-long appointment as the rows show it. */
    private static String span(int start) {
        // The start as yyyy-MM-dd HH:mm, a "~", then the end 3600 s later as HH:mm, e.g. a 09:00
        // start ends in "~10:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(start * 1000L) + "~"
                + new SimpleDateFormat("HH:mm").format((start + 3600) * 1000L);
    }

    private static String weekday(int seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the seven-character
        // string, which starts with Sunday's character.
        return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
