/*
 * Drives each staff job end to end under Robolectric against the server field: the menu and its
 * drawer, password change, messaging parents, marking attendance, and adding, listing and deleting
 * announcements and homework. Each test starts from the staff menu and opens a screen by clicking
 * its tile or drawer item. It then acts on the screen's views and waits for network answers before
 * asserting on layouts and toasts. Results of screens started for a result are handed back by
 * hand, and server failures are staged to check each screen's retry area. A small content provider
 * serves a document that has a display name but no file path.
 */
package com.soldaro.albarkatschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soldaro.utils.Constants1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class StaffJobsTest extends AppTestBase {

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        // Robolectric records a finished child's result without delivering it, so this passes the
        // child's starting intent, result code and data to the parent's onActivityResult. It must
        // run after the child has finished, once the result is set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void menuGreetsTheTeacherAndItsDrawerChangesPasswordExitsAndLogsOut() {
        ParentMenuScreenActivity menu = staffMenu();
        // The greeting joins the teacher's name with the standard and division in brackets; staff
        // get four banner pages and no parent options.
        assertEquals("Welcome, Sara Khan (I - A)", text(menu, R.id.txtTitle));
        assertEquals("Version - 1.0", text(menu, R.id.txtVersionNo));
        assertEquals(4, menu.pager.getAdapter().getCount());
        assertEquals(View.GONE, menu.findViewById(R.id.layout_parentoption).getVisibility());
        // The standards and divisions fetched at login are saved as JSON, including ones outside
        // the teacher's own I - A, such as III.
        assertTrue(Constants1.sp.getString(Constants1.KEY_STANDARD_DIVISION, "").contains("\"standard_name\":\"III\""));

        ListView drawer = menu.findViewById(R.id.list_slidermenu);
        // The drawer shows the staff option array: item 0 opens password change, item 1 finishes
        // the menu, and item 2 asks before logging out.
        assertArrayEquals(menu.options_staff, ((ParentMenuScreenActivity.ListAdapter1) drawer.getAdapter()).options);
        shadowOf(drawer).performItemClick(0);
        next(menu, PasswordChangeActivity.class);
        shadowOf(drawer).performItemClick(1);
        assertTrue(menu.isFinishing());

        // The first menu has already finished, so a fresh one is built to reach logout.
        ActivityController<ParentMenuScreenActivity> again = Robolectric.buildActivity(ParentMenuScreenActivity.class).setup();
        shadowOf((ListView) again.get().findViewById(R.id.list_slidermenu)).performItemClick(2);
        confirmLatestAlert();
        waitFor(again.get()::isFinishing);
        // Once the screen is gone, its banner no longer turns.
        again.destroy();
        // Idling the main looper runs any banner steps posted for the next eight seconds; page
        // must still read 0 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, again.get().page);
        // Logout removes the saved login data, and a new login screen then stays open instead of
        // finishing.
        assertFalse(Constants1.sp.contains(Constants1.KEY_LOGIN_DATA));
        assertFalse(Robolectric.setupActivity(LoginScreenActivity.class).isFinishing());
    }

    @Test
    public void changePasswordNeedsMatchingValuesAndTheNextLoginUsesTheNewOne() {
        ParentMenuScreenActivity menu = staffMenu();
        shadowOf((ListView) menu.findViewById(R.id.list_slidermenu)).performItemClick(0);
        PasswordChangeActivity screen = next(menu, PasswordChangeActivity.class);
        assertEquals("Change Password", text(screen, R.id.lblMainTitle));
        type(screen, R.id.txtOLDPassword, "teach123");
        type(screen, R.id.txtNewPassword, "chalk99");
        type(screen, R.id.txtConfirmPassword, "chalk98");
        // Mismatched new and confirm values stop at an alert before any request is made, so the
        // call field stays null.
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("New Password and Confirm Password should be same",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(screen.passwordChangeResponseCall);

        type(screen, R.id.txtConfirmPassword, "chalk99");
        screen.findViewById(R.id.btnSubmit).performClick();
        // With matching values the change is sent and the screen finishes. After logging out, the
        // old password is refused and the new one logs in.
        waitFor(screen::isFinishing);
        logout(menu);
        submitLogin(true, "T100", "teach123");
        waitFor(() -> "Invalid User ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        login(true, "T100", "chalk99");
    }

    @Test
    public void teacherMessagesTheSelectedParents() {
        ParentMenuScreenActivity menu = staffMenu();
        menu.findViewById(R.id.layout_message).performClick();
        StudentListScreenActivity screen = next(menu, StudentListScreenActivity.class);
        waitFor(() -> screen.dataLayout.getChildCount() == 3);
        View second = screen.dataLayout.getChildAt(1);
        // Rows number from 1, so the second row shows Sr 2 for student 12.
        assertEquals("2", rowText(second, R.id.lblSr));
        assertEquals("12", rowText(second, R.id.lblStudentID));
        assertEquals("Zara Ansari", rowText(second, R.id.lblStudentName));

        // Sending with nothing ticked only toasts. The master checkbox then ticks all three rows,
        // and tapping a row unticks it, leaving rows 0 and 2.
        screen.findViewById(R.id.layout_bottom).performClick();
        assertEquals("Please Select Student", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.chkMain)).setChecked(true);
        second.performClick();
        assertFalse(screen.chk[1].isChecked());
        assertTrue(screen.chk[0].isChecked() && screen.chk[2].isChecked());

        // The message dialog sends to the two ticked students, and the toast shown after the
        // screen finishes gives that count.
        screen.findViewById(R.id.layout_bottom).performClick();
        ((TextView) screen.dialog_box.findViewById(R.id.txtMessage)).setText("Parents meeting on Friday");
        screen.dialog_box.findViewById(R.id.btnSubmit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Message sent to 2 parent(s)", ShadowToast.getTextOfLatestToast());

        // With the server answering not found, a fresh list screen shows its retry area instead of
        // rows.
        serverAnswersNotFound();
        waitForRetryArea(Robolectric.setupActivity(StudentListScreenActivity.class));
    }

    @Test
    public void teacherMarksAttendanceAndTheDayKeepsTheMarks() {
        ParentMenuScreenActivity menu = staffMenu();
        menu.findViewById(R.id.layout_markattendance).performClick();
        MarkStudentAttendaneActivity screen = next(menu, MarkStudentAttendaneActivity.class);
        waitFor(() -> screen.dataLayout.getChildCount() == 3);
        // A class starts with everyone present and each row tap flips a mark. Row 2 tapped twice
        // is back to present, so only row 1, student 12, ends absent.
        assertEquals("3", text(screen, R.id.lblPresentCount));
        assertEquals("0", text(screen, R.id.lblAbsentCount));
        screen.dataLayout.getChildAt(1).performClick();
        screen.dataLayout.getChildAt(2).performClick();
        screen.dataLayout.getChildAt(2).performClick();
        assertEquals("2", text(screen, R.id.lblPresentCount));
        assertEquals("1", text(screen, R.id.lblAbsentCount));

        // Tapping the absent counter opens a confirmation listing only the absent students; its
        // submit builds the id string 12 before the screen finishes.
        screen.findViewById(R.id.lblAbsentCount).performClick();
        LinearLayout listed = screen.dialog_box.findViewById(R.id.dataLayout);
        assertEquals(1, listed.getChildCount());
        assertEquals("Zara Ansari", rowText(listed.getChildAt(0), R.id.lblStudentName));
        screen.dialog_box.findViewById(R.id.btnSubmit).performClick();
        assertEquals("12", screen.ABSENCE_CODE_STRING);
        waitFor(screen::isFinishing);

        // After a not-found load shows the retry area, restoring BASE_URL lets a reopened screen
        // fetch the day again. The saved marks come back with student 12 stored as 0.
        serverAnswersNotFound();
        waitForRetryArea(Robolectric.setupActivity(MarkStudentAttendaneActivity.class));
        Constants1.BASE_URL = server.baseUrl();
        MarkStudentAttendaneActivity reopened = Robolectric.setupActivity(MarkStudentAttendaneActivity.class);
        waitFor(() -> reopened.dataLayout.getChildCount() == 3);
        assertEquals("2", text(reopened, R.id.lblPresentCount));
        assertEquals("1", text(reopened, R.id.lblAbsentCount));
        assertEquals("0", reopened.studentAttendanceResponse.getData().getStud_list().get(1).getIs_present());

        // With the server gone, a second tap on submit sends the same ids, and a new date's failed
        // load leaves nothing of the old day to submit.
        reopened.findViewById(R.id.lblAbsentCount).performClick();
        // Once the server stops, the submit fails with the connection-error toast; the count taken
        // first lets the wait see a new toast rather than an old one.
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        reopened.dialog_box.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(Constants1.CONNECTION_ERROR, ShadowToast.getTextOfLatestToast());
        reopened.dialog_box.findViewById(R.id.btnSubmit).performClick();
        assertEquals("12", reopened.ABSENCE_CODE_STRING);
        reopened.findViewById(R.id.dateLayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months count from 0, so 2 selects March.
        picker.updateDate(2025, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForRetryArea(reopened);
        // The failed load for the new date leaves the absent count at 0. The counter tap opens no
        // new dialog, since dialog_box is still the earlier instance.
        assertEquals("0", text(reopened, R.id.lblAbsentCount));
        Dialog confirm = reopened.dialog_box;
        reopened.findViewById(R.id.lblAbsentCount).performClick();
        assertSame(confirm, reopened.dialog_box);
    }

    /**
     * Opens the add screen from the list and picks standard and division by spinner index. It
     * types a title and a description built from it, submits, waits for the screen to finish and
     * hands its result back so the list can reload.
     */
    private static AddNewAnnouncementActivity addAnnouncement(AnnouncementListActivity list, int std, int div, String title) {
        list.findViewById(R.id.btnAddNew).performClick();
        AddNewAnnouncementActivity add = next(list, AddNewAnnouncementActivity.class);
        add.spinnerStandard.setSelection(std);
        add.spinnerDivision.setSelection(div);
        type(add, R.id.txtTitleMain, title);
        type(add, R.id.txtDescription, title + " details");
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(add::isFinishing);
        returnResult(list, add);
        return add;
    }

    @Test
    public void teacherAddsListsAndDeletesAnnouncements() {
        ParentMenuScreenActivity menu = staffMenu();
        menu.findViewById(R.id.layout_announcement).performClick();
        AnnouncementListActivity list = next(menu, AnnouncementListActivity.class);
        waitFor(() -> "No, announcement Available".equals(text(list, R.id.txtErrorMsg)));

        list.findViewById(R.id.btnAddNew).performClick();
        AddNewAnnouncementActivity empty = next(list, AddNewAnnouncementActivity.class);
        // The spinners hold four standards and three divisions; submitting with an empty title and
        // description only toasts.
        assertEquals(4, empty.spinnerStandard.getCount());
        assertEquals(3, empty.spinnerDivision.getCount());
        empty.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter both the details", ShadowToast.getTextOfLatestToast());

        // Index 1 in both spinners gives I - A and index 0 gives All - All. A finished add returns
        // ONACTIVITY_RELOAD_DATA, after which the list shows the new row.
        AddNewAnnouncementActivity add = addAnnouncement(list, 1, 1, "Sports day");
        assertEquals(Constants1.ONACTIVITY_RELOAD_DATA, shadowOf(add).getResultCode());
        waitFor(() -> list.dataLayout.getChildCount() == 1);
        addAnnouncement(list, 0, 0, "Holiday");
        waitFor(() -> list.dataLayout.getChildCount() == 2);
        // The list puts the newest announcement first, so Holiday sits above Sports day.
        View newest = list.dataLayout.getChildAt(0), older = list.dataLayout.getChildAt(1);
        assertEquals("Holiday", rowText(newest, R.id.txtTitle));
        assertEquals("Holiday details", rowText(newest, R.id.txtMessage));
        assertEquals("All - All", rowText(newest, R.id.txtStandardDivisioin));
        assertEquals("I - A", rowText(older, R.id.txtStandardDivisioin));
        // The date column follows the dd Mon, yyyy HH:mm pattern that the shared timestamp parser
        // produces.
        assertTrue(rowText(older, R.id.txtDate).matches("\\d\\d \\w{3}, \\d{4} \\d\\d:\\d\\d"));

        // Deleting asks for confirmation first; after it only Sports day remains.
        newest.findViewById(R.id.imgDelete).performClick();
        confirmLatestAlert();
        waitFor(() -> list.dataLayout.getChildCount() == 1 && "Sports day".equals(rowText(list.dataLayout.getChildAt(0), R.id.txtTitle)));

        // A not-found answer on reopening from the menu shows the list's retry area.
        serverAnswersNotFound();
        menu.findViewById(R.id.layout_announcement).performClick();
        waitForRetryArea(next(menu, AnnouncementListActivity.class));
    }

    /**
     * Fills the add screen without submitting, so callers can attach a file or pick a date first.
     * Index 1 in standard and division gives I - A, and subject index 4 shows as ENGLISH.
     */
    private static AddHomeWorkActivity fillHomework(HomeWorkListActivity list, String description) {
        list.findViewById(R.id.btnAddNew).performClick();
        AddHomeWorkActivity add = next(list, AddHomeWorkActivity.class);
        add.spinnerStandard.setSelection(1);
        add.spinnerDivision.setSelection(1);
        add.spinnerSubject.setSelection(4);
        type(add, R.id.txtDescription, description);
        return add;
    }

    /**
     * Submits, waits for the screen to finish and returns its result so the list reloads.
     */
    private static void submitHomework(HomeWorkListActivity list, AddHomeWorkActivity add) {
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(add::isFinishing);
        returnResult(list, add);
    }

    @Test
    public void teacherAddsHomeworkWithAndWithoutAFileAndDeletesIt() throws Exception {
        ParentMenuScreenActivity menu = staffMenu();
        menu.findViewById(R.id.layout_homework).performClick();
        HomeWorkListActivity list = next(menu, HomeWorkListActivity.class);
        // An empty list is reported by toast, so the wait keys on the toast's text.
        waitFor(() -> "No Homework Available. Click on Plus Icon to Add Homework.".equals(ShadowToast.getTextOfLatestToast()));

        list.findViewById(R.id.btnAddNew).performClick();
        AddHomeWorkActivity check = next(list, AddHomeWorkActivity.class);
        // Submitting before choosing standard, division and subject only toasts.
        check.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Standard, Division and Subject", ShadowToast.getTextOfLatestToast());

        AddHomeWorkActivity add = fillHomework(list, "Read chapter 3");
        add.findViewById(R.id.dateLayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 2025, 2, 5 is 5 March: the add screen shows it as 05-03-2025 and the list as 05 Mar,
        // 2025.
        picker.updateDate(2025, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "05-03-2025".equals(text(add, R.id.lblHomeWorkDate)));
        submitHomework(list, add);
        // One date header plus one row gives two children.
        waitFor(() -> list.dataLayout.getChildCount() == 2);

        File file = File.createTempFile("worksheet", ".txt");
        Files.write(file.toPath(), "Sum of 2 and 3".getBytes(StandardCharsets.UTF_8));
        AddHomeWorkActivity withFile = fillHomework(list, "Solve the worksheet");
        // Tapping attach starts a picker for a result. The test answers it with a file URI, and
        // the screen shows that file's path.
        withFile.findViewById(R.id.imgAttach).performClick();
        Intent picked = new Intent().setData(Uri.fromFile(file));
        shadowOf(withFile).receiveResult(shadowOf(withFile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals(file.getPath(), text(withFile, R.id.txtFilePath));
        submitHomework(list, withFile);
        // The second homework is dated today, so it adds another header and row, four children in
        // all.
        waitFor(() -> list.dataLayout.getChildCount() == 4);

        // Newest date first, each date's homework under its header.
        assertEquals(Constants1.parseDateInDDMONTHYEAR(Constants1.getCurrentDateInYYYY_MM_DD()),
                ((TextView) list.dataLayout.getChildAt(0)).getText().toString());
        View today = list.dataLayout.getChildAt(1);
        assertEquals("Solve the worksheet", rowText(today, R.id.txtDescription));
        assertEquals("ENGLISH", rowText(today, R.id.txtSubject));
        assertEquals("I - A", rowText(today, R.id.txtStandardDivisioin));
        assertEquals("05 Mar, 2025", ((TextView) list.dataLayout.getChildAt(2)).getText().toString());
        // The row with no attachment hides its view link.
        assertEquals(View.GONE, list.dataLayout.getChildAt(3).findViewById(R.id.txtViewImage).getVisibility());

        // The view link opens the uploaded file under public/uploads/assignments/ on the server,
        // and downloading it returns the file's text.
        today.findViewById(R.id.txtViewImage).performClick();
        Uri attachment = shadowOf(list).getNextStartedActivity().getData();
        assertTrue(attachment.toString().startsWith(Constants1.BASE_URL + "public/uploads/assignments/"));
        assertEquals("Sum of 2 and 3", download(attachment));

        // Deleting today's homework after confirming leaves only the March header and its row.
        today.findViewById(R.id.imgDelete).performClick();
        confirmLatestAlert();
        waitFor(() -> list.dataLayout.getChildCount() == 2);
        assertEquals("Read chapter 3", rowText(list.dataLayout.getChildAt(1), R.id.txtDescription));

        // Pickers on current Android hand over a document with no file path; its copy is sent.
        Uri document = Uri.parse("content://documents/document/7");
        // The provider is registered under the documents authority so that queries on the URI
        // return its display name; the shadow resolver serves the document's bytes for the same
        // URI.
        Robolectric.setupContentProvider(DocumentProvider.class, "documents");
        shadowOf(list.getContentResolver()).registerInputStreamSupplier(document,
                () -> new ByteArrayInputStream("Colour the rivers blue".getBytes(StandardCharsets.UTF_8)));
        AddHomeWorkActivity withDocument = fillHomework(list, "Colour the map");
        withDocument.findViewById(R.id.imgAttach).performClick();
        shadowOf(withDocument).receiveResult(shadowOf(withDocument).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(document));
        // The shown path ends in the display name the provider returned, and the later download
        // gives back the document's text.
        assertTrue(text(withDocument, R.id.txtFilePath).endsWith("/map.txt"));
        submitHomework(list, withDocument);
        waitFor(() -> list.dataLayout.getChildCount() == 4);
        // The new homework is today's, so it sits at index 1 under the top header.
        list.dataLayout.getChildAt(1).findViewById(R.id.txtViewImage).performClick();
        assertEquals("Colour the rivers blue", download(shadowOf(list).getNextStartedActivity().getData()));
    }

    /**
     * Reads a URL's whole body as UTF-8 text; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String download(Uri attachment) throws Exception {
        try (InputStream in = new URL(attachment.toString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A document provider as on current Android: a display name, no file path. */
    public static class DocumentProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers any query with one row holding only the display name map.txt, whatever the
            // URI, projection or selection, so a caller looking for a file path column finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"map.txt"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing, answering null or zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
