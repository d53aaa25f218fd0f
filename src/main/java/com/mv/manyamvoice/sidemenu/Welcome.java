/*
 * Runs the app's main drawer screen: a toolbar, a side drawer of clickable rows, a floating post
 * button, a scrolling headline strip and one fragment container. onCreate inflates the layout and
 * calls initData, which loads Home into the container, reads session flags to set up the header,
 * tutorial, ad request, headline request, profile picture, button visibility and admin popup.
 * Drawer and toolbar clicks go through onClick to the screen-switching methods, each of which
 * swaps the container fragment and shows or hides the home-only toolbar parts. Server replies come
 * back through onAsyncHttpResponseGet and are matched by the same url type string that was sent. A
 * Handler loop that flips the logo GIF runs from onResume until onStop or onDestroy.
 */
package com.mv.manyamvoice.sidemenu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.RequestParams;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.handlers.TextViewPagerAdapter;
import com.mv.manyamvoice.home.AddPostActivity;
import com.mv.manyamvoice.home.ContactAdminFragment;
import com.mv.manyamvoice.home.Location;
import com.mv.manyamvoice.home.NewsFragment;
import com.mv.manyamvoice.home.NewsSearch;
import com.mv.manyamvoice.model.HeadLineModel;
import com.mv.manyamvoice.restservices.AsyncHttpResponse;
import com.mv.manyamvoice.utils.AppMethods;
import com.mv.manyamvoice.utils.SessionManager;
import com.mv.manyamvoice.widget.AutoScrollViewPager;
import com.mv.manyamvoice.widget.GifView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements all three listener interfaces so drawer, view-click and HTTP callbacks all arrive in
 * this activity; the drawer rows are plain layouts wired to onClick, not menu items.
 */
public class Welcome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, AsyncHttpResponse.AsyncHttpResponseListener {


    /**
     * Static handle read through isInstanciated and instance(); it is null until onCreate finishes
     * and is cleared in onDestroy only by the activity it points to.
     */
    private static Welcome instance = null;
    Intent intent;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Toolbar toolbar;
    TextView welcome_username_tv, welcome_phn_tv;
    ImageView welcome_pic_iv;
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    FloatingActionButton fab;
    NavigationView navigationView;
    Animation myAnim;
    SessionManager sm;
    GifView logo_gif;
    LinearLayout welcome_ll;
    RelativeLayout welcome_loc_rl, welcome_filter_rl, welcome_search_rl;
    ImageView logo_iv, header_logo_iv, header_logo;
    RelativeLayout headline_rl;
    /**
     * Only ever assigned false, in the filter branch of onClick.
     */
    Boolean status_loc = false;
    String TAG = "Welcome";
    TextView toolbar_tv;
    /**
     * Set by a back press and cleared by a runnable posted 2000 ms later, so two presses count as
     * an exit only inside that window.
     */
    boolean doubleBackToExitPressedOnce = false;
    LinearLayout header_ll, home_nav_home_ll, home_nav_news_ll, home_nav_profile_ll, home_nav_settings_ll, home_nav_share_ll, home_nav_contact_ll, home_nav_logout_ll;
    /**
     * Static, so the filter toggle state outlives this activity and a new Welcome starts with the
     * value the last one left.
     */
    public static Boolean status = false;
    AutoScrollViewPager welcome_vp;
    /**
     * The same list object is shared with the pager adapters; latestNewsJson clears and refills it
     * in place.
     */
    ArrayList<HeadLineModel> arrayList;
    TextViewPagerAdapter adapter;
    /**
     * Created in initData on the main thread, which runs before onResume, onStop and onDestroy all
     * use it.
     */
    Handler handler;

    /**
     * Lets callers test for a live activity first, because instance() throws instead of returning
     * null.
     */
    public static final boolean isInstanciated() {
		return instance != null;
	}

    public static final Welcome instance() {
		if (null == instance) {
			throw new RuntimeException("welcome not instantiated yet");
		}
		return instance;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initData();
        // The static reference is set only after initData finishes, so instance() throws for any
        // caller reached during initData; onDestroy clears it unless a newer Welcome replaced it.
        instance = this;
    }


    /**
     * View lookups must finish before listeners are attached and before the session-driven
     * visibility code, which uses those fields.
     */
    public void initData() {
        intent = getIntent();
        sm = new SessionManager(this);
        toolbar = findViewById(R.id.app_bar_welcone_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // The commit is asynchronous, so Home is attached after this method returns; the untagged
        // Home added here makes getTag return null until setHome or another screen replaces it.
        mFragmentTransaction.replace(R.id.containerView, new Home()).commit();

        drawer = findViewById(R.id.drawer_layout);
        // Adding menu icon to Toolbar
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener keeps the toolbar icon in step with the
        // drawer slide, and syncState matches it to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(true);

        // Replaces the icon drawn by the toggle with the app's own menu image while the toggle
        // still opens the drawer.
        toolbar.setNavigationIcon(R.mipmap.menu);
        fab = findViewById(R.id.fab);
        myAnim = AnimationUtils.loadAnimation(this, R.anim.button_anim);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        header_ll = findViewById(R.id.header_ll);
        home_nav_home_ll = findViewById(R.id.home_nav_home_ll);
        home_nav_news_ll = findViewById(R.id.home_nav_news_ll);
        home_nav_profile_ll = findViewById(R.id.home_nav_profile_ll);
        home_nav_share_ll = findViewById(R.id.home_nav_share_ll);
        home_nav_contact_ll = findViewById(R.id.home_nav_contact_ll);
        home_nav_logout_ll = findViewById(R.id.home_nav_logout_ll);
        home_nav_settings_ll = findViewById(R.id.home_nav_settings_ll);
        welcome_ll = findViewById(R.id.welcome_ll);
        welcome_loc_rl = findViewById(R.id.welcome_loc_rl);
        welcome_filter_rl = findViewById(R.id.welcome_filter_rl);
        welcome_search_rl = findViewById(R.id.welcome_search_rl);
        headline_rl = findViewById(R.id.headline_rl);
        welcome_vp = findViewById(R.id.welcome_vp);
        toolbar_tv = findViewById(R.id.toolbar_tv);

        //news headline pager adapter
        arrayList = new ArrayList<>();
        // This first adapter is never given to the pager; welcome_vp gets an adapter only when a
        // headline reply succeeds.
        adapter = new TextViewPagerAdapter(this, arrayList);


        welcome_username_tv = findViewById(R.id.welcome_username_tv);
        welcome_phn_tv = findViewById(R.id.welcome_phn_tv);
        welcome_pic_iv = findViewById(R.id.welcome_pic_iv);
        header_logo_iv = findViewById(R.id.header_logo_iv);
        header_logo = findViewById(R.id.header_logo);
        logo_iv = findViewById(R.id.logo_iv);

        logo_gif = findViewById(R.id.logo_gif);
        // The GIF resource is set once here; runnableCode then only calls play and pause on it.
        logo_gif.setGifResource(R.drawable.bird_white);

        fab.setOnClickListener(this);
        home_nav_home_ll.setOnClickListener(this);
        home_nav_news_ll.setOnClickListener(this);
        home_nav_profile_ll.setOnClickListener(this);
        home_nav_share_ll.setOnClickListener(this);
        home_nav_contact_ll.setOnClickListener(this);
        home_nav_logout_ll.setOnClickListener(this);
        welcome_pic_iv.setOnClickListener(this);
        home_nav_settings_ll.setOnClickListener(this);
        welcome_loc_rl.setOnClickListener(this);
        welcome_filter_rl.setOnClickListener(this);
        welcome_search_rl.setOnClickListener(this);

        // For a guest these values are replaced a few lines later when updatePic shows the fixed
        // guest label.
        welcome_username_tv.setText(sm.getUsername());
        welcome_phn_tv.setText(sm.getemailID());

        Log.e(TAG, "initData: user_type " + sm.getStringData("user_type"));

        // A user_type of "2" marks a guest, the same test onClick uses; both branches end with
        // header_ll and header_logo shown and header_logo_iv hidden.
        if (sm.getStringData("user_type").equals("2")) {
            // if user is guest
            header_ll.setVisibility(View.VISIBLE);
            header_logo.setVisibility(View.VISIBLE);
            header_logo_iv.setVisibility(View.GONE);
        } else {
            header_ll.setVisibility(View.VISIBLE);
            header_logo_iv.setVisibility(View.GONE);
            header_logo.setVisibility(View.VISIBLE);
        }

        handler = new Handler();

        // block_status "1" skips the tutorial, and setData hides the post button for the same
        // value, so the tutorial is shown only while its target button is visible.
        if (!sm.getStringData("block_status").equals("1")) {
            postAnnotation();
        }

        //call welcome admin posts
        if (!sm.getStringData("addpost_state").equals("yes")) {
            // Any value other than "yes", empty included, is rewritten to "no" and the ad request
            // is sent; "yes" skips the request and keeps the flag.
            sm.setStringData("addpost_state", "no");
            callWelcomeAdminPosts();
        }

        //call news latest
        latestNews();

        updatePic();

        setData();

        AppMethods.setLocale(getBaseContext(), sm.getLanguage());
        // The flag is reset before the popup is shown, so the admin message appears once until
        // something sets "show" again.
        if (sm.getStringData("adminmsgpopup").equals("show")) {
            sm.setStringData("adminmsgpopup", "no");
            AppMethods.showAdmimessagePopup(this,
                    sm.getStringData("admin_alertmessage"),
                    sm.getStringData("admin_message")
            );
        }
    }

    /**
     * Shows the post button for any block_status except "1"; setHome later makes it visible
     * without rechecking this flag.
     */
    public void setData() {
        if (sm.getStringData("block_status").equals("1")) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void updatePic() {

        // A guest gets a fixed label and an empty second line; other users get the session name
        // and email.
        if (sm.getStringData("user_type").equals("2")) {
            welcome_username_tv.setText("GUEST USER");
            welcome_phn_tv.setText("");
        } else {
            welcome_username_tv.setText(sm.getUsername());
            welcome_phn_tv.setText(sm.getemailID());
        }


        // Glide decodes the picture as a centre-cropped bitmap, shows the user image while loading
        // and on error, and the custom target wraps the result in a circular drawable before it
        // reaches the view.
        Glide.with(this).load(sm.getProfilePic())
                .asBitmap().centerCrop().placeholder(R.mipmap.user)
                .error(R.mipmap.user).into(new BitmapImageViewTarget(welcome_pic_iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                welcome_pic_iv.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    //Closing drawer on pressing backpress
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so exit counting starts only once the drawer
        // is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Example: a press at 0 s sets the flag and shows the toast; a press at 1.5 s finds it
            // true and calls AppMethods.onBackPressed; a press at 2.5 s finds it already reset and
            // only shows the toast again.
            if (doubleBackToExitPressedOnce) {
                AppMethods.onBackPressed(this);
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Each press posts its own reset, so a press at 0 s and another at 1.9 s reset the
            // flag at 2 s and again at 3.9 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Returns false so no menu item is marked selected; drawer navigation is handled by the
        // row listeners in onClick.
        return false;
    }


    /**
     * Restores the home toolbar parts that the other screen methods hide: GIF logo, headline
     * strip, welcome_ll and post button, with the text title hidden.
     */
    public void setHome() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Tagged "Home", while every other screen method tags its fragment "Profile", so getTag
        // can only tell Home apart from the rest.
        mFragmentTransaction.replace(R.id.containerView, new Home(), "Home").commit();
        setTitle(getResources().getString(R.string.kaburu));
        drawer.closeDrawers();
        fab.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("");
        logo_gif.setVisibility(View.VISIBLE);
        logo_iv.setVisibility(View.GONE);
        headline_rl.setVisibility(View.VISIBLE);
        toolbar_tv.setVisibility(View.GONE);
        welcome_ll.setVisibility(View.VISIBLE);
        updatePic();
    }

    /**
     * Hides the home-only toolbar parts and the post button and shows toolbar_tv as the screen
     * title in the primary colour; setContact, setMyNews and setNotification follow the same steps
     * with their own fragment and title.
     */
    public void setProfile() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, new Profile(), "Profile").commit();
        fab.setVisibility(View.GONE);
        drawer.closeDrawers();
        logo_gif.setVisibility(View.GONE);
        logo_iv.setVisibility(View.GONE);
        headline_rl.setVisibility(View.GONE);
        welcome_ll.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.VISIBLE);
        toolbar_tv.setText(getResources().getString(R.string.profile));
        toolbar_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        updatePic();

    }


    public void setContact() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, new ContactAdminFragment(), "Profile").commit();
        setTitle(getResources().getString(R.string.contacts));
        fab.setVisibility(View.GONE);
        drawer.closeDrawers();
        logo_gif.setVisibility(View.GONE);
        logo_iv.setVisibility(View.GONE);
        headline_rl.setVisibility(View.GONE);
        welcome_ll.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.VISIBLE);
        toolbar_tv.setText(getResources().getString(R.string.contacts));
        toolbar_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        updatePic();
    }

    /**
     * Reached from onClick only when the user is not a guest.
     */
    public void setMyNews() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, new NewsFragment(), "Profile").commit();
        setTitle(getResources().getString(R.string.nav_my_posts));
        fab.setVisibility(View.GONE);
        drawer.closeDrawers();
        logo_gif.setVisibility(View.GONE);
        logo_iv.setVisibility(View.GONE);
        headline_rl.setVisibility(View.GONE);
        welcome_ll.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.VISIBLE);
        toolbar_tv.setText(getResources().getString(R.string.nav_my_posts));
        toolbar_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        updatePic();
    }

    /**
     * Reached from the drawer's settings row in onClick.
     */
    public void setNotification() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, new NotificationsFragment(), "Profile").commit();
        setTitle(getResources().getString(R.string.nav_my_posts));
        fab.setVisibility(View.GONE);
        drawer.closeDrawers();
        logo_gif.setVisibility(View.GONE);
        logo_iv.setVisibility(View.GONE);
        headline_rl.setVisibility(View.GONE);
        welcome_ll.setVisibility(View.GONE);
        toolbar_tv.setVisibility(View.VISIBLE);
        toolbar_tv.setText(getResources().getString(R.string.notifications));
        toolbar_tv.setTextColor(getResources().getColor(R.color.colorPrimary));
        updatePic();
    }


    /**
     * Saves Home's current page number through SetMoveto; does nothing when another fragment fills
     * the container.
     */
    public void setViewpagedata() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if (fragment instanceof Home) {
            sm.SetMoveto(((Home) fragment).returnCurrentpage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }

        }
    }

    /**
     * Reads the tag of whatever fragment is currently in containerView, which depends on the tags
     * the screen methods used.
     */
    public String getTag() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
        Log.e("menu", "cur frag----" + fragment.getTag());
        return fragment.getTag();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; drawer rows call the screen methods, which also close the drawer.
        switch (v.getId()) {
            case R.id.fab:
                Log.e(TAG, "onClick: user_type : "+sm.getStringData("user_type"));
                // Guests get an error message instead of AddPostActivity; request code 50 is the
                // one onActivityResult checks.
                if (sm.getStringData("user_type").equals("2")) {
                    AppMethods.errorMsg(Welcome.this, getString(R.string.post_error));
                } else {

                    intent = new Intent(Welcome.this, AddPostActivity.class);
                    startActivityForResult(intent, 50);
                }
                break;
            case R.id.welcome_pic_iv:
                setProfile();
                break;
            case R.id.home_nav_home_ll:
                setHome();
                break;
            case R.id.home_nav_news_ll:
                if (sm.getStringData("user_type").equals("2")) {
                    AppMethods.errorMsg(Welcome.this, getString(R.string.post_error));
                } else {
                    setMyNews();
                }
                break;
            case R.id.home_nav_profile_ll:
                setProfile();
                break;
            case R.id.home_nav_settings_ll:
                setNotification();
                break;
            case R.id.home_nav_share_ll:
                drawer.closeDrawers();
                AppMethods.shareViaIntent(Welcome.this, getResources().getString(R.string.link_3_share));
                break;
            case R.id.home_nav_contact_ll:
                setContact();
                break;
            case R.id.home_nav_logout_ll:
                AppMethods.showLogoutDialog(Welcome.this);
                break;
            case R.id.welcome_loc_rl:

                startActivity(new Intent(Welcome.this, Location.class));

                break;
            case R.id.welcome_filter_rl:
                // Acts only while Home is showing; with status false the first tap calls
                // setVisble(true) and flips status to true, so the next tap calls
                // setVisble(false).
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
                if (fragment instanceof Home) {
                    status_loc = false;
                    if (status) {
                        ((Home) fragment).setVisble(false);
                    } else {
                        ((Home) fragment).setVisble(true);
                    }
                    status = !status;

                }
                break;
            case R.id.welcome_search_rl:
                startActivity(new Intent(Welcome.this, NewsSearch.class));
                break;
            default:
                break;
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the logo loop while the activity is not visible; onResume posts it again.
        handler.removeCallbacks(runnableCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnableCode);
        // A newer Welcome may already have replaced the static handle, and this check keeps it
        // from being cleared by the old one.
        if (instance == this) {
            instance = null;
        }
    }

    // toggles the logo animation every 1.2 seconds
    private Runnable runnableCode = new Runnable() {

        @Override
        public void run() {

            if (logo_gif.isPlaying()) {
                logo_gif.pause();
            } else {
                logo_gif.play();
            }

            handler.postDelayed(this, 1200);
        }
    };

    /**
     * Builds a tutorial bubble over the post button, shown after 500 ms; it is built on every
     * initData, but the single-use ID decides whether it is actually displayed.
     */
    public void postAnnotation() {
        new MaterialShowcaseView.Builder(this)
                .setTarget(fab)
                .setDismissText("GOT IT")
                .setContentText(getString(R.string.post_tut))
                .withCircleShape()
                .singleUse("postAnnotation") // provide a unique ID used to ensure it is only shown once
                .setDelay(500)
                .show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the logo toggle loop; a pause without a stop leaves the loop running, so it is
        // removed first and each resume keeps exactly one loop.
        handler.removeCallbacks(runnableCode);
        handler.post(runnableCode);
    }


    /*
Latest News
 */

    public void latestNews() {

        if (AppMethods.isConnectingToInternet(Welcome.this)) {

            AsyncHttpResponse response = new AsyncHttpResponse(Welcome.this, false);
            RequestParams params = new RequestParams();
            params.put("min", 0);
            params.put("max", 5);
            response.postAsyncHttp("latestnews", params, "", false);
        } else {
            AppMethods.alertForNoInternet(Welcome.this);
        }
    }

    /**
     * Only a "success" status changes anything; any other status keeps the old list and pager, and
     * a parse error is printed and swallowed, possibly after the list was cleared.
     */
    public void latestNewsJson(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            String status = jobj.optString("status");
            if (status.equals("success")) {
                // Reading "result" with optString and reparsing it accepts the array either as
                // JSON or as a string holding JSON.
                JSONArray jsonArray = new JSONArray(jobj.optString("result"));
                arrayList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    HeadLineModel model = new HeadLineModel();
                    model.setNewsid(obj.optString("newsid"));
                    model.setTitle(obj.optString("title"));
                    arrayList.add(model);
                }


                // Example: a result of three items builds three models, and a fresh adapter over
                // them replaces any earlier one before auto-scroll starts with cycling on.
                adapter = new TextViewPagerAdapter(Welcome.this, arrayList);
                welcome_vp.setAdapter(adapter);
                welcome_vp.startAutoScroll();
                welcome_vp.setCycle(true);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onupdate(int data, int size) throws JSONException {

    }

    @Override
    public void onAsyncHttpResponseGet(String response, String urlType, boolean isSocketTimeout) throws JSONException {
        // Keys must match the url type strings passed to postAsyncHttp; unknown types are ignored.
        switch (urlType) {
            case "latestnews":
                latestNewsJson(response);
                break;

            case "adds":
                handleResponseAdds(response);
                break;
            default:
                break;
        }
    }


    /**
     * Restarts this activity with its own intent and no transition animations; the intent is kept
     * before finish and then started again.
     */
    public void refreshCurrentActivity() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 50 is the post screen started from the button; a "homeIntent" of "1" returns the
        // container to Home.
        if (requestCode == 50) {
            if (data != null) {
                String value = data.getStringExtra("homeIntent");
                if (value.equals("1")) {
                    setHome();
                }
            }
        }
    }

    /*
adds
 */
    public void callWelcomeAdminPosts() {

        final AsyncHttpResponse asyncHttpResponse = new AsyncHttpResponse(Welcome.this, false);
        RequestParams params = new RequestParams();
        params.put("language", sm.getLanguage());
        params.put("add_id", sm.getStringData("add_id"));
        Log.e(TAG, "callWelcomeAdminPosts: params : " + params);
        asyncHttpResponse.postAsyncHttp("adds", params, "", false);

    }

    /**
     * Each ad in the reply is shown through showWelcomeadds and overwrites add_id, so with ads 7
     * and 9 both are shown and add_id ends as "9", the value the next request sends.
     */
    public void handleResponseAdds(String response) {
        Log.e(TAG, "handleResponseAdds: response : " + response);
        try {
            JSONObject jobj = new JSONObject(response);


            String status = jobj.optString("status");
            String message = jobj.optString("message");
            if (status.equals("success")) {

                JSONArray arrayAdds = jobj.optJSONArray("adds");
                for (int i = 0; i < arrayAdds.length(); i++) {

                    JSONObject jobjData = arrayAdds.optJSONObject(i);
                    String adds_image = jobjData.optString("adds_image");
                    String id = jobjData.optString("id");
                    sm.setStringData("add_id", id);

                    AppMethods.showWelcomeadds(Welcome.this, adds_image);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
