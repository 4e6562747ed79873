/*
 * Spinner adapter over a Vector of SpinnerDataBean that shows each item's title in an
 * inflate_spinnertext row. getView inflates a new row on every call and does not reuse the view
 * passed in. getItem returns null and getItemId returns 0, so callers must look a selection up by
 * its position in the same Vector. BaseAdapter's default getDropDownView calls getView, so the
 * drop-down list uses the same row.
 */
package com.soldaro.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldaro.albarkatschool.R;
import com.soldaro.beans.SpinnerDataBean;
import com.soldaro.fonts.BlackCherryFontBold;

import java.util.Vector;

public class CustomAdapter extends BaseAdapter {
    Context context;
    Vector<SpinnerDataBean> spinnerItems;
    LayoutInflater inflater;
    public CustomAdapter(Context applicationContext, Vector<SpinnerDataBean> spinnerItems) {
        this.context = applicationContext;
        this.spinnerItems = spinnerItems;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        // Reads the Vector live, so changes to it only show after notifyDataSetChanged.
        return spinnerItems.size();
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
        // The row's TextView is the custom BlackCherryFontBold type; the layout must keep the id
        // name on that view.
        view = inflater.inflate(R.layout.inflate_spinnertext, null);
        BlackCherryFontBold names = view.findViewById(R.id.name);
        names.setText(spinnerItems.get(i).getTITLE());
        return view;
    }
}
