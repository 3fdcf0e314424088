/*
 * Opens a fresh install through Host, prints the class and visible texts of the first screen, and
 * checks that it is LoginActivity showing the 注册 text.
 */
package cn.sysarel.de.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sysarel.de.patient.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README start command: runs the app as Android would, with Robolectric as the host, and
 * prints the screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallComesUpOnTheLoginScreen() throws Exception {
        Host host = new Host();
        Activity screen = host.launch();
        String texts = Host.texts(screen);
        // Printed before the assertions, so the screen is still in the output when they fail.
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts);
        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(texts.contains("注册"));
        host.stop();
    }
}
