/*
 * Lets a staff user post a homework entry for a standard, division and subject, with a date, a
 * description and an optional attached file. onCreate reads the saved login and standard/division
 * JSON from shared preferences, fills three spinners that each start with a placeholder at
 * position 0, and wires the back, attach, date and submit handlers. The attach button opens a
 * document picker, and onActivityResult turns the picked Uri into a readable File through getPath,
 * which falls back to copyToCache and getFileName. Submit checks the spinners and the description,
 * then addHomeWork sends a JSON request, as a multipart upload when a file was chosen and without
 * it otherwise. The chosen date and file sit in fields that these handlers share.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.AddHomeWorkReponse;
import com.soldaro.beans.SpinnerDataBean;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StandardDivisionResponse;
import com.soldaro.fonts.BlackCherryEditTextFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;
import com.soldaro.utils.CustomAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Vector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddHomeWorkActivity extends Activity {

    /**
     * Parsed from shared preferences in onCreate; gives the token and the user id that is sent as
     * teacher_id.
     */
    StaffLoginResponse staffLoginResponse;
    StandardDivisionResponse standardDivisionResponse;
    BlackCherryFontBold txtTitle, txtFilePath, lblHomeWorkDate;
    APIInterface apiInterface;
    /**
     * Filled from the login data in onCreate and passed to both API calls as their token argument.
     */
    String TOKEN = "";
    /**
     * In each spinner vector, index 0 is a placeholder and the adapter shows the same vector, so a
     * spinner position is also an index into its vector.
     */
    Vector<SpinnerDataBean> standardBeanVector = new Vector<SpinnerDataBean>();
    Vector<SpinnerDataBean> divDataBeanVector = new Vector<SpinnerDataBean>();
    Spinner spinnerStandard, spinnerDivision, spinnerSubject;
    Gson gson = new Gson();
    BlackCherryEditTextFont txtDescription;
    ImageView imgCalendar, imgAttach;
    Vector<SpinnerDataBean> subjectDataBeanVector = new Vector<SpinnerDataBean>();
    RelativeLayout dateLayout;
    /**
     * Holds the last request sent, so that cancelling the progress dialog can cancel it.
     */
    Call<AddHomeWorkReponse> addHomeWorkReponseCall = null;
    /**
     * Last date chosen in the picker, with the month zero-based as Calendar gives it; it seeds the
     * picker the next time it opens.
     */
    private int mYear_from, mMonth_from, mDay_from;
    /**
     * Sent as cdate in yyyy-MM-dd form, while lblHomeWorkDate shows the same day as dd-MM-yyyy.
     */
    String HOMEWORK_DATE = "";
    /**
     * Set only in onActivityResult; while it stays null, addHomeWork sends the request without an
     * attachment.
     */
    File filePath = null;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhomework);
        // Colours the window title and its parent when the window has a standard title view;
        // without a title bar the lookup gives null and this step is skipped.
        TextView textView = getWindow().findViewById(android.R.id.title);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = textView.getParent();
            if (parent != null && parent instanceof View)
                ((View) parent).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        apiInterface = APIClient.getClient().create(APIInterface.class);
        txtTitle = findViewById(R.id.txtTitle);
        // Must run before Constants1.sp is read below for the login and standard/division data.
        Constants1.initSharedPref(AddHomeWorkActivity.this);
        dateLayout = findViewById(R.id.dateLayout);
        spinnerStandard = findViewById(R.id.spinnerStandard);
        spinnerDivision = findViewById(R.id.spinnerDivision);
        spinnerSubject = findViewById(R.id.spinnerSubject);
        txtDescription = findViewById(R.id.txtDescription);
        imgCalendar = findViewById(R.id.imgCalendar);
        Constants1.changeButtonColor(imgCalendar, "#000000");
        lblHomeWorkDate = findViewById(R.id.lblHomeWorkDate);
        SpinnerDataBean temp = null;

        // Every subject has ID "0" because submit sends the subject's TITLE, not its ID; the first
        // entry is the placeholder that submit rejects.
        temp = new SpinnerDataBean();
        temp.setTITLE("Select Subject");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("ARABIC");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("ART");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("CRAFT");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("ENGLISH");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("HINDI");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("IT");
        temp.setID("0");
        subjectDataBeanVector.add(temp);


        temp = new SpinnerDataBean();
        temp.setTITLE("I.S");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("LIBRARY");
        temp.setID("0");
        subjectDataBeanVector.add(temp);


        temp = new SpinnerDataBean();
        temp.setTITLE("MARATHI");
        temp.setID("0");
        subjectDataBeanVector.add(temp);


        temp = new SpinnerDataBean();
        temp.setTITLE("MATHEMATICS");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("PT");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("Q.S");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("SCIENCE");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("SOCIAL SCIENCE");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("URDU");
        temp.setID("0");
        subjectDataBeanVector.add(temp);

        temp = new SpinnerDataBean();
        temp.setTITLE("OTHER SUBJECT");
        temp.setID("0");
        subjectDataBeanVector.add(temp);


        // Depends on both entries having been saved earlier; Gson returns null for the empty
        // default string, so a missing entry makes the getData calls that follow throw.
        staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);
        standardDivisionResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_STANDARD_DIVISION, ""), StandardDivisionResponse.class);
        TOKEN = staffLoginResponse.getData().getToken();
        // Division entries keep the server's order after the placeholder, each carrying its div_id
        // for the request.
        temp = new SpinnerDataBean();
        temp.setTITLE("Select Division");
        temp.setID("0");
        divDataBeanVector.add(temp);

        for (int i = 0; i < standardDivisionResponse.getData().getDiv_data().size(); i++) {

            temp = new SpinnerDataBean();
            temp.setTITLE(standardDivisionResponse.getData().getDiv_data().get(i).getDiv_name());
            temp.setID(standardDivisionResponse.getData().getDiv_data().get(i).getDiv_id());
            divDataBeanVector.add(temp);
        }

        temp = new SpinnerDataBean();
        temp.setTITLE("Select Standard");
        temp.setID("0");
        standardBeanVector.add(temp);

        for (int i = 0; i < standardDivisionResponse.getData().getStandard_data().size(); i++) {
            temp = new SpinnerDataBean();
            temp.setTITLE(standardDivisionResponse.getData().getStandard_data().get(i).getStandard_name());
            temp.setID(standardDivisionResponse.getData().getStandard_data().get(i).getStandard_id());
            standardBeanVector.add(temp);

        }

        // One adapter per spinner, each wrapping the vector that submit indexes by selected
        // position.
        CustomAdapter customAdapter = new CustomAdapter(AddHomeWorkActivity.this, standardBeanVector);
        spinnerStandard.setAdapter(customAdapter);

        customAdapter = new CustomAdapter(AddHomeWorkActivity.this, divDataBeanVector);
        spinnerDivision.setAdapter(customAdapter);
        txtFilePath = findViewById(R.id.txtFilePath);

        customAdapter = new CustomAdapter(AddHomeWorkActivity.this, subjectDataBeanVector);
        spinnerSubject.setAdapter(customAdapter);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgAttach = findViewById(R.id.imgAttach);
        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFile();
            }
        });
        // Starts the picker on today and sets HOMEWORK_DATE and the label to today through the
        // Constants1 helpers, so submit works without opening the picker.
        final Calendar c = Calendar.getInstance();
        mYear_from = c.get(Calendar.YEAR);
        mMonth_from = c.get(Calendar.MONTH);
        mDay_from = c.get(Calendar.DAY_OF_MONTH);
        HOMEWORK_DATE = Constants1.getCurrentDateInYYYY_MM_DD();
        lblHomeWorkDate.setText(Constants1.getCurrentDateInDDMMYYYY());
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddHomeWorkActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear_from = year;
                                mMonth_from = monthOfYear;
                                mDay_from = dayOfMonth;
                                // Pads the day and the one-based month to two digits; for example
                                // year Y, monthOfYear 2 and dayOfMonth 5 give HOMEWORK_DATE
                                // "Y-03-05" and the label "05-03-Y".
                                String day = mDay_from + "";
                                String month = (mMonth_from + 1) + "";
                                if (day.trim().length() == 1)
                                    day = "0" + day;
                                if (month.trim().length() == 1)
                                    month = "0" + month;

                                HOMEWORK_DATE = mYear_from + "-" + month + "-" + day;
                                lblHomeWorkDate.setText(day + "-" + month + "-" + mYear_from);

                            }
                        }, mYear_from, mMonth_from, mDay_from);
                // Caps the picker at the current time, so a future date can't be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder in each spinner, so all three must have moved past
                // it before anything is sent.
                if (spinnerDivision.getSelectedItemPosition() != 0 && spinnerStandard.getSelectedItemPosition() != 0 && spinnerSubject.getSelectedItemPosition() != 0) {
                    String std_id = standardBeanVector.get(spinnerStandard.getSelectedItemPosition()).getID();
                    String div_id = divDataBeanVector.get(spinnerDivision.getSelectedItemPosition()).getID();
                    // The standard and division are sent by ID, while the subject is sent by its
                    // display title.
                    String subject = subjectDataBeanVector.get(spinnerSubject.getSelectedItemPosition()).getTITLE();
                    // A blank description is rejected after trimming, but the untrimmed text is
                    // what gets sent.
                    if (txtDescription.getText().toString().trim().length() > 0) {
                        // The attachment is taken from the filePath field inside addHomeWork.
                        addHomeWork(TOKEN, std_id, div_id, staffLoginResponse.getData().getUser_id(), subject, txtDescription.getText().toString(), HOMEWORK_DATE, uri);
                    } else {
                        Constants1.showToast("Please enter Home Work Description", getApplicationContext());
                    }

                } else {
                    Constants1.showToast("Please Select Standard, Division and Subject", getApplicationContext());
                }

            }
        });

    }

    /**
     * Reads the MediaStore DATA column of the first row for contentUri; loadInBackground runs the
     * query on the calling thread, and the cursor is closed before returning.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(AddHomeWorkActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }


    public void addHomeWork(String token, String std_id, String div_id, String teacher_id, String subject, String description, String date, Uri image) {
        // Shows a progress dialog while the request runs; if the dialog is cancelled, the pending
        // call is cancelled too, once it has been executed.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if ((addHomeWorkReponseCall != null) && (addHomeWorkReponseCall.isExecuted())) {
                    addHomeWorkReponseCall.cancel();
                }
            }
        });
        Log.v(Constants1.TAG, "FILE Path--->" + filePath);
        MultipartBody.Part docsFile = null;
        // Builds a form part named "image" that carries the whole file under its own file name.
        if (filePath != null) {
            docsFile = MultipartBody.Part.createFormData(
                    "image",
                    filePath.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), filePath));
        }

        // Builds the request body with the access key and a data object of std, div, teacher_id,
        // subject, notes and cdate; a failing put is ignored, which leaves the object only partly
        // filled.
        JSONObject object = new JSONObject();
        try {
            object.put("API_ACCESS_KEY", Constants1.API_KEY);
            object.put("data", new JSONObject().put("std", "" + std_id).put("div", "" + div_id).put("teacher_id", teacher_id).put("subject", subject).put("notes", description).put("cdate", "" + date));
        } catch (Exception e) {

        }

        Log.v(Constants1.TAG, "****Add Home Work Request****");
        // Only the request data is logged, never the access key
        Log.v(Constants1.TAG, "" + object.optJSONObject("data"));
        // Picks the upload endpoint when a file is attached and the plain endpoint otherwise; both
        // get the same JSON string and token.
        if (filePath != null) {
            addHomeWorkReponseCall = apiInterface.addHomeWork(docsFile, object.toString(), token);
        } else {
            addHomeWorkReponseCall = apiInterface.addHomeWorkWithoutImage(object.toString(), token);

        }
        // Retrofit on Android runs these callbacks on the main thread, so the toasts and finish()
        // can touch the UI directly.
        addHomeWorkReponseCall.enqueue(new Callback<AddHomeWorkReponse>() {
            @Override
            public void onResponse(Call<AddHomeWorkReponse> call, Response<AddHomeWorkReponse> response) {
                // body() is null for a non-2xx response, which is shown as a failure.
                AddHomeWorkReponse addHomeWorkReponse = response.body();
                dialog.cancel();
                if (addHomeWorkReponse != null) {
                    // On a true status the caller gets ONACTIVITY_RELOAD_DATA as the result and
                    // this screen closes; on a false status the server message is shown and the
                    // form stays open for another try.
                    if (addHomeWorkReponse.isStatus()) {
                        Constants1.showToast(addHomeWorkReponse.getMessage(), getApplicationContext());
                        setResult(Constants1.ONACTIVITY_RELOAD_DATA);
                        finish();

                    } else {
                        Constants1.showToast(addHomeWorkReponse.getMessage(), getApplicationContext());
                    }
                } else {
                    // Passes a response with no body to onFailure as an HttpException, so the user
                    // sees the same connection-error toast as for a network failure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AddHomeWorkReponse> call, Throwable t) {
                // Cancelling the dialog again after onResponse has already done so is harmless;
                // the try block keeps an exception there from stopping the toast.
                call.cancel();
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());

            }
        });

    }

    /**
     * Opens the system document picker for any MIME type, limited to openable, local content; the
     * result arrives in onActivityResult under request code 500.
     */
    public void pickFile() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(intent, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Must match the request code used in pickFile.
        if (requestCode == 500) {
            Log.v(Constants1.TAG, "111111111111111111");

            // Data is null when the picker is closed without a choice; filePath then keeps any
            // earlier file, so that file stays attached.
            if (null == data) {
                return;
            } else if (data.getData() != null) {
                Uri selectedFileUri = data.getData();
                // getPath gives either the provider's file path or the path of a copy in the
                // cache, and the label shows that full path.
                filePath = new File(getPath(selectedFileUri));

                txtFilePath.setText("" + filePath);
            }
        }
    }

    /**
     * Resolves a content Uri to its MediaStore DATA column and falls back to uri.getPath() when
     * there is no cursor. A provider without that column or row, or a path that can't be read, as
     * on current Android, gives a copy of the document in the cache instead.
     */
    public String getPath(Uri uri) {
        String[] projection = {
                MediaStore.Images.ImageColumns.DATA
        };

        // Asks the provider only for the DATA column of this Uri.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        // Without a cursor the Uri's own path is returned unchanged.
        if (cursor == null) return uri.getPath();


        String filePath = null;
        try {
            // The column index is -1 when the provider has no DATA column, and an empty cursor
            // fails moveToFirst; either way the local filePath stays null and the cache copy is
            // used.
            int column = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst() && column != -1) filePath = cursor.getString(column);
        } finally {
            cursor.close();
        }

        // This local filePath hides the field of the same name; only onActivityResult writes the
        // result into the field.
        if (filePath == null || filePath.isEmpty() || !new File(filePath).canRead()) return copyToCache(uri);

        return filePath;
    }

    /** Copies the document into the cache under its display name, kept inside that folder. */
    private String copyToCache(Uri uri) {
        String name;
        try {
            // getFileName throws IllegalArgumentException when the provider has no row or no
            // display-name column, and then the Uri's last path segment names the copy.
            name = getFileName(uri);
        } catch (IllegalArgumentException e) {
            name = null;
        }
        if (name == null) name = uri.getLastPathSegment();
        // Only the last name element is kept, so a name like "a/b/c.pdf" becomes cacheDir/c.pdf; a
        // later pick with the same name overwrites the earlier copy.
        File copy = new File(getCacheDir(), new File(name).getName());
        // Streams the document in 8192-byte chunks, and try-with-resources closes both streams; on
        // an IOException the Uri's own path is returned instead.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        } catch (IOException e) {
            return uri.getPath();
        }
        return copy.getPath();
    }

    /**
     * Queries every column of the Uri and returns DISPLAY_NAME from the first row;
     * getColumnIndexOrThrow also throws IllegalArgumentException when that column is missing,
     * which copyToCache catches as well.
     */
    private String getFileName(Uri uri) throws IllegalArgumentException {
        // Obtain a cursor with information regarding this uri

        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            throw new IllegalArgumentException("Can't obtain file name, cursor is empty");

        }
        cursor.moveToFirst();
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        cursor.close();
        return fileName;
    }


}
