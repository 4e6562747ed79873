/*
 * Shows one fixed banner image. newInstance packs its three strings into the argument Bundle.
 * onCreateView then reads them back, inflates inflate_banner and picks a drawable according to the
 * ID argument. Only the ID value changes what is drawn.
 */
package com.soldaro.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.soldaro.albarkatschool.R;

public class BannerFragement extends Fragment {
    View view;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_TYPE = "TYPE";
    // Store instance variables
    int pos;
    ListView mListView;
    int mSelposition = 0;
    String status = "";
    int colorid = 0;
    String message = "";
    int type = 0;
    ImageView[] sideicon = new ImageView[4];
    String[] images_TITLES = {"Student attending the lecture conducted by the teacher",
            "Visit the famous Mousque of Mumbai",
            "Madarasa programme attended by the teachers and Students"};
    String ID = "";
    String IMAGE_URL = "";
    String CATEGORY = "";

    // newInstance constructor for creating fragment with arguments
    public static final BannerFragement newInstance(String CAT, String URL, String ID) {
        BannerFragement f = new BannerFragement();
        // Bundle(1) only sets the initial capacity, and the Bundle grows to hold all three keys.
        // CAT is stored under "PATH" and URL under "TITLE", so anything that reads these arguments
        // must use those keys.
        Bundle bdl = new Bundle(1);
        bdl.putString("ID", ID);
        bdl.putString("PATH", CAT);
        bdl.putString("TITLE", URL);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the banner layout.
        type = getArguments().getInt("TYPE");
        // ID must not be null, because equalsIgnoreCase is called on it below; newInstance stores
        // whatever ID it was given.
        ID = getArguments().getString("ID");
        CATEGORY = getArguments().getString("PATH");

        view = inflater.inflate(R.layout.inflate_banner, container, false);
        ImageView imageView = view.findViewById(R.id.image);

        // The mapping does not follow the number order: "0" gives banner1, "1" gives banner4, "2"
        // gives banner3 and "3" gives banner2. Any other ID leaves the ImageView showing whatever
        // the layout sets.
        if (ID.equalsIgnoreCase("0")) {
            imageView.setImageResource(R.drawable.banner1);
        } else if (ID.equalsIgnoreCase("1")) {
            imageView.setImageResource(R.drawable.banner4);
        } else if (ID.equalsIgnoreCase("2")) {
            imageView.setImageResource(R.drawable.banner3);
        } else if (ID.equalsIgnoreCase("3")) {
            imageView.setImageResource(R.drawable.banner2);
        }

        return view;
    }
}
