/*
 * Builds the home screen as a RecyclerView whose rows are described by parallel lists of row-type
 * codes and indexes, which are handed to HomeAdapter. On view creation the fragment starts
 * once-a-day downloads of a grid feed and an article feed into preferences. LoadHomeTask then
 * merges the cached grid data with the per-language home JSON stored in SQLite and filters every
 * item by premium, referral and remove-ads state. fetchHomePage asks the server for a newer home,
 * stores it along with any missing recipes, and reruns LoadHomeTask, which also retries a failed
 * local load. Push topics, token registration and remote ad settings are handled here as well,
 * with state shared through MainActivity fields, BaseValues statics and preferences.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import webview.ImageLoadScrollListener;
import push.TokenRegistrar;

import recipedetail.HomeAdapter;

/**
 * The fragment saves no instance state of its own. Everything it shows is rebuilt from preferences
 * and SQLite on each view creation, while the static fields articleBanner and homeLoaded outlive
 * any single instance for the whole process.
 */
public class HomeFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Built on a worker thread in LoadHomeTask and attached only in onPostExecute. It stays null
     * until the first run reaches the constructor, which is why onResume and LoadArticlesTask
     * check it before use.
     */
    HomeAdapter gridAdapter;
    /**
     * Home-page store taken from baseValues in onViewCreated. Each user opens and closes it around
     * its own reads or writes, so code between those pairs must not assume it is already open.
     */
    DB_Sqlite_Operations dbOperations;

    /**
     * The process-wide ImageLoader singleton, passed both to the adapter and to the scroll
     * listener added after a successful load.
     */
    private ImageLoader imageLoader;

    boolean exitPrompted = false;

    ProgressWheel progressWheel;
    ImageView bannerInappImage;

    BaseValues baseValues;
    private NavController navController;


    boolean nativeAdLoaded = false;
    boolean bannerAdShown = false;
    boolean showBannerAd = false;
    /**
     * Static, so the article row survives the fragment being recreated. onViewCreated only
     * downloads articles while it is null or has no children, so once a download succeeds it is
     * not repeated for the rest of the process.
     */
    public static BannerList articleBanner;
    boolean festivalShown = false;
    boolean analyticsLogged = false;

    /**
     * Starts true and is cleared the first time fetchHomePage stores a newer home version. As a
     * result, only the first update in each fragment instance shows the snackbar and triggers a
     * reload.
     */
    boolean newContentNotified = true;
    /**
     * Static and set after the first successful local load requests a remote version check. Later
     * loads in the same process skip that check unless their local load failed.
     */
    public static boolean homeLoaded;
    /**
     * Counts the reloads that fetchHomePage starts after a failed local load. It is reset in
     * onResume and by the dialog's retry button; once it reaches 2, the no-connection dialog
     * replaces further reloads.
     */
    int loadAttempts = 0;
    String language = "en";
    int runCount = 0;
    /**
     * Chosen in LoadHomeTask from the heroes, the top chips or the first category list, stripped
     * to letters and spaces, and saved to preferences in onPostExecute. It keeps its value between
     * runs of the same instance.
     */
    private String randomHeroName = "";
    private boolean isRefreshing = false;

    int scrollPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        // The inflated layout holds the recycler view and the progress wheel that onViewCreated
        // looks up.
        View rootView = inflater.inflate(R.layout.activity_startup, container, false);

        try {
            // The controller is stored here and in two MainActivity fields, so the activity
            // navigates with the home fragment's controller. Any failure, such as a host that is
            // not a MainActivity, is printed and the view is still returned.
            navController = NavHostFragment.findNavController(HomeFragment.this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(HomeFragment.this);
            ((MainActivity) getActivity()).aboutFragment = NavHostFragment.findNavController(HomeFragment.this);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Turns the up arrow back on because onResume turns it off. The action bar therefore
        // leaves this screen showing the up arrow, the opposite of what onResume sets.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // The callback is created enabled and sends every back press to
            // MainActivity.handleBackPress instead of the default handling, so the activity
            // decides what back does on the home screen.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {

                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Registering with this fragment as lifecycle owner means the dispatcher uses the
                // callback only while the fragment is at least started, and removes it when the
                // fragment is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            Log.e("onResume", "homefragment");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Passes false, the same value the scroll listener from onPostExecute passes when the list
        // scrolls back toward its start, so each visit begins with the panel in that state.
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // The assistant icon is only ever made visible here. When the preference is false or
            // missing, its visibility is left as the activity set it.
            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("showAssistant", false))
                ((MainActivity) getActivity()).assistantIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Resetting the counter gives fetchHomePage a fresh budget of two reloads each time
            // the screen comes back.
            loadAttempts = 0;
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.close();

            // The app bar expansion has its own try, so a failure there does not stop the up arrow
            // from being turned off just below.
            try {
                    ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            Log.e("newGridData", "on resume");
            // The drawer flag is consumed here. When the activity marked the drawer as opened, the
            // flag is cleared and, if the list has already been built, the adapter is asked to
            // refresh its following status.
            if(((MainActivity) getActivity()).isDrawerOpen) {
                ((MainActivity) getActivity()).isDrawerOpen = false;
                if (gridAdapter != null) {
                    gridAdapter.refreshFollowingStatus();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("HomeFragment", "savedInstance null");
            // Everything below runs on each view creation, including a return from the back stack.
            // Most one-time steps are therefore guarded by a preference flag or a date seed rather
            // than by instance state.
            recyclerView = view.findViewById(R.id.home_recycleView);


            // Falls back to a new BaseValues built from the activity when MainActivity has none
            // yet. The static prefs used right below are reached through BaseValues as well.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            try {
                if (!BaseValues.prefs.getBoolean("defaultcollectioninserted", false)) {
                    // The default collections are inserted once per install from two parallel
                    // string-array resources. The flag is written only after the insert returns,
                    // so an insert that throws leaves it unset and is tried again on the next view
                    // creation.
                    baseValues.db_sqlite_operations_collections.insertDefaultCollections(getResources().getStringArray(R.array.default_collections), getResources().getStringArray(R.array.default_collections_resources));

                    BaseValues.prefs.edit().putBoolean("defaultcollectioninserted", true).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dbOperations = baseValues.db_sqlite_operations;
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            // Each home view creation counts as one run. The counter is reset further down when
            // DialogCondition holds and the share dialog is shown.
            BaseValues.IncrRuncount();
            runCount = BaseValues.getruncount();
            language = BaseValues.selected_language;

        try{
            // The grid endpoint is built by appending the parameter string from baseValues to the
            // fixed address.
            String urlPrefix = baseValues.getUrlParameters();

            String urlNew = "https://api.example/home-page-insertion-console/grid-new-api.php";
            urlPrefix = urlNew + urlPrefix;
            try {
                // the grid data is fetched at most once a day
                Date today = Calendar.getInstance().getTime();
                // The seed is today's date formatted in the default locale. Any change in the
                // formatted string counts as a new day, including a locale change that alters the
                // month abbreviation. The seed is saved before the request starts, so a failed
                // download is not retried until the string changes.
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String date = df.format(today);
                if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("NewGridSeed", "").equals(date)) {
                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("NewGridSeed",date).apply();
                    // The download only stores the response in preferences. LoadHomeTask, started
                    // just below, reads whatever grid data is already cached, so fresh grid data
                    // may appear only on a later load.
                    fetchNewGridData(urlPrefix);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // The home is built only once a language has been chosen. If the check itself throws,
            // the catch starts the load as well, so an exception in the check still builds the
            // home.
            if (BaseValues.isLanguageSet()) {
                new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // Articles are loaded only for English and only while the static article banner has no
            // entries. With no cached article response the download starts at once; otherwise it
            // runs at most once per day through the homeArticleSeed date, which is stored before
            // the request, so a failed download waits for the next day.
            if ((articleBanner == null || articleBanner.getChildCatArrayList() == null || articleBanner.getChildCatArrayList().size() == 0) && BaseValues.selected_language.equals("en")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("homeArticles", "").equals(""))
                    new LoadArticlesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else {
                    try {
                        Date today = Calendar.getInstance().getTime();
                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String date = df.format(today);
                        if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("homeArticleSeed", "").equals(date)) {
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeArticleSeed",date).apply();
                            new LoadArticlesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!BaseValues.premium && !BaseValues.removeads_IAP) {

                // Only users without premium and without the remove-ads purchase get the in-app
                // banner view looked up. showBannerAd is set false when the native home ad is
                // enabled, has not loaded, and the device is online.
                bannerInappImage = view.findViewById(R.id.bannerInappAdd);


                try {
                    if (!BaseValues.premium && !BaseValues.removeads_IAP && ! nativeAdLoaded && BaseValues.enableNativeAdHome && BaseValues.isOnline(getActivity(), false)){
                        showBannerAd = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        try{
            // The run counter is reset before the share dialog opens, so the next dialog waits for
            // a new series of runs.
            if(BaseValues.DialogCondition()) {
                BaseValues.ResetRuncount();
                BaseValues.share_dialog(getActivity());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // Topic subscriptions run once per install: the all-users topic, the package topic,
            // topics for SIM country and language, and a combined topic. The flag is saved before
            // the combined subscription. Because the topics are built from the values at that
            // moment, a later language or country change does not resubscribe here.
            if(!Boolean.valueOf(BaseValues.prefs.getBoolean("subscribed", false))) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName());
                // Example: with country "de" and language "en" the topics are "sim_de" and
                // "lang_en", and the combined topic is the package name followed by
                // "_lang_en_sim_de".
                String simTopic = "sim_"+BaseValues.simcountry;
                String langTopic = "lang_"+BaseValues.selected_language;
                FirebaseMessaging.getInstance().subscribeToTopic(simTopic);
                FirebaseMessaging.getInstance().subscribeToTopic(langTopic);

                SharedPreferences.Editor editor = BaseValues.prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();

                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName()+"_"+langTopic+"_"+simTopic);
            }
            // A second once-per-install flag adds the package-plus-language topic, so installs
            // that already ran the block above still subscribe to it once.
            if(!BaseValues.prefs.getBoolean("newSubscribed", false)) {

                SharedPreferences.Editor editor = BaseValues.prefs.edit();
                editor.putBoolean("newSubscribed", true);
                editor.apply();

                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName()+"_"+BaseValues.selected_language);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // On the very first run gcmUpdated is forced to false so the token request below runs.
            // runoncegcm keeps that reset from happening again.
            if (!BaseValues.prefs.getBoolean("runoncegcm", false)) {
                BaseValues.prefs.edit().putBoolean("gcmUpdated", false).apply();
                BaseValues.prefs.edit().putBoolean("runoncegcm", true).apply();

            }

            // The token is requested whenever gcmUpdated is false. Both the listener below and
            // RegisterTokenTask store false again after saving the token.
            if (!BaseValues.prefs.getBoolean("gcmUpdated", false)) {

                final Task<String> toke = FirebaseMessaging.getInstance().getToken();
                // The listener runs on the main thread once the asynchronous token task finishes.
                // A failed task is logged, and nothing is stored.
                toke.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            if (!task.isSuccessful()) {
                                Log.w("HomeFragment", "getInstanceId failed", task.getException());
                                return;
                            }

                            String token = task.getResult();

                            if (token != null) {
                                Log.i("HomeFragment", "Device registered");
                                // The token is saved to preferences and then read back for
                                // RegisterTokenTask, which saves it again and sends it to
                                // TokenRegistrar on a worker thread. If the fragment has detached,
                                // getActivity returns null and the catch drops the token.
                                SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                pref.edit().putString("fcm_token", token).apply();
                                pref.edit().putBoolean("gcmUpdated", false).apply();

                                new RegisterTokenTask(getActivity(), pref.getString("fcm_token", "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // analyticsLogged belongs to the instance, so the page-view event and the offline ad are
        // issued once per fragment instance. The flag is set only after logAnalytics returns, so
        // if that call fails, both steps run again on the next view creation.
        if(!analyticsLogged) {
            try{
                BaseValues.logAnalytics("HomePage", "Language- " + BaseValues.selected_language, "Country- " + BaseValues.simcountry, true);
                analyticsLogged = true;
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                ((MainActivity)getActivity()).showOfflineAd("home page");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The home native ad switch is set to true on every view creation. This overrides any
        // false value that fetchAdSettings stored in BaseValues earlier in the session.
        BaseValues.enableNativeAdHome = true;
        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
            String deeplinkUrlPrefix = BaseValues.deeplinkUrlPrefix;
        }
    }




    /**
     * Reads the "bannerList" array of the cached grid JSON into BannerList rows, each holding its
     * surviving child categories. Returns null when the text is not JSON or lacks the key;
     * otherwise returns a list that may be empty. A row is dropped when its deeplink or children
     * are missing, when no child passes the premium filter, or when its own flag fails that
     * filter.
     */
    ArrayList<BannerList> parseBannerList(String dbValues){


        ArrayList<BannerList> arrayList = null;

        try{
            arrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(dbValues);

            if(!jsonObject.has("bannerList"))
                return null;

            JSONArray jsonArray = jsonObject.getJSONArray("bannerList");
            int arrayListSZe = jsonArray.length();
            for(int i=0;i<arrayListSZe;i++){
                try{

                    JSONObject localJsonObject = jsonArray.getJSONObject(i);
                    BannerList obj = new BannerList();

                    obj.setDbName(localJsonObject.getString("deeplink"));

                    try{
                        // The row's text is hidden only for the exact string "false"; any other
                        // value, or a missing key, leaves the default.
                        if(localJsonObject.has("displayflag")&& localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")){
                            obj.setDisplayTextFalse(true);
                        }
                    }catch(Exception ex){
                    }
                    try{
                        // The flag is stored only when non-empty. A missing or empty flag leaves
                        // displayType null, which the filters below treat like "all".
                        if(localJsonObject.has("premiumflag")&& localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()){
                            obj.setDisplayType(localJsonObject.getString("premiumflag"));
                        }
                    }catch(Exception ex){
                    }
                    try {
                        // The name is optional: a missing name is printed and the row is still
                        // built.
                        obj.setName(localJsonObject.getString("name"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }



                    try {
                        // A missing children key throws here, and the catch at the end of the row
                        // skips the whole row.
                        JSONArray childrenJson = localJsonObject.getJSONArray("children");
                        ArrayList<Category> innerArrayList = new ArrayList<>();

                        if(childrenJson != null) {

                            for(int j=0; j < childrenJson.length(); j++) {
                                JSONObject localJsonObject1 = childrenJson.getJSONObject(j);
                                Category obj1 = new Category();


                                try {

                                    // The three required fields are read first. If any of them is
                                    // missing, the inner catch drops only this child.
                                    obj1.setDbname(localJsonObject1.getString("category"));

                                    obj1.setName(localJsonObject1.getString("name"));

                                    obj1.setImgUrl(localJsonObject1.getString("images"));

                                    try{
                                        if(localJsonObject1.has("displayflag")&& localJsonObject1.getString("displayflag") != null && localJsonObject1.getString("displayflag").equals("false")){
                                            obj1.setDisplayTextFalse(true);
                                        }}catch(Exception ex){
                                    }
                                    try{
                                        if(localJsonObject1.has("premiumflag")&& localJsonObject1.getString("premiumflag") != null && !localJsonObject1.getString("premiumflag").isEmpty()){
                                            obj1.setDisplayType(localJsonObject1.getString("premiumflag"));
                                        }
                                    }catch(Exception ex){
                                    }

                                    // The filter keeps null, empty and "all" flags. It keeps
                                    // "premium" only for premium or referral users, and keeps
                                    // "newBannerPremium" and "nonpremium" only for users with
                                    // neither. It keeps "nonadfree" only for users who also lack
                                    // the remove-ads purchase, and drops any other value. For
                                    // example, a "nonadfree" child is skipped once removeads_IAP
                                    // is true. If evaluating the filter throws, the child is kept.
                                    try{
                                        // skip entries whose premium flag does not match the user's purchase state
                                        if (obj1.getDisplayType() != null && !obj1.getDisplayType().isEmpty() && !obj1.getDisplayType().equals("all")
                                                && !(obj1.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                && (!obj1.getDisplayType().equals("newBannerPremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj1.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj1.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                            continue;
                                        }
                                        innerArrayList.add(obj1);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        innerArrayList.add(obj1);
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }

                        // A row with no surviving child is skipped before its own flag is even
                        // checked.
                        if(innerArrayList.size()>0) {
                            obj.setChildCatArrayList(innerArrayList);
                        }else{
                            continue;
                        }
                        try {
                            // The row filter matches the child filter minus the "newBannerPremium"
                            // case. A row carrying that flag therefore fails every term's
                            // exception and is dropped for every user.
                            if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                    && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                    && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                    && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                continue;
                            }
                            arrayList.add(obj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            arrayList.add(obj);

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        continue;
                    }


                }catch(Exception ex){
                    ex.printStackTrace();

                }

            }
        }catch(Exception ex){
            // Any failure outside the per-row catches, mainly text that is not a JSON object or a
            // key that is not an array, returns null instead of a partial list.
            return null;
        }

        return arrayList;
    }

    /**
     * Has the same shape as parseBannerList, applied to the "categoryList" array and producing
     * CatList rows. Children also get a recipe-count label, and in the row at raw index 1 a
     * flagged child's premium flag is replaced for users with no recorded purchase. Returns null
     * on unparsable text or a missing key.
     */
    ArrayList<CatList> parseCategoryList(String dbValues){

        ArrayList<CatList> arrayList = null;

        try{
            arrayList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(dbValues);

            if(!jsonObject.has("categoryList"))
                return null;

            JSONArray jsonArray = jsonObject.getJSONArray("categoryList");
            int arrayListSZe = jsonArray.length();
            for(int i=0;i<arrayListSZe;i++){
                try{

                    JSONObject localJsonObject = jsonArray.getJSONObject(i);

                    CatList obj = new CatList();

                    obj.setDbName(localJsonObject.getString("deeplink"));

                    try{
                        if(localJsonObject.has("displayflag")&& localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")){
                            obj.setDisplayTextFalse(true);
                        }
                    }catch(Exception ex){
                    }
                    try{
                        if(localJsonObject.has("premiumflag")&& localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()){
                            obj.setDisplayType(localJsonObject.getString("premiumflag"));
                        }
                    }catch(Exception ex){
                    }

                    try {
                        obj.setName(localJsonObject.getString("name"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    try {
                        JSONArray childrenJson = localJsonObject.getJSONArray("children");
                        ArrayList<Category> innerArrayList = new ArrayList<>();

                        if(childrenJson != null) {

                            for(int j=0; j < childrenJson.length(); j++) {
                                JSONObject localJsonObject1 = childrenJson.getJSONObject(j);
                                Category obj1 = new Category();


                                try {

                                    obj1.setDbname(localJsonObject1.getString("category"));

                                    obj1.setName(localJsonObject1.getString("name"));

                                    obj1.setImgUrl(localJsonObject1.getString("images"));

                                    try{
                                        // The label joins the raw recipeCount with the localized
                                        // "recipes" string, so "24" becomes "24 " followed by that
                                        // word. An empty or missing count gives an empty label.
                                        if(!localJsonObject1.getString("recipeCount").isEmpty())
                                            obj1.setCount(localJsonObject1.getString("recipeCount") + " " + getString(R.string.recipes));
                                        else
                                            obj1.setCount("");
                                    }catch(Exception ex){
                                        obj1.setCount("");
                                    }

                                    try{
                                        if(localJsonObject1.has("displayflag")&& localJsonObject1.getString("displayflag") != null && localJsonObject1.getString("displayflag").equals("false")){
                                            obj1.setDisplayTextFalse(true);
                                        }}catch(Exception ex){
                                    }
                                    try{
                                        if(localJsonObject1.has("premiumflag")&& localJsonObject1.getString("premiumflag") != null && !localJsonObject1.getString("premiumflag").isEmpty()){
                                            // i is the position in the raw array, before
                                            // filtering. In the row at index 1, when none of the
                                            // five purchase preferences is true, a flagged child
                                            // becomes "newCategoryPremium", which the filter shows
                                            // only while BaseValues.premium and referalPremium are
                                            // both false. A child flagged "premium" in that row is
                                            // therefore shown to such a user. Children without a
                                            // flag are untouched.
                                            if(i == 1 && (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)))
                                                obj1.setDisplayType("newCategoryPremium");
                                            else
                                                obj1.setDisplayType(localJsonObject1.getString("premiumflag"));
                                        }
                                    }catch(Exception ex){
                                    }

                                    // Besides the cases of the banner filter, "newCategoryPremium"
                                    // is kept only for users with neither premium nor referral,
                                    // just like "nonpremium".
                                    try{
                                        // skip entries whose premium flag does not match the user's purchase state
                                        if (obj1.getDisplayType() != null && !obj1.getDisplayType().isEmpty() && !obj1.getDisplayType().equals("all")
                                                && !(obj1.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                && (!obj1.getDisplayType().equals("newCategoryPremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj1.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj1.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                            continue;
                                        }
                                        innerArrayList.add(obj1);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        innerArrayList.add(obj1);
                                    }


                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                            }
                        }

                        if(innerArrayList.size()>0) {
                            obj.setChildCatArrayList(innerArrayList);
                        }else{
                            continue;
                        }

                        try {
                            if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                    && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                    && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                    && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                continue;
                            }
                            arrayList.add(obj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            arrayList.add(obj);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }catch(Exception ex){
                    ex.printStackTrace();

                }

            }
        }catch(Exception ex){
            return null;
        }

        return arrayList;
    }

    /**
     * Downloads the grid feed and stores the raw body under newGridMainData without checking it.
     * LoadHomeTask later parses that text with parseCategoryList and parseBannerList. A failed
     * request is ignored, leaving the previous cache in place.
     */
    void fetchNewGridData(String url){
        try {
            new AsyncHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded with the platform default charset. A body that is
                        // not JSON is still stored, and it makes both parsers return null on the
                        // next load.
                        String dbValues = new String(responseBody);
                        Log.d("newgridData", "data: "+dbValues);
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("newGridMainData",dbValues).apply();

                    } catch (Exception e) {

                        Log.d("thepremiumval", "error val: "+e.getMessage());
                        e.printStackTrace();
                    }

                }


                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole home list off the main thread and attaches it in onPostExecute. The layout
     * is a pair of parallel lists: viewTypeArray holds a row-type code per row, indexArray holds a
     * position counted separately per row type, and size counts the rows. Any exception that
     * escapes doInBackground sets loadFailed, which keeps the spinner showing and makes
     * onPostExecute ask the server for the home.
     */
    public class LoadHomeTask extends AsyncTask<Void, Void, Void> {
        /**
         * The version of the stored home JSON, read in doInBackground and sent to fetchHomePage
         * for comparison. It stays empty when the load fails before the version is read.
         */
        String currentVersion = "";
        boolean loadFailed = false;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<CatList> catListArrayList = null;
                ArrayList<BannerList> arrayList = null;

                // The grid data cached by fetchNewGridData is read from preferences for each
                // parser. With no cache, both lists stay null and the grid rows 15 and 16 are left
                // out.
                if(!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", "").equals("")){
                    catListArrayList = parseCategoryList(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", ""));
                }

                if(!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", "").equals("")){
                    arrayList = parseBannerList(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", ""));
                }

                // herosArray starts from the grid feed's "heroes", whose names are only logged
                // here; the home JSON's heroes are appended further down. A JSON error here is
                // printed and whatever was already assigned is kept.
                JSONArray herosArray = null;
                if(!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", "").equals("")){
                    try{
                        String tempdbValues = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("newGridMainData", "");
                        JSONObject heroObject = new JSONObject(tempdbValues);
                        if(heroObject.has("heroes")) {
                            herosArray = heroObject.getJSONArray("heroes");
                            for(int heroint=0; heroint< herosArray.length();heroint++){
                                JSONObject heroObjectNew = herosArray.getJSONObject(heroint);
                                Log.d("heroValsNew", heroObjectNew.getString("name"));
                            }
                        }
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }

                }

                // The stored home JSON for the current language is the one required input. If it
                // is missing, empty, the text "null" or an empty object, the thrown exception sets
                // loadFailed, and onPostExecute then asks the server for it.
                dbOperations.openReadable();

                String dbValues = dbOperations.selectHomeJson(BaseValues.selected_language);
                if (dbValues == null || dbValues.isEmpty() || dbValues.equals("null"))
                    throw new Exception();

                try {
                    // The raw home JSON is also copied to preferences under appHomeDatas on every
                    // successful read.
                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("appHomeDatas", dbValues).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = new JSONObject(dbValues);
                if (jsonObject.length() == 0)
                    throw new Exception();

                currentVersion = dbOperations.selectCurrentVersion(BaseValues.selected_language);

                ArrayList<String> tempCatList = new ArrayList<String>();
                ArrayList<Integer> randomSuperIndex = new ArrayList<Integer>();
                ArrayList<String> scatCatList = new ArrayList<String>();
                JSONArray jsonArray = null;
                try {
                    jsonArray = jsonObject.getJSONArray("categories");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // sheroCount is 0 to 3 and decides the source of randomHeroName: 1 uses a top
                // chip, 2 a child of the first featured category list, while 0 and 3 keep the pick
                // from the heroes.
                Random listSorter = new Random();
                int sheroCount = listSorter.nextInt(4);
                int size = 0;
                // startSuper defaults to 3 and is replaced by the home JSON's "startSuper" only
                // when that value parses as an integer.
                int startSuper = 3;
                try{
                    startSuper = Integer.parseInt(jsonObject.getString("startSuper"));
                }catch (Exception e){

                }

                JSONArray superArray = null;
                try {
                    superArray = jsonObject.getJSONArray("scategories");
                } catch (Exception e) {

                }

                // scategories is optional; when it is absent, scatCatList stays empty and the loop
                // below adds only regular categories.
                if (superArray != null) {
                    try {
                        for (int i = 0; i < superArray.length(); i++) {
                            scatCatList.add(superArray.getString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Example: with categories c0 to c5, super categories s0 and s1, and startSuper 3,
                // the loop yields c0 c1 c2 c3 s0 c4 c5. Index 3 is odd, index 4 inserts s0, and s1
                // is dropped because the loop ends with the category array. randomSuperIndex
                // records position 4. A missing categories array makes length() throw, and the
                // list stays empty.
                int superAtIndex = 0;
                int categoryAtIndex = 0;

                // super categories are interleaved at even positions from startSuper on
                for (int i = 0; ; i++) {
                    try {
                        if (i >= jsonArray.length())
                            break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    if(i >= startSuper) {
                        try {
                            if (i % 2 == 0 && superAtIndex < scatCatList.size()) {
                                tempCatList.add(scatCatList.get(superAtIndex));
                                randomSuperIndex.add(tempCatList.size() - 1);
                                superAtIndex++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // categoryAtIndex advances together with i, so each regular category
                        // appears once, in its original order. The first failing read ends the
                        // loop.
                        tempCatList.add(jsonArray.getString(categoryAtIndex));
                        categoryAtIndex += 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // selectCategories turns the ordered names into Category rows from SQLite. The
                // database is closed right after, before the rest of the JSON is parsed.
                ArrayList<Category> catArrayList1 = dbOperations.selectCategories(tempCatList);

                dbOperations.close();

                ArrayList<Integer> viewTypeArray = new ArrayList<>();
                ArrayList<Integer> indexArray = new ArrayList<>();
                int jsonArraySize = catArrayList1.size();
                JSONArray herosArraysuper = null;
                // "sheroes" is preferred; only when that key is missing or not an array does the
                // plain "heroes" array of the home JSON take its place.
                try {
                    herosArraysuper = jsonObject.getJSONArray("sheroes");
                }catch (Exception ex){
                    herosArraysuper = null;
                    try {
                        herosArraysuper = jsonObject.getJSONArray("heroes");
                        ex.printStackTrace();
                    }catch (Exception ex2){
                        ex2.printStackTrace();
                        herosArraysuper = null;
                    }
                }

                try{
                    if(herosArraysuper != null) {
                        // The home heroes are appended after the grid heroes, so grid entries come
                        // first in the combined array.
                        if (herosArray != null) {
                            for (int heroint = 0; heroint < herosArraysuper.length(); heroint++) {
                                herosArray.put(herosArraysuper.get(heroint));
                            }
                        } else {
                            herosArray = herosArraysuper;
                        }

                        // The loop walks backwards so that removing an entry does not shift the
                        // entries still to be checked. A hero without premiumflag is kept. A hero
                        // without a name throws out of this whole block, so no hero row is added.
                        for (int heroLength = herosArray.length()-1; heroLength >= 0; heroLength--) {
                            Log.d("heroVals", herosArray.getJSONObject(heroLength).getString("name"));
                            try {
                                String premiumVal = herosArray.getJSONObject(heroLength).getString("premiumflag");
                                if (premiumVal != null && !premiumVal.isEmpty() && !premiumVal.equals("all")
                                        && !(premiumVal.equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                        && (!premiumVal.equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                        && (!premiumVal.equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                    herosArray.remove(heroLength);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        try {
                            // A random remaining hero's name is kept with only ASCII letters and
                            // spaces, so "Chili-Bean Soup 2" becomes "ChiliBean Soup ". An empty
                            // array makes nextInt throw, and the earlier name stays.
                            randomHeroName = herosArray.getJSONObject(new Random().nextInt(herosArray.length())).getString("name");
                            randomHeroName = randomHeroName.replaceAll("[^A-Za-z ]","");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The text of a JSONArray is at least "[]", so the hero row (code 11,
                        // index 0) is added whenever a hero array was found and processing reached
                        // this point, even if every hero was filtered out.
                        if(!herosArray.toString().isEmpty()) {
                            size++;
                            viewTypeArray.add(11);
                            indexArray.add(0);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                JSONArray topChipsArray = null;
                try {
                    // Same preference order as the heroes: "stopChips" first, then "topChips".
                    topChipsArray = jsonObject.getJSONArray("stopChips");
                }catch (Exception ex){
                    try {
                        topChipsArray = jsonObject.getJSONArray("topChips");
                        ex.printStackTrace();
                    }catch (Exception ex2){
                        ex2.printStackTrace();
                    }
                }

                try{
                    // The chip row (code 12) follows the hero row. Like that row, it is added for
                    // any array found, even an empty one.
                    if(topChipsArray != null && !topChipsArray.toString().isEmpty()) {
                        size++;
                        viewTypeArray.add(12);
                        indexArray.add(0);
                    }

                    // With sheroCount 1 (one run in four), the name is replaced by a random chip's
                    // name, stripped the same way. An empty array or a chip without a name leaves
                    // the earlier choice.
                    if(topChipsArray != null && sheroCount == 1) {
                        try {
                            String localHeroName = topChipsArray.getJSONObject(new Random().nextInt(topChipsArray.length())).getString("name");
                            localHeroName = localHeroName.replaceAll("[^A-Za-z ]","");
                            randomHeroName = localHeroName;
                        } catch (Exception ex) {

                        }
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }


                ArrayList<Banner> featuredBannerArray = new ArrayList<Banner>();
                ArrayList<Banner> tempBannerArray = new ArrayList<Banner>();
                int bannerFilterSize = 0;
                try {
                    // Top banners from "banners" are filtered with the same rules as the grid rows
                    // and kept in tempBannerArray. Its size, bannerFilterSize, bounds the banner
                    // slots (code 4) in the layout loop. An entry without category or img is
                    // dropped, and with no banners array no slots are made.
                    JSONArray bannerArray = jsonObject.getJSONArray("banners");
                    if (bannerArray != null) {
                        for (int i = 0, size1 = bannerArray.length(); i < size1; i++) {
                            try {
                                JSONObject localJsonObject = bannerArray.getJSONObject(i);
                                Banner obj = new Banner();
                                obj.setDbName(localJsonObject.getString("category"));
                                obj.setImgUrl(localJsonObject.getString("img"));
                                try{
                                    if(localJsonObject.has("displayflag")&& localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")){
                                        obj.setDisplayTextFalse(true);
                                    }
                                }catch(Exception ex){
                                }
                                try{
                                    if(localJsonObject.has("premiumflag")&& localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()){
                                        obj.setDisplayType(localJsonObject.getString("premiumflag"));
                                    }
                                }catch(Exception ex){
                                }

                                try {
                                    obj.setName(localJsonObject.getString("name"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try{
                                    if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                            && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                            && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                            && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                        continue;
                                    }
                                    tempBannerArray.add(obj);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    tempBannerArray.add(obj);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        bannerFilterSize = tempBannerArray.size();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


                ArrayList<CatList> tempCatListArray = new ArrayList<CatList>();
                int catArraySize = 0;
                try{
                    // The home JSON's own "categoryList" is parsed as in parseCategoryList, with
                    // one addition: each child's following state comes from the clearables
                    // database, which is opened before each row's children and closed after them.
                    JSONArray featuredArray = jsonObject.getJSONArray("categoryList");
                    if (featuredArray != null) {
                        for (int i = 0, size1 = featuredArray.length(); i < size1; i++) {
                            try {
                                JSONObject localJsonObject = featuredArray.getJSONObject(i);
                                CatList obj = new CatList();

                                obj.setDbName(localJsonObject.getString("deeplink"));

                                try{
                                    if(localJsonObject.has("displayflag")&& localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")){
                                        obj.setDisplayTextFalse(true);
                                    }
                                }catch(Exception ex){
                                }
                                try{
                                    if(localJsonObject.has("premiumflag")&& localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()){
                                        obj.setDisplayType(localJsonObject.getString("premiumflag"));
                                    }
                                }catch(Exception ex){
                                }

                                try {
                                    obj.setName(localJsonObject.getString("name"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }


                                try {
                                    JSONArray childrenJson = localJsonObject.getJSONArray("children");
                                    ArrayList<Category> innerArrayList = new ArrayList<>();
                                    baseValues.db_sqlite_operations_clearables.openReadable();

                                    if(childrenJson != null) {

                                        for(int j=0; j < childrenJson.length(); j++) {
                                            JSONObject localJsonObject1 = childrenJson.getJSONObject(j);
                                            Category obj1 = new Category();


                                            try {

                                                obj1.setDbname(localJsonObject1.getString("category"));

                                                obj1.setName(localJsonObject1.getString("name"));

                                                obj1.setImgUrl(localJsonObject1.getString("images"));

                                                try{
                                                    // A failed following lookup only leaves the Category
                                                    // with its default following state.
                                                    obj1.setFollowing(baseValues.db_sqlite_operations_clearables.isFollowing(obj1.getDbname()));
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                                try{
                                                    if(!localJsonObject1.getString("recipeCount").isEmpty())
                                                        obj1.setCount(localJsonObject1.getString("recipeCount") + " " + getString(R.string.recipes));
                                                    else
                                                        obj1.setCount("");
                                                }catch(Exception ex){
                                                    obj1.setCount("");
                                                }

                                                try{
                                                    if(localJsonObject1.has("displayflag")&& localJsonObject1.getString("displayflag") != null && localJsonObject1.getString("displayflag").equals("false")){
                                                        obj1.setDisplayTextFalse(true);
                                                    }}catch(Exception ex){
                                                }
                                                try{
                                                    if(localJsonObject1.has("premiumflag")&& localJsonObject1.getString("premiumflag") != null && !localJsonObject1.getString("premiumflag").isEmpty()){
                                                        // As in parseCategoryList, raw index 1 is the row
                                                        // whose flagged children become "newCategoryPremium"
                                                        // for users without any of the five purchase
                                                        // preferences.
                                                        if(i == 1 && (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)))
                                                            obj1.setDisplayType("newCategoryPremium");
                                                        else
                                                            obj1.setDisplayType(localJsonObject1.getString("premiumflag"));
                                                    }
                                                }catch(Exception ex){
                                                }

                                                try{
                                                    if (obj1.getDisplayType() != null && !obj1.getDisplayType().isEmpty() && !obj1.getDisplayType().equals("all")
                                                            && !(obj1.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                            && (!obj1.getDisplayType().equals("newCategoryPremium") || BaseValues.premium || BaseValues.referalPremium)
                                                            && (!obj1.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                            && (!obj1.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                                        continue;
                                                    }
                                                    innerArrayList.add(obj1);
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                    innerArrayList.add(obj1);
                                                }


                                            } catch (Exception ex) {
                                                ex.printStackTrace();

                                            }

                                        }
                                    }

                                    baseValues.db_sqlite_operations_clearables.close();
                                    if(innerArrayList.size()>0) {
                                        obj.setChildCatArrayList(innerArrayList);
                                    }else{
                                        continue;
                                    }

                                    try {
                                        if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                                && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                            continue;
                                        }
                                        tempCatListArray.add(obj);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        tempCatListArray.add(obj);

                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // catArraySize bounds the featured category rows (code 13); once they run
                        // out, the layout loop switches to code 3. With sheroCount 2, the hero
                        // name comes from a random child of the first surviving row. An empty list
                        // throws, and the exception is printed.
                        catArraySize = tempCatListArray.size();
                        try{
                            // get firstcatlist with child and get a random category from child
                            int size1 = tempCatListArray.get(0).getChildCatArrayList().size();
                            if(sheroCount == 2){
                                randomHeroName = tempCatListArray.get(0).getChildCatArrayList().get(new Random().nextInt(size1)).getName();
                                randomHeroName = randomHeroName.replaceAll("[^A-Za-z ]","");
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }


                ArrayList<BannerList> horizontalBannerArray = new ArrayList<BannerList>();
                int horizontalBannerArraySize = 0;
                try{
                    // Horizontal banners from the home JSON's "bannerList" are parsed the same
                    // way. The difference is that the flag override applies to the row at raw
                    // index 0 and uses "newBannerPremium".
                    JSONArray horizontalArray = jsonObject.getJSONArray("bannerList");
                    if (horizontalArray != null) {
                        for (int i = 0, size1 = horizontalArray.length(); i < size1; i++) {
                            try {
                                JSONObject localJsonObject = horizontalArray.getJSONObject(i);
                                BannerList obj = new BannerList();

                                obj.setDbName(localJsonObject.getString("deeplink"));

                                try{
                                    if(localJsonObject.has("displayflag")&& localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")){
                                        obj.setDisplayTextFalse(true);
                                    }
                                }catch(Exception ex){
                                }
                                try{
                                    if(localJsonObject.has("premiumflag")&& localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()){
                                        obj.setDisplayType(localJsonObject.getString("premiumflag"));
                                    }
                                }catch(Exception ex){
                                }

                                try {
                                    obj.setName(localJsonObject.getString("name"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    JSONArray childrenJson = localJsonObject.getJSONArray("children");
                                    ArrayList<Category> innerArrayList = new ArrayList<>();

                                    if(childrenJson != null) {

                                        for(int j=0; j < childrenJson.length(); j++) {
                                            JSONObject localJsonObject1 = childrenJson.getJSONObject(j);
                                            Category obj1 = new Category();

                                            try {

                                                obj1.setDbname(localJsonObject1.getString("category"));

                                                obj1.setName(localJsonObject1.getString("name"));

                                                obj1.setImgUrl(localJsonObject1.getString("images"));

                                                try{
                                                    if(localJsonObject1.has("displayflag")&& localJsonObject1.getString("displayflag") != null && localJsonObject1.getString("displayflag").equals("false")){
                                                        obj1.setDisplayTextFalse(true);
                                                    }}catch(Exception ex){
                                                }
                                                try{
                                                    if(localJsonObject1.has("premiumflag")&& localJsonObject1.getString("premiumflag") != null && !localJsonObject1.getString("premiumflag").isEmpty()){
                                                        // With none of the five purchase preferences true,
                                                        // flagged children of the first raw row become
                                                        // "newBannerPremium". They are then shown only while
                                                        // BaseValues.premium and referalPremium are both
                                                        // false.
                                                        if(i == 0 && (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)))
                                                            obj1.setDisplayType("newBannerPremium");
                                                        else
                                                            obj1.setDisplayType(localJsonObject1.getString("premiumflag"));
                                                    }
                                                }catch(Exception ex){
                                                }

                                                try{
                                                    if (obj1.getDisplayType() != null && !obj1.getDisplayType().isEmpty() && !obj1.getDisplayType().equals("all")
                                                            && !(obj1.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                            && (!obj1.getDisplayType().equals("newBannerPremium") || BaseValues.premium || BaseValues.referalPremium)
                                                            && (!obj1.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                            && (!obj1.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                                        continue;
                                                    }
                                                    innerArrayList.add(obj1);
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                    innerArrayList.add(obj1);
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    }

                                    if(innerArrayList.size()>0) {
                                        obj.setChildCatArrayList(innerArrayList);
                                    }else{
                                        continue;
                                    }

                                    try {
                                        if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                                && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                                && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                                && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                            continue;
                                        }
                                        horizontalBannerArray.add(obj);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        horizontalBannerArray.add(obj);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Rotating by 1 moves the last banner row to the front, so [A, B, C]
                        // becomes [C, A, B]. Code 14 rows with indexes 0, 1, 2 then refer to C, A
                        // and B.
                        Collections.rotate(horizontalBannerArray, 1);
                        horizontalBannerArraySize = horizontalBannerArray.size();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                int bannerParity = 0;
                try {
                    // bannerParity is 1 when the number of horizontal banners is odd. After those
                    // banners are used up, a banner slot is added only at loop positions whose
                    // parity matches this value.
                    if(horizontalBannerArraySize % 2 != 0) {
                        bannerParity = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // alternate the grid categories (15) and grid banners (16) from the new grid data
                try{
                    // Example: with 3 grid categories and 1 grid banner, maxListSize is 3 and the
                    // six positions give 16 (banner 0), 15 (category 0), 15 (category 1), 15
                    // (category 2), then nothing twice. Even positions prefer a banner, odd
                    // positions a category, and each falls back to whichever list still has
                    // entries.
                    int maxListSize = Math.max(catListArrayList != null ? catListArrayList.size() : 0, arrayList != null ? arrayList.size() : 0);
                    int gridCatIndex = 0;
                    int gridBannerIndex = 0;
                    for (int location = 0; location < maxListSize * 2; location++) {
                        try {
                            if (location % 2 != 0 && catListArrayList != null && gridCatIndex < catListArrayList.size()) {
                                size++;
                                viewTypeArray.add(15);
                                indexArray.add(gridCatIndex);
                                Log.d("shuffleData", catListArrayList.get(gridCatIndex).getName() + " ,categoryIndex: " + gridCatIndex);
                                gridCatIndex++;
                            } else if (location % 2 == 0 && arrayList != null && gridBannerIndex < arrayList.size()) {
                                size++;
                                viewTypeArray.add(16);
                                indexArray.add(gridBannerIndex);
                                gridBannerIndex++;
                            } else if (catListArrayList != null && gridCatIndex < catListArrayList.size()) {
                                size++;
                                viewTypeArray.add(15);
                                indexArray.add(gridCatIndex);
                                Log.d("shuffleData", catListArrayList.get(gridCatIndex).getName() + " ,categoryIndex: " + gridCatIndex);
                                gridCatIndex++;
                            } else if (arrayList != null && gridBannerIndex < arrayList.size()) {
                                size++;
                                viewTypeArray.add(16);
                                indexArray.add(gridBannerIndex);
                                gridBannerIndex++;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                int horizontalBannerListSize = 0;
                int featuredCatCount = 0;
                int featuredBannerCount = 0;
                int numSlotCount = 0;
                int nativeAdCount = 0;
                // There is one pass per SQLite category plus one per featured category row, so
                // without the row limit there are as many code 3 rows as catArrayList1 entries.
                // The limit is checked only at the start of a pass, and one pass can add up to
                // four rows, so the final size may pass BaseValues.homelimit.
                for(int location = 0; location < (jsonArraySize + catArraySize); location++) {
                    if(size > BaseValues.homelimit)
                        break;

                    // Position 1 always holds the code 145 row instead of a horizontal banner.
                    // That banner is not consumed and appears on the next pass.
                    if (location == 1) {
                        size = size + 1;
                        viewTypeArray.add(145);
                        indexArray.add(0);
                    }else if (horizontalBannerListSize < horizontalBannerArraySize) {
                        size = size + 1;
                        viewTypeArray.add(14);
                        indexArray.add(horizontalBannerListSize);
                        horizontalBannerListSize = horizontalBannerListSize + 1;
                    }


                    if (featuredCatCount < catArraySize) {
                        viewTypeArray.add(13);
                        indexArray.add(featuredCatCount);
                        featuredCatCount = featuredCatCount + 1;
                        size = size + 1;
                    }else{
                        // Code 3 rows use their own counter starting at 0, separate from the
                        // featured category count.
                        viewTypeArray.add(3);
                        indexArray.add(featuredBannerCount);

                        featuredBannerCount = featuredBannerCount + 1;
                        size = size + 1;
                    }


                    // Trace with three horizontal banners (bannerParity 1): position 0 adds banner
                    // 0 and a slot, and position 1 adds 145 and a slot. Positions 2 and 3 add
                    // banners 1 and 2, each with a slot, because the count reaches 3 only after
                    // position 3's banner is added and 3 is odd. From then on only odd positions
                    // get a slot, until bannerFilterSize slots are used.
                    if (numSlotCount < bannerFilterSize && (horizontalBannerListSize != horizontalBannerArraySize || (location % 2) == bannerParity)) {
                        // Native ad rows (code 17) go before the second and fourth banner slots,
                        // only for users without premium and without the remove-ads purchase.
                        // Their index counts ads separately, starting at 0.
                        if (numSlotCount == 1 || numSlotCount == 3  ) {
                            if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                                size = size + 1;
                                viewTypeArray.add(17);
                                indexArray.add(nativeAdCount);
                                nativeAdCount = nativeAdCount + 1;
                                Log.d("HomeFragment", "Added banner native ad");
                            }
                        }
                        size = size + 1;
                        viewTypeArray.add(4);
                        indexArray.add(numSlotCount);
                        numSlotCount = numSlotCount + 1;
                    }
                }

                boolean bottomAdded = false;
                JSONArray dockedbanners = null;
                try {
                    // dockedbanners is optional; its entries are filtered like the top banners
                    // into featuredBannerArray.
                    dockedbanners = jsonObject.getJSONArray("dockedbanners");
                } catch (Exception e) {
                }
                if (dockedbanners != null) {

                    for (int i = 0, dockedbannerssize = dockedbanners.length(); i < dockedbannerssize; i++) {
                        try {
                            JSONObject localJsonObject = dockedbanners.getJSONObject(i);
                            Banner obj = new Banner();
                            obj.setImgUrl(localJsonObject.getString("img"));
                            obj.setDbName(localJsonObject.getString("category"));
                            try{
                                if (localJsonObject.has("displayflag") && localJsonObject.getString("displayflag") != null && localJsonObject.getString("displayflag").equals("false")) {
                                    obj.setDisplayTextFalse(true);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                if (localJsonObject.has("premiumflag") && localJsonObject.getString("premiumflag") != null && !localJsonObject.getString("premiumflag").isEmpty()) {

                                    obj.setDisplayType(localJsonObject.getString("premiumflag"));
                                }
                            } catch (Exception ex) {
                            }
                            try {
                                obj.setName(localJsonObject.getString("name"));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (obj.getDisplayType() != null && !obj.getDisplayType().isEmpty() && !obj.getDisplayType().equals("all")
                                        && !(obj.getDisplayType().equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                                        && (!obj.getDisplayType().equals("nonpremium") || BaseValues.premium || BaseValues.referalPremium)
                                        && (!obj.getDisplayType().equals("nonadfree") || BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                    continue;
                                }
                                featuredBannerArray.add(obj);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                featuredBannerArray.add(obj);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // one slot per docked banner plus the bottom slot (444); the bottom slot has no banner, so its lookup ends the loop
                    int dockedSlots = featuredBannerArray.size() + 1;
                    // Each docked banner is inserted into tempBannerArray at numSlotCount, right
                    // after the banners already placed in slots, so unused top banners move behind
                    // it. Example: with five top banners of which three got slots, two docked
                    // banners land at positions 3 and 4. The bottom row records numSlotCount as
                    // its index before the failing lookup.
                    for (int singlebanneritem = 0; singlebanneritem < dockedSlots; singlebanneritem++) {
                        size++;
                        if (singlebanneritem == dockedSlots - 1) {
                            try {
                                viewTypeArray.add(444);
                                bottomAdded = true;
                            } catch (Exception ex) {
                                break;
                            }

                        } else {
                            try {
                                viewTypeArray.add(4);
                            }catch (Exception ex) {
                                break;
                            }

                        }
                        try{
                            indexArray.add(numSlotCount);
                            tempBannerArray.add(numSlotCount,featuredBannerArray.get(singlebanneritem));
                            numSlotCount = numSlotCount + 1;
                        }catch (Exception ex){
                            break;
                        }

                    }
                }
                // Without a docked banner array, the bottom row (code 444) is added here instead;
                // in this path no index entry is recorded for it.
                if(!bottomAdded){
                    try {
                        viewTypeArray.add(444);
                        size++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                // size is lowered to the number of recorded row types when it counts more rows
                // than that; a smaller size is left as it is.
                if(viewTypeArray.size() != size){
                    if(viewTypeArray.size() < size){
                        size = viewTypeArray.size();
                    }
                }


                int columns = 0;
                LayoutInflater inflater;
                try {
                    DisplayMetrics displayMetrics = HomeFragment.this.getContext().getResources().getDisplayMetrics();

                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    float density = displayMetrics.density;
                    // columns is the screen width in density-independent pixels; for example, 1080
                    // pixels at density 2.75 gives 393. If the context is unavailable, columns
                    // stays 0 and the inflater is null.
                    columns = Math.round(width/density);
                    inflater = (LayoutInflater) HomeFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                } catch (Exception e) {
                    e.printStackTrace();
                    inflater = null;
                }

                float swidth;
                try {
                    swidth = getResources().getDisplayMetrics().widthPixels;
                } catch (Exception e) {
                    e.printStackTrace();
                    // 1280 pixels is the width assumed when the resources cannot be read.
                    swidth = 1280.0F;
                }
                // The adapter is only constructed here, on the worker thread, and is attached in
                // onPostExecute. articleBanner is passed as it stands at this moment;
                // LoadArticlesTask can update it later through setFeaturedBanner.
                gridAdapter = new HomeAdapter(herosArray, topChipsArray, catArrayList1, tempBannerArray, size, viewTypeArray, indexArray, null, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, inflater, columns, HomeFragment.this.getContext(), getActivity(), false, swidth, tempCatListArray, horizontalBannerArray, null, articleBanner, NavHostFragment.findNavController(HomeFragment.this), catListArrayList, arrayList);


            } catch (Exception e) {
                e.printStackTrace();
                // Any failure above, from a missing home JSON to a null activity, marks the load
                // as failed. gridAdapter then keeps whatever an earlier run assigned.
                loadFailed = true;
            }

            try{
                Log.d("HomeFragment", "loadFailed: " + loadFailed);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and installs a fresh vertical
            // LinearLayoutManager on every run, including reloads.
            recyclerView.setHasFixedSize(true);
            final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if(!loadFailed)
                {
                    // The first listener hands scroll state to ImageLoadScrollListener with the
                    // shared image loader. The second passes true to the activity's scroll panel
                    // when the list scrolls toward its end (dy > 0) and false when it scrolls
                    // back. Both listeners are added again on every successful run.
                    recyclerView.addOnScrollListener(new ImageLoadScrollListener(imageLoader, true, true));

                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                try{
                                    ((MainActivity)(getActivity())).toggleScrollPanel(true, false, true);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            } else if (dy < 0) {
                                try{
                                    ((MainActivity)(getActivity())).toggleScrollPanel(false, false, true);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }



                        }
                    });
                    // Setting the adapter replaces any list from a previous run; the spinner is
                    // hidden only on this successful path.
                    recyclerView.setAdapter(gridAdapter);
                    progressWheel.setVisibility(View.GONE);
                    try {
                        // While BaseValues.mNewAppLoad is set and the device is online, the flag
                        // is cleared and these fetches run once: the activity's home task, search
                        // keywords, remote config, referral check and ad settings. When offline,
                        // the flag stays set, so they run on a later load once the device is
                        // online.
                        if(BaseValues.mNewAppLoad && BaseValues.isOnline(getActivity(), true)) {
                            BaseValues.mNewAppLoad = false;
                            // The search tip preference is cleared when showToolTip("search") is
                            // true and total_appload is not 2.
                            if(BaseValues.showToolTip("search") && BaseValues.total_appload != 2){
                                BaseValues.prefs.edit().putBoolean("showSearchTip",false).apply();
                            }
                            try{
                                ((MainActivity)getActivity()).homeLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try{
                                String urlJson = BaseValues.deeplinkUrlPrefix;
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }

                            try{
                                ((MainActivity)getActivity()).fetchSearchKeywords();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try{
                                ((MainActivity)getActivity()).fetchRemoteConfig();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try{
                                ((MainActivity)getActivity()).checkReferral();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            try{
                                fetchAdSettings();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                         // When offline with mNewAppLoad still set, a snackbar offers the saved
                         // offline categories if any exist. Its action opens them through the
                         // NavController when newTransition is set; otherwise a fragment
                         // transaction replaces frame_container and adds the change to the back
                         // stack.
                         if(BaseValues.mNewAppLoad && !BaseValues.isOnline(getActivity(), true)) {
                                ArrayList<Category> offlineCats = baseValues.db_sqlite_operations_logs.selectALLOfflineCats();
                                if(offlineCats != null && offlineCats.size()>0)
                                    Snackbar.make(((MainActivity)(getActivity())).rootLayout, getString(R.string.View_offline), Snackbar.LENGTH_LONG).setAction(R.string.View, new View.OnClickListener() { public void onClick(View view) {
                                                try{
                                                    if(BaseValues.newTransition) {
                                                        navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                    }else{
                                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                        OfflineCategoriesFragment fragmentTwo = new OfflineCategoriesFragment();
                                                        try{
                                                            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                        }catch(Exception ex){
                                                            ex.printStackTrace();
                                                        }

                                                        fragmentTransaction.replace(R.id.frame_container, fragmentTwo);
                                                        fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                                        fragmentTransaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }

                                                    if(((MainActivity)getActivity()).getSupportActionBar() != null) {
                                                        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                        getActivity().setTitle(getString(R.string.offline_title));
                                                    }
                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                }
                                    } }).show();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try{
                        // The hero name is saved only after a successful load. If this run picked
                        // no name, the field's earlier value is saved.
                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("randomHeroName", randomHeroName).apply();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }else{
                    // On failure the network ad is shown and the spinner stays up while
                    // fetchHomePage tries to get the home from the server.
                    try {
                        ((MainActivity)getActivity()).showNetworkAd("home page");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressWheel.setVisibility(View.VISIBLE);

                }

                // The server is asked for the home when the local load failed, or once per process
                // after the first successful load. The request carries page and type, the stored
                // version as hversion when known, and the shared URL parameters. homeLoaded is set
                // only on success, so failed loads keep asking.
                if(loadFailed || !homeLoaded) {
                    String urlNew = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));

                urlNew = urlNew + "?page=home&type=home";
                if (currentVersion != null && !currentVersion.isEmpty())
                    urlNew = urlNew + "&hversion=" + currentVersion;
                urlNew += baseValues.append_UrlParameters();
                fetchHomePage(urlNew, currentVersion, loadFailed);
                if(!loadFailed)
                    homeLoaded = true;
            }

            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere in this method shows the no-connection dialog, provided the
                // fragment is still attached.
                if(getActivity() != null)
                    createNoConnectionDialog().show();
            }


        }



    }

    /**
     * Reads remote switches from the adcheck response. Each setting is copied into preferences,
     * for later launches, and into the matching BaseValues or baseValues field, for the current
     * session. Every key is read in its own try, so a missing key leaves only that setting
     * unchanged. A failed request changes nothing.
     */
    private void fetchAdSettings() {
            try {
                String urlNew = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                urlNew = urlNew + "?type=adcheck";
                String deeplinkParams = baseValues.append_UrlParameters();
                urlNew += deeplinkParams;
                String deeplinkUrlPrefix = BaseValues.deeplinkUrlPrefix;
                baseValues.get_asyncObj().get(urlNew, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String dbValues = new String(responseBody);

                            JSONObject jsonObject = new JSONObject(dbValues);

                            // Defaults for a missing or non-integer value are delayOffline 11,
                            // firtsAd 1 and delayNetwork 6. All three always reach setAdMaxCounts,
                            // in the order network, offline, first.
                            int delayOffline = 11;
                            try {
                                String delayOfflineStrinf = jsonObject.getJSONObject("ads").getString("delayOffline");
                                delayOffline = Integer.parseInt(delayOfflineStrinf);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            int firstAd = 1;
                            try {
                                int firstAdtemp = jsonObject.getJSONObject("ads").getInt("firtsAd");
                                firstAd = firstAdtemp;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            int delayNetwork = 6;
                            try {
                                String delayNetworkString = jsonObject.getJSONObject("ads").getString("delayNetwork");
                                delayNetwork = Integer.parseInt(delayNetworkString);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                BaseValues.setAdMaxCounts(delayNetwork, delayOffline, firstAd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                               // fetchHome and videosEnabled are stored as raw strings without
                               // checking their values.
                               String fetchhome = jsonObject.getJSONObject("ads").getString("fetchHome");
                               BaseValues.prefs.edit().putString("fetchhome", fetchhome).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String videoEnabed = jsonObject.getJSONObject("ads").getString("videosEnabled");
                                    BaseValues.prefs.edit().putString("videosEnabled", videoEnabed).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Each boolean switch reacts only to the exact strings "true" and
                                // "false". Any other value, such as "TRUE" or "1", leaves both the
                                // preference and the field as they were.
                                String starRating = jsonObject.getJSONObject("ads").getString("starRating");
                                if(starRating != null && !starRating.isEmpty()) {
                                    if (starRating.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                        BaseValues.enableStarRating = true;
                                    }else if (starRating.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                        BaseValues.enableStarRating = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String pushCaching = jsonObject.getJSONObject("ads").getString("pushCaching");
                                if(pushCaching != null && !pushCaching.isEmpty()) {
                                    if (pushCaching.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                        BaseValues.enablepushCaching = true;
                                    } else if (pushCaching.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                        BaseValues.enablepushCaching = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String nativeAdEnable = jsonObject.getJSONObject("ads").getString("nativeAd");
                                if(nativeAdEnable != null && !nativeAdEnable.isEmpty()) {
                                    if (nativeAdEnable.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                        BaseValues.enableNativeAd = true;
                                    }else if (nativeAdEnable.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                        BaseValues.enableNativeAd = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String IAUEnableString = jsonObject.getJSONObject("ads").getString("IAU");
                                if(IAUEnableString != null && !IAUEnableString.isEmpty()) {
                                    if (IAUEnableString.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableIAU", true).apply();
                                        BaseValues.enableIAU = true;
                                    }else if (IAUEnableString.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableIAU", false).apply();
                                        BaseValues.enableIAU = false;
                                    }
                                }
                            } catch (Exception e) {
                            }

                            try {
                                String enableSlider = jsonObject.getJSONObject("ads").getString("enableslider");
                                if(enableSlider != null && !enableSlider.isEmpty()) {
                                    if (enableSlider.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("sliderEnable", true).apply();
                                        baseValues.sliderEnable = true;
                                    }else if (enableSlider.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("sliderEnable", false).apply();
                                        baseValues.sliderEnable = false;
                                    }
                                }
                            } catch (Exception e) {
                            }

                            try {
                                String validmediaEnable = jsonObject.getJSONObject("ads").getString("validmedia");
                                if(validmediaEnable != null && !validmediaEnable.isEmpty()) {
                                    if (validmediaEnable.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", true).apply();
                                        BaseValues.enableValidMediaBanner = true;
                                    }else if (validmediaEnable.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", false).apply();
                                        BaseValues.enableValidMediaBanner = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                               String verticalValidmediaBanner = jsonObject.getJSONObject("ads").getString("verticalbanner");
                                if(verticalValidmediaBanner != null && !verticalValidmediaBanner.isEmpty()) {
                                    if (verticalValidmediaBanner.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableVerticalBanner", true).apply();
                                        BaseValues.enableVerticalBanner = true;
                                    }else if (verticalValidmediaBanner.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableVerticalBanner", false).apply();
                                        BaseValues.enableVerticalBanner = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String nativeAdEnableHome = jsonObject.getJSONObject("ads").getString("nativeAdHome");
                                if(nativeAdEnableHome != null && !nativeAdEnableHome.isEmpty()) {
                                    if (nativeAdEnableHome.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdHome", true).apply();
                                        BaseValues.enableNativeAdHome = true;
                                    }else if (nativeAdEnableHome.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                        BaseValues.enableNativeAdHome = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                String nativeAdEnableIntersitial = jsonObject.getJSONObject("ads").getString("enableExitInter");
                                if(nativeAdEnableIntersitial != null && !nativeAdEnableIntersitial.isEmpty()) {
                                    if (nativeAdEnableIntersitial.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableExitInter", true).apply();
                                        BaseValues.enableExitInter = true;
                                    }else if (nativeAdEnableIntersitial.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                        BaseValues.enableExitInter = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                            String nativeAdCategory = jsonObject.getJSONObject("ads").getString("nativeAdCategory");
                            if(nativeAdCategory != null && !nativeAdCategory.isEmpty()) {
                                if (nativeAdCategory.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", true).apply();
                                    BaseValues.enableNativeAdCategory = true;
                                }else if (nativeAdCategory.equals("false")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                            try {
                                String nativeAdRecipe = jsonObject.getJSONObject("ads").getString("nativeAdRecipe");
                                if(nativeAdRecipe != null && !nativeAdRecipe.isEmpty()) {
                                    if (nativeAdRecipe.equals("true")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", true).apply();
                                        BaseValues.enableNativeAdRecipe = true;
                                    }else if (nativeAdRecipe.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                        BaseValues.enableNativeAdRecipe = false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The pop-in ad is turned off when popinAd.isVisible is not "true".
                            // When it is "true", image and deeplink must both be non-empty before
                            // anything is stored; text and package are optional and are saved as
                            // read, or empty when missing.
                            try {
                                String popInEnabled = "false";
                                try {
                                    popInEnabled = jsonObject.getJSONObject("popinAd").getString("isVisible");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                if (popInEnabled != null && !popInEnabled.isEmpty() && popInEnabled.equals("true")) {
                                    String popinImg = "";
                                    String popinText = "";
                                    String popinDeeplink = "";
                                    String popinPackage = "";
                                    try {
                                        popinImg = jsonObject.getJSONObject("popinAd").getString("image");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        popinText = jsonObject.getJSONObject("popinAd").getString("text");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        popinDeeplink = jsonObject.getJSONObject("popinAd").getString("deeplink");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        popinPackage = jsonObject.getJSONObject("popinAd").getString("package");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (popinImg != null && popinDeeplink != null && !popinImg.isEmpty() && !popinDeeplink.isEmpty()) {
                                        BaseValues.prefs.edit().putString("adDeeplink", popinDeeplink).apply();
                                        BaseValues.prefs.edit().putString("adImg", popinImg).apply();
                                        baseValues.adDeeplink = popinDeeplink;
                                        baseValues.adImg = popinImg;
                                        try {
                                            BaseValues.prefs.edit().putString("adPackage", popinPackage).apply();
                                            baseValues.adPackage = popinPackage;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            BaseValues.prefs.edit().putString("adText", popinText).apply();
                                            baseValues.adText = popinText;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // the pop-in ad is enabled only once its image is cached
                                        ImageLoader.getInstance().loadImage(baseValues.adImg, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // popupAdEnabled stays as it was while the image
                                                // loads, and stays unchanged if loading fails or is
                                                // cancelled.
                                                BaseValues.popupAdEnabled = true;
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                }else {
                                    BaseValues.popupAdEnabled = false;
                                    }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        try {
                           String festivalSplashEnabled = "false";
                            try{
                                festivalSplashEnabled = jsonObject.getJSONObject("festivalSplash").getString("isVisible");
                            } catch (Exception ex) {
                            }
                        // The festivalSplash preference is set true as soon as the festival is
                        // visible, while the BaseValues flag waits until the image or the app icon
                        // has loaded. All six fields are saved as read, empty when missing, so an
                        // earlier festival's values are overwritten.
                        if(festivalSplashEnabled != null && !festivalSplashEnabled.isEmpty() && festivalSplashEnabled.equals("true")) {
                            try {
                                BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                           String festivalImg = "", festivalAppIcon = "", festivalColour ="", festivalText = "", startDate = "", endDate = "";
                            try {
                                festivalImg = jsonObject.getJSONObject("festivalSplash").getString("image");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                festivalText = jsonObject.getJSONObject("festivalSplash").getString("text");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                festivalAppIcon = jsonObject.getJSONObject("festivalSplash").getString("appIcon");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                festivalColour = jsonObject.getJSONObject("festivalSplash").getString("colour");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                startDate = jsonObject.getJSONObject("festivalSplash").getString("startDate");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                endDate = jsonObject.getJSONObject("festivalSplash").getString("endDate");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("festivalAppIcon", festivalAppIcon).apply();
                                baseValues.festivalAppIcon = festivalAppIcon;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("festivalImg", festivalImg).apply();
                                baseValues.festivalImg = festivalImg;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("festivalColor", festivalColour).apply();
                                baseValues.festivalColor = festivalColour;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("festivalText", festivalText).apply();
                                baseValues.festivalText = festivalText;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("startDate", startDate).apply();
                                baseValues.startDate = startDate;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.prefs.edit().putString("endDate", endDate).apply();
                                baseValues.endDate = endDate;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }



                            if(baseValues.festivalImg != null && !baseValues.festivalImg.isEmpty())
                                ImageLoader.getInstance().loadImage(baseValues.festivalImg, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Either image finishing is enough to set the flag;
                                        // nothing checks that both loaded.
                                        BaseValues.festivalSplash = true;

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                            if(baseValues.festivalAppIcon != null && !baseValues.festivalAppIcon.isEmpty())
                                ImageLoader.getInstance().loadImage(baseValues.festivalAppIcon, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        BaseValues.festivalSplash = true;
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });


                        } else {
                            try {
                                // A response without a visible festival clears both the runtime
                                // flag and the preference.
                                BaseValues.festivalSplash = false;
                                BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                            ex.printStackTrace();
                    }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the home page for the current language and stores it in SQLite when its version
     * differs from currentVersion. After storing, it fetches recipes that the new home lists but
     * the database lacks. It then retries a failed local load at most twice, shows the
     * no-connection dialog after that, or, the first time in this fragment instance, announces new
     * content and reloads the list.
     */
    private void fetchHomePage( final String urlNew,  final String currentVersion, final boolean firstLoadFailed){
        baseValues.get_asyncObj().get(urlNew, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    Log.d("asyncExecute", "Success");
                    String dbValues = new String(responseBody);

                    ArrayList<Category> arrayList = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(dbValues);

                    // The version is required: a missing key aborts the handler through the outer
                    // catch, and so does a missing "home" object below.
                    String lversionS = jsonObject.getString("version");
                    // nothing to store when the saved home page is already this version
                    if(currentVersion != null && lversionS.equals(currentVersion))
                        return;
                    // Only a new version reaches this point. The early return above also skips the
                    // retry and dialog steps below, so a matching version never triggers a reload.
                    try {
                        BaseValues.logAnalytics("New homepage version", ""+lversionS, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    JSONObject jsonObject1 = jsonObject.getJSONObject("home");

                    JSONArray jsonArray1 = null;
                    try {
                        // Entries of category and scategory become Category rows holding their
                        // recipe-list string. An entry missing category, name or recipes is
                        // skipped, and a missing category array is printed and adds nothing.
                        jsonArray1 = jsonObject.getJSONArray("category");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray2 = null;
                    try {
                        jsonArray2 = jsonObject.getJSONArray("scategory");
                    } catch (Exception e) {

                    }
                    JSONArray jsonArray3 = null;

                    try {
                        jsonArray3 = jsonObject.getJSONArray("recipelist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        for (int i = 0; i < jsonArray1.length(); i++) {

                            JSONObject localJsonObject = jsonArray1.getJSONObject(i);
                            Category obj = new Category();
                            try {
                                obj.setDbname(localJsonObject.getString("category"));

                                obj.setName(localJsonObject.getString("name"));
                                obj.setRecipelist(localJsonObject.getString("recipes"));

                                arrayList.add(obj);
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        if (jsonArray2 != null) {
                            for (int i = 0; i < jsonArray2.length(); i++) {

                                JSONObject localJsonObject = jsonArray2.getJSONObject(i);
                                Category obj = new Category();

                                try {
                                    obj.setDbname(localJsonObject.getString("category"));

                                    obj.setName(localJsonObject.getString("name"));
                                    obj.setRecipelist(localJsonObject.getString("recipes"));

                                    arrayList.add(obj);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The home with its version and language, and then the categories, are written
                    // within one open-close span. The recipelist names are checked for missing
                    // recipes inside the same span.
                    dbOperations.openWritable();

                    dbOperations.insertHome(jsonObject1, lversionS, BaseValues.selected_language);
                    dbOperations.insertCategory(arrayList);

                    ArrayList<String> collectionlist = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            collectionlist.add(jsonArray3.getString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String missingRecipes = dbOperations.selectMissingRecipes(collectionlist);

                    dbOperations.close();
                    // Missing recipes are fetched alongside the steps below; when they arrive,
                    // fetchMissingRecipes reloads the list on its own.
                    if (missingRecipes != null && !missingRecipes.isEmpty())
                        fetchMissingRecipes(missingRecipes);

                    int loadRepeatCondition = 2;
                    // Retry trace: a failed local load arrives here with firstLoadFailed true,
                    // loadAttempts goes from 0 to 1, and LoadHomeTask reruns. If that run fails
                    // too, it calls back here, the count goes from 1 to 2, and the task reruns
                    // again. A third failure that reaches this point finds 2 and shows the
                    // no-connection dialog.
                    if(firstLoadFailed && loadAttempts< loadRepeatCondition){
                        loadAttempts += 1;
                        new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    }
                    if(loadAttempts>=loadRepeatCondition){
                        progressWheel.setVisibility(View.GONE);
                        createNoConnectionDialog().show();
                        return;
                    }
                    // Only the first new version stored by this fragment instance shows the
                    // snackbar and rebuilds the list. Later versions are stored silently and
                    // appear on the next load.
                    if(!newContentNotified)
                        return;

                    newContentNotified = false;
                    try {
                        Snackbar.make(((MainActivity)(getActivity())).rootLayout, R.string.new_content, Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the snackbar cannot be shown, for example when getActivity returns
                        // null, the reload is skipped as well.
                        return;
                    }
                    try {
                        new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {

                // A failed request matters only when the local load also failed. In that case the
                // spinner is hidden, and the no-connection dialog is shown if the device is
                // offline; otherwise nothing changes.
                if(firstLoadFailed) {
                    progressWheel.setVisibility(View.GONE);
                    if (!BaseValues.isOnline(getActivity(), true))
                        createNoConnectionDialog().show();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onRetry(int retryNo) {
                //called when request is retried
            }
        });
    }

    // the home's recipes not stored yet (selectMissingRecipes): fetched and stored, then the home is shown again with them
    private void fetchMissingRecipes(String missingRecipes) {
        // The missing recipe identifiers go in the page parameter after the decoded base endpoint,
        // followed by the shared URL parameters and a diet parameter.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + missingRecipes + baseValues.append_UrlParameters() + "&diet=app";
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The "recipes" array is parsed with GridFragment.parseRecipes, stored, and
                    // the list rebuilt so the home can use the new recipes. A failed request or
                    // parse leaves the database untouched.
                    ArrayList<Recipe> recipes = GridFragment.parseRecipes(new JSONObject(new String(responseBody)).getJSONArray("recipes"), "recipes");
                    dbOperations.openWritable();
                    dbOperations.insertRecipe(recipes);
                    dbOperations.close();
                    new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Builds a cancelable dialog without showing it. Retry checks connectivity again: still
     * offline opens a new dialog, while online resets loadAttempts and starts LoadHomeTask. The
     * exit button finishes the activity, and cancelling the dialog passes a back press to the
     * activity.
     */
    public AlertDialog createNoConnectionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    if (!BaseValues.isOnline(getActivity(), true))
                                        createNoConnectionDialog().show();
                                    else {
                                        loadAttempts = 0;
                                        new LoadHomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })

                .setNegativeButton(getString(com.foodsearchx.R.string.exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    getActivity().finish();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        return dialog;
    }

    /**
     * Stores the given token and passes it to TokenRegistrar.register on a worker thread; a null
     * or empty token does nothing. The constructor keeps its context, but the work uses
     * getActivity, so on a detached fragment the task ends in its catch.
     */
    public class RegisterTokenTask extends AsyncTask<Void, Void, Void> {
        Context context;
        private String fcmToken;

        public RegisterTokenTask(Context cont, String token) {
            context = cont;
            fcmToken = token;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Writes the same token and gcmUpdated pair that the token listener in
                // onViewCreated writes, then sends the value read back from preferences.
                if (fcmToken != null && !fcmToken.isEmpty()) {
                    Log.i("HomeFragment", "Device registered");
                    SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                    pref.edit().putString("fcm_token", fcmToken).apply();
                    pref.edit().putBoolean("gcmUpdated", false).apply();

                    TokenRegistrar.register(getActivity(), pref.getString("fcm_token", ""));
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    /**
     * Fetches the article feed and turns its "articles" array into the static articleBanner, a
     * BannerList whose children open each article. The raw response is cached under homeArticles,
     * which onViewCreated uses to choose between an immediate fetch and a once-a-day fetch.
     */
    public class LoadArticlesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String path = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbG9vcHlkYXRhLnBocD9hamF4", Base64.DEFAULT));
                path = path + baseValues.append_UrlParameters() + "&bannerlocation=home";
                // The request goes through get_syncObj from doInBackground. onPostExecute reads
                // articleBanner after doInBackground returns, so the adapter receives the new
                // banner there only if the response handler has already run by then.
                baseValues.get_syncObj().get(getActivity(), path, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] responseHeader, byte[] response) {
                        try {
                            String dbValues = new String(response);
                            JSONObject jsonObject = new JSONObject(dbValues);

                            try{
                                // The raw body is cached before the articles array is checked. A
                                // response without articles therefore still counts as cached, and
                                // later fetches follow the daily seed.
                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("homeArticles",dbValues).apply();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("articles");
                            if (jsonArray == null)
                                return;
                            try {
                                // The new banner replaces the static one before its children are
                                // set. Readers that check for null children, such as
                                // onViewCreated, treat it as empty until setChildCatArrayList
                                // runs.
                                articleBanner = new BannerList();
                                articleBanner.setDbName("thecookbk.com/openurl/");
                                try {
                                    articleBanner.setName(getString(R.string.articles));
                                } catch (Exception ex) {
                                }
                                ArrayList<Category> localInnerCatlist = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject localJsonObject = jsonArray.getJSONObject(i);
                                    Category obj = new Category();
                                    try {
                                        // Each article becomes a Category whose dbname is a fixed
                                        // prefix followed by the article's url, named by its
                                        // heading. An article missing url, heading or img is
                                        // skipped.
                                        obj.setDbname("thecookbk.com/openurl/" + localJsonObject.getString("url"));
                                        obj.setName(localJsonObject.getString("heading"));
                                        obj.setImgUrl(localJsonObject.getString("img"));

                                        localInnerCatlist.add(obj);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                articleBanner.setChildCatArrayList(localInnerCatlist);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            try {
                // The banner is pushed only into an adapter that already exists; when the list is
                // built later, LoadHomeTask passes articleBanner to the adapter's constructor
                // instead. An empty article list is never pushed.
                if (gridAdapter != null && articleBanner != null && articleBanner.getChildCatArrayList().size() > 0) {
                    gridAdapter.setFeaturedBanner(articleBanner);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
