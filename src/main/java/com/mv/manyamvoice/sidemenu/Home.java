/*
 * Shows the home screen as five news pages in a ViewPager, each tied to a tab, plus a filter panel
 * for category, filter type and a date. setFragment builds the pages from location ids in
 * SessionManager, and it must run before any tab highlighting, because tabs and their custom views
 * exist only after it runs. The filter panel's choices are stored in the session, and the host
 * Welcome activity is then asked to refresh. Cancel clears those choices and also refreshes. The
 * category list is fetched from the "categories" REST endpoint each time the panel opens.
 */
package com.mv.manyamvoice.sidemenu;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.HomePageAdapter;
import com.mv.manyamvoice.home.PostNewsFragment;
import com.mv.manyamvoice.model.CategoriesModel;
import com.mv.manyamvoice.restservices.RestBase;
import com.mv.manyamvoice.restservices.RestMethods;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends Fragment implements View.OnClickListener
{
    private static final String TAG = "Home";
    /**
     * Spinners of the filter panel; position 0 of each is a placeholder meaning nothing is chosen.
     */
    AppCompatSpinner filter_category, filter_type;
    View filter_view, location_view;
    TextView filter_cancel_tv, filter_done_tv, eod_tv;
    ViewPager viewPager;
    TabLayout tabLayout;
    LayoutInflater inflate;
    HomePageAdapter adapter;
    ArrayList<Fragment> arrayList;
    SessionManager session;
    /**
     * Raw "year-month-day" string last picked in the date dialog, with no zero padding.
     */
    String date = "";
    /**
     * Category id chosen in the filter panel, or empty for no category; it is set by the category
     * spinner's listener.
     */
    String catId = "";
    /**
     * Assigned in onCreateView, so it holds the fragment whose view was created most recently.
     */
    public static Home instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Kept for setTabsCustomView, which inflates a tab layout for each tab.
        inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initData(view);
        // Set only after initData has finished, so code reaching the fragment through this field
        // sees a fully built view.
        instance = this;
        return view;
    }

    /**
     * Builds five PostNewsFragment pages; page n gets "type" n and the matching session id: empty,
     * state, district, mandal, city. It binds them to the pager and tabs, wires the two-way sync
     * between them, and then calls createTAbs.
     */
    public void setFragment()
    {
        PostNewsFragment fragmenta = new PostNewsFragment();
        Bundle ba = new Bundle();
        ba.putInt("type", 0);
        ba.putString("id", "");
        fragmenta.setArguments(ba);

        PostNewsFragment fragmentb = new PostNewsFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type", 1);
        b1.putString("id", session.getState());
        fragmentb.setArguments(b1);

        PostNewsFragment fragmentc = new PostNewsFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type", 2);
        b2.putString("id", session.getDistrict());
        fragmentc.setArguments(b2);

        PostNewsFragment fragmentd = new PostNewsFragment();
        Bundle b3 = new Bundle();
        b3.putInt("type", 3);
        b3.putString("id", session.getMandal());
        fragmentd.setArguments(b3);

        PostNewsFragment fragmenten = new PostNewsFragment();
        Bundle b4 = new Bundle();
        b4.putInt("type", 4);
        b4.putString("id", session.getCity());
        fragmenten.setArguments(b4);

        arrayList.add(fragmenta);
        arrayList.add(fragmentb);
        arrayList.add(fragmentc);
        arrayList.add(fragmentd);
        arrayList.add(fragmenten);
        // The adapter was given arrayList by reference in initData, so it must be told the list
        // has grown before it is attached.
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Creates one tab for each adapter page; createTAbs depends on these tabs existing,
        // because getTabAt would return null otherwise.
        tabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Selecting a page moves the highlight; the tab listener below goes the other way
                // and moves the pager when a tab is chosen.
                setHighlightTabIcon(position);

                // Only the two end pages also select their tab through selectTab, after the tab
                // strip has been scrolled.
                if (position == 4 || position == 0)
                    selectTab(position);
                Log.e(TAG, "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }


        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Choosing the tab of the page already shown does not fire onPageSelected, so this
                // does not loop back.
                viewPager.setCurrentItem(tab.getPosition());
                Log.e(TAG, "onTabSelected: " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

                Log.e(TAG, "onTabUnselected: " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                Log.e(TAG, "onTabReselected: " + tab.getPosition());
            }
        });
        createTAbs();
    }

    /**
     * Puts titled custom views on tab indexes 1 to 4 (state, district, mandal, village) and index
     * 0 (all), so each title matches the type of its page.
     */
    public void createTAbs()
    {
        setTabsCustomView(getActivity().getResources().getString(R.string.state), 1);
        setTabsCustomView(getActivity().getResources().getString(R.string.district), 2);
        setTabsCustomView(getActivity().getResources().getString(R.string.mandal), 3);
        setTabsCustomView(getActivity().getResources().getString(R.string.village), 4);
        setTabsCustomView(getActivity().getResources().getString(R.string.all), 0);
    }

    /**
     * Finds the views, creates the session and an empty page list bound to a child-fragment
     * adapter, and builds the pages. Only after that does it highlight tab 0 and fill the
     * filter-type spinner.
     */
    public void initData(View v)
    {
        session = new SessionManager(getActivity());
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);
        filter_category = v.findViewById(R.id.filter_category);
        filter_type = v.findViewById(R.id.filter_type);
        filter_view = v.findViewById(R.id.fragment_home_filter);
        location_view = v.findViewById(R.id.fragment_home_locations);
        filter_cancel_tv = v.findViewById(R.id.filter_cancel_tv);
        filter_done_tv = v.findViewById(R.id.filter_done_tv);
        eod_tv = v.findViewById(R.id.content_filter_eod);
        FragmentManager manager = getChildFragmentManager();
        arrayList = new ArrayList<>();
        adapter = new HomePageAdapter(manager, arrayList);
        eod_tv.setOnClickListener(this);
        filter_cancel_tv.setOnClickListener(this);
        filter_done_tv.setOnClickListener(this);
        setFragment();
        setHighlightTabIcon(0);
        setFilterType();
    }

    /**
     * Passing true shows the panel, starts a category fetch and restores the stored date and
     * filter-type position; passing false only hides it.
     */
    public void setVisble(boolean visiblity)
    {
        if (visiblity == true)
        {
            filter_view.setVisibility(View.VISIBLE);
            getCategories();
            eod_tv.setText(session.getDate());
            filter_type.setSelection((int) session.getFilterType());
        }
        else filter_view.setVisibility(View.GONE);
    }

    public void getCategories()
    {
        // The request runs asynchronously, so the category spinner is filled later in
        // categoiresData; on failure the spinner keeps whatever adapter it had before.
        RestBase.post("categories", RestMethods.getCategiesparams(getActivity()), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                categoiresData(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Called by the done button. It wraps catId as a one-element array, hides the panel, stores
     * the filter type, date and categories in the session, and has Welcome reload the content.
     */
    public void buildFilterJson()
    {
        JSONArray temparray = new JSONArray();
        try
        {
            JSONObject jobj = new JSONObject();
            // For example, catId "7" gives [{"category_id":"7"}].
            jobj.put("category_id", catId);
            temparray.put(jobj);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setVisble(false);
        Welcome.status = false;
        session.setFiltertype(filter_type.getSelectedItemPosition());
        session.setDate(eod_tv.getText().toString());
        // An empty catId stores an empty string rather than an array holding an empty id, so
        // getCategories().isEmpty() means no category filter is set.
        if (catId.isEmpty())
        {
            session.setCategories("");
        }
        else
        {
            session.setCategories(temparray.toString());
        }
        ((Welcome) getActivity()).refreshCurrentActivity();
        Log.e(TAG, "buildFilterJson: " + temparray.toString());
    }

    /**
     * Scrolls the tab strip right by its own width, then selects tab pos 100 ms later on the main
     * looper. Selecting it goes through the tab listener, which sets the same pager item again.
     */
    public void selectTab(final int pos)
    {
        tabLayout.setScrollX(tabLayout.getWidth());
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                TabLayout.Tab tab = tabLayout.getTabAt(pos);
                tab.select();

            }

        }, 100);

    }

    /**
     * Returns the pager's current page, or 0 if reading it throws.
     */
    public int returnCurrentpage()
    {
        int curPos;
        try
        {
            curPos = viewPager.getCurrentItem();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            curPos = 0;
        }

        return curPos;


    }

    /**
     * Needs a tab at position; getTabAt returns null before setTabsFromPagerAdapter has created
     * the tabs.
     */
    public void setTabsCustomView(String tabTitle, int position)
    {
        LinearLayout tabView = (LinearLayout) inflate.inflate(R.layout.posts_tab, null);
        TextView tv = tabView.findViewById(R.id.my_memories_tv);
        tv.setText(tabTitle);
        tabLayout.getTabAt(position).setCustomView(tabView);

    }

    /**
     * Resets the title of tabs 0 to 4 to white with no background, then gives the tab at pos a
     * rounded white background and primary-colored text. Every tab must already have a custom
     * view.
     */
    private void setHighlightTabIcon(int pos)
    {

        for (int i = 0; i < 5; i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = tab.getCustomView();
            TextView tv = tabView.findViewById(R.id.my_memories_tv);
            tv.setBackground(null);
            tv.setTextColor(getResources().getColor(R.color.white));
        }
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        View tabView = tab.getCustomView();
        TextView tv = tabView.findViewById(R.id.my_memories_tv);
        tv.setBackground(getResources().getDrawable(R.drawable.white_round_bg));
        tv.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Parses the categories response. Only status "success" is handled, and "result" is read as a
     * JSON array of objects with "id" and "name". Any parse error is caught and logged, leaving
     * the spinner unchanged.
     */
    public void categoiresData(String response)
    {
        Log.e(TAG, "categoiresData: " + response);
        try
        {
            JSONObject jsonobj = new JSONObject(response);
            String status = jsonobj.optString("status");
            String message = jsonobj.optString("message");
            if (status.equals("success"))
            {
                JSONArray jsonarray = new JSONArray(jsonobj.optString("result"));
                List<String> list = new ArrayList<String>();
                final ArrayList<CategoriesModel> arrayList = new ArrayList<>();
                // The placeholder takes spinner position 0, so spinner position i maps to
                // arrayList index i - 1.
                list.add(getString(R.string.category));
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobb = jsonarray.optJSONObject(i);
                    String id = jsonobb.optString("id");
                    String name = jsonobb.optString("name");
                    list.add(name);
                    CategoriesModel categoriesModel = new CategoriesModel();
                    categoriesModel.setCatID(id);
                    categoriesModel.setCatName(name);
                    arrayList.add(categoriesModel);
                    Log.e(TAG, "categoiresData: " + categoriesModel.getCatID());

                    // A new adapter over the shared list is set on each pass, so after the last
                    // entry the spinner shows the placeholder and every name; an empty result sets
                    // no adapter.
                    final ArrayAdapter<String> row_data = new ArrayAdapter<String>(getActivity(), R.layout.cust_type_spinner, list)
                    {
                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent)
                        {

                            View v = super.getView(position, convertView, parent);
                            TextView textView = (TextView) v;
                            textView.setTextSize(16);
                            // The closed spinner shows white text on both branches; only the
                            // drop-down rows tell the placeholder apart.
                            if (textView.getText().toString().equals(getString(R.string.category)))
                            {
                                textView.setTextColor(getResources().getColorStateList(R.color.white));
                            }
                            else
                            {
                                textView.setTextColor(getResources().getColorStateList(R.color.white));
                            }
                            return v;
                        }

                        @Override
                        public View getDropDownView(int position, View convertView,
                                                    ViewGroup parent)
                        {
                            View v = super.getDropDownView(position, convertView, parent);
                            v.setBackgroundColor(Color.WHITE);
                            TextView textView = (TextView) v;
                            if (textView.getText().toString().equals(getString(R.string.category)))
                            {
                                textView.setTextColor(getResources().getColorStateList(R.color.colorPrimary));
                            }
                            else
                            {
                                textView.setTextColor(getResources().getColorStateList(R.color.black));
                            }
                            textView.setGravity(Gravity.LEFT);
                            return v;
                        }
                    };
                    filter_category.setAdapter(row_data);
                }
                filter_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        if (i == 0)
                        {
                            catId = "";
                        }
                        else
                        {
                            // For example, spinner position 3 takes arrayList.get(2). The spinner
                            // position itself is stored as "catID" so it can be restored later.
                            catId = arrayList.get(i - 1).getCatID();
                            session.setIntegerData("catID", i);
                            Log.e(TAG, "onItemSelected: " + catId);


                        }
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {

                    }
                });
                // While a category filter is set, the panel shows that category again.
                if (!session.getCategories().isEmpty())
                {
                    // Restores the stored spinner position, which is only valid if the server
                    // returns categories in the same order as before.
                    filter_category.setSelection(session.getIntegerData("catID"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the filter-type spinner with a placeholder and two options; the selected position, 0
     * to 2, is what the session stores as the filter type.
     */
    public void setFilterType()
    {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.filter));
        list.add(getString(R.string.filter_like));
        list.add(getString(R.string.filter_hifi));
        final ArrayAdapter<String> row_data = new ArrayAdapter<String>(getActivity(), R.layout.cust_type_spinner, list)
        {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent)
            {

                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v;
                textView.setTextSize(16);
                if (textView.getText().toString().equals(getString(R.string.filter)))
                {
                    textView.setTextColor(getResources().getColorStateList(R.color.white));
                }
                else
                {
                    textView.setTextColor(getResources().getColorStateList(R.color.white));
                }
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                v.setBackgroundColor(Color.WHITE);
                TextView textView = (TextView) v;
                if (textView.getText().toString().equals(getString(R.string.filter)))
                {
                    textView.setTextColor(getResources().getColorStateList(R.color.colorPrimary));
                }
                else
                {
                    textView.setTextColor(getResources().getColorStateList(R.color.black));
                }
                textView.setGravity(Gravity.LEFT);

                return v;
            }
        };
        filter_type.setAdapter(row_data);
    }

    /**
     * Opens a date picker that starts on today and has its own OK and Cancel buttons.
     */
    public void clickCal()
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        System.out.println("the selected " + day);

        final DatePickerDialog dialog = new DatePickerDialog(
                getActivity(), new mDateSetListener(), year, month, day);

        try
        {
            // Subtracting one second keeps today selectable while blocking earlier days.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == DialogInterface.BUTTON_NEGATIVE)
                {
                    dialog.cancel();
                }
            }
        });
        // Replacing the positive button means the picker's own listener is not relied on; this
        // handler reads the picker and calls onDateSet itself.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    DatePicker datePicker = dialog.getDatePicker();
                    mDateSetListener mDateSetListener = new mDateSetListener();
                    mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }
        });


        dialog.show();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.content_filter_eod:
                clickCal();
                break;
            case R.id.filter_cancel_tv:
                // load default data
                session.setLike(0);
                session.setComment(0);
                session.setFiltertype(0);
                session.setCategories("");
                session.setDate("");
                filter_type.setSelection(0);
                filter_category.setSelection(0);
                eod_tv.setText("");
                ((Welcome) getActivity()).refreshCurrentActivity();
                setVisble(false);
                Welcome.status = false;
                Log.e(TAG, "onClick:getCategories------------> " + session.getCategories());

                break;
            case R.id.filter_done_tv:
                // Done needs at least one of a date, a category or a non-placeholder filter type;
                // otherwise it only shows a toast.
                if (eod_tv.getText().toString().isEmpty() && catId.isEmpty() && filter_type.getSelectedItemPosition() == 0)
                {
                    Toast.makeText(getActivity(), "Please select atleast one type", Toast.LENGTH_SHORT).show();
                }
                else
                    buildFilterJson();
                break;
        }
    }

    /**
     * Resets the same session fields and widgets as the cancel button, but does not hide the panel
     * or refresh the activity.
     */
    public void clearData()
    {
        // load default data
        session.setLike(0);
        session.setComment(0);
        session.setFiltertype(0);
        session.setCategories("");
        session.setDate("");
        filter_type.setSelection(0);
        filter_category.setSelection(0);
        eod_tv.setText("");
    }

    /**
     * Turns a picked date into the date field and the text shown in eod_tv.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {

            // DatePicker months start at 0, so one is added; monthOfYear 0 and day 5 give a string
            // ending in "-1-5". It is then passed through AppMethods.dateConversion1 before
            // display.
            date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            eod_tv.setText(AppMethods.dateConversion1(date));
            System.out.println(eod_tv.getText().toString());
        }


    }
}
