package com.soldaro.albarkatschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldaro.utils.Constants1;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * Runs the school server stand-in in-process on a free loopback port for each test, with BASE_URL
 * pointed at it, and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(0);
        server.start();
        Constants1.BASE_URL = server.baseUrl();
        // Constants1 keeps the preferences of the first context that asked; each test has its own.
        Constants1.sp = null;
        Constants1.editor = null;
    }

    /**
     * A call still running would post its callback into the next test, so each test waits for its
     * calls to end. OkHttp names the thread that runs a call after its URL, and posts the callback
     * before it renames the thread.
     */
    @After
    public void stopServer() {
        waitFor(() -> !callRunning());
        server.stop();
    }

    private static boolean callRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
    }

    /** Screens opened from now on call a path that the server doesn't serve: an HTTP error, no body. */
    protected void serverAnswersNotFound() {
        Constants1.BASE_URL = server.baseUrl().replace("/mobileapi/", "/closed/");
    }

    /** Waits for a list screen to drop its spinner for the retry area and the connection error. */
    protected static void waitForRetryArea(Activity screen) {
        waitFor(() -> screen.findViewById(R.id.netWorkLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Constants1.CONNECTION_ERROR, ShadowToast.getTextOfLatestToast());
    }

    /** Idles the main looper, where Retrofit posts its callbacks, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the screen; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen started another, checks its class and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the login screen (staff or parent) and submits it. */
    protected static LoginScreenActivity submitLogin(boolean staff, String user, String secret) {
        LoginScreenActivity login = Robolectric.setupActivity(LoginScreenActivity.class);
        assertFalse("a login is still stored", login.isFinishing());
        if (!staff) login.findViewById(R.id.radioStudent).performClick();
        type(login, R.id.txtGrNo, user);
        type(login, R.id.txtPassword, secret);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    protected static ParentMenuScreenActivity login(boolean staff, String user, String secret) {
        return next(submitLogin(staff, user, secret), ParentMenuScreenActivity.class);
    }

    protected static ParentMenuScreenActivity staffMenu() {
        ParentMenuScreenActivity menu = login(true, "T100", "teach123");
        waitFor(() -> Constants1.sp.contains(Constants1.KEY_STANDARD_DIVISION));
        return menu;
    }

    protected static void confirmLatestAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static void logout(ParentMenuScreenActivity menu) {
        menu.findViewById(R.id.layout_logout).performClick();
        confirmLatestAlert();
        waitFor(menu::isFinishing);
    }

    protected static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
