package com.mv.manyamvoice.handlers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of the Home tabs. The fragment list is the caller's own list and is read live, so
 * fragments added after the adapter is built are shown once notifyDataSetChanged is called.
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> arrayList;

    public HomePageAdapter(FragmentManager fm, ArrayList<Fragment> arrayList) {
        super(fm);
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

}
