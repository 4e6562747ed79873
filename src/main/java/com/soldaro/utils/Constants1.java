/*
 * Holds app-wide settings and static helpers: server settings, shared-preference keys, a network
 * check, Toast and alert helpers, string and date formatting, and an image tint helper. The
 * SharedPreferences handle and its editor are static fields that stay null until initSharedPref
 * runs, so any code that uses sp or editor depends on that call having been made first. The date
 * helpers build a new SimpleDateFormat on each call and use the device's default locale and time
 * zone.
 */
package com.soldaro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants1 {
    public static final int UAT = 0;
    public static final int LIVE = 1;
    public static final int BUILD_TYPE = UAT;
    public static String TAG = "SchoolApp";
    public static int ONACTIVITY_RELOAD_DATA = 200;

    /*LIVE SERVER*/
    public static String BASE_URL = "https://school.example/mobileapi/";
    public static String API_KEY = "YOUR_API_KEY";


    // Server error
    public static String CONNECTION_ERROR = "Unable to connect with Server! Please try again";



    /**
     * Shared by the whole process; initSharedPref sets these once, and nothing in this class
     * resets them.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static String prefName = "pref1";
    public static String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    public static String KEY_LOGIN_DATA = "LOGIN_DATA";
    public static String KEY_STANDARD_DIVISION = "KEY_STANDRAD_DIVISION";
    public static String TYPE_STAFF = "STAFF";
    public static String TYPE_PARENT = "PARENT";
    public static String LOGIN_TYPE = "LOGIN_TYPE";



    /**
     * Returns false when there is no active network or when any exception is thrown. isAvailable
     * only says a connection is possible, not that the server can be reached.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean isNet = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isAvailable()) {
                    isNet = true;
                }
            }
        } catch (Exception e) {

        }
        return isNet;
    }

    /**
     * Shows a short Toast. A null context is ignored silently.
     */
    public static void showToast(final String msg, Context context) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * CASE_INSENSITIVE makes [a-z] match capitals too, so each run of letters becomes one capital
     * followed by lowercase. Text outside a run is copied unchanged, so "hELLO wORLD-x" becomes
     * "Hello World-X" and "abc1def" becomes "Abc1Def".
     */
    public static String capitalize(String capString) {
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }

        return capMatcher.appendTail(capBuffer).toString();
    }


    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog. AlertDialog
     * needs an Activity context to show.
     */
    public static void displayAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton("OK", null)
                .show();
    }


    public static String getCurrentDateInDDMMYYYY() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        return formattedDate;
    }

    /**
     * "MMM, yyyy" gives the short month name in the default locale, then a comma and the
     * four-digit year.
     */
    public static String getCurrentDateInMONTH_YEAR(Date date) {
        System.out.println("Current time => " + date);

        SimpleDateFormat df = new SimpleDateFormat("MMM, yyyy");
        String formattedDate = df.format(date);
        return formattedDate;
    }

    public static String getCurrentDateInYYYY_MM_DD() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        return formattedDate;
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" text to "dd MMM, yyyy HH:mm", dropping the seconds. If the
     * text does not parse, it prints the stack trace and returns the empty string.
     */
    public static String parseDate(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat f1 = new SimpleDateFormat("dd MMM, yyyy HH:mm");
        String strDate = "";
        try {
            Date date = format.parse(dtStart);
            strDate = f1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * The date-only version of parseDate: "yyyy-MM-dd" in, "dd MMM, yyyy" out, and the empty
     * string when the text does not parse.
     */
    public static String parseDateInDDMONTHYEAR(String dtStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat f1 = new SimpleDateFormat("dd MMM, yyyy");
        String strDate = "";
        try {
            Date date = format.parse(dtStart);
            strDate = f1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDate;
    }

    // Groups digits Indian style: a comma before the 4th digit from the right, then every two digits
    public static String groupDigitsIndianStyle(String charge) {
        // Trace for "1234567": reading from the right, count 4 puts a comma before '4' and count 6
        // puts one before '2', which builds "765,43,21". Reversing that gives "12,34,567". Input
        // of three digits or fewer comes back unchanged, and "" gives "".
        StringBuilder reversedChar = new StringBuilder();
        for (int i = charge.length() - 1, count = 0; i >= 0; i--) {
            if (++count == 4)
                reversedChar.append(",");
            else if (count % 2 == 0 && count >= 4) {
                reversedChar.append(",");
            }
            reversedChar.append(charge.charAt(i));
        }
        reversedChar.reverse();

        return reversedChar.toString();
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a supported colour name. Any other string
     * throws, the exception is caught, and the existing tint stays.
     */
    public static void changeButtonColor(ImageView image, String color) {
        try {
            image.setColorFilter(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call opens the preferences; later calls, whatever their context, reuse the
     * same sp and editor.
     */
    public static void initSharedPref(Context con) {
        if (sp == null) {
            sp = con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }
}
