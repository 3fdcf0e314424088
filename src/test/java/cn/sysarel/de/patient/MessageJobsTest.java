/*
 * Exercises the app's message handling end to end. Most tests log in a new patient, have the stub
 * server's dentist side queue link answers, appointment answers and chats, then fire the service's
 * poll or a push and wait on the main looper until the models and screens change. Other tests fill
 * DoctorModel, TreatmentModel and MessageModel directly and open screens or call PushHandleMsg
 * without the server. The helpers at the end lay out list rows so their views can be read, and
 * count what the server still lists for the patient.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Message;
import cn.sysarel.de.database.Treatment;
import cn.sysarel.de.patient.activity.DoctorAssociateActivity;
import cn.sysarel.de.patient.activity.MessageDetailActivity;
import cn.sysarel.de.patient.activity.MessageListActivity;
import cn.sysarel.de.patient.activity.MyBookingActivity;
import cn.sysarel.de.patient.http.Api;
import cn.sysarel.de.patient.http.HttpResponseResult;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.push.PushHandleMsg;
import cn.sysarel.de.patient.push.PushHelper;
import cn.sysarel.de.patient.service.DentistService;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message jobs, with messages queued through the stub server's dentist side. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Each test assigns it before anything else, because tearDown stops its server.
     */
    private Host host;
    /**
     * Unix time in whole seconds, the unit used for the times given to the server and stored in
     * models; five days ahead is now + 432000.
     */
    private final int now = (int) (System.currentTimeMillis() / 1000);

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pollStoresMessagesAndAcknowledgesThem() throws Exception {
        host = new Host();
        host.login("13900100001");
        String me = Config.UserStatus.getPatientCode();
        // Leaves a pending link to D1001 on the server, which answerLink below can then answer.
        askLink("D1001", "王明");
        // Starts five days ahead (5 × 86400 = 432000 s) and lasts one hour (3600 s).
        String visit = host.server.makeAppointment(me, "D1001", now + 5 * 86400, now + 5 * 86400 + 3600);
        // Opening the booking screen makes the app fetch the appointment, so it is stored locally
        // before the time change answer comes in; the await holds until it is.
        Activity booking = host.start(new Intent(host.app, MyBookingActivity.class));
        host.await(() -> TreatmentModel.getInstance().getTreatmentBymId(visit) != null);
        booking.finish();
        host.settle();

        // Three items are queued, a link answer, a time change answer and a chat, so three stored
        // messages are expected after the poll.
        host.server.answerLink(me, "D1001", 1);
        host.server.answerTimeChange(visit, 1, now + 6 * 86400, now + 6 * 86400 + 3600);
        host.server.sendMessage("D1001", me, "请按时复诊");
        // Only queues the request; the await below turns the looper until all three messages are
        // stored.
        poll();
        host.await(() -> MessageModel.getInstance().loadMessage().size() == 3);
        assertEquals(1, DoctorModel.getInstance().getDoctorBymId("D1001").getStatus());
        Treatment t = TreatmentModel.getInstance().getTreatmentBymId(visit);
        assertEquals(2, (int) t.getRequestTimeState());
        // The new start is six days ahead, now + 518400, which matches what answerTimeChange was
        // given.
        assertEquals(now + 6 * 86400, (int) t.getStart_time());
        assertEquals(1, MessageModel.getInstance().getMessageByFromType(3).size()); // the link answer
        assertEquals(2, MessageModel.getInstance().getMessageByFromType(1).size()); // time answer, chat
        // Up to 50 rounds of 100 ms, each with its own server round trip in listed, until the
        // server lists nothing, meaning the app's acknowledgement has reached it.
        for (int i = 0; listed() > 0; i++) { // the receipt goes out through DentistReceiver and the service
            assertTrue("still listed", i < 50);
            Thread.sleep(100);
        }
    }

    @Test
    public void messageListShowsSystemHeadAndOneRowPerChat() throws Exception {
        host = new Host();
        Activity index = host.login("13900100002");
        String me = Config.UserStatus.getPatientCode();
        // With nothing stored yet, the list shows its empty image and hides the system head.
        index.findViewById(R.id.linMessage).performClick();
        Activity empty = host.follow();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivEmptyMessage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.inHead).getVisibility());
        empty.finish();
        host.settle();

        // Only D1002's link is answered, which gives one system message; D1001's link stays
        // unanswered, and its two chats bring the total to three.
        askLink("D1002", "李静");
        host.server.answerLink(me, "D1002", 1);
        askLink("D1001", "王明");
        host.server.sendMessage("D1001", me, "第一条");
        // send_time is counted in whole seconds, so the pause makes the second chat the later one
        // and the one the row shows.
        Thread.sleep(1100); // a later send_time
        host.server.sendMessage("D1001", me, "第二条");
        poll();
        host.await(() -> MessageModel.getInstance().loadMessage().size() == 3);
        index.findViewById(R.id.linMessage).performClick();
        Activity list = host.follow();
        View head = list.findViewById(R.id.inHead);
        assertTrue(head.isShown());
        assertEquals(list.getString(R.string.system_message), text(head, R.id.tvTitle));
        // The head counts the single unread system message.
        assertEquals("1", text(head, R.id.tvMsgCount));
        ListView chats = list.findViewById(R.id.lvMessageShow);
        View row = row(chats, 0);
        // Chats are grouped by chat sign, so two messages from one dentist make one row, showing
        // the latest text and a count of 2.
        assertEquals(1, chats.getCount());
        assertEquals("王明", text(row, R.id.tvTitle));
        assertEquals("第二条", text(row, R.id.tvSubString));
        assertEquals("2", text(row, R.id.tvMsgCount));
        assertFalse(text(row, R.id.tvmessageTime).isEmpty());
        assertFalse(list.findViewById(R.id.ivEmptyMessage).isShown());

        chats.performItemClick(row, 0, 0);
        Activity detail = host.follow();
        assertEquals(MessageDetailActivity.class, detail.getClass());
        // The opened screen gets the row's Message as msg_tag; its chat sign is the patient code,
        // an underscore, and the dentist code.
        assertEquals(me + "_D1001", ((Message) detail.getIntent().getSerializableExtra("msg_tag")).getChatsign());
    }

    @Test
    public void detailShowsSystemLabelsAndChatBubblesAndMarksThemRead() throws Exception {
        host = new Host();
        Activity index = host.login("13900100003");
        String me = Config.UserStatus.getPatientCode();
        askLink("D1002", "李静");
        host.server.answerLink(me, "D1002", 1);
        askLink("D1001", "王明");
        host.server.sendMessage("D1001", me, "记得刷牙");
        poll();
        // One system message from D1002's answer and one chat from D1001.
        host.await(() -> MessageModel.getInstance().loadMessage().size() == 2);
        // a message from the patient, for the right bubble (nothing in the app stores one yet)
        MessageModel.getInstance().insertOrReplace(new Message(null, me, "D1001", "好的", now - 60, 2, null, 1,
                null, 5, me + "_D1001", "M-own"));
        // The badge is awaited rather than read at once, since it only changes once the app
        // refreshes it.
        host.await(() -> "2".equals(text(index, R.id.tvMsgCountIndex)));

        index.findViewById(R.id.linMessage).performClick();
        Activity list = host.follow();
        // The head opens the system messages screen.
        list.findViewById(R.id.inHead).performClick();
        Activity system = host.follow();
        View label = row(system.findViewById(R.id.lvMessageDetailShow), 0);
        assertEquals("已关联", text(label, R.id.tvCase));
        assertEquals("李静医生已同意您的关联申请", text(label, R.id.tvContent));
        // Opening that screen stores the system message with status 1, as asserted here.
        assertEquals(1, (int) MessageModel.getInstance().getMessageByFromType(3).get(0).getStatus());
        system.finish();
        host.settle(); // leaving posts the new unread count
        // With the system message read, the badge drops from 2 to 1.
        assertEquals("1", text(index, R.id.tvMsgCountIndex));
        assertFalse(list.findViewById(R.id.inHead).findViewById(R.id.tvMsgCount).isShown());

        ListView chats = list.findViewById(R.id.lvMessageShow);
        chats.performItemClick(row(chats, 0), 0, 0);
        Activity chat = host.follow();
        ListView bubbles = chat.findViewById(R.id.lvMessageDetailShow);
        assertEquals("王明", text(chat, R.id.tv_title));
        assertEquals("记得刷牙", text(row(bubbles, 0), R.id.tv_chatcontent));
        assertEquals("好的", text(row(bubbles, 1), R.id.tv_chatcontent));
        // The dentist's chat is drawn on the left and the patient's own message on the right.
        assertTrue(isLeft(row(bubbles, 0)));
        assertFalse(isLeft(row(bubbles, 1)));
        // Once the chat screen is open, getMessageByStatus returns nothing, and after settle the
        // index badge is hidden.
        assertTrue(MessageModel.getInstance().getMessageByStatus().isEmpty());
        chat.finish();
        host.settle();
        assertEquals(View.GONE, index.findViewById(R.id.tvMsgCountIndex).getVisibility());
    }

    @Test
    public void rowsWhoseDentistOrAppointmentIsNotStoredStillShow() throws Exception {
        host = new Host();
        // No login and no server traffic: the patient code and the rows are set directly.
        Config.UserStatus.setPatientCode("P9");
        Doctor d = new Doctor();
        d.setDoctor_code("D1");
        d.setName("王明");
        d.setStatus(1);
        DoctorModel.getInstance().insertOrReplace(d);
        MessageModel m = MessageModel.getInstance();
        // system rows: D1's answer, an answer from D8 and a new time for T8, neither stored here, a notice
        m.insertOrReplace(new Message(null, "D1", "P9", "已同意", now - 40, 3, null, 1, null, 2, "P9_D1", "S1"));
        m.insertOrReplace(new Message(null, "D8", "P9", "已拒绝", now - 30, 3, null, 1, null, 2, "P9_D8", "S2"));
        m.insertOrReplace(new Message(null, "T8", "P9", "改时", now - 20, 3, null, 1, null, 4, "P9_T8", "S3"));
        m.insertOrReplace(new Message(null, "S", "P9", "系统维护", now - 10, 3, null, 1, null, 1, "P9_S", "S4"));
        // chats: one from a dentist not stored, one from D1 with no recipient
        m.insertOrReplace(new Message(null, "D9", "P9", "你好", now, 1, null, 1, null, 5, "P9_D9", "C1"));
        m.insertOrReplace(new Message(null, "D1", null, "请复诊", now - 5, 1, null, 1, null, 5, "P9_D1", "C2"));

        Activity list = host.start(new Intent(host.app, MessageListActivity.class));
        ListView chats = list.findViewById(R.id.lvMessageShow);
        // Row 0 is the newest chat, from D9, which is not stored, so the title is empty while the
        // text still shows.
        assertEquals("", text(row(chats, 0), R.id.tvTitle));
        assertEquals("你好", text(row(chats, 0), R.id.tvSubString));
        // Row 1 is D1's chat with no recipient; it still opens and shows as an incoming bubble.
        chats.performItemClick(row(chats, 1), 1, 1);
        Activity chat = host.follow();
        ListView bubbles = chat.findViewById(R.id.lvMessageDetailShow);
        assertEquals("请复诊", text(row(bubbles, 0), R.id.tv_chatcontent));
        assertTrue(isLeft(row(bubbles, 0)));
        chat.finish();
        host.settle();

        list.findViewById(R.id.inHead).performClick();
        ListView system = host.follow().findViewById(R.id.lvMessageDetailShow);
        // System rows are newest first: the notice (now − 10), T8 (now − 20), D8 (now − 30), then
        // D1 (now − 40). Rows whose appointment or dentist is not stored get an empty label.
        assertEquals("系统维护", text(row(system, 0), R.id.tvContent));
        assertEquals("", text(row(system, 1), R.id.tvCase));
        assertEquals("", text(row(system, 2), R.id.tvCase));
        View linked = row(system, 3);
        assertEquals("已关联", text(linked, R.id.tvCase));
        // the linked row's view, scrolled back in for the notice, shows no label of its own
        assertEquals("", text(system.getAdapter().getView(0, linked, system), R.id.tvCase));
    }

    @Test
    public void indexBadgeShowsUnreadOnEachEventAndOnResume() throws Exception {
        host = new Host();
        Activity index = host.login("13900100004");
        String me = Config.UserStatus.getPatientCode();
        // Two chats from a dentist the patient never linked, which the badge still counts.
        host.server.sendMessage("D1002", me, "术后注意事项");
        host.server.sendMessage("D1002", me, "明天复查");
        poll();
        host.await(() -> "2".equals(text(index, R.id.tvMsgCountIndex)));
        assertTrue(index.findViewById(R.id.tvMsgCountIndex).isShown());
        // Finishing the index leaves the stack empty; launch then builds the launcher screen
        // afresh, and it shows the count without another poll.
        index.finish();
        host.settle();
        Activity again = host.launch(); // the app opened again: the stored unread count shows
        assertEquals("2", text(again, R.id.tvMsgCountIndex));
        assertTrue(again.findViewById(R.id.tvMsgCountIndex).isShown());
    }

    @Test
    public void pushedMessageIsFetchedStoredAndNotified() throws Exception {
        host = new Host();
        host.login("13900100005");
        // The server returns the code it gave the message, the only thing the push below carries.
        String code = host.server.sendMessage("D1003", Config.UserStatus.getPatientCode(), "请带上病历");
        // the cloud pushes the message's code to the app
        host.app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(host.app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new JSONObject().put("msg_code", code).toString()));
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears only after the app has fetched the message by its code and
        // stored it.
        host.await(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The title and text come from the fetched message, since the push held nothing but the
        // code.
        assertEquals("陈刚医生给您发来一条消息", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("请带上病历", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the message list.
        assertEquals(MessageListActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(MessageModel.getInstance().isCodeIsExist(code));
    }

    @Test
    public void serverNoticesAreToastedAndChannelIdIsPosted() throws Exception {
        host = new Host();
        host.login("13900100006");
        host.await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast())); // the reply's msg (5)
        // The server records the channel id sent with the login for this mobile, which lets the
        // two be compared.
        String bound = Config.ChannelID.getChannelID(); // the push bind at start, sent with the login
        assertFalse(bound.isEmpty());
        assertEquals(bound, host.server.channelId("13900100006"));

        // A new bind gives a new channel id: the first await waits for Config to change, the
        // second for the server to receive it.
        PushHelper.init(host.app); // a new bind while logged in: the service posts its channel id (7)
        host.await(() -> !bound.equals(Config.ChannelID.getChannelID()));
        host.await(() -> Config.ChannelID.getChannelID().equals(host.server.channelId("13900100006")));

        // a gateway in front of the server that fails with a text page (6)
        String[] reply = {"502", "Bad Gateway"};
        // Port 0 lets the system choose a free port, which getAddress reports.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = reply[1].getBytes("UTF-8");
            ex.sendResponseHeaders(Integer.parseInt(reply[0]), page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        try {
            // From here the app's requests go to the gateway; nothing restores api.base, but the
            // next Host sets it again.
            System.setProperty("api.base", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
            poll();
            // The page's text, not JSON, becomes the toast.
            host.await(() -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()));
            // a reply whose msg is null is a plain success
            reply[0] = "200";
            reply[1] = "{\"code\":1,\"msg\":null,\"result\":[]}";
            // listed also goes through the gateway, whose empty result gives 0 without any error.
            assertEquals(0, listed());
        } finally {
            // The gateway is stopped even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    public void pushRulesStoreEachTypeOnceAndUpdateDentistAndAppointment() throws Exception {
        host = new Host();
        // No login; the dentist and two appointments are stored directly, so the type 4 answers
        // have rows to update.
        Config.UserStatus.setPatientCode("P9");
        Doctor d = new Doctor();
        d.setDoctor_code("D1");
        DoctorModel.getInstance().insertOrReplace(d);
        TreatmentModel.getInstance().insertOrReplace(new Treatment("T1", "", 1000, 2000, 900, null, "", 0, 1, "D1", "P9"));
        TreatmentModel.getInstance().insertOrReplace(new Treatment("T2", "", 1000, 2000, 900, null, "", 0, 1, "D1", "P9"));
        // Six pushes of types 2, 4, 5 and 7. msg gives each the recipient P9, send_time 100 and a
        // description equal to its code.
        JSONArray in = new JSONArray()
                .put(msg(2, "M1", "D1").put("status", 1))
                .put(msg(2, "M2", "D2").put("status", 2))
                .put(msg(4, "M3", "D1").put("status", 1).put("diagnosis_code", "T1")
                        .put("new_start_time", "5000").put("new_end_time", "6000"))
                .put(msg(4, "M4", "D1").put("status", 2).put("diagnosis_code", "T2")
                        .put("new_start_time", "7000").put("new_end_time", "8000"))
                .put(msg(5, "M5", "D1").put("content", "x"))
                .put(msg(7, "M6", "D1"));
        // dealData takes an array here and single objects below.
        new PushHandleMsg().dealData(host.app, in);
        // the same codes again, with answers that would change the dentist and the appointment
        new PushHandleMsg().dealData(host.app, msg(2, "M1", "D1").put("status", 2));
        new PushHandleMsg().dealData(host.app, msg(4, "M3", "D1").put("status", 2).put("diagnosis_code", "T1")
                .put("new_start_time", "").put("new_end_time", ""));

        MessageModel messages = MessageModel.getInstance();
        // Five stored, M1 to M5; M6, the type 7 push, is not stored (checked below).
        assertEquals(5, messages.loadMessage().size());
        assertEquals(1, DoctorModel.getInstance().getDoctorBymId("D1").getStatus());
        // D2 had no stored row before; M2 creates one with status 9.
        assertEquals(9, DoctorModel.getInstance().getDoctorBymId("D2").getStatus());
        Treatment t1 = TreatmentModel.getInstance().getTreatmentBymId("T1");
        Treatment t2 = TreatmentModel.getInstance().getTreatmentBymId("T2");
        // M3 set T1's state to 2 and moved it to 5000–6000; M4 set T2's state to 3.
        assertEquals(2, (int) t1.getRequestTimeState());
        assertEquals(5000, (int) t1.getStart_time());
        assertEquals(6000, (int) t1.getEnd_time());
        assertEquals(3, (int) t2.getRequestTimeState());
        assertEquals(2, messages.getMessageByFromType(3).size()); // link answers are system messages
        // The chat sign P9_D1 gathers every stored message from D1.
        assertEquals(4, messages.getMessageByChatSign("P9_D1").size()); // M1 and M3 to M5
        // All five stored messages are unread.
        assertEquals(5, messages.getMessageByStatus().size());
        assertFalse(messages.isCodeIsExist("M6"));
        Intent sent = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> Config.RECEIVE_ACTION_NAME.equals(i.getAction())).findFirst().get();
        // The receipt lists the codes as a JSON array in arrival order; startsWith leaves open
        // what the repeated pushes add after M5.
        assertTrue(sent.getStringExtra("msg_code").startsWith("[\"M1\",\"M2\",\"M3\",\"M4\",\"M5\""));
    }

    // ---- helpers ----

    /** Asks a dentist for a link on his screen, then waits for the dentist list it opens. */
    private void askLink(String code, String name) throws Exception {
        // The dentist is handed over as the result extra, from which the associate screen reads
        // its code and name.
        Doctor d = new Doctor();
        d.setDoctor_code(code);
        d.setName(name);
        Activity ask = host.start(new Intent(host.app, DoctorAssociateActivity.class).putExtra("result", d));
        // The tap sends the link request; the screen finishes once the reply arrives, then opens
        // the dentist list.
        ask.findViewById(R.id.tvAssociateDoctor).performClick();
        host.await(ask::isFinishing);
        Activity list = host.follow();
        // Waits until the list has loaded, so its request does not land after the screen is
        // finished.
        host.await(() -> ((ListView) list.findViewById(R.id.lvDoctorShow)).getAdapter() != null);
        list.finish();
        host.settle();
    }

    /** The service's poll, as its timer sends it. */
    private static void poll() {
        // Only queues the message on the service's handler; callers await the results.
        DentistService.handler.sendEmptyMessage(Config.MSG_WHAT_GETMESSAGELIST);
    }

    /** How many messages the server still lists, asked as the service asks. */
    private int listed() throws Exception {
        // A one-entry array, so the anonymous callback can set it; it stays null until a reply
        // arrives, and a failure never sets it, so the await times out after ten seconds.
        JSONArray[] got = {null};
        Api.getMessageAllList(host.app, new HttpResponseResult(host.app) {
            @Override
            public void onSuccess(JSONArray response) {
                got[0] = response;
            }
        });
        host.await(() -> got[0] != null);
        return got[0].length();
    }

    private static JSONObject msg(int type, String code, String from) throws Exception {
        // Builds the fields every pushed message shares; each test adds its own type-specific
        // fields with put.
        return new JSONObject().put("type", type).put("msg_code", code).put("from_id", from).put("to_id", "P9")
                .put("description", code).put("send_time", 100);
    }

    /** The list's row at position, once laid out. */
    private static View row(ListView list, int position) {
        // Running the looper first applies pending adapter changes before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480 × 2000 measure and layout make the ListView create child views; children
        // exist only for visible positions, so the position is offset by the first visible one,
        // and getChildAt gives null beyond the rows laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** A left bubble has the avatar before the text. */
    private static boolean isLeft(View bubble) {
        View head = bubble.findViewById(R.id.iv_userhead);
        // The avatar's index within its parent decides the side: 0 means the avatar comes before
        // the text.
        return ((ViewGroup) head.getParent()).indexOfChild(head) == 0;
    }
}
