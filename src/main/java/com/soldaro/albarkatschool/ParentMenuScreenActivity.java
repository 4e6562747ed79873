/*
 * Builds the home menu shown after login, in one of two modes picked from the login type stored in
 * shared preferences. Staff mode parses the stored login JSON as StaffLoginResponse and wires its
 * tiles to screens that get no extras; any other type parses it as StudentLoginResponse and passes
 * the student's identity and token to every screen it opens. Both modes request the standard and
 * division list with the login token and cache it in preferences. A four-page banner pager is
 * advanced by a self-reposting Handler runnable, and a side drawer offers password or mobile
 * change, exit and logout.
 */
package com.soldaro.albarkatschool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StandardDivisionResponse;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.fragement.BannerFragement;
import com.soldaro.studentbeans.ReportCardResponse;
import com.soldaro.studentbeans.StudentLoginResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ParentMenuScreenActivity extends FragmentActivity {

    /**
     * Opened from the sideop icon and closed again after the first drawer entry starts its screen.
     */
    DrawerLayout drawerLayout;
    LinearLayout menuLayout1, menuLayout2;
    BlackCherryFontBold txtVersionNo;
    ViewPager pager;
    Handler handler = new Handler();
    /**
     * Index the banner runnable moves to next. Only the runnable changes it; the page listener's
     * callbacks are empty, so a manual swipe does not update it and the next tick continues from
     * this count.
     */
    int page = 0;
    /**
     * Milliseconds before the first banner advance and between later ones.
     */
    private int delay = 7000;
    /**
     * Only this field or studentLoginResponse is filled in onCreate, depending on the login type;
     * the other stays null.
     */
    StaffLoginResponse staffLoginResponse;
    StudentLoginResponse studentLoginResponse;
    BlackCherryFontBold txtTitle;
    APIInterface apiInterface;
    Gson gson = new Gson();
    /**
     * Set by setBanner, which onCreate calls before posting the runnable that reads its count.
     */
    MyPageAdapter pageAdapter;
    /**
     * The entry order matters: loadSideMenu maps positions 0, 1 and 2 to the first screen, exit
     * and logout.
     */
    String[] options_staff = {"Change Password", "Exit", "Logout"};
    String[] options_parent = {"Change Mobile No", "Exit", "Logout"};
    ImageView img1, img2, img3, img4, img5, img6, img7, sideop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_parentmenuscreen);

        // The window may have no standard title view, so the tint is applied only when one is
        // found.
        TextView title = getWindow().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.colorPrimary));

            ViewParent container = title.getParent();
            if (container != null && container instanceof View) {
                ((View)container).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        // Creates pager and pageAdapter here, well before the first banner tick runs delay
        // milliseconds later.
        setBanner();
        menuLayout1 = findViewById(R.id.menuLayout1);
        menuLayout2 = findViewById(R.id.menuLayout2);
        txtTitle = findViewById(R.id.txtTitle);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);
        img7 = findViewById(R.id.img7);
        sideop = findViewById(R.id.sideop);
        // Every tile icon and the drawer icon get the same white tint before their images are set.
        Constants1.changeButtonColor(img1, "#ffffff");
        Constants1.changeButtonColor(img2, "#ffffff");
        Constants1.changeButtonColor(img3, "#ffffff");
        Constants1.changeButtonColor(img4, "#ffffff");
        Constants1.changeButtonColor(img5, "#ffffff");
        Constants1.changeButtonColor(img6, "#ffffff");
        Constants1.changeButtonColor(img7, "#ffffff");
        Constants1.changeButtonColor(sideop, "#ffffff");
        img1.setImageResource(R.drawable.calendar);
        img2.setImageResource(R.drawable.attendadnce);
        img3.setImageResource(R.drawable.lmsnew);
        img4.setImageResource(R.drawable.notification);
        img5.setImageResource(R.drawable.logout);
        img6.setImageResource(R.drawable.myapprovalss);
        img7.setImageResource(R.drawable.mylearning);
        // Must run before the reads of Constants1.sp below and before fetchStandardDivision stores
        // into Constants1.editor.
        Constants1.initSharedPref(ParentMenuScreenActivity.this);
        // Built before either branch calls fetchStandardDivision, which enqueues through it.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        Log.v(Constants1.TAG, "LOGIN TYPE--->" + Constants1.sp.getString(Constants1.KEY_LOGIN_TYPE, ""));
        // Staff mode needs an exact, case-insensitive match with TYPE_STAFF; every other value,
        // including the empty default, takes the student branch.
        if (Constants1.sp.getString(Constants1.KEY_LOGIN_TYPE, "").equalsIgnoreCase(Constants1.TYPE_STAFF)) {
            // Precondition: KEY_LOGIN_DATA holds JSON of the type that matches the stored login
            // type, since getData() is read at once.
            staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);
            // Gives a title such as "Welcome, <full name> (<standard> - <division>)" built from
            // three fields of the login data.
            txtTitle.setText("Welcome, " + staffLoginResponse.getData().getFull_name() + " (" + staffLoginResponse.getData().getStd_name() + " - " + staffLoginResponse.getData().getDiv_name() + ")");
            fetchStandardDivision(staffLoginResponse.getData().getToken());

            // In staff mode the tiles start their screens with no extras, unlike the student
            // branch.
            findViewById(R.id.layout_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, StudentListScreenActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.layout_homework).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, HomeWorkListActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.layout_markattendance).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, MarkStudentAttendaneActivity.class);
                    startActivity(intent);
                }
            });

            findViewById(R.id.layout_announcement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, AnnouncementListActivity.class);
                    startActivity(intent);
                }
            });


            // The parent-only options row is hidden for staff.
            LinearLayout layout_parentoption = findViewById(R.id.layout_parentoption);
            layout_parentoption.setVisibility(View.GONE);

        } else {
            studentLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StudentLoginResponse.class);
            // Parent title has no greeting, only the student name followed by standard and
            // division in brackets.
            txtTitle.setText(studentLoginResponse.getData().getStudent_name() + " (" + studentLoginResponse.getData().getStd_name() + " - " + studentLoginResponse.getData().getDiv_name() + ")");
            fetchStandardDivision(studentLoginResponse.getData().getToken());

            // The student branch reuses the staff tiles, so their labels are rewritten to match
            // what they open here.
            BlackCherryFontBold lblTitle1 = findViewById(R.id.lblTitle1);
            lblTitle1.setText("View Attendance");
            BlackCherryFontBold lblTitle3 = findViewById(R.id.lblTitle3);
            lblTitle3.setText("Message");
            LinearLayout layout_message = findViewById(R.id.layout_message);
            layout_message.setOrientation(LinearLayout.VERTICAL);


            findViewById(R.id.layout_fees).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, FeesDetailsActivity.class);
                    // Every student tile sends the same eight extras. The empty-string prefix
                    // turns each value into a String, so a null field arrives as the text "null";
                    // TOKEN is passed unchanged.
                    intent.putExtra("GRNO", "" + studentLoginResponse.getData().getGr_no());
                    intent.putExtra("STUDENTNAME", "" + studentLoginResponse.getData().getStudent_name());
                    intent.putExtra("STUDENTID", "" + studentLoginResponse.getData().getStudent_id());
                    intent.putExtra("STANDARDNAME", "" + studentLoginResponse.getData().getStd_name());
                    intent.putExtra("STANDARDID", "" + studentLoginResponse.getData().getStd());
                    intent.putExtra("DIVISIONID", "" + studentLoginResponse.getData().getDiv());
                    intent.putExtra("DIVISIONNAME", "" + studentLoginResponse.getData().getDiv_name());
                    intent.putExtra("TOKEN", studentLoginResponse.getData().getToken());
                    startActivity(intent);
                }
            });

            // The message tile here opens the parent messaging screen instead of the staff student
            // list.
            findViewById(R.id.layout_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, MessageToParentActivity.class);
                    intent.putExtra("GRNO", "" + studentLoginResponse.getData().getGr_no());
                    intent.putExtra("STUDENTNAME", "" + studentLoginResponse.getData().getStudent_name());
                    intent.putExtra("STUDENTID", "" + studentLoginResponse.getData().getStudent_id());
                    intent.putExtra("STANDARDNAME", "" + studentLoginResponse.getData().getStd_name());
                    intent.putExtra("STANDARDID", "" + studentLoginResponse.getData().getStd());
                    intent.putExtra("DIVISIONID", "" + studentLoginResponse.getData().getDiv());
                    intent.putExtra("DIVISIONNAME", "" + studentLoginResponse.getData().getDiv_name());
                    intent.putExtra("TOKEN", studentLoginResponse.getData().getToken());
                    startActivity(intent);
                }
            });

            findViewById(R.id.layout_announcement).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, AnnouncementListParentActivity.class);
                    intent.putExtra("GRNO", "" + studentLoginResponse.getData().getGr_no());
                    intent.putExtra("STUDENTNAME", "" + studentLoginResponse.getData().getStudent_name());
                    intent.putExtra("STUDENTID", "" + studentLoginResponse.getData().getStudent_id());
                    intent.putExtra("STANDARDNAME", "" + studentLoginResponse.getData().getStd_name());
                    intent.putExtra("STANDARDID", "" + studentLoginResponse.getData().getStd());
                    intent.putExtra("DIVISIONID", "" + studentLoginResponse.getData().getDiv());
                    intent.putExtra("DIVISIONNAME", "" + studentLoginResponse.getData().getDiv_name());
                    intent.putExtra("TOKEN", studentLoginResponse.getData().getToken());
                    startActivity(intent);
                }
            });

            // The attendance tile opens a read-only attendance view for the student instead of the
            // staff marking screen.
            findViewById(R.id.layout_markattendance).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, StudentAttendanceViewActivity.class);
                    intent.putExtra("GRNO", "" + studentLoginResponse.getData().getGr_no());
                    intent.putExtra("STUDENTNAME", "" + studentLoginResponse.getData().getStudent_name());
                    intent.putExtra("STUDENTID", "" + studentLoginResponse.getData().getStudent_id());
                    intent.putExtra("STANDARDNAME", "" + studentLoginResponse.getData().getStd_name());
                    intent.putExtra("STANDARDID", "" + studentLoginResponse.getData().getStd());
                    intent.putExtra("DIVISIONID", "" + studentLoginResponse.getData().getDiv());
                    intent.putExtra("DIVISIONNAME", "" + studentLoginResponse.getData().getDiv_name());
                    intent.putExtra("TOKEN", studentLoginResponse.getData().getToken());
                    startActivity(intent);
                }
            });

            findViewById(R.id.layout_homework).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this, HomeWorkListActivity.class);
                    intent.putExtra("GRNO", "" + studentLoginResponse.getData().getGr_no());
                    intent.putExtra("STUDENTNAME", "" + studentLoginResponse.getData().getStudent_name());
                    intent.putExtra("STUDENTID", "" + studentLoginResponse.getData().getStudent_id());
                    intent.putExtra("STANDARDNAME", "" + studentLoginResponse.getData().getStd_name());
                    intent.putExtra("STANDARDID", "" + studentLoginResponse.getData().getStd());
                    intent.putExtra("DIVISIONID", "" + studentLoginResponse.getData().getDiv());
                    intent.putExtra("DIVISIONNAME", "" + studentLoginResponse.getData().getDiv_name());
                    intent.putExtra("TOKEN", studentLoginResponse.getData().getToken());
                    startActivity(intent);
                }
            });


            // Starts the report card request with the student's token, standard, division and GR
            // number; the result is opened outside the app.
            findViewById(R.id.layout_reportcard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getReportCard(studentLoginResponse.getData().getToken(), studentLoginResponse.getData().getStd(), studentLoginResponse.getData().getDiv(), studentLoginResponse.getData().getGr_no());
                }
            });

        }


        // The logout tile works the same way in both modes, through the confirmation dialog.
        findViewById(R.id.layout_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutConfirmation();
            }
        });


        // Auto-advances the banner pager, wrapping back to the first page
        final Runnable Update = new Runnable() {
            // With four banner fragments, page steps 0, 1, 2, 3 and then wraps to 0 on the next
            // tick.
            public void run() {
                System.out.println("Page count---" + pageAdapter.getCount() + "---" + page);
                // Checking for the last index before incrementing keeps page within 0 to
                // getCount() - 1.
                if (page >= pageAdapter.getCount() - 1) {
                    page = 0;
                } else {
                    page++;
                }
                pager.setCurrentItem(page, true);
                // Reposting from inside run keeps the cycle going until onDestroy removes all
                // callbacks.
                handler.postDelayed(this, delay);
            }
        };

        // Starts the cycle; the first page change happens after one full delay, not at once.
        handler.postDelayed(Update, delay);
        txtVersionNo = findViewById(R.id.txtVersionNo);
        try {
            // Reads the installed version name. The lookup uses this app's own package name, so
            // the caught exception only leaves the label unset.
            String pVersionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            txtVersionNo.setText("Version - " + pVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        sideop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        // Runs after drawerLayout is assigned, because the item click handler closes the drawer
        // through that field.
        loadSideMenu();
    }

    @Override
    protected void onDestroy() {
        // The banner runnable posts itself again, so it goes with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Fills the side drawer list and maps taps by position, not by label text.
     */
    public void loadSideMenu() {
        ListView listView = findViewById(R.id.list_slidermenu);
        // Staff options are the default; only an exact, case-insensitive TYPE_PARENT match swaps
        // in the parent options.
        ListAdapter1 listAdapter = new ListAdapter1(getApplicationContext(), options_staff);
        String loginType = Constants1.sp.getString(Constants1.KEY_LOGIN_TYPE, "");
        if (loginType.equalsIgnoreCase(Constants1.TYPE_PARENT)) {
            listAdapter = new ListAdapter1(getApplicationContext(), options_parent);
        }
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens PasswordChangeActivity for both option sets; the drawer is
                // closed after the screen is started.
                if (position == 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(ParentMenuScreenActivity.this,PasswordChangeActivity.class);
                    startActivity(intent);
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }else if (position == 1) {
                    // Exit only finishes this screen and keeps the stored login data, unlike
                    // logout.
                    finish();
                } else if (position == 2) {
                    logoutConfirmation();
                }
            }
        });
    }

    /**
     * Asks for confirmation first; the negative button has no listener, so it only dismisses the
     * dialog.
     */
    public void logoutConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle("Logout Confirmation")
                .setMessage("Do you really want to Logout?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Clears every entry in the shared preferences, login data included, then
                        // commits at once so the removal is written before the screen closes.
                        Constants1.initSharedPref(getApplicationContext());
                        Constants1.editor.clear();
                        Constants1.editor.commit();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Builds the banner pages and attaches them to the pager; must run before the banner runnable
     * first fires.
     */
    public void setBanner() {
        List<Fragment> fragments = getFragments();

        pager = findViewById(R.id.activity_main_pager);
        pager.setVisibility(View.VISIBLE);
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached after the listener; the listener's callbacks are all empty, so
        // the order has no effect.
        pager.setAdapter(pageAdapter);
    }


    /**
     * Kept as a field so the progress dialog's cancel listener can reach the request started after
     * it.
     */
    Call<ReportCardResponse> reportCardResponseCall = null;

    /**
     * Shows a cancelable progress dialog, posts the report card request and opens the returned URL
     * in a viewer app. Only the response callbacks close the dialog, unless the user cancels it.
     */
    public void getReportCard(String token, String std_id, String div_id, String grno) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Cancelling the dialog, for example with back, also cancels the request, but only once it
        // has been enqueued.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (reportCardResponseCall != null && reportCardResponseCall.isExecuted())
                    reportCardResponseCall.cancel();
            }
        });
        // The request body has the form {"API_ACCESS_KEY": key, "data": {"std": ..., "div": ...,
        // "gr_no": ...}}, with std and div forced to strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("std", "" + std_id);
            jsonObject1.put("div", "" + div_id);
            jsonObject1.put("gr_no", grno);
            jsonObject.put("data", jsonObject1);
        } catch (Exception e) {

        }
        Log.v(Constants1.TAG, "****report Card Request****");
        Log.v(Constants1.TAG, "" + jsonObject.toString());
        // The body goes as one JSON string and the token as a separate argument to the API method.
        reportCardResponseCall = apiInterface.getReportCardStudent(jsonObject.toString(), token);
        reportCardResponseCall.enqueue(new Callback<ReportCardResponse>() {
            @Override
            public void onResponse(Call<ReportCardResponse> call, Response<ReportCardResponse> response) {
                // A null body, as for a non-2xx reply, closes the dialog and is shown as a failure.
                ReportCardResponse reportCardResponse = response.body();
                dialog.cancel();
                if (reportCardResponse != null) {
                    // A false status shows the server's message instead of opening anything.
                    if (reportCardResponse.isStatus()) {
                        Log.v(Constants1.TAG, "PDF URL--------->" + reportCardResponse.getResult_url());
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A URL that no app can open throws here, and the user gets a toast
                            // instead of a crash.
                            intent.setData(Uri.parse(reportCardResponse.getResult_url()));
                            startActivity(intent);
                        } catch (Exception e) {
                            Constants1.showToast("Unable to find the Report Card, please try again", getApplicationContext());
                        }
                    } else {
                        Constants1.showToast(reportCardResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    // Sending the null-body case to onFailure gives one error path for both
                    // failures.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ReportCardResponse> call, Throwable t) {
                // The dialog may already be cancelled when this is reached from onResponse, so its
                // cancel call is wrapped.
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
     * Builds the four banner pages, which differ only in the third argument, "0" to "3"; the
     * runnable's wrap point comes from this count.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        fList.add(BannerFragement.newInstance("1", "1", "0"));
        fList.add(BannerFragement.newInstance("1", "1", "1"));
        fList.add(BannerFragement.newInstance("1", "1", "2"));
        fList.add(BannerFragement.newInstance("1", "1", "3"));
        return fList;
    }

    /**
     * Drawer list adapter that shows one label per option string.
     */
    public class ListAdapter1 extends BaseAdapter {
        String[] options;
        Context context;
        int[] image;
        LayoutInflater inflater;

        public ListAdapter1(Context applicationContext, String[] str) {
            this.context = applicationContext;
            this.options = str;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            // Three rows for either option set.
            return options.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.infilate_sidedrawer_list_item, null);
            TextView names = view.findViewById(R.id.list_txt);
            ImageView icon = view.findViewById(R.id.icon);
            names.setText(options[i]);
            return view;
        }
    }


    /**
     * Requests the standard and division list for the given token and caches a successful result
     * in preferences. It fails quietly apart from a toast, and the screen does not wait for it.
     */
    public void fetchStandardDivision(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
        } catch (Exception e) {

        }
        Log.v(Constants1.TAG, "****Standard Divions Request****");
        Log.v(Constants1.TAG, "" + jsonObject.toString());
        // The request passes only the token.
        standardDivisionResponseCall = apiInterface.getStandardDivision(token);
        standardDivisionResponseCall.enqueue(new Callback<StandardDivisionResponse>() {
            @Override
            public void onResponse(Call<StandardDivisionResponse> call, Response<StandardDivisionResponse> response) {
                StandardDivisionResponse standardDivisionResponse = response.body();

                // Only a body with a true status is written; a false status shows the server's
                // message instead.
                if (standardDivisionResponse != null) {
                    if (standardDivisionResponse.isStatus()) {
                        Constants1.initSharedPref(ParentMenuScreenActivity.this);
                        Gson gson = new Gson();
                        // A successful response is written back as JSON under
                        // KEY_STANDARD_DIVISION, replacing any earlier value. A null body leaves
                        // the stored value unchanged.
                        String stringResponse = gson.toJson(standardDivisionResponse);
                        Constants1.editor.putString(Constants1.KEY_STANDARD_DIVISION, stringResponse);
                        Log.v(Constants1.TAG, "STANDARD DIVION--------->" + stringResponse);
                        Constants1.editor.commit();
                    } else {
                        Constants1.showToast(standardDivisionResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    // A null body goes to onFailure, which shows the generic connection error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<StandardDivisionResponse> call, Throwable t) {
                // Cancelling here ends a call that has already completed or failed; the user only
                // sees the connection error toast.
                call.cancel();
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());

            }
        });

    }


    Call<StandardDivisionResponse> standardDivisionResponseCall = null;

    /**
     * Pager adapter over a fixed list of fragments built in advance; the pager asks it for
     * fragments by index.
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, which matches the range the banner runnable
            // produces.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page reports the same title.
            return "title";
        }

    }
}
