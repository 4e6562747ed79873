/*
 * Lets a logged-in staff member mark attendance for their standard and division on a chosen date
 * and submit it to the server. On start it reads the saved login data, fetches the student list
 * for today and builds one row per student. Tapping a row flips that student between present and
 * absent, and shared counters plus the two header labels track the totals. Tapping either header
 * opens a confirmation dialog, and its submit button posts the absent IDs and the totals. Picking
 * another date clears the screen and repeats the fetch for that date.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.MarkStudentAttendanceResponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StudentAttendanceResponse;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class MarkStudentAttendaneActivity extends Activity
{
    /**
     * dataLayout holds the inflated student rows; linearSelect and the other per-row arrays are
     * parallel arrays indexed by the row's position in the fetched list.
     */
    LinearLayout dataLayout, linearSelect[];
    StudentAttendanceResponse studentAttendanceResponse;
    /**
     * lblPresentCount and lblAbsentCount show the running totals and also open the confirmation
     * dialog once a list has loaded.
     */
    BlackCherryFontBold lblSr[], lblStudentName[], lblAttendanceOption[], lblStudentID[], lblAbsentCount, lblPresentCount, lblAttendanceDate;
    ProgressBar progressBar;
    Dialog dialog_box;
    View view[];
    LinearLayout netWorkLayout;
    /**
     * TOTAL_STUDENT_COUNT is replaced by the list size in displayStudent before any array is sized
     * from it. The present and absent counters are also changed by every row tap, so they should
     * always add up to the number of rows shown.
     */
    int TOTAL_STUDENT_COUNT = 10, TOTAL_ABSENT_COUNT = 0, TOTAL_PRESENT_COUNT = 0;
    APIInterface apiInterface;
    BlackCherryFontBold txtErrorMsg, txtTitle;
    LinearLayout bottomLayout;
    StaffLoginResponse staffLoginResponse;
    /**
     * Comma-separated student IDs of absent students, rebuilt each time the confirmation dialog
     * opens and trimmed by its submit button.
     */
    String ABSENCE_CODE_STRING = "";
    /**
     * Kept so the progress dialog's cancel listener can cancel the submit request that is in
     * flight.
     */
    Call<MarkStudentAttendanceResponse> markStudentAttendanceResponseCall = null;
    /**
     * Date in yyyy-MM-dd form; it is sent to both requests and shown in the confirmation message.
     */
    String ATTENDANCE_DATE = "";
    /**
     * Last date picked, with a zero-based month as Calendar and DatePicker use; it seeds the
     * picker the next time it opens.
     */
    private int mYear_from, mMonth_from, mDay_from;
    ScrollView scrollView;
    /**
     * Access token from the saved login, passed with every request.
     */
    String TOKEN = "";
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstances)
    {
        // The layout must be set before any findViewById call below, or those calls return null.
        super.onCreate(savedInstances);
        setContentView(R.layout.activity_markstudentattendance);
        lblAttendanceDate = findViewById(R.id.lblAttendanceDate);
        scrollView = findViewById(R.id.scrollView);
        dataLayout = findViewById(R.id.dataLayout);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        netWorkLayout = findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtErrorMsg = findViewById(R.id.txtErrorMsg);
        txtTitle = findViewById(R.id.txtTitle);
        lblPresentCount = findViewById(R.id.lblPresentCount);
        lblAbsentCount = findViewById(R.id.lblAbsentCount);
        bottomLayout = findViewById(R.id.bottomLayout);
        // Colours the window's system title and its parent view, if the window has one; with no
        // title view this block does nothing.
        TextView title = getWindow().findViewById(android.R.id.title);
        if (title != null)
        {
            title.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent ttl = title.getParent();
            if (ttl != null && ttl instanceof View)
            {
                ((View) ttl).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        // The back image simply closes the screen without submitting anything.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // Shared preferences must be initialised before Constants1.sp is read on the next line.
        Constants1.initSharedPref(this);
        // The login JSON saved under KEY_LOGIN_DATA supplies the token, standard, division,
        // teacher ID and the title text.
        staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);
        TOKEN = staffLoginResponse.getData().getToken();
        txtTitle.setText(staffLoginResponse.getData().getStd_name() + " - " + staffLoginResponse.getData().getDiv_name());
        // The picker starts on today, so it matches ATTENDANCE_DATE set just below.
        final Calendar c = Calendar.getInstance();
        mYear_from = c.get(Calendar.YEAR); // current year
        mMonth_from = c.get(Calendar.MONTH); // current month
        mDay_from = c.get(Calendar.DAY_OF_MONTH); // current day
        ATTENDANCE_DATE = Constants1.getCurrentDateInYYYY_MM_DD();
        lblAttendanceDate.setText(Constants1.getCurrentDateInDDMMYYYY());
        // The academic year is the one the attendance date falls in, on the first load and every
        // reload.
        fetchStudent(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv(), academicYear(ATTENDANCE_DATE), staffLoginResponse.getData().getUser_id(), ATTENDANCE_DATE);
        findViewById(R.id.dateLayout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The picker opens on the last chosen day, because mYear_from, mMonth_from and
                // mDay_from are updated on every pick.
                DatePickerDialog dialog = new DatePickerDialog(MarkStudentAttendaneActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day)
                    {
                        // The month passed in is zero-based, so it needs one added before it is
                        // formatted.
                        mYear_from = year;
                        mMonth_from = month;
                        mDay_from = day;
                        // Day and month are padded to two digits, so day 7 becomes "07" and month
                        // index 2 becomes "03", giving the yyyy-MM-dd form the server request
                        // uses.
                        String temp_Day = "" + mDay_from;
                        String temp_Month = "" + (mMonth_from + 1);
                        if (temp_Day.trim().length() == 1)
                        {
                            temp_Day = "0" + temp_Day;
                        }
                        if (temp_Month.trim().length() == 1)
                        {
                            temp_Month = "0" + temp_Month;
                        }
                        // The same padded parts are reused below in the opposite order for the
                        // dd-MM-yyyy label.
                        ATTENDANCE_DATE = mYear_from + "-" + temp_Month + "-" + temp_Day;
                        // Old rows are removed before reloading, otherwise the new date's rows
                        // would be appended below them. Their counters and header listeners go
                        // too, so the old marks cannot be submitted under the new date.
                        dataLayout.removeAllViews();
                        TOTAL_ABSENT_COUNT = 0;
                        TOTAL_PRESENT_COUNT = 0;
                        updatePresentAbsentData();
                        lblPresentCount.setOnClickListener(null);
                        lblAbsentCount.setOnClickListener(null);
                        fetchStudent(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv(), academicYear(ATTENDANCE_DATE), staffLoginResponse.getData().getUser_id(), ATTENDANCE_DATE);
                        lblAttendanceDate.setText(temp_Day + "-" + temp_Month + "-" + mYear_from);
                    }
                }, mYear_from, mMonth_from, mDay_from);
                // Future days cannot be picked, because the latest allowed day is the current
                // moment.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                dialog.show();
            }
        });
    }

    /**
     * Builds the row views for a fetched list, normalises each student's flag, counts present and
     * absent, and wires the header labels to open the confirmation dialog. It runs only from a
     * successful fetch.
     */
    public void displayStudent(final StudentAttendanceResponse studentAttendanceResponse)
    {
        // An empty list hides the rows and shows a message. The new date has already cleared the
        // counters and the header listeners.
        if (studentAttendanceResponse != null && studentAttendanceResponse.getData().getStud_list().size() > 0)
        {
            // The view is shown again here, because an earlier empty result may have hidden it.
            dataLayout.setVisibility(View.VISIBLE);
            // Counts are rebuilt for the newly loaded list
            TOTAL_ABSENT_COUNT = 0;
            TOTAL_PRESENT_COUNT = 0;
            // All row arrays are sized to the list length, so index i always refers to the same
            // student in the list and in every array.
            TOTAL_STUDENT_COUNT = studentAttendanceResponse.getData().getStud_list().size();
            view = new View[TOTAL_STUDENT_COUNT];
            lblStudentName = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            lblSr = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            lblStudentID = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            linearSelect = new LinearLayout[TOTAL_STUDENT_COUNT];
            lblAttendanceOption = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            // Alternates the row shading: the first, third and later odd-numbered rows get the
            // grey fill and black text, while the even-numbered rows stay white.
            boolean colored = false;
            for (int i = 0; i < TOTAL_STUDENT_COUNT; i++)
            {
                // Rows are inflated with no parent and then added to dataLayout at the end of the
                // loop, in list order.
                view[i] = View.inflate(MarkStudentAttendaneActivity.this, R.layout.inflate_markstudentattendance, null);
                lblStudentName[i] = view[i].findViewById(R.id.lblStudentName);
                lblStudentID[i] = view[i].findViewById(R.id.lblStudentID);
                lblSr[i] = view[i].findViewById(R.id.lblSr);
                lblStudentName[i].setText("" + studentAttendanceResponse.getData().getStud_list().get(i).getStudent_name());
                linearSelect[i] = view[i].findViewById(R.id.linearSelect);
                lblAttendanceOption[i] = view[i].findViewById(R.id.lblAttendanceOption);
                lblStudentID[i].setText(studentAttendanceResponse.getData().getStud_list().get(i).getStudent_roll_no() + "");
                // Selecting the label lets a long name scroll, if the layout gives it marquee
                // behaviour.
                lblStudentName[i].setSelected(true);
                lblSr[i].setText("" + (i + 1));
                // A missing flag is treated as present, so a fresh date starts with everyone
                // present.
                if (studentAttendanceResponse.getData().getStud_list().get(i).getIs_present() == null)
                {
                    studentAttendanceResponse.getData().getStud_list().get(i).setIs_present("1");
                }
                // A flag of "A", matched in any case, is also turned into "1", so that student
                // starts as present too.
                if (studentAttendanceResponse.getData().getStud_list().get(i).getIs_present().equalsIgnoreCase("A"))
                {
                    studentAttendanceResponse.getData().getStud_list().get(i).setIs_present("1");
                }
                // Any flag other than "1" counts as absent here. The row taps and the dialog,
                // however, only ever test for "1" and "0".
                if (studentAttendanceResponse.getData().getStud_list().get(i).getIs_present() == null || studentAttendanceResponse.getData().getStud_list().get(i).getIs_present().equalsIgnoreCase("1"))
                {
                    lblAttendanceOption[i].setBackgroundResource(R.drawable.green_circle);
                    TOTAL_PRESENT_COUNT++;
                }
                else
                {
                    TOTAL_ABSENT_COUNT++;
                    lblAttendanceOption[i].setBackgroundResource(R.drawable.read_circle);
                }
                // Each row is reset to white first, so that only the shaded rows get the grey set
                // just below.
                view[i].setBackgroundColor(Color.WHITE);
                if (colored)
                {
                    colored = false;
                }
                else
                {
                    colored = true;
                    lblStudentName[i].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblStudentID[i].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblSr[i].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblStudentName[i].setTextColor(Color.BLACK);
                    lblStudentID[i].setTextColor(Color.BLACK);
                    lblSr[i].setTextColor(Color.BLACK);
                    view[i].setBackgroundColor(Color.parseColor("#eaeae1"));
                }
                // The listener keeps the same list item object that the dialog reads later, so its
                // toggles are what get submitted.
                view[i].setOnClickListener(new StudentAttendanceOption(i, lblAttendanceOption[i], studentAttendanceResponse.getData().getStud_list().get(i)));
                dataLayout.addView(view[i]);
            }
            // The counts are shown only after the whole list is counted, so the labels never show
            // a partial total.
            updatePresentAbsentData();
            // The listeners capture this call's list, so a later date's list replaces them when it
            // loads.
            lblPresentCount.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog_attendance_confirm(studentAttendanceResponse, "1");
                }
            });
            lblAbsentCount.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog_attendance_confirm(studentAttendanceResponse, "0");
                }
            });
        }
        else
        {
            // With no students the message is set and the rows are hidden. The counters and header
            // listeners were already cleared when the new date was picked.
            txtErrorMsg.setText("No Student Record Found!!");
            dataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog listing the students whose flag equals Type, where "1" means present and "0"
     * means absent. While building it, the method also collects the absent IDs that its submit
     * button sends.
     */
    public void dialog_attendance_confirm(final StudentAttendanceResponse studentAttendanceResponse, String Type)
    {
        // Cleared first, so reopening the dialog does not append the same IDs a second time.
        ABSENCE_CODE_STRING = "";
        dialog_box = new Dialog(MarkStudentAttendaneActivity.this);
        dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_box.setContentView(R.layout.dialog_teacher_absent_student);
        // This local dataLayout is the dialog's own container, not the screen's list of rows.
        LinearLayout dataLayout = dialog_box.findViewById(R.id.dataLayout);
        dialog_box.setCancelable(true);
        BlackCherryFontBold txtMsg = dialog_box.findViewById(R.id.messageLayout);
        BlackCherryFontBold lblCofirmMsg = dialog_box.findViewById(R.id.lblCofirmMsg);
        dialog_box.show();
        // The whole list is scanned below, whichever type the dialog shows.
        int tot_item_count = studentAttendanceResponse.getData().getStud_list().size();
        String msg = "";
        String ABSENT_OR_PRESENT = "";
        int TOTAL_COUNT = 0;
        // The header count for the chosen type sizes the arrays below and appears in the message.
        if (Type.equalsIgnoreCase("1"))//PRESENT
        {
            TOTAL_COUNT = TOTAL_PRESENT_COUNT;
            ABSENT_OR_PRESENT = "<font color='#01B81F'><b>PRESENT</b></font>";
        }
        else
        {
            TOTAL_COUNT = TOTAL_ABSENT_COUNT;
            ABSENT_OR_PRESENT = "<font color='#ff0000'><b>ABSENT</b></font>";
        }
        msg += "Make sure below mentioned Student's ";
        // Built as HTML and rendered through Html.fromHtml, for example "(Total 3) are ABSENT on"
        // with colour tags around the parts.
        msg += "(<font color='#9C00FF'><b>Total " + TOTAL_COUNT + "</b></font>) are " + ABSENT_OR_PRESENT + " on ";
        msg += "<font color='#0000FF'><b>" + ATTENDANCE_DATE + " </b></font>before submitting the attendance.";
        lblCofirmMsg.setText(Html.fromHtml(msg));
        // The ID string is built only inside this branch, so it stays empty when the chosen type
        // has a count of zero.
        if (TOTAL_COUNT != 0)
        {
            int POS = 0;
            // Sized from the counter, so POS stays in range only while the counter matches the
            // number of rows whose flag equals Type; the row-tap handler keeps the two in step.
            View absent_view[] = new View[TOTAL_COUNT];
            BlackCherryFontBold lblAbsStudentName[] = new BlackCherryFontBold[TOTAL_COUNT];
            BlackCherryFontBold lblAbsSr[] = new BlackCherryFontBold[TOTAL_COUNT];
            BlackCherryFontBold lblAbsStudentID[] = new BlackCherryFontBold[TOTAL_COUNT];
            BlackCherryFontBold lblAbsAttendanceOption[] = new BlackCherryFontBold[TOTAL_COUNT];
            // One pass does two jobs: it collects every absent ID for submission and inflates a
            // dialog row for each student of the chosen type.
            for (int i = 0; i < tot_item_count; i++)
            {
                // IDs are appended with a trailing comma, so students 12 and 15 give "12,15,".
                // Submit strips the last comma.
                if (studentAttendanceResponse.getData().getStud_list().get(i).getIs_present().equalsIgnoreCase("0"))
                {
                    ABSENCE_CODE_STRING = ABSENCE_CODE_STRING + studentAttendanceResponse.getData().getStud_list().get(i).getStudent_id() + ",";
                }
                if (studentAttendanceResponse.getData().getStud_list().get(i).getIs_present().equalsIgnoreCase(Type))
                {
                    absent_view[POS] = View.inflate(MarkStudentAttendaneActivity.this, R.layout.inflate_markstudentattendance, null);
                    lblAbsStudentName[POS] = absent_view[POS].findViewById(R.id.lblStudentName);
                    lblAbsStudentID[POS] = absent_view[POS].findViewById(R.id.lblStudentID);
                    lblAbsSr[POS] = absent_view[POS].findViewById(R.id.lblSr);
                    lblAbsAttendanceOption[POS] = absent_view[POS].findViewById(R.id.lblAttendanceOption);
                    lblAbsStudentName[POS].setText("" + studentAttendanceResponse.getData().getStud_list().get(i).getStudent_name());
                    lblAbsStudentID[POS].setText(studentAttendanceResponse.getData().getStud_list().get(i).getStudent_roll_no() + "");
                    // Numbering in the dialog restarts at 1, counting only the students that are
                    // listed.
                    lblAbsSr[POS].setText("" + (POS + 1));
                    if (Type.equalsIgnoreCase("1"))
                    {
                        lblAbsAttendanceOption[POS].setBackgroundResource(R.drawable.green_circle);
                    }
                    else
                    {
                        lblAbsAttendanceOption[POS].setBackgroundResource(R.drawable.read_circle);
                    }
                    dataLayout.addView(absent_view[POS]);
                    POS++;
                }
            }
            dataLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // With none of the chosen type, only a zero-count message is shown and no rows are
            // listed.
            if (Type.equalsIgnoreCase("0"))
            {
                txtMsg.setText("Total Absent Student : 0");
            }
            else
            {
                txtMsg.setText("Total Present Student : 0");
            }
        }
        // Submit derives the absent list from the current counters, so a row tapped while the
        // dialog is open still changes the totals sent.
        dialog_box.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When nobody is absent, an empty list is sent.
                if (TOTAL_ABSENT_COUNT != 0)
                {
                    // The string can only be empty here when the dialog was opened for present
                    // with zero present, so no IDs were collected. In that case everyone is
                    // absent, and every student's ID is joined, e.g. "12,15,20".
                    if (ABSENCE_CODE_STRING.trim().length() == 0)
                    {
                        for (int i = 0; i < studentAttendanceResponse.getData().getStud_list().size(); i++)
                        {
                            ABSENCE_CODE_STRING = ABSENCE_CODE_STRING + studentAttendanceResponse.getData().getStud_list().get(i).getStudent_id() + ",";
                        }
                        // Removes the trailing comma left by the loop above.
                        ABSENCE_CODE_STRING = ABSENCE_CODE_STRING.substring(0, ABSENCE_CODE_STRING.length() - 1);
                    }
                    else if (ABSENCE_CODE_STRING.endsWith(","))
                    {
                        // Drops the trailing comma once, so "12,15," becomes "12,15" and stays so
                        // when submit is tapped again after a failure.
                        ABSENCE_CODE_STRING = ABSENCE_CODE_STRING.substring(0, ABSENCE_CODE_STRING.length() - 1);
                    }
                }
                else
                {
                    // No absentees means no IDs, whatever the dialog collected.
                    ABSENCE_CODE_STRING = "";
                }
                Log.v(Constants1.TAG, "Absent String---->" + ABSENCE_CODE_STRING + "---------Total Absent Count--->" + TOTAL_ABSENT_COUNT);
                // The submit request uses the date of the list now shown, because picking a new
                // date replaces ATTENDANCE_DATE and the list together.
                markAttendance(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv(), staffLoginResponse.getData().getUser_id(), ATTENDANCE_DATE, ABSENCE_CODE_STRING);
            }
        });
        // Cancel closes only the dialog; the marks already made on the screen's rows are kept.
        dialog_box.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog_box.cancel();
            }
        });
    }

    /**
     * Posts the attendance for one date, with the totals taken from the shared counters and
     * stud_lists as comma-separated absent IDs. On success it closes both the dialog and the
     * screen.
     */
    public void markAttendance(String accessToken, String std, String div, String id, String attendanceDate, String stud_lists)
    {
        // A modal spinner covers the screen while the request runs.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Cancelling the spinner also cancels the request, but only once it has started.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (markStudentAttendanceResponseCall != null)
                {
                    if (markStudentAttendanceResponseCall.isExecuted())
                    {
                        markStudentAttendanceResponseCall.cancel();
                    }
                }
            }
        });
        // The request body wraps the attendance fields in a "data" object, next to the API key.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("std", "" + std);
            jsonObject1.put("div", "" + div);
            jsonObject1.put("att_date", attendanceDate);
            jsonObject1.put("teacher_id", id);
            // The totals are read when the request is built, so they reflect any taps made up to
            // submit.
            jsonObject1.put("tot_present", TOTAL_PRESENT_COUNT);
            jsonObject1.put("tot_absent", TOTAL_ABSENT_COUNT);
            jsonObject1.put("stud_list", stud_lists);
            jsonObject.put("data", jsonObject1);
        }
        catch (Exception e)
        {
        }
        Log.v(Constants1.TAG, "****Mark Attendance Request****");
        // Only the request data is logged, not the access key
        Log.v(Constants1.TAG, "" + jsonObject.optJSONObject("data"));
        // The stored call object lets the spinner's cancel listener cancel this request.
        markStudentAttendanceResponseCall = apiInterface.markAttendance(jsonObject.toString(), accessToken);
        markStudentAttendanceResponseCall.enqueue(new Callback<MarkStudentAttendanceResponse>()
        {
            @Override
            public void onResponse(Call<MarkStudentAttendanceResponse> call, retrofit2.Response<MarkStudentAttendanceResponse> response)
            {
                // For a non-2xx reply Retrofit gives a null body, which is shown as a failure.
                MarkStudentAttendanceResponse markStudentAttendanceResponse = response.body();
                // The spinner closes on every reply, before the result is checked.
                dialog.cancel();
                if (markStudentAttendanceResponse != null)
                {
                    boolean status = markStudentAttendanceResponse.isStatus();
                    if (status)
                    {
                        Constants1.showToast(markStudentAttendanceResponse.getMessage(), getApplicationContext());
                        // The dialog is dismissed before finish so its window is not left attached
                        // to a closing activity.
                        dialog_box.dismiss();
                        finish();
                    }
                    else
                    {
                        // A false status shows the server's message; the dialog stays open so
                        // submit can be tried again.
                        Constants1.showToast(markStudentAttendanceResponse.getMessage(), getApplicationContext());
                    }
                }
                else
                {
                    // A missing body goes through the same path as a network error, so the user
                    // sees the connection message.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<MarkStudentAttendanceResponse> call, Throwable t)
            {
                // Cancelling a call that has already completed has no further effect in Retrofit.
                call.cancel();
                try
                {
                    // The spinner may already be closed when this runs from onResponse, so any
                    // error from closing it is ignored.
                    dialog.cancel();
                }
                catch (Exception e)
                {

                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }

    /**
     * The school year that a yyyy-MM-dd date falls in, taken to start in April: "2025-04-01" gives
     * "2025-2026" and "2026-03-31" gives "2025-2026".
     */
    public static String academicYear(String date)
    {
        // The first four characters are the year and characters five and six are the month, so the
        // input must be in yyyy-MM-dd form or parseInt throws.
        int year = Integer.parseInt(date.substring(0, 4));
        // Months 01 to 03 belong to the year that started the previous April, so "2024-02-10"
        // gives "2023-2024".
        if (Integer.parseInt(date.substring(5, 7)) < 4)
        {
            year--;
        }
        return year + "-" + (year + 1);
    }

    /**
     * Called after every change to the counters so that both header labels show the current
     * totals.
     */
    public void updatePresentAbsentData()
    {
        lblAbsentCount.setText("" + TOTAL_ABSENT_COUNT);
        lblPresentCount.setText("" + TOTAL_PRESENT_COUNT);
    }

    /**
     * Held in a field so the fetch call object stays reachable after the request is queued.
     */
    Call<StudentAttendanceResponse> studentAttendanceResponseCall = null;

    /**
     * Requests the class list with each student's attendance flag for one date. On success it
     * hands the list to displayStudent; otherwise it shows the error area.
     */
    public void fetchStudent(String accessToken, String std, String div, String academicYear, String user_id, String attendanceDate)
    {
        // The spinner stays visible until a reply or failure hides it.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("std", "" + std);
            jsonObject1.put("div", "" + div);
            jsonObject1.put("att_date", attendanceDate);
            jsonObject1.put("teacher_id", user_id);
            // The academic year comes from academicYear applied to the same date, so both values
            // always refer to one date.
            jsonObject1.put("academic_year", academicYear);
            jsonObject.put("data", jsonObject1);
        }
        catch (Exception e)
        {
        }
        Log.v(Constants1.TAG, "****Student Attendance Request For Class****");
        // Only the request data is logged, not the access key
        Log.v(Constants1.TAG, "" + jsonObject.optJSONObject("data"));
        // The JSON goes as a string and the token is passed separately, through the shared API
        // interface.
        studentAttendanceResponseCall = apiInterface.studentAttendance(jsonObject.toString(), accessToken);
        studentAttendanceResponseCall.enqueue(new Callback<StudentAttendanceResponse>()
        {
            @Override
            public void onResponse(Call<StudentAttendanceResponse> call, retrofit2.Response<StudentAttendanceResponse> response)
            {
                // The field keeps the latest list, but the row listeners work on the object passed
                // to displayStudent.
                studentAttendanceResponse = response.body();
                if (studentAttendanceResponse != null)
                {
                    boolean status = studentAttendanceResponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    // Only a true status draws rows; a false status shows the server message in
                    // the error area instead.
                    if (status)
                    {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        displayStudent(studentAttendanceResponse);
                    }
                    else
                    {
                        txtErrorMsg.setText(studentAttendanceResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // A reply with no body is routed to the failure path, which shows the error
                    // area and a toast.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<StudentAttendanceResponse> call, Throwable t)
            {
                // Hides the spinner and shows the error area; no rows are added, and the rows of
                // an earlier date were already cleared.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }

    /**
     * Click listener for one student row that toggles that student between present ("1") and
     * absent ("0"), updating the shared counters and the marker colour.
     */
    public class StudentAttendanceOption implements View.OnClickListener
    {
        /**
         * pos is the row index the listener was created for.
         */
        int pos;
        BlackCherryFontBold lblAttendanceOption;
        /**
         * The same list item the dialog reads, so a change here shows up there and in the
         * submitted IDs.
         */
        StudentAttendanceResponse.DataBean.StudListBean dataBean;
        public StudentAttendanceOption(int pos, BlackCherryFontBold lblAttendanceOption, StudentAttendanceResponse.DataBean.StudListBean dataBean)
        {
            this.pos = pos;
            this.lblAttendanceOption = lblAttendanceOption;
            this.dataBean = dataBean;
        }

        @Override
        public void onClick(View view)
        {
            // Only "1" counts as present here; any other value flips to present on the next tap.
            if (dataBean.getIs_present().equalsIgnoreCase("1"))
            {
                dataBean.setIs_present("0");
                lblAttendanceOption.setBackgroundResource(R.drawable.read_circle);
                // Each tap moves one student from one total to the other, so the two totals always
                // keep the same sum.
                TOTAL_ABSENT_COUNT++;
                TOTAL_PRESENT_COUNT--;
            }
            else
            {
                dataBean.setIs_present("1");
                lblAttendanceOption.setBackgroundResource(R.drawable.green_circle);
                TOTAL_ABSENT_COUNT--;
                TOTAL_PRESENT_COUNT++;
            }
            // Refreshes the header labels after every tap, so they match the rows on screen.
            updatePresentAbsentData();
        }
    }
}
