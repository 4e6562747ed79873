/*
 * Shows homework entries from a server, grouped under date headers, in one of two modes chosen in
 * onCreate. Student mode is driven by intent extras (standard and division); staff mode is driven
 * by the login data stored in shared preferences. fetchHomeWork posts a JSON body and its callback
 * stores the response in homeWorkListReseponse, then calls resetList, which inflates header and
 * row views into dataLayout. Row click listeners keep an index into that stored response and read
 * it when clicked. Deleting confirms in a dialog, calls deleteHomeWork and refetches the staff
 * list; returning from the add screen with the reload result code also refetches.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.HomeWorkDeleteResponse;
import com.soldaro.beans.HomeWorkListReseponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeWorkListActivity extends Activity{
    BlackCherryFontBold txtTitle;
    APIInterface apiInterface;

    ScrollView scrollView;

    LinearLayout dataLayout;
    LinearLayout netWorkLayout;
    ProgressBar progressBar;
    BlackCherryFontBold txtErrorMsg;

    /**
     * USER_ID stays empty in student mode; TOKEN comes from the extras in student mode or from the
     * stored login data in staff mode.
     */
    String USER_ID="",TOKEN="";
    Gson gson;
    StaffLoginResponse staffLoginResponse;
    /**
     * STANDARDID and DIVISIONID default to empty, so in staff mode STANDARDID is empty; the retry
     * handler and resetList use that emptiness to tell the two modes apart.
     */
    String STUDENTNAME,STUDENTID,STANDARDNAME,DIVISIONID="",GRNO,STANDARDID="",DIVISIONNAME="";

    HomeWorkListReseponse homeWorkListReseponse;

    /**
     * Replaced by resetList with the number of entries in the response before any row array is
     * sized.
     */
    int TOTAL_ROW=10;

    /**
     * Distinct am_date values of the current response, sorted ascending by resetList and walked
     * from the end so the newest date is shown first.
     */
    ArrayList<String > dateString=new ArrayList<>();

    /**
     * View and widget arrays are reallocated on every render, sized by date count (headers) or
     * entry count (rows).
     */
    View[] view;
    View[] view_header;


    BlackCherryFontBold[] txtHeaderTitle;
    BlackCherryFontBold[] txtSubject;
    BlackCherryFontBold[] txtSenderName;
    BlackCherryFontBold[] txtDate;
    BlackCherryFontBold[] txtStandardDivisioin;
    BlackCherryFontBold[] txtDescription;
    BlackCherryFontBold[] txtViewImage;
    ImageView[] imgDelete;


    ArrayList<HomeWorkListReseponse.DataBean> homeWorkListReseponseArrayList=new ArrayList<>();
    /**
     * Kept in a field so the progress dialog's cancel listener can reach the request that is in
     * flight.
     */
    Call<HomeWorkDeleteResponse> homeWorkDeleteResponseCall=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_list);
        // One API proxy is built here and reused by every fetch and delete request.
        apiInterface= APIClient.getClient().create(APIInterface.class);
        gson=new Gson();


        scrollView=findViewById(R.id.scrollView);
        dataLayout=findViewById(R.id.dataLayout);
        netWorkLayout=findViewById(R.id.netWorkLayout);
        // Both the retry panel and the spinner start hidden; fetchHomeWork and its callbacks
        // switch them on and off.
        netWorkLayout.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtErrorMsg=findViewById(R.id.txtErrorMsg);

        txtTitle=findViewById(R.id.txtTitle);
        // Tints the window's built-in title view only when the window has one; a null result skips
        // the tinting.
        TextView title = getWindow().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = title.getParent();
            if (parent != null && parent instanceof  View) {
                ((View)parent).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run before the staff branch below reads Constants1.sp.
        Constants1.initSharedPref(HomeWorkListActivity.this);
        findViewById(R.id.btnAddNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setClass(HomeWorkListActivity.this,AddHomeWorkActivity.class);
                // onActivityResult looks only at the result code, so request code 100 is not
                // checked when the add screen returns.
                startActivityForResult(intent,100);
            }
        });
        // The presence of extras selects student mode; no extras means staff mode.
        if(getIntent().getExtras()!=null)
        {
            STUDENTNAME=getIntent().getExtras().getString("STUDENTNAME");
            STUDENTID=getIntent().getExtras().getString("STUDENTID");
            STANDARDNAME=getIntent().getExtras().getString("STANDARDNAME");
            DIVISIONID=getIntent().getExtras().getString("DIVISIONID");
            GRNO=getIntent().getExtras().getString("GRNO");
            STANDARDID=getIntent().getExtras().getString("STANDARDID");
            DIVISIONNAME=getIntent().getExtras().getString("DIVISIONNAME");
            TOKEN=getIntent().getExtras().getString("TOKEN");
            Log.v(Constants1.TAG,"STUDENTNAME----->"+STUDENTNAME);
            Log.v(Constants1.TAG,"STUDENTID----->"+STUDENTID);
            Log.v(Constants1.TAG,"STANDARDNAME----->"+STANDARDNAME);
            Log.v(Constants1.TAG,"DIVISIONID----->"+DIVISIONID);
            Log.v(Constants1.TAG,"GRNO----->"+GRNO);
            Log.v(Constants1.TAG,"STANDARDID----->"+STANDARDID);
            // The token is logged only as present or null, never its value.
            Log.v(Constants1.TAG,"TOKEN-------->"+(TOKEN!=null?"[present]":"null"));
            txtTitle.setText(STUDENTNAME+" ("+STANDARDNAME+" - "+DIVISIONNAME+")");
            // Student mode fetches by standard and division with an empty staff id, and the add
            // button is hidden because adding belongs to staff mode.
            fetchHomeWork(TOKEN,"",STANDARDID,DIVISIONID);
            ImageView btnAddNew=findViewById(R.id.btnAddNew);
            btnAddNew.setVisibility(View.GONE);

        }else{
            // Staff mode rebuilds the login response from the JSON saved in shared preferences and
            // takes the token and user id from it.
            String sharepreferencedata = Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, "");
            staffLoginResponse =   gson.fromJson(sharepreferencedata, StaffLoginResponse.class);
            TOKEN=staffLoginResponse.getData().getToken();
            USER_ID=staffLoginResponse.getData().getUser_id();
            fetchHomeWork(TOKEN,USER_ID,"","");
        }
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request for the current mode: a non-empty STANDARDID means
                // student mode, anything else means staff mode.
                if(STANDARDID!=null&&(STANDARDID.trim().length()!=0))
                {
                    fetchHomeWork(TOKEN,"",STANDARDID,DIVISIONID);
                }else{
                    fetchHomeWork(TOKEN,USER_ID,"","");

                }
            }
        });
    }
    /**
     * This rebuilds the list from homeWorkListReseponse. A null or empty list shows a toast. The
     * student view then closes, while the staff view stays open so homework can be added.
     */
    public void resetList()
    {
        if(homeWorkListReseponse!=null&&homeWorkListReseponse.getData().size()>0)
        {

            // Only the date list is cleared here; dataLayout was already emptied by fetchHomeWork
            // before the request.
            dateString.clear();
            TOTAL_ROW=homeWorkListReseponse.getData().size();
            if(TOTAL_ROW==0)
            {
                Constants1.showToast("No Home Work Available",getApplicationContext());
                finish();
            }
            // Collects each date once in first-seen order. For example, entries dated A, B, A give
            // the list [A, B].
            for(int i=0;i<homeWorkListReseponse.getData().size();i++) {

                if (!dateString.contains(homeWorkListReseponse.getData().get(i).getAm_date())) {
                    dateString.add(homeWorkListReseponse.getData().get(i).getAm_date());
                }
            }
            // Parses both strings as yyyy-MM-dd to compare them. If either fails to parse, it
            // falls back to plain string order, which matches date order for strings in that same
            // format.
            Collections.sort(dateString, new Comparator<String>() {
                public int compare(String date1, String date2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    int dateCompare = 0;
                    try {
                        dateCompare = sdf.parse(date1).compareTo(sdf.parse(date2));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dateCompare = date1.compareTo(date2);
                    }
                    return dateCompare;
                }
            });
            // The header arrays get one slot per distinct date.
            view_header=new View[dateString.size()];
            txtHeaderTitle=new BlackCherryFontBold[dateString.size()];
            for(int h=0;h<dateString.size();h++)
            {
                Log.v(Constants1.TAG,"DATTE---------->"+dateString.get(h));
            }
            // The row arrays get one slot per entry. Each entry's date appears exactly once in
            // dateString, so every entry is rendered once, and k runs from 0 up to TOTAL_ROW.
            view=new View[TOTAL_ROW];
            txtSubject=new BlackCherryFontBold[TOTAL_ROW];
            txtSenderName=new BlackCherryFontBold[TOTAL_ROW];
            txtDate=new BlackCherryFontBold[TOTAL_ROW];
            txtStandardDivisioin=new BlackCherryFontBold[TOTAL_ROW];
            txtDescription=new BlackCherryFontBold[TOTAL_ROW];
            imgDelete=new ImageView[TOTAL_ROW];
            txtViewImage=new BlackCherryFontBold[TOTAL_ROW];
            int k=0;

            // One header per date, newest first, followed by that date's homework
            for(int z=dateString.size()-1;z>=0;z--)
            {
                view_header[0]=View.inflate(HomeWorkListActivity.this,R.layout.inflate_header_layout,null);
                txtHeaderTitle[0]=view_header[0].findViewById(R.id.txtHeaderTitle);
                txtHeaderTitle[0].setText(Constants1.parseDateInDDMONTHYEAR(dateString.get(z)));
                dataLayout.addView(view_header[0]);
                // Each date scans every entry, so the work is dates times entries. The index a
                // points into the response list, while k counts rows in display order.
                for(int a=0;a<TOTAL_ROW;a++)
                {
                    if(homeWorkListReseponse.getData().get(a).getAm_date().equalsIgnoreCase(dateString.get(z)))
                    {
                        Log.v(Constants1.TAG,"DATE1---->"+dateString.get(z)+",  DATE2---->"+homeWorkListReseponse.getData().get(a).getAm_date());
                        view[k]=View.inflate(HomeWorkListActivity.this,R.layout.inflate_homework_list,null);
                        txtSubject[k]=view[k].findViewById(R.id.txtSubject);
                        txtSenderName[k]=view[k].findViewById(R.id.txtSenderName);
                        txtDate[k]=view[k].findViewById(R.id.txtDate);
                        txtStandardDivisioin[k]=view[k].findViewById(R.id.txtStandardDivisioin);
                        txtDescription[k]=view[k].findViewById(R.id.txtDescription);
                        txtViewImage[k]=view[k].findViewById(R.id.txtViewImage);
                        txtSubject[k].setText(""+homeWorkListReseponse.getData().get(a).getAm_subject());
                        txtDate[k].setText(""+homeWorkListReseponse.getData().get(a).getAm_date());
                        txtDescription[k].setText(""+homeWorkListReseponse.getData().get(a).getAm_notes());
                        txtSenderName[k].setText("By: You");
                        imgDelete[k]=view[k].findViewById(R.id.imgDelete);
                        // The listener gets the response index a rather than k, because the delete
                        // dialog looks the entry up in homeWorkListReseponse when it is clicked.
                        imgDelete[k].setOnClickListener(new DeleteClickListener(a));
                        // STANDARDID is non-empty only in student mode, and there the delete icon
                        // is hidden, so deleting is reachable only from the staff view.
                        if(STANDARDID.trim().length()!=0)
                        {
                            imgDelete[k].setVisibility(View.GONE);
                            // "By: You" is the teacher's own view; the student view has no sender.
                            txtSenderName[k].setVisibility(View.GONE);
                        }
                        Constants1.changeButtonColor(imgDelete[k],"#C9766E");
                        txtStandardDivisioin[k].setText(homeWorkListReseponse.getData().get(a).getStandard_name()+" - "+homeWorkListReseponse.getData().get(a).getDiv_name());
                        SpannableString content = new SpannableString("View Attachment ");
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
                        txtViewImage[k].setText(content);
                        // The file name no_image.jpg marks an entry without an attachment, and its
                        // link is hidden; any other name gets a click listener that opens the
                        // file.
                        if(homeWorkListReseponse.getData().get(a).getAm_photo().equalsIgnoreCase("no_image.jpg"))
                        {
                            txtViewImage[k].setVisibility(View.GONE);
                        }else{
                            txtViewImage[k].setOnClickListener(new ImageClickListener(a));
                        }

                        dataLayout.addView(view[k]);
                        k++;

                    }
                }
            }
        }
        else
        {
            if(STANDARDID!=null&&(STANDARDID.trim().length()!=0))
            {
                Constants1.showToast("No Homework Available",getApplicationContext());
                finish();
            }else {
                Constants1.showToast("No Homework Available. Click on Plus Icon to Add Homework.", getApplicationContext());
            }
        }

    }
    /**
     * Opens the attachment of the entry at the captured response index by building a URL from
     * Constants1.BASE_URL, the uploads path and the entry's am_photo name. It then hands that URL
     * to an ACTION_VIEW intent, which usually opens a browser.
     */
    public class ImageClickListener implements View.OnClickListener
    {
        int pos;
        public ImageClickListener(int pos)
        {
            this.pos=pos;
        }

        @Override
        public void onClick(View view) {
            String strUrl=Constants1.BASE_URL+"public/uploads/assignments/"+homeWorkListReseponse.getData().get(pos).getAm_photo();
            Log.v(Constants1.TAG,"HOME WORK IMAGE---->"+strUrl);
            // Any exception from starting the intent, such as no app being able to handle the URL,
            // is logged and the tap does nothing else.
            try{
                Intent browseIntent = new Intent(Intent.ACTION_VIEW );
                browseIntent.setData(Uri.parse(strUrl));
                startActivity(browseIntent);
            }catch (Exception e)
            {
                Log.v(Constants1.TAG,"ERRRRRRRRRROR------"+e);
            }

        }
    }
    /**
     * Asks for confirmation before deleting the entry at the captured response index. Yes sends
     * that entry's am_id with USER_ID as the teacher id; No only closes the dialog.
     */
    public class DeleteClickListener implements View.OnClickListener
    {
        int pos;

        public DeleteClickListener(int pos) {
            this.pos=pos;
        }

        @Override
        public void onClick(View view) {

            new AlertDialog.Builder(HomeWorkListActivity.this)
                    .setTitle("Delete Confirmation")
                    .setMessage("Do you really want to Delete this Home Work?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteHomeWork(TOKEN,homeWorkListReseponse.getData().get(pos).getAm_id(),USER_ID);
                        }})
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }
    /**
     * Shows a cancellable progress dialog and posts API_ACCESS_KEY with data {id, teacher_id} to
     * the delete endpoint. On a successful status it refetches the staff list; a false status only
     * shows the server's message.
     */
    public void deleteHomeWork( String TOKEN,String homeWorkId, String teacherID) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Cancelling the dialog, for example with the back key, cancels the stored delete call if
        // it has been executed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (homeWorkDeleteResponseCall != null
                        && homeWorkDeleteResponseCall.isExecuted()) {
                    homeWorkDeleteResponseCall.cancel();
                }
            }
        });
        // An exception while building the JSON is swallowed, so the request is still sent with
        // whatever fields were put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", homeWorkId+"")
                    .put("teacher_id", teacherID);

            jsonObject.put("data", jsonObject1);

        } catch (Exception e) {

        }
        Log.v(Constants1.TAG,"****Delete Home Work Request****");
        Log.v(Constants1.TAG,""+jsonObject.optJSONObject("data"));
        // Assigned before enqueue so the cancel listener above always sees the current call.
        homeWorkDeleteResponseCall = apiInterface.deleteHomeWork( jsonObject.toString(),TOKEN);
        homeWorkDeleteResponseCall.enqueue(new Callback<HomeWorkDeleteResponse>() {
            @Override
            public void onResponse(Call<HomeWorkDeleteResponse> call, Response<HomeWorkDeleteResponse> response) {
                HomeWorkDeleteResponse homeWorkResponse = response.body();
                // The dialog closes before the body is checked. A null body is shown as a failure.
                dialog.cancel();
                if (homeWorkResponse != null) {
                    boolean isSuccess = homeWorkResponse.isStatus();
                    if (isSuccess) {
                        Constants1.showToast(homeWorkResponse.getMessage(), getApplicationContext());
                        // The refetch always uses staff mode, which is the only mode where the
                        // delete icon is visible.
                        fetchHomeWork(TOKEN,USER_ID,"","");
                    } else {
                        Constants1.showToast(homeWorkResponse.getMessage(), getApplicationContext());

                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<HomeWorkDeleteResponse> call, Throwable t) {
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
     * Holds the most recent list request; each new fetch replaces it, and onResponse compares
     * against it to ignore older calls.
     */
    Call<HomeWorkListReseponse> homeWorkListReseponseCall=null;
    /**
     * Clears the rendered rows and shows the spinner before sending. An empty standard_id posts
     * teacher_id to the teacher endpoint; otherwise it posts std and div to the parent endpoint.
     * standard_id must not be null, because it is trimmed twice.
     */
    public void fetchHomeWork(String TOKEN, final String staff_id, String standard_id, String division_id) {
        dataLayout.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            if(standard_id.trim().length()==0)
            {
                jsonObject.put("data", new JSONObject().put("teacher_id", staff_id+""));
            }else {
                jsonObject.put("data", new JSONObject().put("std", standard_id+"").put("div",division_id+""));
            }

        } catch (Exception e) {

        }
        Log.v(Constants1.TAG,"****HomeWork Fetch Request****");
        Log.v(Constants1.TAG,""+jsonObject.optJSONObject("data"));
        // The endpoint choice uses the same empty-standard test as the body above, so the body and
        // endpoint always match.
        if(standard_id.trim().length()==0) {
            homeWorkListReseponseCall = apiInterface.getHomeWorkTeacherWise(jsonObject.toString(), TOKEN);
        }else {
            homeWorkListReseponseCall = apiInterface.getHomeWorkParent(jsonObject.toString(), TOKEN);
        }
        homeWorkListReseponseCall.enqueue(new Callback<HomeWorkListReseponse>() {
            @Override
            public void onResponse(Call<HomeWorkListReseponse> call, Response<HomeWorkListReseponse> response) {
                // This is stored before resetList and the row listeners read it.
                // Only the latest fetch fills the list; an earlier one still running is dropped.
                if (call != homeWorkListReseponseCall) return;
                homeWorkListReseponse = response.body();
                // A null body shows a toast and closes the screen, in staff mode as well as
                // student mode.
                if (homeWorkListReseponse != null) {
                    boolean isSuccess = homeWorkListReseponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if (isSuccess) {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        resetList();
                    } else {
                        txtErrorMsg.setText(homeWorkListReseponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Constants1.showToast("No Homework Available", getApplicationContext());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<HomeWorkListReseponse> call, Throwable t) {
                // A network or conversion failure shows the retry panel and a connection error
                // toast, and dataLayout stays empty because it was cleared before the request.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, and the refetch uses staff mode, which is the only mode
        // where the add button that starts the add screen is visible.
        if(resultCode==Constants1.ONACTIVITY_RELOAD_DATA)
        {
            fetchHomeWork(TOKEN,USER_ID,"","");
        }

    }
}
