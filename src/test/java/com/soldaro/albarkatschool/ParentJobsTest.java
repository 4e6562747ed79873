/*
 * Drives the parent's screens against the in-process server: fees, messages, announcements,
 * homework, attendance, report card, changing the mobile number, and the forgot flow. Data a
 * teacher would add is seeded in one of two ways. It goes either through the teacher's own screens
 * or straight through APIInterface with blocking execute calls, and either way it is on the server
 * before the parent logs in. Three tests finish by pointing BASE_URL at an unserved path and
 * reopening a screen, to check that it falls back to its retry area.
 */
package com.soldaro.albarkatschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class ParentJobsTest extends AppTestBase {

    /** A request body as the app builds it: the key and the given data pairs. */
    private static String body(String... pairs) throws Exception {
        JSONObject data = new JSONObject();
        // The arguments alternate key and value. An odd count runs past the array at pairs[i + 1].
        // For example, body("std", "1") gives {"API_ACCESS_KEY": key, "data": {"std": "1"}}.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return new JSONObject().put("API_ACCESS_KEY", Constants1.API_KEY).put("data", data).toString();
    }

    private static APIInterface api() {
        // A new client is built on each call, so it uses the BASE_URL that AppTestBase set for the
        // current test.
        return APIClient.getClient().create(APIInterface.class);
    }

    private static String teacherToken() throws Exception {
        // Logs in through the API rather than the screen, so seeding needs no activity. execute
        // blocks until the reply arrives, and Retrofit's body() is null on an HTTP error, which
        // would throw right here.
        return api().adminUserLogin(body("username", "T100", "password", "teach123")).execute().body().getData().getToken();
    }

    @Test
    public void feesShowRoundedAmountsInDigitsAndWordsAndPayOpensTheLink() {
        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_fees).performClick();
        FeesDetailsActivity fees = next(menu, FeesDetailsActivity.class);
        // The wait lets the reply's callback fill the fields; only after that are they read.
        waitFor(() -> fees.dataLayout.getVisibility() == View.VISIBLE);
        assertEquals("GR101", text(fees, R.id.txtGrNo));
        // The words match EnglishNumberToWords.convert(125000), "one hundred twenty five
        // thousand", with each word capitalised and wrapped as "(... Only )".
        assertEquals("1,25,000", text(fees, R.id.txtTotalFees));
        assertEquals("(One Hundred Twenty Five Thousand Only )", text(fees, R.id.txtTotalFees_Words));
        assertEquals("50,001", text(fees, R.id.txtPaidFees));
        assertEquals("(Fifty Thousand One Only )", text(fees, R.id.txtPaidFees_Words));
        // The shown amounts don't add up: 50,001 and 75,000 make 1,25,001. Computing pending as
        // total minus paid would give 74,999 and fail here.
        assertEquals("75,000", text(fees, R.id.txtPendingFees));
        assertEquals("(Seventy Five Thousand Only )", text(fees, R.id.txtPendingFees_Words));
        fees.findViewById(R.id.btnPayNo).performClick();
        // Pay starts a view of the reply's payment_link exactly as sent.
        assertEquals("https://payments.school.example/fees?student_id=11", shadowOf(fees).getNextStartedActivity().getDataString());

        // From here every path answers not found. The menu stays open, and reopening the screen
        // exercises its error handling.
        serverAnswersNotFound();
        menu.findViewById(R.id.layout_fees).performClick();
        waitForRetryArea(next(menu, FeesDetailsActivity.class));
    }

    /**
     * Needs a stored staff login. Its class must hold exactly three students, since the wait
     * counts three rows. The method picks one row, opens the message dialog from the bottom bar
     * and sends. The screen finishes only once the send has gone through.
     */
    private static void teacherSends(int row, String message) {
        StudentListScreenActivity screen = Robolectric.setupActivity(StudentListScreenActivity.class);
        waitFor(() -> screen.dataLayout.getChildCount() == 3);
        screen.dataLayout.getChildAt(row).performClick();
        screen.findViewById(R.id.layout_bottom).performClick();
        ((TextView) screen.dialog_box.findViewById(R.id.txtMessage)).setText(message);
        screen.dialog_box.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void parentReadsTheTeachersMessagesNewestFirst() {
        ParentMenuScreenActivity staff = staffMenu();
        // Rows 0 and 1 are different students. The parent logged in below is row 0, so two of the
        // three messages are theirs and the row 1 message must stay hidden.
        teacherSends(0, "Bring your atlas");
        teacherSends(1, "For Zara only");
        teacherSends(0, "Fees due on Monday");
        // Logging out clears the stored staff login; without this, submitLogin's check that no
        // login is stored would fail.
        logout(staff);

        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_message).performClick();
        MessageToParentActivity screen = next(menu, MessageToParentActivity.class);
        // Two rows, not three, because each message goes to one student only.
        waitFor(() -> screen.dataLayout.getChildCount() == 2);
        View newest = screen.dataLayout.getChildAt(0);
        assertEquals("Fees due on Monday", rowText(newest, R.id.txtMessage));
        assertEquals("By : Sara Khan", rowText(newest, R.id.txtSenderName));
        // The sending time is not fixed, so only the shape is checked: two-digit day, three-letter
        // month, comma, four-digit year, then hours and minutes.
        assertTrue(rowText(newest, R.id.txtDate).matches("\\d\\d \\w{3}, \\d{4} \\d\\d:\\d\\d"));
        assertEquals("Bring your atlas", rowText(screen.dataLayout.getChildAt(1), R.id.txtMessage));

        serverAnswersNotFound();
        menu.findViewById(R.id.layout_message).performClick();
        waitForRetryArea(next(menu, MessageToParentActivity.class));
    }

    @Test
    public void parentSeesTheClassesAndEveryonesAnnouncements() throws Exception {
        // Seeds three announcements: one for the parent's class, std 1 and div 1; one for std 2
        // and div 2; and one with std 0 and div 0. The parent must see the first and the third,
        // which is why the screen waits for two rows.
        String token = teacherToken();
        api().addAnnouncement(body("std", "1", "div", "1", "teacher_id", "1", "title", "Exam", "details", "Maths on Monday"), token).execute();
        api().addAnnouncement(body("std", "2", "div", "2", "teacher_id", "1", "title", "Trip", "details", "Class II only"), token).execute();
        api().addAnnouncement(body("std", "0", "div", "0", "teacher_id", "1", "title", "Holiday", "details", "School closed"), token).execute();

        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_announcement).performClick();
        AnnouncementListParentActivity screen = next(menu, AnnouncementListParentActivity.class);
        waitFor(() -> screen.dataLayout.getChildCount() == 2);
        assertEquals("Announcement", text(screen, R.id.txtHeaderTitle));
        View newest = screen.dataLayout.getChildAt(0);
        assertEquals("Holiday", rowText(newest, R.id.txtTitle));
        assertEquals("School closed", rowText(newest, R.id.txtMessage));
        // The date is today's, reformatted with the same Constants1 helpers, so the check holds on
        // any day.
        assertEquals(Constants1.parseDateInDDMONTHYEAR(Constants1.getCurrentDateInYYYY_MM_DD()), rowText(newest, R.id.txtDate));
        assertEquals("By : Sara Khan", rowText(newest, R.id.txtSenderName));
        // Parents get no delete icon on an announcement.
        assertEquals(View.GONE, newest.findViewById(R.id.imgDelete).getVisibility());
        assertEquals("Exam", rowText(screen.dataLayout.getChildAt(1), R.id.txtTitle));

        serverAnswersNotFound();
        menu.findViewById(R.id.layout_announcement).performClick();
        waitForRetryArea(next(menu, AnnouncementListParentActivity.class));
    }

    @Test
    public void parentSeesTheClassesHomeworkUnderDateHeaders() throws Exception {
        String token = teacherToken();
        // Three entries on three dates, one of them for another class. The parent sees two
        // entries, each under its own date header, so the layout holds four children.
        api().addHomeWorkWithoutImage(body("std", "1", "div", "1", "teacher_id", "1", "subject", "ART", "notes", "Draw a tree", "cdate", "2026-01-05"), token).execute();
        api().addHomeWorkWithoutImage(body("std", "2", "div", "2", "teacher_id", "1", "subject", "IT", "notes", "Other class", "cdate", "2026-01-06"), token).execute();
        api().addHomeWorkWithoutImage(body("std", "1", "div", "1", "teacher_id", "1", "subject", "URDU", "notes", "Learn a poem", "cdate", "2026-01-07"), token).execute();

        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_homework).performClick();
        HomeWorkListActivity screen = next(menu, HomeWorkListActivity.class);
        waitFor(() -> screen.dataLayout.getChildCount() == 4);
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddNew).getVisibility());
        // Children alternate header and entry. Indexes 0 and 2 are plain TextViews holding dates,
        // newest first; 1 and 3 are entry rows.
        assertEquals("07 Jan, 2026", ((TextView) screen.dataLayout.getChildAt(0)).getText().toString());
        assertEquals("Learn a poem", rowText(screen.dataLayout.getChildAt(1), R.id.txtDescription));
        assertEquals("05 Jan, 2026", ((TextView) screen.dataLayout.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, screen.dataLayout.getChildAt(3).findViewById(R.id.imgDelete).getVisibility());
    }

    private static long day(Calendar month, int day) {
        // Cloning leaves the caller's Calendar untouched; only the day of the month changes, and
        // the time of day stays as it was.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis();
    }

    private static int colour(StudentAttendanceViewActivity screen, long day) {
        // The last event in the day's list is the one read. An empty list makes get(-1) throw.
        List<Event> events = screen.compactCalendarView.getEvents(day);
        return events.get(events.size() - 1).getColor();
    }

    @Test
    public void parentSeesTheMonthsAttendanceAndScrollsToTheNext() throws Exception {
        // Seeds the current month because the screen opens on it; a fixed month would show no
        // marks.
        Calendar month = Calendar.getInstance();
        String prefix = new java.text.SimpleDateFormat("yyyy-MM-").format(month.getTime());
        String token = teacherToken();
        // stud_list names the absent students. Student 11, whose parent logs in below, is absent
        // only on day 2. That gives one present day and one absent day: day 1 shows green and day
        // 2 red.
        api().markAttendance(body("std", "1", "div", "1", "att_date", prefix + "01", "teacher_id", "1", "stud_list", "12"), token).execute();
        api().markAttendance(body("std", "1", "div", "1", "att_date", prefix + "02", "teacher_id", "1", "stud_list", "11,12"), token).execute();

        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_markattendance).performClick();
        StudentAttendanceViewActivity screen = next(menu, StudentAttendanceViewActivity.class);
        waitFor(() -> "1".equals(text(screen, R.id.txtPresentDay)));
        assertEquals("1", text(screen, R.id.txtAbsentDay));
        assertEquals(Color.parseColor("#01B81F"), colour(screen, day(month, 1)));
        assertEquals(Color.parseColor("#FF0000"), colour(screen, day(month, 2)));

        String shown = text(screen, R.id.lblDateYear);
        // Moving forward a month changes the header at once. The counts then refresh from a new
        // reply, and since that month has no marks, both become 0.
        screen.findViewById(R.id.cal_forwardbtn).performClick();
        assertNotEquals(shown, text(screen, R.id.lblDateYear));
        waitFor(() -> "0".equals(text(screen, R.id.txtPresentDay)));
        assertEquals("0", text(screen, R.id.txtAbsentDay));
    }

    @Test
    public void reportCardOpensTheStudentsResultOrSaysItIsMissing() {
        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_reportcard).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        // The started view opens result_url as given: the server's base URL plus a file named
        // after the GR No.
        assertEquals(server.baseUrl() + "public/uploads/results/GR101.pdf", shadowOf(menu).getNextStartedActivity().getDataString());
        logout(menu);

        // This student has no result file, so a toast appears instead of a started view.
        ParentMenuScreenActivity other = login(false, "GR103", "9833333333");
        other.findViewById(R.id.layout_reportcard).performClick();
        waitFor(() -> "Report Card is not available yet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void parentChangesTheMobileNoAndLogsInWithTheNewOne() {
        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        // For a parent, drawer item 0 is "Change Mobile No", which opens the same password screen
        // with mobile number wording.
        shadowOf((ListView) menu.findViewById(R.id.list_slidermenu)).performItemClick(0);
        PasswordChangeActivity screen = next(menu, PasswordChangeActivity.class);
        assertEquals("Change Mobile No", text(screen, R.id.lblMainTitle));
        assertEquals("Current Mobile No", text(screen, R.id.lblLabel1));
        type(screen, R.id.txtOLDPassword, "9811111111");
        type(screen, R.id.txtNewPassword, "9899999999");
        type(screen, R.id.txtConfirmPassword, "9899999999");
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
        logout(menu);
        // The old number no longer works, and the refusal uses the parent wording of the server's
        // message.
        submitLogin(false, "GR101", "9811111111");
        waitFor(() -> "Invalid GR No or Mobile No".equals(ShadowToast.getTextOfLatestToast()));
        // login passes only if the menu starts, which proves the new number works.
        login(false, "GR101", "9899999999");
    }

    /** Runs the forgot flow from the login screen's link and sets the new value. */
    private void forgot(boolean staff, String user, String newValue) {
        LoginScreenActivity login = Robolectric.setupActivity(LoginScreenActivity.class);
        // Choosing the role on the login screen decides the wording of the forgot flow and which
        // kind of account it resets.
        if (!staff) login.findViewById(R.id.radioStudent).performClick();
        login.findViewById(R.id.txtForgotPassword).performClick();
        ForgotPasswordOTPRequestActivity screen = next(login, ForgotPasswordOTPRequestActivity.class);
        assertEquals(staff ? "Forgot/ Reset Password" : "Forgot/ Reset Mobile No", text(screen, R.id.lblMainTitle));
        // An empty submit shows an alert, not a toast, and makes no call.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals(staff ? "Please enter Staff ID/ User ID" : "Please enter Valid GR No.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(screen, R.id.txtValue, user);
        screen.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> screen.dialog_box != null && screen.dialog_box.isShowing());
        Dialog otpDialog = screen.dialog_box;
        TextView otp = otpDialog.findViewById(R.id.txtOTP);
        // Picks a code that surely differs from the server's last OTP, so the first try always
        // fails.
        otp.setText(server.lastOtp().equals("123456") ? "654321" : "123456");
        otpDialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong OTP leaves the same dialog open for another try.
        assertTrue(otpDialog.isShowing());
        otp.setText(server.lastOtp());
        otpDialog.findViewById(R.id.btnSubmit).performClick();
        // A correct OTP replaces dialog_box with the reset dialog, and comparing references
        // detects that swap.
        waitFor(() -> screen.dialog_box != otpDialog);

        Dialog reset = screen.dialog_box;
        assertEquals(staff ? "Reset Password" : "Reset Mobile Number", ((TextView) reset.findViewById(R.id.lblHeaderTitle)).getText().toString());
        ((TextView) reset.findViewById(R.id.txtNewPassword)).setText(newValue);
        ((TextView) reset.findViewById(R.id.txtConfirmPassword)).setText(newValue);
        reset.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes only after the server accepts the new value.
        waitFor(screen::isFinishing);
    }

    @Test
    public void forgottenPasswordAndMobileNoAreResetThroughAnOtp() {
        // These resets change T100 and GR102 on the server. Each test gets its own server, so
        // other tests still see the original credentials.
        forgot(true, "T100", "fresh42");
        logout(login(true, "T100", "fresh42"));
        forgot(false, "GR102", "9870000000");
        login(false, "GR102", "9870000000");
    }
}
