/*
 * Stands in for Android around the app during a test: the constructor clears the model singletons,
 * starts the stub API server, publishes its address in the api.base system property, and then
 * creates and starts the service the application queued. start, follow and settle keep a stack of
 * screens, oldest first and top last, and move each screen through its lifecycle. follow drains
 * the activity intents the app has queued, and settle destroys finished screens and resumes the
 * new top. await and login turn the main looper until replies from the server arrive, and the
 * static helpers read or tap views.
 */
package cn.sysarel.de.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import cn.sysarel.de.patient.model.AttachmentModel;
import cn.sysarel.de.patient.model.DbHelper;
import cn.sysarel.de.patient.model.DoctorModel;
import cn.sysarel.de.patient.model.MessageModel;
import cn.sysarel.de.patient.model.PatientModel;
import cn.sysarel.de.patient.model.TreatmentModel;
import cn.sysarel.de.patient.util.MyActivityManager;
import cn.sysarel.de.patient.util.Utils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/**
 * Plays Android's part around the app, for the tests and the README start command: it starts the
 * stub API server and points the app at it, creates the service that the app asked to start, and
 * keeps a stack of screens that it creates, pauses, resumes and destroys as Android does.
 */
public class Host {
    /**
     * Robolectric's application for this test; its shadow records the services and activities the
     * app starts, which the constructor and follow take off one at a time.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final ApiServer server;
    /** Started intents that name no screen of the app (a browser, the gallery, the camera). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Ordered oldest first, so the last entry is the top screen; resumed is the screen now
     * resumed, or null while settle has yet to pick one.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ActivityController<? extends Activity> resumed;

    /**
     * The order matters: singletons are cleared before anything reaches a model, and api.base is
     * set before the service is created, so the address is already in place during its create and
     * startCommand.
     */
    public Host() throws Exception {
        // Robolectric keeps static fields between tests, while each test gets a new application
        // and database: forget the singletons that hold the old ones.
        for (Class<?> c : new Class<?>[] {DbHelper.class, PatientModel.class, DoctorModel.class,
                TreatmentModel.class, MessageModel.class, AttachmentModel.class, MyActivityManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as their own class are cleared, which is the shape of a
                // singleton's instance field; other static fields keep their values.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Read only after the reset, so Config holds whatever getScreenManager returns for this
        // test rather than the cleared instance.
        Config.activityManager = MyActivityManager.getScreenManager();
        server = ApiServer.start(0);
        System.setProperty("api.base", server.baseUrl());
        // Takes the service intent the application queued when it was created; if none was queued,
        // Robolectric returns null and the next line throws.
        Intent service = shadowOf(app).getNextStartedService();
        // The class is found by the intent's component name, so Host never names the service;
        // create and then startCommand follow the order in which Android calls a started service.
        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
                service).create().startCommand(0, 1);
    }

    /** Opens the screen that the manifest's MAIN/LAUNCHER entry names, then the ones it starts. */
    public Activity launch() throws Exception {
        // The package manager answers with the intent for the manifest's launcher screen; follow
        // then opens whatever that screen starts, for example a splash screen that forwards to
        // login.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return follow();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // create() runs onCreate only; a screen that calls finish there is never shown, never
        // becomes resumed, and is destroyed by settle below.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        stack.add(c);
        // The previous screen is paused, the new one is started and resumed, and only then is the
        // previous one stopped, the order Android uses when one screen opens another.
        if (!c.get().isFinishing()) {
            if (resumed != null) {
                resumed.pause();
            }
            c.start().postCreate(null).resume().visible();
            if (resumed != null) {
                resumed.stop();
            }
            resumed = c;
        }
        // Clears out screens that finished during create, or when the new screen came up and
        // finished the one beneath it.
        settle();
        // The caller picks T; a wrong choice fails with ClassCastException at the call site, not
        // here.
        return (T) c.get();
    }

    /** Opens every screen the app has asked for since, and returns the one on top. */
    public Activity follow() throws Exception {
        Intent next;
        // Each queued intent is taken once, and start may queue more, so the loop keeps going
        // until a whole chain of screens has opened.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component names no screen of this app; it is kept for the tests to
            // check and is not run.
            if (next.getComponent() == null) {
                external.add(next);
            } else {
                start(next);
            }
        }
        settle();
        return resumed == null ? null : resumed.get();
    }

    /** Destroys the screens that finished and resumes the one left on top. */
    public void settle() {
        // Walks from the top down, so removing entry i never shifts an entry the loop has yet to
        // visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                // A finishing screen that is still resumed is paused and stopped before destroy,
                // as Android does.
                if (c == resumed) {
                    c.pause().stop();
                    resumed = null;
                }
                c.destroy();
                stack.remove(i);
            }
        }
        // The screen left on top comes back through restart, start and resume, the path of a
        // stopped screen, so its onResume work, such as refreshing a badge, runs again.
        if (resumed == null && !stack.isEmpty()) {
            resumed = stack.get(stack.size() - 1);
            resumed.restart().start().resume();
        }
    }

    /** Runs the main thread's queue until done holds, as replies arrive from the server. */
    public void await(BooleanSupplier done) throws Exception {
        // A ten-second limit on the wall clock, because the replies come from the server on other
        // threads and not from the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the paused main looper, including the callbacks that
            // deliver server replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Gives background threads time to post their results before the next round.
            Thread.sleep(10);
        }
    }

    /**
     * Logs in through the login screen a patient whom the server already knows with a complete
     * profile, and returns the index screen that comes up; the patient code is in Config.
     */
    public Activity login(String mobile) throws Exception {
        // The server is given the MD5 of the same password that is typed below, so the record and
        // the typed login agree.
        server.addPatient(mobile, Utils.getMD5("secret1"), "张三", 1, "1990-05-01");
        Activity login = launch();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPwd)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the login screen; if it fails, await gives up after ten
        // seconds. follow then opens the index screen the login started.
        await(() -> login.isFinishing());
        return follow();
    }

    /** Posts a form straight to the stub server, as another client of it, and returns its reply. */
    public JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // With output enabled, HttpURLConnection sends a POST; the form is written as it is, with
        // no content type set.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The reply must be JSON; on an error status, getInputStream throws IOException instead.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Taps the wheel's item that shows this text, as a person picks it. */
    public static void pick(AbstractWheel wheel, String text) {
        // The first item whose String.valueOf matches wins, so items that are not strings can
        // still be matched; if none matches, an AssertionError is thrown.
        for (int i = 0; i < wheel.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(wheel.getAdapter().getItem(i)))) {
                wheel.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no wheel item " + text);
    }

    /**
     * Stops only the stub server; the screens and the service are left as they are.
     */
    public void stop() {
        server.stop();
    }

    /** The visible texts of a screen, action bar included, one a line (hints in brackets). */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Starting from the decor view takes in the action bar title as well as the content.
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Text wins over the hint; a TextView with empty text and no hint adds nothing.
            // EditText and Button are TextViews too, so their text or hint is listed.
            if (tv.getText().length() > 0) {
                out.append(tv.getText()).append('\n');
            } else if (tv.getHint() != null) {
                out.append('[').append(tv.getHint()).append("]\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
