/*
 * Spinner adapter for city maps that shows each entry's "name" value. Entries whose "statuscode"
 * reads "1" are drawn in the accent color. The closed spinner and its drop-down share one layout,
 * because both view methods delegate to getCustomView.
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

public class CityAdapter extends ArrayAdapter<HashMap<String, Object>> {
        private Activity activity;
        private ArrayList<HashMap<String, Object>> data;
public Resources res;
        LayoutInflater inflater;

public CityAdapter(Activity activitySpinner, int textViewResourceId, ArrayList<HashMap<String, Object>> objects) {
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data     = objects;

        // The inflater is looked up once here and reused for every row the spinner asks for.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

@Override
public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout and highlighting as the selected item.
        return getCustomView(position, convertView, parent);
        }

@Override
public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
        }

  // Builds a fresh row; entries with statuscode "1" are highlighted
public View getCustomView(int position, View convertView, ViewGroup parent) {
		/********** Inflating the layout for the custom Spinner **/
        View layout = inflater.inflate(R.layout.list_item_addcat1, parent, false);
        TextView tvName = layout.findViewById(R.id.list_item_addcat_tv);
        tvName.setText(data.get(position).get("name").toString());
        // The status code is compared through its string form, so a stored Integer 1 matches just
        // as a String "1" does. A missing "statuscode" key throws NullPointerException.
        if (data.get(position).get("statuscode").toString().equals("1"))
        {
            // No else branch is needed, because every row is freshly inflated with the layout's
            // default color.
            tvName.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }

        return layout;
    }
}
