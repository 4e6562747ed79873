/*
 * Pins the app's formatting and screen-building rules, one test at a time. It covers Indian-style
 * digit grouping, date reformatting and number spelling in the utility classes, then screens fed
 * hand-written JSON through Gson so each test can check the exact rows, labels and counters they
 * produce. Screen tests start the activity under Robolectric and wait for its own first load to
 * settle. They then replace the response field and call the screen's rebuild method directly, so
 * the asserted layout comes only from the injected data. Helpers read text out of those layouts by
 * child index and view id.
 */
package com.soldaro.albarkatschool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.soldaro.beans.AnnouncementListResponse;
import com.soldaro.beans.HomeWorkListReseponse;
import com.soldaro.beans.StudentAttendanceResponse;
import com.soldaro.studentbeans.FeesStatusResponse;
import com.soldaro.utils.Constants1;
import com.soldaro.utils.EnglishNumberToWords;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The rules that the jobs rest on, one test per class. */
public class RulesTest extends AppTestBase {
    /**
     * One Gson instance shared by the tests turns inline JSON into the app's response beans; a
     * JSON key reaches a bean only when it matches a field name.
     */
    private final Gson gson = new Gson();

    /**
     * Reads the text at one child of a built list. An id of 0 means the child itself is the
     * TextView, as for date headers; any other id is looked up inside the child row. A child that
     * is not a TextView, or lacks the id, makes the cast or call fail and the test errors out.
     */
    private static String at(LinearLayout list, int index, int id) {
        return ((TextView) (id == 0 ? list.getChildAt(index) : list.getChildAt(index).findViewById(id))).getText().toString();
    }

    @Test
    public void constantsFormatAmountsWordsAndDates() {
        // Grouping keeps the last three digits together and splits the rest in pairs: 1234567
        // gives 567, then 34 and 12, so 12,34,567. Three digits or fewer come back untouched, and
        // an empty string stays empty.
        assertEquals("1,25,000", Constants1.groupDigitsIndianStyle("125000"));
        assertEquals("12,34,567", Constants1.groupDigitsIndianStyle("1234567"));
        assertEquals("1,000", Constants1.groupDigitsIndianStyle("1000"));
        assertEquals("999", Constants1.groupDigitsIndianStyle("999"));
        assertEquals("", Constants1.groupDigitsIndianStyle(""));
        // Each word is lower-cased and its first letter raised, and as the expected value shows, a
        // letter after a hyphen is raised too, so x1 becomes X1.
        assertEquals("Hello World-X1", Constants1.capitalize("hELLO wORLD-x1"));
        // Full timestamps become day, short month, year and a 24-hour time, so 15:05 stays 15:05.
        // A string not in year-month-day form gives an empty result rather than an exception.
        assertEquals("17 Dec, 2026 09:05", Constants1.parseDate("2026-12-17 09:05:00"));
        assertEquals("17 Dec, 2026 15:05", Constants1.parseDate("2026-12-17 15:05:00"));
        assertEquals("", Constants1.parseDate("17-12-2026"));
        // Date-only strings follow the same day, month, year pattern with a zero-padded day, and
        // unparseable text also yields an empty string.
        assertEquals("05 Jan, 2026", Constants1.parseDateInDDMONTHYEAR("2026-01-05"));
        assertEquals("", Constants1.parseDateInDDMONTHYEAR("yesterday"));
    }

    @Test
    public void numbersAreSpelledOverTheirRanges() {
        // The cases cover each range the converter splits on: zero alone, the teens, whole tens,
        // tens with units, hundreds, thousands and millions. The largest int, 2,147,483,647, needs
        // every group, and negatives get a minus prefix.
        assertEquals("zero", EnglishNumberToWords.convert(0));
        assertEquals("thirteen", EnglishNumberToWords.convert(13));
        assertEquals("forty", EnglishNumberToWords.convert(40));
        assertEquals("forty five", EnglishNumberToWords.convert(45));
        assertEquals("one hundred", EnglishNumberToWords.convert(100));
        assertEquals("one thousand two hundred fifty one", EnglishNumberToWords.convert(1251));
        assertEquals("one hundred twenty five thousand", EnglishNumberToWords.convert(125000));
        assertEquals("one million", EnglishNumberToWords.convert(1000000));
        assertEquals("two billion one hundred forty seven million four hundred eighty three thousand six hundred forty seven",
                EnglishNumberToWords.convert(Integer.MAX_VALUE));
        assertEquals("minus five", EnglishNumberToWords.convert(-5));
    }

    @Test
    public void feesAreRoundedToWholeUnits() {
        // The activity needs a GR number and student id in its starting intent; the fees response
        // is then handed straight to the display method instead of waiting for a network answer.
        Intent intent = new Intent().putExtra("GRNO", "GR101").putExtra("STUDENTID", "11");
        FeesDetailsActivity screen = Robolectric.buildActivity(FeesDetailsActivity.class, intent).setup().get();
        screen.displayFeesDetails(gson.fromJson(
                "{\"data\":[{\"total_fees\":\"1250.50\",\"paid_fees\":\"0.49\",\"balance_fees\":\"1250.01\"}]}", FeesStatusResponse.class));
        // Amounts round half up to whole units before grouping and spelling: 1250.50 becomes 1251,
        // 0.49 becomes 0 and 1250.01 becomes 1250. The words are title-cased and wrapped as (...
        // Only ).
        assertEquals("1,251", text(screen, R.id.txtTotalFees));
        assertEquals("(One Thousand Two Hundred Fifty One Only )", text(screen, R.id.txtTotalFees_Words));
        assertEquals("0", text(screen, R.id.txtPaidFees));
        assertEquals("(Zero Only )", text(screen, R.id.txtPaidFees_Words));
        assertEquals("1,250", text(screen, R.id.txtPendingFees));
    }

    /**
     * Moves the calendar to the first of the given month, waits until that month's events arrive
     * and returns how many there are, one per day when the whole month is fetched.
     */
    private static int days(StudentAttendanceViewActivity screen, int year, int month) {
        Date first = new Calendar.Builder().setDate(year, month, 1).build().getTime();
        screen.updateData(first);
        waitFor(() -> !screen.compactCalendarView.getEventsForMonth(first).isEmpty());
        return screen.compactCalendarView.getEventsForMonth(first).size();
    }

    /**
     * Gives the colour of the first event on the given day; the day must already hold an event, or
     * get(0) throws.
     */
    private static int colour(StudentAttendanceViewActivity screen, int year, int month, int day) {
        List<Event> events = screen.compactCalendarView.getEvents(new Calendar.Builder().setDate(year, month, day).build().getTime());
        return events.get(0).getColor();
    }

    @Test
    public void calendarFetchesTheWholeMonthAndGreysUnmarkedDays() {
        ParentMenuScreenActivity menu = login(false, "GR101", "9811111111");
        menu.findViewById(R.id.layout_markattendance).performClick();
        StudentAttendanceViewActivity screen = next(menu, StudentAttendanceViewActivity.class);
        // A finished fetch's dialog cancels the latest call, so the first month loads before the next.
        waitFor(() -> !"-".equals(text(screen, R.id.txtPresentDay)));
        // Month lengths include the 2028 leap year: February gives 28 days in 2027 and 29 in 2028,
        // April 30 and May 31, so each fetch spans the month's real length.
        assertEquals(28, days(screen, 2027, Calendar.FEBRUARY));
        assertEquals(29, days(screen, 2028, Calendar.FEBRUARY));
        assertEquals(30, days(screen, 2027, Calendar.APRIL));
        assertEquals(31, days(screen, 2027, Calendar.MAY));
        // 7 Feb 2027 is a Sunday and 8 Feb a Monday, so these two assertions pin the colours the
        // calendar gives those two days.
        assertEquals(Color.parseColor("#b3827d"), colour(screen, 2027, Calendar.FEBRUARY, 7));
        assertEquals(Color.parseColor("#897C7C"), colour(screen, 2027, Calendar.FEBRUARY, 8));
    }

    @Test
    public void homeworkIsGroupedByDateNewestFirst() {
        login(true, "T100", "teach123");
        HomeWorkListActivity screen = Robolectric.setupActivity(HomeWorkListActivity.class);
        // The screen's own load ends in a toast; waiting for it keeps that load from landing after
        // the list injected next.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        screen.homeWorkListReseponse = gson.fromJson("{\"status\":true,\"data\":["
                + "{\"am_id\":\"1\",\"am_date\":\"2026-01-05\",\"am_notes\":\"A\",\"am_photo\":\"no_image.jpg\"},"
                + "{\"am_id\":\"2\",\"am_date\":\"2025-12-31\",\"am_notes\":\"B\",\"am_photo\":\"no_image.jpg\"},"
                + "{\"am_id\":\"3\",\"am_date\":\"2026-01-05\",\"am_notes\":\"C\",\"am_photo\":\"no_image.jpg\"},"
                + "{\"am_id\":\"4\",\"am_date\":\"2026-01-10\",\"am_notes\":\"D\",\"am_photo\":\"no_image.jpg\"}]}", HomeWorkListReseponse.class);
        // Four homeworks on three dates build three date headers plus four rows, seven children.
        // Dates run newest first, and rows sharing a date keep their input order, so A stays above
        // C.
        screen.resetList();
        LinearLayout list = screen.dataLayout;
        assertEquals(7, list.getChildCount());
        assertEquals("10 Jan, 2026", at(list, 0, 0));
        assertEquals("D", at(list, 1, R.id.txtDescription));
        assertEquals("05 Jan, 2026", at(list, 2, 0));
        assertEquals("A", at(list, 3, R.id.txtDescription));
        assertEquals("C", at(list, 4, R.id.txtDescription));
        assertEquals("31 Dec, 2025", at(list, 5, 0));
        assertEquals("B", at(list, 6, R.id.txtDescription));
    }

    /**
     * Builds a three-student class, ids 11 to 13, whose is_present values are spliced in raw, so
     * callers pass null or an already quoted string.
     */
    private StudentAttendanceResponse classOf(String first, String second, String third) {
        return gson.fromJson("{\"status\":true,\"data\":{\"stud_list\":["
                + "{\"student_id\":\"11\",\"is_present\":" + first + "},"
                + "{\"student_id\":\"12\",\"is_present\":" + second + "},"
                + "{\"student_id\":\"13\",\"is_present\":" + third + "}]}}", StudentAttendanceResponse.class);
    }

    /** Opens the present ("1") or absent ("0") confirmation, submits it and gives the ids sent as absent. */
    private static String submitted(MarkStudentAttendaneActivity screen, String type) {
        screen.dialog_attendance_confirm(screen.studentAttendanceResponse, type);
        screen.dialog_box.findViewById(R.id.btnSubmit).performClick();
        // The string is read right after the click, so it holds what the submit built, whatever
        // the network later answers.
        return screen.ABSENCE_CODE_STRING;
    }

    @Test
    public void attendanceCountersFollowTheMarksAndTheAbsentIdsAreJoined() {
        login(true, "T100", "teach123");
        MarkStudentAttendaneActivity screen = Robolectric.setupActivity(MarkStudentAttendaneActivity.class);
        // Waits for the screen's own three-student load before replacing it, so that load cannot
        // rebuild the list afterwards.
        waitFor(() -> screen.dataLayout.getChildCount() == 3);

        // Only the quoted 0 counts as absent: null and the value A both count as present. That
        // gives 2 present and 1 absent, and the absent submit sends just 12.
        screen.studentAttendanceResponse = classOf("null", "\"0\"", "\"A\"");
        screen.dataLayout.removeAllViews();
        screen.displayStudent(screen.studentAttendanceResponse);
        assertEquals("2", text(screen, R.id.lblPresentCount));
        assertEquals("1", text(screen, R.id.lblAbsentCount));
        assertEquals("12", submitted(screen, "0"));

        // Tapping a row flips its mark, turning students 11 and 13 absent as well. The ids are
        // joined with commas in list order, and the present confirmation still builds them while
        // its message counts zero present.
        screen.dataLayout.getChildAt(0).performClick();
        screen.dataLayout.getChildAt(2).performClick();
        assertEquals("0", text(screen, R.id.lblPresentCount));
        assertEquals("3", text(screen, R.id.lblAbsentCount));
        assertEquals("11,12,13", submitted(screen, "1"));
        assertEquals("Total Present Student : 0", ((TextView) screen.dialog_box.findViewById(R.id.messageLayout)).getText().toString());

        // With everyone present the absent string is empty, and the absent confirmation reports
        // zero.
        screen.studentAttendanceResponse = classOf("\"1\"", "\"1\"", "\"1\"");
        screen.dataLayout.removeAllViews();
        screen.displayStudent(screen.studentAttendanceResponse);
        assertEquals("", submitted(screen, "0"));
        assertEquals("Total Absent Student : 0", ((TextView) screen.dialog_box.findViewById(R.id.messageLayout)).getText().toString());
    }

    @Test
    public void announcementsForEveryStandardOrDivisionAreLabelledAll() {
        login(true, "T100", "teach123");
        AnnouncementListActivity screen = Robolectric.setupActivity(AnnouncementListActivity.class);
        // Waits for the screen's own empty load to finish, shown by its no-data message, before
        // injecting the list.
        waitFor(() -> "No, announcement Available".equals(text(screen, R.id.txtErrorMsg)));
        screen.announcementListResponse = gson.fromJson("{\"status\":true,\"data\":["
                + "{\"an_id\":\"1\",\"an_created_at\":\"2026-12-17 10:00:00\"},"
                + "{\"an_id\":\"2\",\"an_created_at\":\"2026-12-17 10:00:00\",\"standard_name\":\"II\"},"
                + "{\"an_id\":\"3\",\"an_created_at\":\"2026-12-17 10:00:00\",\"standard_name\":\"III\",\"div_name\":\"B\"}]}",
                AnnouncementListResponse.class);
        // A missing standard_name or div_name shows as All, each side on its own: no names gives
        // All - All, and only a standard gives II - All.
        screen.resetList();
        assertEquals("All - All", at(screen.dataLayout, 0, R.id.txtStandardDivisioin));
        assertEquals("II - All", at(screen.dataLayout, 1, R.id.txtStandardDivisioin));
        assertEquals("III - B", at(screen.dataLayout, 2, R.id.txtStandardDivisioin));
    }
}
