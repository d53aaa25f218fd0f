/*
 * Shows a single inflated layout: newInstance stores the resource id in the arguments, onCreate
 * reads it back, and onCreateView inflates it.
 */
package com.mv.manyamvoice.sliderlibrary.views.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptyViewFragment extends Fragment {

    private int layout;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = getArguments().getInt("layout");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. A fragment built without newInstance has no arguments, so it fails
        // earlier, in onCreate.
        return LayoutInflater.from(getActivity()).inflate(layout, container, false);
    }

    public static EmptyViewFragment newInstance(@LayoutRes int layout) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layout);
        EmptyViewFragment emptyViewFragment = new EmptyViewFragment();
        emptyViewFragment.setArguments(bundle);
        return emptyViewFragment;
    }
}
