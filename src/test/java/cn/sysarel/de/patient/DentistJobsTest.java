/*
 * Drives the patient app's dentist screens under Robolectric against a stub server: My dentists
 * with its status badges, the QR scan screen's code parsing, the expert-code screen, and the link
 * request screen. A link is requested by posting bind/doctor with the token or through
 * DoctorAssociateActivity. The server's answerLink sets the answer that the list shows on its next
 * fetch. Helpers read rows from the list adapter rather than drawn children, and dialogs through
 * ShadowDialog's latest one.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.patient.activity.DoctorAddActivity;
import cn.sysarel.de.patient.activity.DoctorAssociateActivity;
import cn.sysarel.de.patient.activity.MyDoctorListActivity;
import cn.sysarel.de.patient.activity.ScanCodeActivity;
import cn.sysarel.de.patient.activity.TreatMentByDoctorActivity;
import cn.sysarel.de.patient.model.DoctorModel;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dentist jobs: my dentists, adding one by QR code or expert code, asking to link. */
@RunWith(RobolectricTestRunner.class)
public class DentistJobsTest {
    /**
     * Assigned at the start of each test and stopped in stop().
     */
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * An empty list first shows ivEmptyDoctor. After three requests, D1001 answered 1, D1003
     * answered 9 and D1002 unanswered, the badges read empty, applying and refused. Tapping the
     * applying dentist stays on the list, while the linked one opens his treatments.
     */
    @Test
    public void myDentistsListsThemWithTheirBadges() throws Exception {
        host = new Host();
        Activity index = host.login("13900000901");
        index.findViewById(R.id.linMyDoctor).performClick();
        Activity list = host.follow();
        ListView lv = list.findViewById(R.id.lvDoctorShow);
        // A set adapter is taken as the list having loaded.
        host.await(() -> lv.getAdapter() != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivEmptyDoctor).getVisibility());
        bar(list, R.id.tvback).performClick();
        assertTrue(list.isFinishing());
        host.settle();

        String me = Config.UserStatus.getPatientCode();
        for (String code : new String[] {"D1001", "D1002", "D1003"}) {
            // Posts bind/doctor directly, with the token and the dentist code as form fields,
            // rather than through Api.
            host.post("bind/doctor", "token=" + Config.Token.getToken() + "&doctor_code=" + code);
        }
        host.server.answerLink(me, "D1001", 1);
        host.server.answerLink(me, "D1003", 9);
        index.findViewById(R.id.linMyDoctor).performClick();
        Activity list2 = host.follow();
        ListView lv2 = list2.findViewById(R.id.lvDoctorShow);
        host.await(() -> lv2.getAdapter() != null);
        assertEquals(View.GONE, list2.findViewById(R.id.ivEmptyDoctor).getVisibility());
        // All three are stored, whatever their answer.
        assertEquals(3, DoctorModel.getInstance().loadDoctor().size());
        assertEquals("", badge(lv2, "王明"));
        assertEquals("申请中", badge(lv2, "李静"));
        assertEquals("已拒绝", badge(lv2, "陈刚"));

        tap(lv2, "李静");
        // The current screen is still the list: tapping an applying dentist starts nothing.
        assertSame(list2, host.follow());
        tap(lv2, "王明");
        Activity treatments = host.follow();
        assertEquals(TreatMentByDoctorActivity.class, treatments.getClass());
        // The linked dentist reaches the treatments screen as the Serializable extra "doc".
        assertEquals("D1001", ((Doctor) treatments.getIntent().getSerializableExtra("doc")).getDoctor_code());
        treatments.finish();
        host.settle();
        // The add button in the action bar's custom view opens the scan screen.
        bar(list2, R.id.ivAdd).performClick();
        assertEquals(ScanCodeActivity.class, host.follow().getClass());
    }

    @Test
    public void scanTakesTheCodeAfterTheEqualsSign() throws Exception {
        host = new Host();
        host.login("13900000902");
        ScanCodeActivity scan = host.start(new Intent(host.app, ScanCodeActivity.class));
        scan.handleDecode("no code here");
        assertEquals("只能解析口腔专家二维码", dialogText());
        scan.handleDecode("http://qr.example/doctor?code=");
        assertEquals("请输入专家码", dialogText());
        scan.handleDecode("http://qr.example/doctor?code=D1002");
        host.await(scan::isFinishing);
        Activity associate = host.follow();
        assertEquals(DoctorAssociateActivity.class, associate.getClass());
        assertEquals("李静", ((TextView) associate.findViewById(R.id.tvDname)).getText().toString());

        ScanCodeActivity scan2 = host.start(new Intent(host.app, ScanCodeActivity.class));
        // The scan screen's views come from the library module's R, not the app's.
        scan2.findViewById(cn.sysarel.de.dentist.mypatientlibrary.R.id.tvInputCode).performClick();
        assertTrue(scan2.isFinishing());
        assertEquals(DoctorAddActivity.class, host.follow().getClass());
        ScanCodeActivity scan3 = host.start(new Intent(host.app, ScanCodeActivity.class));
        scan3.findViewById(cn.sysarel.de.dentist.mypatientlibrary.R.id.button_back).performClick();
        assertTrue(scan3.isFinishing());
    }

    @Test
    public void expertCodeFetchesTheDentistOrShowsTheServersMsg() throws Exception {
        host = new Host();
        host.login("13900000903");
        DoctorAddActivity add = host.start(new Intent(host.app, DoctorAddActivity.class));
        // An empty field is caught by a dialog before any request is sent.
        add.findViewById(R.id.tvSubmitCode).performClick();
        assertEquals("请输入专家码", dialogText());
        type(add, "999999");
        // An unknown code gets the server's message as a toast, and the screen stays open.
        host.await(() -> "没有找到该医生，请核对后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        type(add, "880003");
        // A found code finishes the screen and opens the link screen with the dentist's hospital.
        host.await(add::isFinishing);
        Activity associate = host.follow();
        assertEquals(DoctorAssociateActivity.class, associate.getClass());
        assertEquals("南湖口腔医院", ((TextView) associate.findViewById(R.id.tvHospital)).getText().toString());
    }

    /**
     * Asking to link stores the dentist with status 0 even though the extra carried 9, then opens
     * My dentists with the applying badge. Once the server accepts, the reopened list drops the
     * badge and the stored status becomes 1.
     */
    @Test
    public void askToLinkStoresTheRequestAndTheListFollowsTheAnswer() throws Exception {
        host = new Host();
        Activity index = host.login("13900000904");
        Doctor d = new Doctor();
        d.setDoctor_code("D1002");
        d.setName("李静");
        d.setDepartment_name("牙体牙髓科");
        d.setHospital_name("城东口腔诊所");
        d.setStatus(9); // refused before and asking again: the request must store 0
        // The dentist reaches the link screen as the Serializable extra "result".
        Activity associate = host.start(new Intent(host.app, DoctorAssociateActivity.class).putExtra("result", d));
        assertEquals("牙体牙髓科", ((TextView) associate.findViewById(R.id.tvDepartAndJob)).getText().toString());
        associate.findViewById(R.id.tvAssociateDoctor).performClick();
        host.await(associate::isFinishing);
        assertEquals(0, DoctorModel.getInstance().getDoctorBymId("D1002").getStatus());
        Activity list = host.follow();
        assertEquals(MyDoctorListActivity.class, list.getClass());
        ListView lv = list.findViewById(R.id.lvDoctorShow);
        host.await(() -> lv.getAdapter() != null);
        assertEquals("申请中", badge(lv, "李静"));

        // The acceptance shows only after the list has been closed and reopened.
        host.server.answerLink(Config.UserStatus.getPatientCode(), "D1002", 1);
        bar(list, R.id.tvback).performClick();
        host.settle();
        index.findViewById(R.id.linMyDoctor).performClick();
        ListView lv2 = host.follow().findViewById(R.id.lvDoctorShow);
        host.await(() -> lv2.getAdapter() != null);
        assertEquals("", badge(lv2, "李静"));
        assertEquals(1, DoctorModel.getInstance().getDoctorBymId("D1002").getStatus());
    }

    /** DealScanData's branches on a stored dentist (unknown and empty are in the expert code test). */
    @Test
    public void storedDentistIsOpenedWhenLinkedAndHeldBackWhenAsked() throws Exception {
        // The checks follow each tap with no await, so the stored dentist decides both outcomes at
        // once: status 0 gets the already-applied dialog and keeps the screen, while status 1
        // finishes it and opens his treatments.
        host = new Host();
        host.login("13900000905");
        Doctor linked = new Doctor();
        linked.setDoctor_code("D1001");
        linked.setStatus(1);
        Doctor asked = new Doctor();
        asked.setDoctor_code("D1002");
        asked.setStatus(0);
        DoctorModel.getInstance().insertOrReplace(linked);
        DoctorModel.getInstance().insertOrReplace(asked);

        DoctorAddActivity add = host.start(new Intent(host.app, DoctorAddActivity.class));
        type(add, "D1002");
        assertEquals("您已提交过申请，请耐心等待", dialogText());
        assertFalse(add.isFinishing());
        type(add, "D1001");
        assertTrue(add.isFinishing());
        Activity treatments = host.follow();
        assertEquals(TreatMentByDoctorActivity.class, treatments.getClass());
        assertEquals("D1001", ((Doctor) treatments.getIntent().getSerializableExtra("doc")).getDoctor_code());
    }

    // ---- helpers ----

    private static View bar(Activity a, int id) {
        // Action-bar buttons sit in the custom view, not in the activity's content.
        return a.getActionBar().getCustomView().findViewById(id);
    }

    /** Types the code into the expert code field and submits it. */
    private static void type(Activity add, String code) {
        ((EditText) add.findViewById(R.id.formetInputCode)).setText(code);
        add.findViewById(R.id.tvSubmitCode).performClick();
    }

    private static String dialogText() {
        // Unlike AppointmentJobsTest's helper, this throws when no dialog has opened, and it reads
        // a closed dialog too.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMentionInfo)).getText().toString();
    }

    /** The status badge of the dentist's row: its text while shown, else "". */
    private static String badge(ListView lv, String name) {
        // Builds the row fresh from the adapter, so it works for rows that were never drawn.
        View row = lv.getAdapter().getView(position(lv, name), null, lv);
        TextView status = row.findViewById(R.id.tvStatus);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    private static void tap(ListView lv, String name) {
        int i = position(lv, name);
        // Passes the index as both position and id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private static int position(ListView lv, String name) {
        // Matches on the name of each Doctor item; a missing name throws AssertionError.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((Doctor) lv.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
