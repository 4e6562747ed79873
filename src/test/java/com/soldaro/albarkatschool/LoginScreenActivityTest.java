/*
 * Drives the login screen against AppTestBase's per-test server. Empty fields are refused before
 * any call is made. A good staff login is stored and opens the menu. A wrong password keeps the
 * screen and stores nothing. The parent role changes the labels and the prompts, opens the parent
 * menu, and is remembered, so the next login screen finishes at once.
 */
package com.soldaro.albarkatschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.soldaro.utils.Constants1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenActivityTest extends AppTestBase {

    @Test
    public void submitWithEmptyFieldsAsksForBoth() {
        // No server call happens here, so the toast already exists when performClick returns and
        // no waitFor is needed.
        LoginScreenActivity activity = Robolectric.setupActivity(LoginScreenActivity.class);
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter User Name and Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staffLoginStoresTheLoginAndOpensTheMenu() {
        LoginScreenActivity login = submitLogin(true, "T100", "teach123");
        // next waits for the menu to be started. Only after that is the login screen finishing and
        // the saved login readable.
        next(login, ParentMenuScreenActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(Constants1.TYPE_STAFF, Constants1.sp.getString(Constants1.KEY_LOGIN_TYPE, ""));
        assertTrue(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, "").contains("Sara Khan"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginScreenActivity login = submitLogin(true, "T100", "wrong");
        // The toast carries the server's failure message, so the test polls until the reply's
        // callback has shown it.
        waitFor(() -> "Invalid User ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing is stored when a login fails, so a new login screen would not skip ahead to the
        // menu.
        assertFalse(Constants1.sp.contains(Constants1.KEY_LOGIN_DATA));
    }

    @Test
    public void parentLoginOpensTheParentMenuAndIsRemembered() {
        LoginScreenActivity login = Robolectric.setupActivity(LoginScreenActivity.class);
        login.findViewById(R.id.radioStudent).performClick();
        assertEquals("GR No", text(login, R.id.lblUserName));
        assertEquals("Mobile No", text(login, R.id.lblPassword));
        // After switching to the parent role, the empty-field prompt uses the parent wording.
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter GR No and Mobile No.", ShadowToast.getTextOfLatestToast());

        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        assertEquals("Ayaan Shaikh (I - A)", text(menu, R.id.txtTitle));
        assertEquals("View Attendance", text(menu, R.id.lblTitle1));
        assertEquals("Message", text(menu, R.id.lblTitle3));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_parentoption).getVisibility());
        ListView drawer = menu.findViewById(R.id.list_slidermenu);
        // The parent drawer has three entries. assertEquals on two arrays compares references, so
        // the next check proves the adapter holds the very same options_parent array, not a copy.
        assertEquals(3, drawer.getCount());
        assertEquals("Change Mobile No", menu.options_parent[0]);
        assertEquals(menu.options_parent, ((ParentMenuScreenActivity.ListAdapter1) drawer.getAdapter()).options);

        // The stored parent login makes a fresh login screen finish at once and start the menu.
        LoginScreenActivity again = Robolectric.setupActivity(LoginScreenActivity.class);
        assertTrue(again.isFinishing());
        next(again, ParentMenuScreenActivity.class);
    }
}
