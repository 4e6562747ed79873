/*
 * Shows one student's attendance for a month on a CompactCalendarView, with present and absent
 * totals. The student's identity and the API token arrive as intent extras. Every month change
 * goes through updateData, whether it comes from a swipe or an arrow button, and so does the first
 * load with today's date. updateData works out the month's first and last day, resets the totals
 * and calls getAttendanceRecord. That request's callback stores the body in
 * attendanceParentResponse, and on a true status updateGrid turns each returned day into a
 * coloured calendar event and counts the totals.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.studentbeans.AttendanceParentResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAttendanceViewActivity extends Activity {

    BlackCherryFontBold txtAbsentDay, txtPresentDay, lblDateYear, txtTitle, txtHeaderTitle, txtErrorMsg;
    LinearLayout netWorkLayout, dataLayout;
    ProgressBar progressBar;
    Calendar calendar;
    CompactCalendarView compactCalendarView;
    ImageView cal_backbtn, cal_forwardbtn;
    /**
     * These are filled only from intent extras. If the intent carries none, they stay null and are
     * sent that way.
     */
    String STUDENTNAME, STUDENTID, STANDARDNAME, DIVISIONID, GRNO, STANDARDID, DIVISIONNAME, TOKEN;
    APIInterface apiInterface;
    /**
     * Holds the latest response body. It is written in onResponse and read by updateGrid.
     */
    AttendanceParentResponse attendanceParentResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_view);

        apiInterface = APIClient.getClient().create(APIInterface.class);
        dataLayout = findViewById(R.id.dataLayout);
        netWorkLayout = findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        txtErrorMsg = findViewById(R.id.txtErrorMsg);
        txtTitle = findViewById(R.id.txtTitle);
        txtAbsentDay = findViewById(R.id.txtAbsentDay);
        txtPresentDay = findViewById(R.id.txtPresentDay);

        TextView title = getWindow().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.colorPrimary));

            ViewParent parent = title.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        Constants1.initSharedPref(StudentAttendanceViewActivity.this);

        // Without extras, the title keeps its layout text and every request goes out without real
        // student or class values.
        if (getIntent().getExtras() != null) {
            STUDENTNAME = getIntent().getExtras().getString("STUDENTNAME");
            STUDENTID = getIntent().getExtras().getString("STUDENTID");
            STANDARDNAME = getIntent().getExtras().getString("STANDARDNAME");
            DIVISIONID = getIntent().getExtras().getString("DIVISIONID");
            GRNO = getIntent().getExtras().getString("GRNO");
            STANDARDID = getIntent().getExtras().getString("STANDARDID");
            DIVISIONNAME = getIntent().getExtras().getString("DIVISIONNAME");
            TOKEN = getIntent().getExtras().getString("TOKEN");

            Log.v(Constants1.TAG, "STUDENTNAME----->" + STUDENTNAME);
            Log.v(Constants1.TAG, "STUDENTID----->" + STUDENTID);
            Log.v(Constants1.TAG, "STANDARDNAME----->" + STANDARDNAME);
            Log.v(Constants1.TAG, "DIVISIONID----->" + DIVISIONID);
            Log.v(Constants1.TAG, "GRNO----->" + GRNO);
            Log.v(Constants1.TAG, "STANDARDID----->" + STANDARDID);

            txtTitle.setText(STUDENTNAME + " (" + STANDARDNAME + " - " + DIVISIONNAME + ")");
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lblDateYear = findViewById(R.id.lblDateYear);
        compactCalendarView = findViewById(R.id.compactcalendar_view);
        calendar = Calendar.getInstance();
        // onMonthScroll receives the first day of the newly shown month, so each scroll loads that
        // whole month.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.v(Constants1.TAG, "CURRENT DATE & MONTH---" + firstDayOfNewMonth.getMonth() + "----" + firstDayOfNewMonth.getTime());
                updateData(firstDayOfNewMonth);
            }
        });
        cal_backbtn = findViewById(R.id.cal_backbtn);
        cal_forwardbtn = findViewById(R.id.cal_forwardbtn);
        Constants1.changeButtonColor(cal_backbtn, "#ffffff");
        Constants1.changeButtonColor(cal_forwardbtn, "#ffffff");
        // The arrows scroll the calendar a month, which fetches that month as a swipe does.
        cal_backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollLeft();
            }
        });
        cal_forwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.scrollRight();
            }
        });
        // The first load passes today rather than the 1st. updateData uses only the month and
        // year, so the result is the current month.
        updateData(new Date());
    }

    public void updateData(Date firstDayOfNewMonth) {
        String currentYear, currentMonth;
        // Date.getMonth() is zero-based. March gives 2, which becomes 3 and is padded to "03",
        // while months 10 to 12 are used as they are.
        int month = firstDayOfNewMonth.getMonth() + 1;
        if (month <= 9) {
            currentMonth = "0" + (month);
            Log.v(Constants1.TAG, "MMMMMMMMMMMMM" + (month));
        } else {
            currentMonth = "" + month;
        }

        // The shared calendar supplies the month's length. A 30-day month gives a range of "-01"
        // to "-30", and a leap-year February ends on "-29".
        calendar.setTime(firstDayOfNewMonth);
        String lastDay = "" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentYear = "" + calendar.get(Calendar.YEAR);
        String inputDateFrom = currentYear + "-" + currentMonth + "-01";
        String inputDateTo = currentYear + "-" + currentMonth + "-" + lastDay;
        Log.v(Constants1.TAG, "inputDateTo--" + inputDateTo);
        // The response is handled later on the main thread, after this method returns. Until
        // updateGrid writes the totals, the "-" set below is what shows.
        getAttendanceRecord(TOKEN, STUDENTID, STANDARDID, DIVISIONID, inputDateFrom, inputDateTo);


        txtPresentDay.setText("-");
        txtAbsentDay.setText("-");

        lblDateYear.setText(Constants1.getCurrentDateInMONTH_YEAR(firstDayOfNewMonth));
    }

    /**
     * Parses a "yyyy-MM-dd" string into epoch milliseconds. The calendar starts from the current
     * moment and only the year, month and day are replaced, so the result keeps the current time
     * of day. A month of "03" becomes Calendar.MONTH 2. A string that does not split into three
     * numeric parts returns 0.
     */
    public long getMillisecondFromDate(String from_date_startdate) {
        Log.v(Constants1.TAG, "DATE--" + from_date_startdate);
        try {
            Calendar mCalendar = Calendar.getInstance();
            String dates[] = from_date_startdate.split("-");
            mCalendar.set(Calendar.YEAR, Integer.parseInt(dates[0]));
            mCalendar.set(Calendar.MONTH, Integer.parseInt(dates[1]) - 1);
            mCalendar.set(Calendar.DATE, Integer.parseInt(dates[2]));
            return mCalendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * updateGrid is only called after a non-null body with a true status, so getData() is read
     * here directly. Days not yet marked get a weekend colour for SAT or SUN and the marks colour
     * otherwise. Marked days get the present or absent colour and are counted.
     */
    public void updateGrid() {
        compactCalendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#897C7C"));
        Event ev1 = null;
        String NEWCOLOR = "#000000", marks = "#897C7C", present = "#01B81F", absent = "#FF0000";
        // The totals start at zero on each call, so a month fetched again is counted afresh rather
        // than added to the old totals.
        int Present = 0, Absent = 0;
        // Today's date is compared with each record's date as plain text, so today's cell is
        // tinted only when both use exactly the same format.
        String today = Constants1.getCurrentDateInYYYY_MM_DD();


        for (int i = 0; i < attendanceParentResponse.getData().getAttendance().size(); i++) {
            AttendanceParentResponse.DataBean.AttendanceBean attendancePersonalBean = attendanceParentResponse.getData().getAttendance().get(i);
            long millisecond = getMillisecondFromDate(attendancePersonalBean.getDate());
            Log.v(Constants1.TAG, "MILLISECONG---" + millisecond);
            if (attendancePersonalBean.getIs_marked() == 0) {
                if (attendancePersonalBean.getDay().equalsIgnoreCase("SUN") || attendancePersonalBean.getDay().equalsIgnoreCase("SAT")) {
                    ev1 = new Event(Color.parseColor("#b3827d"), millisecond, "");
                    NEWCOLOR = "#b3827d";
                } else {
                    ev1 = new Event(Color.parseColor(marks), millisecond, "");
                    NEWCOLOR = marks;
                }

            } else if (attendancePersonalBean.getIs_marked() == 1) {
                if (attendancePersonalBean.getIs_present() == 1) {
                    ev1 = new Event(Color.parseColor(present), millisecond, "");
                    NEWCOLOR = present;
                    Present++;
                } else {
                    ev1 = new Event(Color.parseColor(absent), millisecond, "");
                    NEWCOLOR = absent;
                    Absent++;
                }
            }

            // NEWCOLOR is the colour just chosen for this day, so today's background matches its
            // event dot.
            if (attendancePersonalBean.getDate().equals(today)) {
                Log.v(Constants1.TAG, "TODAYS COLOUR---" + millisecond);
                compactCalendarView.setCurrentDayBackgroundColor(Color.parseColor(NEWCOLOR));
            }

            // The labels are rewritten on every pass, so they end with the month's totals. With an
            // empty list this line is never reached, and the "-" from updateData stays.
            txtAbsentDay.setText("" + Absent);
            txtPresentDay.setText("" + Present);
            // A month fetched again replaces its days' events rather than adding to them.
            compactCalendarView.removeEvents(millisecond);
            compactCalendarView.addEvent(ev1);

        }
        // Forces a redraw once all the month's events have been added.
        compactCalendarView.invalidate();

    }

    /**
     * Holds the latest request so the dialog's cancel listener can stop it. Each month change
     * replaces it.
     */
    Call<AttendanceParentResponse> attendanceParentResponseCall = null;

    public void getAttendanceRecord(String TOKEN, String studentId, String standard, String division, String startDate, String endDate) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(StudentAttendanceViewActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // This runs when the user dismisses the dialog and also when the callbacks cancel it, by
        // which point the response has already arrived.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (attendanceParentResponseCall != null && attendanceParentResponseCall.isExecuted())
                    attendanceParentResponseCall.cancel();
            }
        });

        // The request has the shape {"API_ACCESS_KEY": key, "data": {"student_id", "std", "div",
        // "start_date", "end_date"}}, with both dates as "yyyy-MM-dd" from updateData.
        JSONObject json = new JSONObject();
        try {
            json.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject data = new JSONObject();
            data.put("student_id", studentId);
            data.put("std", "" + standard);
            data.put("div", "" + division);
            data.put("start_date", startDate);
            data.put("end_date", "" + endDate);

            json.put("data", data);
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****Get Student Attendance Monthyl Request****");
        attendanceParentResponseCall = apiInterface.getAttendanceStudent(json.toString(), TOKEN);
        attendanceParentResponseCall.enqueue(new Callback<AttendanceParentResponse>() {
            @Override
            public void onResponse(Call<AttendanceParentResponse> call, Response<AttendanceParentResponse> response) {
                // The body is stored before the checks because updateGrid reads this field, not a
                // parameter. Retrofit leaves it null for a non-2xx response.
                attendanceParentResponse = response.body();
                dialog.cancel();
                if (attendanceParentResponse != null) {
                    if (attendanceParentResponse.isStatus()) {
                        updateGrid();
                    } else {
                        // A false status shows the server message and sets the totals back to "-".
                        Constants1.showToast(attendanceParentResponse.getMessage(), getApplicationContext());
                        txtAbsentDay.setText("-");
                        txtPresentDay.setText("-");
                    }
                } else {
                    txtAbsentDay.setText("-");
                    txtPresentDay.setText("-");
                    Toast.makeText(getApplicationContext(), Constants1.CONNECTION_ERROR, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AttendanceParentResponse> call, Throwable t) {
                // Network or conversion failures land here. The totals are reset and the generic
                // connection error is shown, as for a null body above.
                call.cancel();
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
                txtAbsentDay.setText("-");
                txtPresentDay.setText("-");
                Toast.makeText(getApplicationContext(), Constants1.CONNECTION_ERROR, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
