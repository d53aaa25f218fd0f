package com.mv.manyamvoice.handlers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mandal spinner adapter: the rows are drawn as DistrictAdapter draws them. Each entry needs
 * non-null "name" and "statuscode" values.
 */
public class MandelAdapter extends DistrictAdapter {

    public MandelAdapter(Activity activitySpinner, int textViewResourceId, ArrayList<HashMap<String, Object>> objects) {
        super(activitySpinner, textViewResourceId, objects);
    }
}
