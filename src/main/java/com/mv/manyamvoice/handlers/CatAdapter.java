/*
 * Spinner adapter that shows the "name" value of each category map. The selected item and every
 * drop-down entry use the same layout, because getView and getDropDownView both delegate to
 * getCustomView.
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

public class CatAdapter extends ArrayAdapter<HashMap<String, Object>> {
    private Activity activity;
    private ArrayList<HashMap<String, Object>> data;
    public Resources res;
    LayoutInflater inflater;

    public CatAdapter(Activity activitySpinner, int textViewResourceId, ArrayList<HashMap<String, Object>> objects) {
        super(activitySpinner, textViewResourceId, objects);
        activity = activitySpinner;
        data = objects;

        // The inflater is fetched once from the activity and reused for every row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same rendering as the closed spinner, so an entry looks identical in both places.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Builds a fresh row for both the spinner and its drop-down
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View layout = inflater.inflate(R.layout.list_item_addcat, parent, false);

        TextView tvName = layout.findViewById(R.id.list_item_addcat_tv);
        // Each map must hold a non-null "name" entry; a missing key makes toString throw
        // NullPointerException. Any value type works, because its toString form is what gets
        // shown.
        tvName.setText(data.get(position).get("name").toString());

        return layout;
    }
}
