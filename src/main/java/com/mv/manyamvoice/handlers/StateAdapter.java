/*
 * Supplies rows for a spinner from a list of maps, reading the "name" and "statuscode" keys. Both
 * the closed view and each drop-down row are built by getCustomView, so they look the same.
 * Entries whose statuscode is "1" are shown in the accent colour.
 */
package com.mv.manyamvoice.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mv.manyamvoice.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StateAdapter extends ArrayAdapter<HashMap<String, Object>> {

    private Activity activity;
    /**
     * The same list passed to the superclass. getCustomView reads items from it by position.
     */
    private ArrayList<HashMap<String, Object>> data;
    LayoutInflater inflater;
    public Resources res;

    public StateAdapter(Activity activitySpinner, int textViewResourceId, ArrayList<HashMap<String, Object>> objects) {
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView. Because no row is reused, a row
     * that got the accent colour never carries it over to another item.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = inflater.inflate(R.layout.list_item_addcat1, parent, false);

        TextView main_tv = row.findViewById(R.id.list_item_addcat_tv);
        main_tv.setText(data.get(position).get("name").toString());

        // The status is compared as a string. A missing "statuscode" or "name" key throws from
        // this call.
        if (data.get(position).get("statuscode").toString().equals("1")) {
            main_tv.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        }

        return row;
    }
}
