/*
 * Hosts the app's side navigation drawer: a six-row list (main, wins, history, help, training
 * plans, more apps), separate settings and community views, a progress bar and an optional +1
 * button. Every selection goes through selectItem, which records the row, notifies registered
 * callbacks, checks the row, swaps the matching fragment into the activity's container, informs
 * the single navigate listener and closes the drawer 350 ms later. The host must call setUp after
 * the view exists, because setUp wires the DrawerLayout and toggle and fills the progress bar.
 * refresh reloads the progress bar and counts wins on a background task, then redraws the list so
 * the wins row shows its counter. Programmatic navigation by row title can select at once or be
 * held pending until doManualNavigation runs.
 */
package com.alsavio.fitnessfamily.ActivitiesAndFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavio.fitnessfamily.BuildConfig;
import com.alsavio.fitnessfamily.DataModel.HistoryData;
import com.alsavio.fitnessfamily.DataModel.LevelData;
import com.alsavio.fitnessfamily.Helpers.FitnessConsts;
import com.alsavio.fitnessfamily.Helpers.FitnessUtils;
import com.alsavio.fitnessfamily.Helpers.Log;
import com.alsavio.fitnessfamily.Helpers.UserVoiceUtils;
import com.alsavio.fitnessfamily.Managers.AppearanceManager;
import com.alsavio.fitnessfamily.Managers.DataManager;
import com.alsavio.fitnessfamily.R;
import com.alsavio.fitnessfamily.Views.LollipopAndAboveRippleView;
import com.alsavio.fitnessfamily.Views.MoreAppsBadge;
import com.nortedex.configurationfetcher.ConfigurationFetcher;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import moreapps.clearskyapps.com.moreapps.MoreAppsFragment;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * Remember the position of the selected item.
     */
    public static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";



    /**
     * Positions 0 to 5 match the adapter's row order, so the list's click position selects the
     * screen directly; positions 6 to 8 have no list row and are only passed to selectItem from
     * code.
     */
    public static final int WINS_SCREEN_LIST_POSITION = 1;
    public static final int HISTORY_SCREEN_LIST_POSITION = 2;
    public static final int MAIN_SCREEN_LIST_POSITION = 0;
    public static final int HELP_INFO_SCREEN_LIST_POSITION = 3;
    public static final int TRAINING_PLANS_SCREEN_LIST_POSITION = 4;
    public static final int MORE_APPS_SCREEN_LIST_POSITION = 5;
    public static final int FACEBOOK_APP_LIST_POSITION = 6;
    public static final int SETTINGS_SCREEN_LIST_POSITION = 7;
    public static final int PROFILE_SCREEN_LIST_POSITION = 8;


    /**
     * Request code passed with the +1 intent and matched in onActivityResult to tell its result
     * apart from others.
     */
    static final int PLUS_ONE_REQUEST = 1;

    /**
     * Single listener told of every selection after the fragment transaction has been committed,
     * unlike mCallbacks, which is notified first.
     */
    private OnDrawerNavigateListener mOnDrawerNavigateListener;
    /**
     * Listeners notified when a drawer item is selected.
     */
    private ArrayList<NavigationDrawerCallbacks> mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;


    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    
    private NavigationDrawerArrayListAdapter mAdapter;

    /**
     * Last screen the user was placed on; the help row never updates it, so after help opens the
     * previous row can be re-checked. It is written to the saved state bundle and read back in
     * onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;

    private PlusOneButton mPlusOneButton;
    private ProgressBar mProgressBar;
    private Handler mHandler;

    /**
     * Suffix appended to the wins row title, for example " - 3/12"; empty until the first
     * FetcherWinsCount completes.
     */
    private String winsCount = "";

    public void setWinsCount(String winsCount) {
        this.winsCount = winsCount;
    }

    /**
     * Row waiting to be opened by doManualNavigation; -1 means nothing is pending.
     */
    private int programmaticallyNavigationPosition;

    public void setOnDrawerNavigateListener(OnDrawerNavigateListener listener) {this.mOnDrawerNavigateListener = listener; }
    public interface OnDrawerNavigateListener{
        public void drawerItemSelected(int position);
    }

    public NavigationDrawerFragment() {
        //An empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On a fresh start the default row 0 is selected here, before onCreateView, so
        // mDrawerListView and mDrawerLayout are still null; selectItem and its delayed close check
        // for that. On re-creation the restored position is only used to check the list row, and
        // no new fragment is committed, because the fragment manager restores the old one.
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        // The adapter is built here with the activity as its Context, and getView later casts that
        // Context to MainActivity, so this fragment must live in a MainActivity.
        mAdapter = new NavigationDrawerArrayListAdapter(getActivity(), this);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        programmaticallyNavigationPosition = -1;
        Log.i("savedInstanceState == null ? " + (savedInstanceState == null));
        // Select either the default item (0) or the last selected item.
        if(savedInstanceState == null) //first start
            selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the button is re-initialised and the preference is set, so the next
        // setPlusOneButton call finds it true and keeps the button hidden.
        if (requestCode == PLUS_ONE_REQUEST){
            if (resultCode == Activity.RESULT_OK){
                mPlusOneButton.initialize(FitnessUtils.getGooglePlayLinkForPlusOneButton(), PLUS_ONE_REQUEST);
                FitnessUtils.getSharedPreferences().edit().putBoolean("user_clicked_google_plus_one", true).apply();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        rootView.setBackground(AppearanceManager.sharedInstance().getSideMenuBGImage());

        rootView.findViewById(R.id.drawer_item_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.drawer_item_settings).setOnClickListener(this);

        LollipopAndAboveRippleView.on(rootView.findViewById(R.id.drawer_item_facebook)).create();
        LollipopAndAboveRippleView.on(rootView.findViewById(R.id.drawer_item_settings)).create();

        mProgressBar = FitnessUtils.findView(rootView, R.id.pb_drawer_progress_bar);
        mDrawerListView = FitnessUtils.findView(rootView, R.id.lv_navigation_drawer_list);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Training plans is a web page, so without a network an alert is shown and the
                // previous row is checked again instead of the tapped one; nothing else changes.
                if(position == TRAINING_PLANS_SCREEN_LIST_POSITION && !FitnessUtils.isNetworkAvailable()) {
                    FitnessUtils.showNoInternetAlert(getActivity());
                    mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
                }
                else
                    selectItem(position);
            }
        });
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        setPlusOneButton(rootView);

        return rootView;
    }

    /**
     * The button is shown only when the build is not flagged as an Amazon store install and the
     * user has not yet completed a +1. When it stays hidden, mPlusOneButton is never assigned. A
     * click hands the platform's intent to startActivityForResult with PLUS_ONE_REQUEST.
     */
    private void setPlusOneButton(View rootView) {
        boolean shouldBeVisible = !BuildConfig.IS_INSTALLED_FROM_AMAZON_STORE && !FitnessUtils.getSharedPreferences().getBoolean("user_clicked_google_plus_one", false);

        if(shouldBeVisible) {
            mPlusOneButton = FitnessUtils.findView(rootView, R.id.plus_one_button);
            mPlusOneButton.setVisibility(View.VISIBLE);

            mPlusOneButton.initialize(FitnessUtils.getGooglePlayLinkForPlusOneButton(),
                                  new PlusOneButton.OnPlusOneClickListener() {
                                      @Override
                                      public void onPlusOneClick(Intent intent) {
                                          startActivityForResult(intent, PLUS_ONE_REQUEST);
                                      }
                                  });
        }
    }

    /**
     * False before setUp runs, because mDrawerLayout is still null.
     */
    public boolean isDrawerOpen() {
        return (mDrawerLayout != null) && (mDrawerLayout.isDrawerOpen(mFragmentContainerView));
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, ActionBarDrawerToggle drawerToggle) {
        // Must be called after onCreateView, since reloadProgressBar writes to mProgressBar, and
        // while the fragment is attached, since getActivity() is used to find the container view.
        mDrawerToggle = drawerToggle;
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the next layout pass, after the activity has restored the drawer's open
                // state, so the toggle icon matches it.
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(drawerToggle);
        reloadProgressBar(DataManager.sharedInstance().appSettings.currentLevelID);
    }

    /**
     * Help is left out of mCurrentSelectedPosition because it opens an external screen, not a
     * fragment, and the drawer should return to the real current screen. Callbacks hear of the
     * selection before the fragment is replaced; the navigate listener hears after.
     */
    private void selectItem(int position) {
        if(position != HELP_INFO_SCREEN_LIST_POSITION)
            mCurrentSelectedPosition = position;

        notifyAll(position);

        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        commitFragmentByPosition(position);

        if(mOnDrawerNavigateListener != null){
            mOnDrawerNavigateListener.drawerItemSelected(position);
        }

        // The 350 ms delay lets the checked-row highlight show before the drawer slides shut;
        // mDrawerLayout is read when the runnable runs, so a close before setUp is skipped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }

            }
        }, 350);


    }

    /**
     * The fragment tag is the position as text, for example "4" for training plans, so other code
     * can find the current screen by position. Positions with no fragment (help, 6 and 8) commit
     * nothing.
     */
    private void commitFragmentByPosition(int position) {
        Fragment fragment = getFragmentInstanceForSelection(position);
        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, String.valueOf(position))
                    .commit();
        }
        else if (position == HELP_INFO_SCREEN_LIST_POSITION) {
            UserVoiceUtils.launchUserVoice(getActivity());
            // UserVoice starts an activity, so after 500 ms the check mark is moved back from help
            // to the screen still shown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDrawerListView != null) {
                        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
                    }
                }
            }, 500);
        }
    }


    /**
     * The list is created on first use, and a callback already present is not added twice.
     */
    public void addDrawerCallback(NavigationDrawerCallbacks callback){
        if (mCallbacks == null)
            mCallbacks = new ArrayList<NavigationDrawerCallbacks>();

        if (!mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    /**
     * Does nothing when no callback has ever been added.
     */
    public void removeDrawerCallback(NavigationDrawerCallbacks callback){
        if (mCallbacks != null)
            mCallbacks.remove(callback);
    }
    /**
     * Callbacks run in the order they were added, on the calling thread.
     */
    private void notifyAll(int position){
        if (mCallbacks!=null)
            for (NavigationDrawerCallbacks callback : mCallbacks) {
                callback.onNavigationDrawerItemSelected(position);
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home or drawer icon and opens or closes the drawer; every other
        // item goes to the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    public void notifyListDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new fragment, so reselecting a row replaces the screen with a fresh
     * instance. Training plans uses WebViewFragment.newInstance(2); positions without a case, such
     * as 6 and 8, return null like help.
     */
    private Fragment getFragmentInstanceForSelection(int sectionNumber) {
        Fragment fragment = null;
        switch (sectionNumber) {
            case WINS_SCREEN_LIST_POSITION: {
                fragment = new BadgesFragment();
                break;
            }
            case HISTORY_SCREEN_LIST_POSITION: {
                fragment = new HistoryFragment();
                break;
            }
            case MAIN_SCREEN_LIST_POSITION:
                fragment = new MainFragment();
                break;
            case HELP_INFO_SCREEN_LIST_POSITION:
                //handled in commitFragmentByPosition
                break;
            case TRAINING_PLANS_SCREEN_LIST_POSITION:
                fragment = WebViewFragment.newInstance(2);
                break;
            case MORE_APPS_SCREEN_LIST_POSITION:
                fragment = new MoreAppsFragment();
                break;
            case SETTINGS_SCREEN_LIST_POSITION:
                fragment = new SettingsFragment();
                break;
        }

        return fragment;
    }


    private void showGlobalContextActionBar() {
    }


    @Override
    public void onClick(View v) {

        // These two views sit outside the ListView, so their clicks arrive here instead of through
        // onItemClick.
        switch (v.getId()) {
            case R.id.drawer_item_settings:
                selectItem(SETTINGS_SCREEN_LIST_POSITION);
                break;
            case R.id.drawer_item_facebook:
                joinFitnessCommunity();
                break;
        }
    }

    private void joinFitnessCommunity(){
        // Opens the community page: it checks the network, then picks the Facebook app URI if the
        // app is installed, otherwise the web URI. getPackageInfo throws when the package is
        // missing, which the catch turns into the web fallback. The installed app's versionCode
        // chooses between the newer facewebmodal form and the older page form.
        if (!FitnessUtils.isNetworkAvailable()) {
            FitnessUtils.showNoInternetAlert(getActivity());
        } else {
            //link for facebook fitness community
            boolean isFacebookApp;
            Intent facebookIntent;
            try {
                String uri;
                if (getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) { //newer versions of fb app
                    uri = getUriForJoinFBCommunity(true, true);
                } else { //older versions of fb app
                    uri = getUriForJoinFBCommunity(false, true);
                }
                isFacebookApp = true;
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            } catch (Exception e) { //facebook app not installed, use the web page
                isFacebookApp = false;
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUriForJoinFBCommunity(false, false)));
            }

            // If the app URI cannot be opened, the web page is tried once more without a guard. If
            // the web URI itself fails, only a toast is shown.
            try {
                startActivity(facebookIntent);
            } catch (Exception e) {
                if (!isFacebookApp) {
                    Toast.makeText(getActivity(), "Can't open Facebook app", Toast.LENGTH_LONG).show();
                } else { //facebook app found but the uri could not be opened, fall back to the web page
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getUriForJoinFBCommunity(false, false)));
                    startActivity(facebookIntent);
                }
            }
        }
    }

    /**
     * Three results: app and newer version gives the facewebmodal prefix plus the configured app
     * ID; app and older version returns the fixed page URI literal unchanged; web gives the site
     * root plus the configured page suffix.
     */
    private String getUriForJoinFBCommunity(boolean newVersion, boolean forApp) {
        String URL_FACEBOOK_APP_OLD_VERSION = "fb://page/123456789012345";
        String URL_FOR_FACEBOOK_APP = "fb://facewebmodal/f?href=";
        String URL_FOR_FACEBOOK_SITE = "https://www.facebook.com/"; // -> must end in the exact page name the FB url has, otherwise it wont work.

        if (forApp) {
            String fbID = ConfigurationFetcher.getInstance().getFacebookAppPageData().getAppID();
            if (newVersion) {
                URL_FACEBOOK_APP_OLD_VERSION = URL_FOR_FACEBOOK_APP + fbID;
            }
        } else {
            String fbPageSuffix = ConfigurationFetcher.getInstance().getFacebookAppPageData().getWebPageSuffix();
            URL_FACEBOOK_APP_OLD_VERSION = URL_FOR_FACEBOOK_SITE + fbPageSuffix;
        }

        return URL_FACEBOOK_APP_OLD_VERSION;
    }

    /**
     * The progress bar updates at once; the wins suffix follows only after the background task
     * finishes and the adapter redraws.
     */
    public void refresh(int currentLevelID) {
        reloadProgressBar(currentLevelID);
        new FetcherWinsCount(FitnessConsts.BUNDLE_ID).execute();
    }

    private void reloadProgressBar(int currentLevelID) {
        // The percentage comes entirely from DataManager.reloadProgress(); the level argument is
        // not read here.
        int progressPercentage = DataManager.sharedInstance().reloadProgress();
        mProgressBar.setProgress(progressPercentage);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Supplies the six drawer rows; titles are read once from string resources when the adapter is
     * built, so they follow the locale active at that moment.
     */
    private class NavigationDrawerArrayListAdapter extends BaseAdapter {

        private Context mContext;
        private Fragment mFragment;
        private String[] mList;

        public NavigationDrawerArrayListAdapter(Context ctx, Fragment fragment) {
            super();
            this.mContext = ctx;
            this.mFragment = fragment;

            // The order here must stay in step with the *_SCREEN_LIST_POSITION constants 0 to 5,
            // because positions are used both as indices into this array and as screen
            // identifiers.
            mList = new String[]{
                    mFragment.getString(R.string.navigation_drawer_main_screen_title),
                    mFragment.getString(R.string.title_wins),
                    mFragment.getString(R.string.title_history),
                    mFragment.getString(R.string.title_help_and_info),
                    mFragment.getString(R.string.title_training_plans),
                    mFragment.getString(R.string.title_more_apps)
            };
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public Object getItem(int position) {
            return mList[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the tag, so findView runs only when a row is
            // first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_drawer_table, parent, false);
                viewHolder.icon = FitnessUtils.findView(convertView, R.id.im_rowDrawerTable_Icon);
                viewHolder.text = FitnessUtils.findView(convertView, R.id.tv_rowDrawerTable_text);
                viewHolder.badge = FitnessUtils.findView(convertView, R.id.rowDrawerTable_badge);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The badge is hidden first on every bind, because a recycled row may still show the
            // more-apps badge from an earlier position.
            viewHolder.badge.setVisibility(View.GONE);
            viewHolder.text.setText(getRowTitle(mList[position], position));

            // Row 0 uses the "home" icon; every other row reads nav_drawer_icons at position - 1,
            // so that array starts with the wins icon. A trailing " FREE" is stripped before the
            // name is looked up.
            String nameOfImage = (position == MAIN_SCREEN_LIST_POSITION) ? "home" : FitnessUtils.getStringArrayFromResForName("nav_drawer_icons")[position - 1];
            viewHolder.icon.setImageResource(getDrawableResourceByName(nameOfImage.replace(" FREE", "")));

            // The badge appears only on the more-apps row, when the activity does not hide it and
            // its counter is above zero.
            if(position == MORE_APPS_SCREEN_LIST_POSITION && !((MainActivity)mContext).shouldBadgeBeHidden()) {
                int badgeCount = ((MainActivity) mContext).getBadgeCounter();
                if(badgeCount > 0) {
                    viewHolder.badge.setVisibility(View.VISIBLE);
                    viewHolder.badge.setCounter(badgeCount);
                }
            }
            return convertView;
        }

        /**
         * For example "Training Plans" becomes "menu_trainingplans_icon". getIdentifier returns 0
         * when no drawable has that name.
         */
        private int getDrawableResourceByName(String string) {
            // builds "menu_<name without spaces>_icon"
            String drawableIdentifierName = String.format("%s%s%s", "menu_", string.toLowerCase().replace(" ", ""), "_icon");
            String pkgName = mContext.getPackageName();

            return mContext.getResources().getIdentifier(drawableIdentifierName, "drawable", pkgName);
        }

        /**
         * Only the wins row gets winsCount appended; every other row shows its plain title.
         */
        private String getRowTitle(String name, int position) {
            if(position == WINS_SCREEN_LIST_POSITION)
                return name + winsCount;
            return name;
        }

        /**
         * Matching ignores case, and the first equal title wins; -1 means no row has that title.
         */
        public int getPositionByName(String name) {
            for (int i=0; i<mList.length; i++) {
                if (name.equalsIgnoreCase(mList[i])) {
                    return i;
                }
            }

            return -1;
        }
    }

    /**
     * Holds a row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    public static class ViewHolder {
        ImageView icon;
        TextView text;
        MoreAppsBadge badge;
    }




    public void navigateWithoutClickTo(String fragmentName) {
        navigateWithoutClickTo(fragmentName, true); // defaults to TRUE
    }

    /**
     * With animation the drawer is locked open and the position is only stored, waiting for
     * doManualNavigation; without animation the row is selected at once. Unknown titles give -1,
     * which the range check rejects, so nothing happens. The animated branch needs setUp to have
     * run, because it uses mDrawerLayout.
     */
    public void navigateWithoutClickTo(String fragmentName, boolean animated) {
        int position = mAdapter.getPositionByName(fragmentName);
        if (isPositionInRange(position)) {
            if (animated) {
                programmaticallyNavigationPosition = position;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.LEFT);
            } else {
                selectItem(position);
            }
        }
    }

    private boolean isPositionInRange(final int position) {
        // Valid positions are 0 up to getCount() - 1, that is 0 to 5.
        return ((mAdapter.getCount() > position) && (position >= 0));
    }

    /**
     * Does nothing unless a position is pending. It then selects that row, clears the pending
     * value, and removes the touch listener and lock so the drawer can be moved by hand again.
     */
    void doManualNavigation() {
        if (programmaticallyNavigationPosition != -1) {
            selectItem(programmaticallyNavigationPosition);
            programmaticallyNavigationPosition = -1;
            mDrawerLayout.setOnTouchListener(null);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public int getCurrentSelectedPosition() { return mCurrentSelectedPosition; }

    private class FetcherWinsCount extends AsyncTask<String, Void, ArrayList<HistoryData>> {

        String bundleId;

        public FetcherWinsCount(String bundleId) {
            this.bundleId = bundleId;
        }

        @Override
        protected ArrayList<HistoryData> doInBackground(String... params) {
            // Runs off the UI thread; only the wins list is read here, and no views are touched.
            return DataManager.sharedInstance().getWinsArray();
        }

        @Override
        protected void onPostExecute(ArrayList<HistoryData> arrayList) {
            super.onPostExecute(arrayList);
            // onPostExecute runs on the UI thread, so it can set the suffix and redraw the list to
            // show the new wins title.
            setWinsCount(getWinsCount(arrayList));

            notifyListDataSetChanged();
        }

    }

    /**
     * Builds " - wins/total", where total sums badge counts over the level indices that can still
     * award a badge, each counted once thanks to the map keys. Levels at or after the current
     * level always count; a win from an earlier level adds every level from that ID to the end.
     * Example: four levels with 2, 3, 4 and 5 badges and current level 2 gives {2:4, 3:5}; one win
     * at level 1 adds index 1, giving 3+4+5 = 12, and three wins in total returns " - 3/12".
     */
    private String getWinsCount(ArrayList<HistoryData> winsArray) {

        int sumTotalBadges = 0;
        int numberOfLevels = DataManager.sharedInstance().currentWorkoutPlan.levelsArray.size();
        ArrayList<Integer> numberOfBadgesInLevelsArray = new ArrayList<Integer>();
        Map<Integer, Integer> levelsWithWinsBadges = new HashMap<Integer, Integer>();

        for (int i = 0; i < numberOfLevels; i++) {
            LevelData levelData = DataManager.sharedInstance().currentWorkoutPlan.levelsArray.get(i);
            numberOfBadgesInLevelsArray.add(DataManager.sharedInstance().getNumberOfBadgesInLevel(levelData.levelID.intValue()));

            // The loop index is compared with the current level ID, so level positions and level
            // IDs are treated as the same number.
            if (i >= DataManager.sharedInstance().appSettings.currentLevelID.intValue()){
                levelsWithWinsBadges.put(i, numberOfBadgesInLevelsArray.get(i));
            }
        }

        for (HistoryData currentHistory : winsArray){
            Number workoutLevelID = currentHistory.workOutInfo.workoutLevelID;
            if (workoutLevelID.intValue() < DataManager.sharedInstance().appSettings.currentLevelID.intValue()){
                // Both loops key the map by level index, so a level reached from several wins, or
                // from the first loop, still counts its badges once.
                for (int i = workoutLevelID.intValue(); i < numberOfLevels; i++){
                    levelsWithWinsBadges.put(i, numberOfBadgesInLevelsArray.get(i));
                }
            }
        }

        for (int key : levelsWithWinsBadges.keySet()){
            Number badgesInLevel = levelsWithWinsBadges.get(key);
            sumTotalBadges = sumTotalBadges + badgesInLevel.intValue();
        }
        return String.format(" - %s/%s", winsArray.size(), sumTotalBadges);
    }

}
