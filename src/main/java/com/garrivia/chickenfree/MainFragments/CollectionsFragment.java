/*
 * Shows the user's recipe collections as a grid and keeps the local collection tables in step with
 * a remote service. onViewCreated reads the Category and type arguments, builds a 3- or 4-column
 * GridLayoutManager and starts CollectionsLoadTask. That task reads collection rows through the
 * database helpers held by BaseValues, puts favourites and forks tiles in front, and builds
 * CollectionsGridAdapter over the parallel viewTypes and itemPositions lists. After each load,
 * onPostExecute starts syncUnsyncedCollections, which pushes locally changed recipes one request
 * at a time and then calls fetchCollections to pull the server copy. fetchCollections and
 * fetchFavourites hand recipe codes that are not stored locally to loadRecipePage, which stores
 * them and may start another load. The shared fields retryCount and refreshing limit how many
 * reloads this chain of HTTP callbacks may start.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import webview.ImageLoadScrollListener;

import recipedetail.CollectionsGridAdapter;

/**
 * Most lifecycle methods and callbacks wrap each step in try/catch and only print the stack trace,
 * so a failing step leaves the fragment running with whatever state was set before it failed.
 */
public class CollectionsFragment extends Fragment {

    /**
     * Taken from MainActivity in onViewCreated, with a fresh BaseValues as fallback; it supplies
     * the HTTP client, the shared URL parameters and the database helpers that the load task and
     * all five HTTP methods use.
     */
    BaseValues baseValues;
    ViewGroup container;
    /**
     * Stays null unless the response read in loadPopinAd marks its "popinAd2" object visible; it
     * is reset to null before each request.
     */
    public JSONObject popinAd = null;
    ProgressWheel progressWheel, loadMoreProgressWheel;

    TextView loadMoreTextView;

    GridLayoutManager layoutManager;

    /**
     * Holds the collections shown in the grid. It is replaced by an empty list when a page-0 load
     * starts, and that same list instance is handed to the adapter, so rows appended here by later
     * pages appear after notifyDataSetChanged.
     */
    ArrayList<Collection> collections;

    /**
     * Set to null on every page-0 load and passed to the adapter in that state.
     */
    JSONArray rawCollections;

    CollectionsGridAdapter adapter;

    RecyclerView recyclerView;

    RelativeLayout loadMoreLayout;

    ImageLoader imageLoader;

    boolean loaded = false;
    boolean firstLoad;

    private int pageSize;
    boolean loading = false;
    private int pageIndex;

    Category category;
    int[] topChipColors;
    String loadedEventName = "Collections Loaded";
    String addCollectionsTitle = "Add Collections";
    /**
     * Page passed to most CollectionsLoadTask instances started here; onViewCreated sets it to 0,
     * which makes doInBackground rebuild the lists and the adapter from scratch.
     */
    int loadOffset = 0;
    /**
     * When true together with hasMoreRecipes, onResume and loadRecipePage show the "category
     * downloaded" snackbar; onResume clears it after showing.
     */
    boolean showDownloadedSnack = false;
    /**
     * Read from the logs database on every load for this category's dbname and name; when true,
     * loadRecipePage writes a download entry once its recipes are stored.
     */
    boolean hasMoreRecipes = false;
    int favouriteCount = 0;
    int totalCount = 0;

    boolean isFollowing;
    boolean showCategoryAds = true;
    boolean pendingRefresh = false;
    boolean canLoadMore = true;

    /**
     * Counts reloads triggered by the server sync; fetchCollections and loadRecipePage stop
     * starting reloads once it reaches 2, and the Retry button of the no-connection dialog puts it
     * back to 0.
     */
    int retryCount = 0;
    String language = "en";
    int runCount = 0;

    boolean analyticsLogged = false;
    boolean nativeAdEnabled = false;
    /**
     * Taken from the "type" argument in onViewCreated; it selects which rows doInBackground reads,
     * whether onResume reloads favourites and which snackbar loadRecipePage shows.
     */
    String type = "category";

    int loadCount = 0;
    /**
     * Set when a refresh reload starts; while it is true, onPostExecute does not start another
     * sync and loadRecipePage starts no further forced reload.
     */
    boolean refreshing = false;
    /**
     * viewTypes and itemPositions are parallel lists: entry k holds the kind of grid cell
     * ("topCard" or "recipe") and the position it maps to. Both are rebuilt on page 0 and handed
     * to the adapter.
     */
    ArrayList<String> viewTypes;
    ArrayList<Integer> itemPositions;
    RelativeLayout emptyHint = null;
    boolean syncStarted = false;
    /**
     * When true, onResume shows the "downloading" snackbar; loadRecipePage sets it back to false
     * after it logs a finished download.
     */
    boolean downloading = false;
    boolean pendingLoad = false;
    /**
     * When true, the span lookup gives position 1 the full row as well as position 0.
     */
    boolean hasTopCard = false;

    NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered with this fragment as lifecycle owner, so it intercepts back presses only
            // while the fragment is started and is dropped when the fragment is destroyed; each
            // press goes to MainActivity.handleBackPress instead of the default pop.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception er) {
                er.printStackTrace();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_grid, container, false);
        // Looked up before onViewCreated starts the first load, because the adapter built in
        // doInBackground and the snackbar actions both take this controller.
        navController = NavHostFragment.findNavController(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {

        try {
            // Sets the "makeofflineclicked" preference the first time the user leaves this screen;
            // later pauses find it already true and skip the write.
            if (!BaseValues.prefs.getBoolean("makeofflineclicked", false)) {
                BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        try {
            Log.e("onResume", "collectionsfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both branches hide the toolbar and the search view, so every type is treated the
            // same here.
            if (type.equals("search")) {
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            }
            getActivity().setTitle(category.getName());


            // Turns the type string into a number; any unknown value stays -1. Only favourites (4)
            // acts below: when BaseValues.refresh_favourites is set, the flag is cleared before
            // the reload so the next resume does not reload again.
            int typeVal = -1;
            switch (type) {
                case "category":
                    typeVal = 0;
                    break;
                case "search-deeplink":
                    typeVal = 1;
                    break;
                case "search":
                    typeVal = 2;
                    break;
                case "collections":
                    typeVal = 3;
                    break;
                case "favourites":
                    typeVal = 4;
                    break;
                case "forks":
                    typeVal = 5;
                    break;
                default:
                    break;
            }
            switch (typeVal) {
                case 4:
                    if (baseValues != null && BaseValues.refresh_favourites) {
                        BaseValues.refresh_favourites = false;
                        (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }
                    break;
                default:
                    break;
            }
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception er) {
                er.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloading) {
            try {
                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.downloadingCat), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Shows the snackbar only when a download was logged (hasMoreRecipes), was requested
            // (showDownloadedSnack) and has finished (!downloading); showDownloadedSnack is
            // cleared afterwards, so it appears once.
            if (hasMoreRecipes && showDownloadedSnack && !downloading) {

                downloading = false;
                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.View), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // Opens the offline categories list: through the NavController
                                    // destination with fade animations when
                                    // BaseValues.newTransition is set, otherwise through a
                                    // FragmentTransaction that replaces frame_container and goes
                                    // on the back stack under the offline title, so Back returns
                                    // here.
                                    if (BaseValues.newTransition) {
                                        navController.navigate(R.id.offlineFragmentDestination, null,
                                                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)
                                                        .build());

                                    } else {
                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                        Fragment shoppingListFragment = new OfflineCategoriesFragment();

                                        try {
                                            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                    android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        fragmentTransaction.replace(R.id.frame_container, shoppingListFragment);
                                        fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                        fragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    // The new screen gets an up arrow and the offline title only
                                    // when the activity has a support action bar.
                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        getActivity().setTitle(getString(R.string.offline_title));
                                    }

                                } catch (Exception er) {
                                    er.printStackTrace();
                                }

                            }
                        }).show();
                showDownloadedSnack = false;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }

        try {
            // A set isSearchOpen flag makes resume reload from loadOffset; the new task's
            // onPreExecute clears the flag, so the following resume does not reload again unless
            // the flag is set once more.
            if (MainActivity.isSearchOpen) {
                (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup order matters: views, BaseValues, ad flags, category and type must all be in place
        // before the load task at the end reads them.
        try {
            this.container = container;
            progressWheel = view.findViewById(R.id.progress_wheel);
            try {
                loadMoreProgressWheel = view.findViewById(R.id.progress_wheelLoadmore);
                loadMoreTextView = view.findViewById(R.id.loadMoreTextView);
                emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the activity is not a MainActivity or has no baseValues, a new BaseValues is
                // created here, so later code can assume baseValues is non-null.
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception er) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            try {
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                    Log.e("CollectionsFragment", "new basevalues");
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
            try {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
            // Native ads need no premium, no ad-removal purchase, a connection, a phone-sized
            // screen and the enableNativeAd switch; the result changes how doInBackground numbers
            // grid positions.
            nativeAdEnabled = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), false) && getResources().getBoolean(R.bool.is_phone) && BaseValues.enableNativeAd;
            showCategoryAds = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), true) && BaseValues.enableNativeAdCategory;
            try {
                if (BaseValues.isFirstRun()) {
                    BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getArguments() must be non-null here; otherwise the outer catch skips the rest of
            // setup, including the first load.
            category = (Category) this.getArguments().getSerializable("category");
            try {
                // Keeps only the part before "&catdisplayname=": a dbname of
                // "soups&catdisplayname=Soups" becomes "soups". If that part is empty, as in
                // "&catdisplayname=Soups", the dbname is left unchanged.
                if (category.getDbname().contains("&catdisplayname=") &&
                        category.getDbname().split("&catdisplayname=")[0] != null &&
                        !category.getDbname().split("&catdisplayname=")[0].isEmpty()) {
                    category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
            try {
                getActivity().setTitle(category.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // popinAd is cleared first so an ad from an earlier view does not stay set if the
                // new request finds none.
                popinAd = null;
                loadPopinAd();
            } catch (Exception er) {
                er.printStackTrace();
            }
            try {
                // The argument is stored in type as well. If it is absent, switching on null
                // throws, the catch leaves type null, and the later switch in doInBackground fails
                // the load. Only "collections" hides the bars and logs analytics.
                String permissionType = type = this.getArguments().getString("type");
                switch (permissionType) {
                    case "collections":
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
                        // analyticsLogged is set after the switch whatever the type, so the events
                        // go out at most once per fragment instance, even when the view is
                        // recreated on return from the back stack.
                        if (!analyticsLogged) {
                            try {
                                loadedEventName = "Collections Loaded";
                                // The event label joins the category name and dbname around " #",
                                // with language and SIM country as the extra detail.
                                BaseValues.logAnalytics(loadedEventName, category.getName() + " #" + category.getDbname(), "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                                try {
                                    Bundle joinAttributes = new Bundle();
                                    joinAttributes.putString("content_type", "collections");
                                    joinAttributes.putString("item_id", category.getName());
                                    ((MainActivity) getActivity()).analytics.logEvent("select_content", joinAttributes);
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("item_id", category.getDbname());
                                    params.putString("item_name", category.getName());
                                    params.putString("item_category", "collections");
                                    ((MainActivity) getActivity()).analytics.logEvent("view_item", params);
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            analyticsLogged = true;
            runCount = BaseValues.getruncount();
            language = BaseValues.selected_language;
            recyclerView = view.findViewById(R.id.recycler_grid);


            try {
                loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadMoreRel);
            } catch (Exception er) {
                er.printStackTrace();
            }
            // Three columns when the screen_type string resource reads "phone", four otherwise.
            layoutManager = getString(R.string.screen_type).equals("phone") ? new GridLayoutManager(getActivity(), 3) : new GridLayoutManager(getActivity(), 4);


            try {
                // Position 0 spans the whole row (3 cells when BaseValues.isPhone, else 4), and so
                // does position 1 when hasTopCard; every other cell takes one span. On a phone the
                // grid starts with one wide cell, then rows of three.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(final int position) {
                        try {
                            if (BaseValues.isPhone) {
                                if (position == 0) {
                                    return 3;
                                } else {
                                    if (position == 1 && hasTopCard) {
                                        return 3;
                                    }
                                    return 1;
                                }
                            } else {
                                if (position == 0) {
                                    return 4;
                                } else {
                                    if (position == 1 && hasTopCard) {
                                        return 4;
                                    }
                                    return 1;
                                }
                            }
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                        return 1;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView.setLayoutManager(layoutManager);
            progressWheel.setVisibility(View.VISIBLE);

            try {
                // Starts as an empty array, so the adapter still gets a non-null value if the
                // color resource cannot be read.
                topChipColors = new int[]{};
                try {
                    topChipColors = getResources().getIntArray(R.array.topchip_colors);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each new view starts paging from 0, which makes the first task rebuild the adapter.
            pageIndex = 0;
            firstLoad = true;

            loadOffset = 0;
            pageSize = 5;

            // Cleared before the load starts so the onResume that follows this setup does not
            // start a second load for the same screen.
            MainActivity.isSearchOpen = false;
            (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            showCategoryAds = true;
        } catch (Exception er) {
            er.printStackTrace();
        }


    }

    /**
     * Asks the server whether a pop-in ad exists for this category and, if so, keeps its JSON and
     * starts fetching its image. The request is asynchronous, so popinAd is filled some time after
     * onViewCreated returns.
     */
    private void loadPopinAd() {


        try {

            // The endpoint is decoded from Base64; type and the URL-encoded category dbname are
            // added, followed by the shared parameters from baseValues.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();
            (baseValues.get_asyncObj()).get(url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                            try {

                                String res = new String(response);
                                JSONObject jResult = new JSONObject(res);
                                String isVisible = null;
                                try {
                                    // Starts from "false", so a missing "popinAd2" object or field
                                    // leaves the ad off; only the exact string "true" stores the
                                    // object.
                                    isVisible = "false";
                                    isVisible = jResult.getJSONObject("popinAd2").getString("isVisible");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {
                                    popinAd = jResult.getJSONObject("popinAd2");
                                    // Starts loading the image through ImageLoader before it is
                                    // displayed; the listener callbacks do nothing.
                                    ImageLoader.getInstance().loadImage(popinAd.getString("image"), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });
                                }

                            } catch (Exception er) {
                                er.printStackTrace();
                            }

                        }

                        // A failed request leaves popinAd null.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        }
                    });

        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    /**
     * Pulls the server's collection list and, when its membership total differs from the local
     * one, rewrites the local tables, downloads recipes that are not stored locally and either
     * reloads or offers a refresh. forceRefresh comes from a failed local load and makes a reload
     * happen without asking.
     */
    private void fetchCollections(Boolean forceRefresh) {

        try {

            (baseValues.get_asyncObj())
                    .get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?getCollections=1" + baseValues.append_UrlParameters(),
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    // called before request is started
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                    try {

                                        String res = new String(response);
                                        JSONObject jResult = new JSONObject(res);
                                        JSONArray collections = jResult.getJSONArray(
                                                "collections");

                                        ArrayList<Recipe> recipes = new ArrayList<>();
                                        ArrayList<String> favourites = new ArrayList<>();
                                        // c adds one for each collection a recipe belongs to:
                                        // entries with "a,b" and "c" give 2 + 1 = 3. An empty
                                        // "collections" string still counts 1, because splitting
                                        // "" yields one empty element.
                                        int c = 0;

                                        for (int i_Collections = 0; i_Collections < collections.length(); i_Collections++) {
                                            try {


                                                JSONObject jobject = collections.getJSONObject(i_Collections);

                                                Recipe recipe = new Recipe();
                                                recipe.setShortCode(jobject.getString("code"));
                                                favourites.add(jobject.getString("code"));
                                                recipe.setRecipeName(jobject.getString("name"));
                                                recipe.setImgUrl(jobject.getString("img"));
                                                recipe.setAdded_on_collections(jobject.getString("added_time"));
                                                recipe.setCollectionsList(jobject.getString("collections"));
                                                recipes.add(recipe);
                                                c = c + jobject.getString("collections").split(",").length;
                                            } catch (Exception er) {
                                                er.printStackTrace();
                                            }
                                        }
                                        // When the server total matches getAllRecipeCount, nothing
                                        // else happens, so a normal load does not rewrite the
                                        // tables or show a snackbar.
                                        if (c != CollectionsFragment.this.baseValues.db_sqlite_operations_collections.getAllRecipeCount()) {
                                            CollectionsFragment.this.baseValues.db_sqlite_operations_collections.openWritable();

                                            // Writes the server recipes with the default
                                            // collection names and their resources from arrays;
                                            // the returned count decides below whether the refresh
                                            // snackbar appears.
                                            int res_Syn = CollectionsFragment.this.baseValues.db_sqlite_operations_collections.insertBatchCollections(
                                                    recipes, CollectionsFragment.this.getResources().getStringArray(R.array.default_collections),
                                                    CollectionsFragment.this.getResources().getStringArray(R.array.default_collections_resources));

                                            try {
                                                // Every recipe in a server collection is also stored
                                                // as a favourite.
                                                CollectionsFragment.this.baseValues.db_sqlite_operations.insertFavouriteBatch(favourites, 1, 1);
                                            } catch (Exception r) {
                                                r.printStackTrace();
                                            }
                                            ArrayList<String> shortCodes = new ArrayList<String>();
                                            for (int i_ = 0; i_ < recipes.size(); i_++) {
                                                shortCodes.add(recipes.get(i_).getShortCode());
                                            }
                                            // Looks up which of these short codes have no local
                                            // recipe; the result goes into the page parameter as
                                            // is.
                                            String missing = CollectionsFragment.this.baseValues.db_sqlite_operations.selectMissingRecipes(shortCodes);


                                            // The collections helper is closed before the network
                                            // call in loadRecipePage, whose callback opens the
                                            // recipe helper again.
                                            CollectionsFragment.this.baseValues.db_sqlite_operations_collections.close();

                                            if (missing != null && !missing.isEmpty()) {
                                                loadRecipePage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + missing + CollectionsFragment.this.baseValues.append_UrlParameters(), true, forceRefresh);
                                            }
                                            // With forceRefresh, the first two passes reload at
                                            // once and return, skipping the snackbar. Example:
                                            // retryCount 0 becomes 1 and a task starts from
                                            // loadOffset; that task's sync reaches here again with
                                            // forceRefresh false.
                                            if (forceRefresh) {
                                                if (CollectionsFragment.this.retryCount < 2) {
                                                    CollectionsFragment.this.retryCount++;
                                                    (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                    return;
                                                }

                                            }
                                            // While retries remain, a snackbar that stays until
                                            // dismissed offers a refresh when rows were written;
                                            // once retryCount reaches 2, only the progress wheel
                                            // is hidden.
                                            if (CollectionsFragment.this.retryCount < 2) {
                                                if (res_Syn > 0) {
                                                    Snackbar.make(((MainActivity) CollectionsFragment.this.getActivity()).rootLayout, R.string.collections_from_server, Snackbar.LENGTH_INDEFINITE).setAction(CollectionsFragment.this.getString(R.string.refresh_button), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {


                                                                // refreshing makes the new task's onPostExecute skip
                                                                // the sync, so this refresh does not start another
                                                                // server pull. The reload runs from page 0 and
                                                                // favourites are fetched without forcing.
                                                                CollectionsFragment.this.refreshing = true;
                                                                (CollectionsFragment.this.new CollectionsLoadTask(0)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                                fetchFavourites(false);
                                                            } catch (Exception er) {
                                                                er.printStackTrace();
                                                            }
                                                        }
                                                    }).show();
                                                }
                                            } else {
                                                try {
                                                    CollectionsFragment.this.progressWheel.setVisibility(View.GONE);
                                                } catch (Exception er) {
                                                    er.printStackTrace();
                                                }

                                            }


                                        }
                                    } catch (Exception er) {
                                        // Any parse or database error hides the progress wheel; a
                                        // forced refresh that finds no connection also shows the
                                        // retry dialog.
                                        er.printStackTrace();
                                        try {
                                            CollectionsFragment.this.progressWheel.setVisibility(View.GONE);
                                            if (forceRefresh && !BaseValues.isOnline(CollectionsFragment.this.getActivity(), true)) {
                                                CollectionsFragment.this.buildNoConnectionDialog().show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                }

                                @Override
                                public void onRetry(int retryNo) {
                                    // called when request is retried
                                }
                            });
        } catch (Exception er) {
            er.printStackTrace();
        }


    }

    /**
     * Downloads the user's favourite recipe codes, stores them as favourites and fetches the
     * recipes that are not yet stored locally. The full request URL is logged at error level
     * first.
     */
    private void fetchFavourites(Boolean forceRefresh) {
        Log.e("fav url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite" + baseValues.append_UrlParameters());
        (baseValues.get_asyncObj())
                .get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite" + baseValues.append_UrlParameters(),
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // called before request is started
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                try {

                                    String res = new String(response);
                                    JSONObject jResult = new JSONObject(res);
                                    JSONArray favourites = jResult.getJSONArray(
                                            "recipeCodes");


                                    ArrayList<String> favs = new ArrayList<>();
                                    for (int i_Favourites = 0; i_Favourites < favourites.length(); i_Favourites++) {

                                        favs.add(favourites.getString(i_Favourites));
                                    }
                                    // The recipe helper stays open for both the insert and the
                                    // missing lookup, and is closed before loadRecipePage sends
                                    // its request.
                                    CollectionsFragment.this.baseValues.db_sqlite_operations.openWritable();
                                    CollectionsFragment.this.baseValues.db_sqlite_operations.insertFavouriteBatch(favs, 1, 1);
                                    ArrayList<String> shortCodes2 = new ArrayList<String>();
                                    // shortCodes2 holds the same codes as favs, read a second time
                                    // from the JSON array.
                                    for (int i_ = 0; i_ < favourites.length(); i_++) {
                                        shortCodes2.add(favourites.getString(i_));
                                    }
                                    String missing = CollectionsFragment.this.baseValues.db_sqlite_operations.selectMissingRecipes(shortCodes2);
                                    CollectionsFragment.this.baseValues.db_sqlite_operations.close();
                                    if (missing != null && !missing.isEmpty()) {
                                        loadRecipePage(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + missing + CollectionsFragment.this.baseValues.append_UrlParameters(), true, forceRefresh);
                                    }

                                } catch (Exception er) {
                                    er.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                            }

                            @Override
                            public void onRetry(int retryNo) {
                                // called when request is retried
                            }
                        });
    }

    /**
     * Builds, without showing, a dialog that retries the load or leaves the screen. The caller
     * shows it.
     */
    public AlertDialog buildNoConnectionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Retry checks the connection again: still offline builds and shows a
                            // new dialog, so the user can keep retrying. Online resets retryCount,
                            // so the server sync may reload again, and starts a new load.
                            if (!BaseValues.isOnline(CollectionsFragment.this.getActivity(), true)) {
                                CollectionsFragment.this.buildNoConnectionDialog().show();
                            } else {

                                CollectionsFragment.this.retryCount = 0;
                                (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Both the Cancel button and dismissing the dialog leave the screen
                            // through the activity's back handling.
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Loads one page of collections: page 0 rebuilds the lists and the adapter, other pages append
     * to them. Callers start it on THREAD_POOL_EXECUTOR, so two loads started close together run
     * in parallel and write the same fragment fields.
     */
    public class CollectionsLoadTask extends AsyncTask<Void, Void, Void> {
        int page;
        /**
         * Set when reading, building or the final size check fails; onPostExecute then skips the
         * grid update and passes the flag to the sync as forceRefresh.
         */
        boolean failed = false;
        boolean forceRefresh = false;

        public CollectionsLoadTask(int page_) {
            page = page_;
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadCount++;
            ArrayList<Collection> collections = null;
            try {

                // The recipe helper is opened before the logs lookup and closed after the
                // collection read; the tile counts below read from it again later.
                baseValues.db_sqlite_operations.openReadable();
                try {
                    CollectionsFragment.this.baseValues.db_sqlite_operations_logs.openReadable();
                    // hasMoreRecipes is refreshed on every load, and a failed lookup counts as
                    // false.
                    CollectionsFragment.this.hasMoreRecipes = CollectionsFragment.this.baseValues.db_sqlite_operations_logs.selectMoreRecipes(CollectionsFragment.this.category.getDbname(), CollectionsFragment.this.category.getName());
                } catch (Exception er) {
                    CollectionsFragment.this.hasMoreRecipes = false;
                    er.printStackTrace();
                }

                // Page 0 starts with empty lists, so positions and rows from an earlier load do
                // not carry over into the new adapter.
                if (page == 0) {
                    viewTypes = new ArrayList<>();
                    itemPositions = new ArrayList<>();
                    rawCollections = null;
                    CollectionsFragment.this.collections = new ArrayList<>();
                }
                collections = new ArrayList<>();
                // Only the "collections" type reads rows; any other type ends up with just the two
                // tiles. For collections, page 0 puts a "topCard" entry mapped to position 10 at
                // the head of the lists.
                switch (type) {
                    case "collections":
                        if (page == 0) {
                            try {
                                CollectionsFragment.this.viewTypes.add("topCard");
                                CollectionsFragment.this.itemPositions.add(10);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                        collections = CollectionsFragment.this.baseValues.db_sqlite_operations_collections.readAllCollections(true, "");
                        break;
                    default:
                        break;
                }

                baseValues.db_sqlite_operations.close();
                try {
                    for (Collection recipe : collections) {

                    }
                } catch (Exception er) {
                    er.printStackTrace();

                }
            } catch (Exception er) {
                failed = true;
                er.printStackTrace();
                return null;
            }

            int total = 0;
            try {
                try {

                    // The favourites tile goes to index 0, with the "fav" image marker and a
                    // deeplink. If its count lookup fails, the tile is still added without adding
                    // to total.
                    Collection recipe = new Collection();
                    recipe.setName(getString(R.string.fav_tiles));
                    recipe.setImgUrl("fav");
                    recipe.setDeeplink("recipehub.example/favourites");
                    try {
                        recipe.setRecipeCount(CollectionsFragment.this.baseValues.db_sqlite_operations.getTotalFavCount());
                        total += recipe.getRecipeCount();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    collections.add(0, recipe);

                } catch (Exception er) {
                    er.printStackTrace();
                }
                try {

                    // The forks tile goes to index 1, after favourites, so the rows read
                    // favourites, forks, then the database rows. With 4 favourites and 2 forks,
                    // total becomes 6 and is passed to the adapter.
                    Collection recipe = new Collection();
                    recipe.setName(getString(R.string.title_import));
                    recipe.setImgUrl("fork");
                    recipe.setDeeplink("recipehub.example/viewforks");
                    try {
                        recipe.setRecipeCount(CollectionsFragment.this.baseValues.db_sqlite_operations.getTotalForkCount());
                        total += recipe.getRecipeCount();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    collections.add(1, recipe);

                } catch (Exception er) {
                    er.printStackTrace();
                }

                if (collections == null) {
                    throw new Exception();
                }
                // On page 0 count is the row count. Later pages offset by the last mapped
                // position: a last position of 14 gives prev 15, and with 6 new rows count becomes
                // 21, so positions 15 to 20 are added.
                int count = collections.size();

                int prev = 0;
                if (page != 0) {
                    prev = CollectionsFragment.this.itemPositions.get(CollectionsFragment.this.viewTypes.size() - 1) + 1;
                    count = count + CollectionsFragment.this.itemPositions.get(CollectionsFragment.this.viewTypes.size() - 1) + 1;
                }

                // Extends count by one ad slot for each position 3, 13, 23 and so on that falls
                // inside it. Example: 12 rows, i = 0 gives 3 < 12, so count becomes 13; i = 10
                // gives 13 < 13, false, so count stays 13. With 3 rows nothing is added.
                if (nativeAdEnabled && page == 0) {
                    int i = 0;

                    while (i + 3 < count) {
                        count++;
                        i = i + 10;
                    }
                }

                // j only grows by tens, so (j + i) % 10 equals i % 10. On page 0, positions ending
                // in 3 get no entry and stay free for ads. With count 13 the lists get positions
                // 0-2 and 4-12; later pages list every position.
                if (nativeAdEnabled) {

                    int j = 0;
                    for (int i = prev; i < count; i++) {
                        if ((j + i) % 10 == 3) {
                            if (page == 0) {

                            } else {
                                viewTypes.add("recipe");
                                itemPositions.add(i);
                            }
                        } else {
                            viewTypes.add("recipe");
                            itemPositions.add(i);
                        }
                        j = j + 10;
                    }
                } else {
                    // Both branches list every position from prev to count as a recipe cell.
                    if (showCategoryAds) {
                        for (int i = prev; i < count; i++) {
                            viewTypes.add("recipe");
                            itemPositions.add(i);
                        }
                    } else {
                        for (int i = prev; i < count; i++) {
                            viewTypes.add("recipe");
                            itemPositions.add(i);
                        }
                    }
                }


                // Rows are added to the shared list only after the positions are built, so the
                // adapter sees rows and positions together.
                CollectionsFragment.this.collections.addAll(collections);
                Log.e("CollectionsFragment", "Creating Adapter " + collections.size());


                if (CollectionsFragment.this.collections == null || CollectionsFragment.this.collections.size() <= 0) {
                    failed = true;
                    return null;
                }
                // The adapter is created only on page 0, on the background thread, and attached in
                // onPostExecute. It takes the shared lists, so later pages only need
                // notifyDataSetChanged. total is the favourites plus forks count, followed by the
                // number of rows including the two tiles.
                if (page == 0) {
                    adapter = new CollectionsGridAdapter(
                            CollectionsFragment.this.collections,
                            rawCollections,
                            viewTypes,
                            itemPositions,
                            type,
                            topChipColors,
                            null,
                            null,
                            null,
                            getActivity().getSupportFragmentManager(),
                            CollectionsFragment.this.imageLoader,
                            CollectionsFragment.this,
                            nativeAdEnabled,
                            (MainActivity) getActivity(),
                            CollectionsFragment.this.category,
                            total,
                            CollectionsFragment.this.collections.size(),
                            CollectionsFragment.this.baseValues,
                            isFollowing,
                            getActivity(),
                            navController);
                }

            } catch (Exception er) {
                failed = true;
                er.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread. When failed is true, the grid is left as it was, but the sync
            // below still runs.
            Log.e("CollectionsFragment", "onPostExecute " + failed);
            try {
                if (!failed) {
                    if (page == 0) {
                        // Page 0 attaches the scroll listeners before the adapter. The
                        // scroll-change listener needs API 23, where
                        // View.setOnScrollChangeListener was added: scrolling down calls
                        // toggleScrollPanel(true, ...) and any other change calls it with false.
                        recyclerView.addOnScrollListener(new ImageLoadScrollListener(imageLoader, true, true));
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                CollectionsFragment.this.recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                    @Override
                                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        try {
                                            if (scrollY > oldScrollY) {
                                                try {
                                                    ((MainActivity) CollectionsFragment.this.getActivity()).toggleScrollPanel(true, false, true);
                                                } catch (Exception er) {
                                                    er.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    ((MainActivity) CollectionsFragment.this.getActivity()).toggleScrollPanel(false, false, true);
                                                } catch (Exception er) {
                                                    er.printStackTrace();
                                                }
                                            }
                                        } catch (Exception er) {
                                            er.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                        // Only now does the grid show rows, and loaded records that the first page
                        // is attached.
                        recyclerView.setAdapter(adapter);
                        loaded = true;
                        progressWheel.setVisibility(View.GONE);
                    } else {
                        try {
                            // Later pages are already in the shared lists, so a full notify
                            // redraws them, and the load-more views go back to their idle state.
                            CollectionsFragment.this.adapter.notifyDataSetChanged();
                            loading = false;
                            CollectionsFragment.this.loadMoreLayout.setVisibility(View.GONE);
                            CollectionsFragment.this.loadMoreTextView.setVisibility(View.VISIBLE);
                            CollectionsFragment.this.loadMoreProgressWheel.setVisibility(View.GONE);
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                }
                try {
                    // Outside a refresh and with a connection, each load ends by syncing with the
                    // server. failed is passed as forceRefresh, so an empty or broken local read
                    // makes fetchCollections reload at once.
                    if (!CollectionsFragment.this.refreshing && BaseValues.isOnline(CollectionsFragment.this.getActivity(), false)) {
                        syncUnsyncedCollections(failed);

                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
            } catch (Exception ex) {
                // An unexpected error hides the main progress wheel, and when offline the retry
                // dialog is shown.
                try {
                    CollectionsFragment.this.progressWheel.setVisibility(View.GONE);
                    if (!BaseValues.isOnline(CollectionsFragment.this.getActivity(), false)) {
                        CollectionsFragment.this.buildNoConnectionDialog().show();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread before doInBackground. It clears isSearchOpen, so onResume does
         * not start a duplicate load, and reads whether this category is followed, a value later
         * passed to the adapter.
         */
        @Override
        protected void onPreExecute() {

            try {
                MainActivity.isSearchOpen = false;
            } catch (Exception er) {
                er.printStackTrace();
            }

            try {
                CollectionsFragment.this.baseValues.db_sqlite_operations_clearables.openReadable();
                CollectionsFragment.this.favouriteCount = 0;
                CollectionsFragment.this.totalCount = 0;
                CollectionsFragment.this.isFollowing = CollectionsFragment.this.baseValues.db_sqlite_operations_clearables.isFollowing(CollectionsFragment.this.category.getDbname());
                CollectionsFragment.this.baseValues.db_sqlite_operations_clearables.close();

            } catch (Exception er) {
                er.printStackTrace();
            }

            try {
                // The favourite count is read only for the favourites type; for other types it
                // stays at the 0 set above.
                if (CollectionsFragment.this.type.equals("favourites")) {
                    CollectionsFragment.this.baseValues.db_sqlite_operations.openReadable();
                    CollectionsFragment.this.favouriteCount = CollectionsFragment.this.baseValues.db_sqlite_operations.getTotalFavCount();

                    CollectionsFragment.this.baseValues.db_sqlite_operations.close();
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }


    /**
     * Downloads full recipes for a comma list of codes, stores them, then decides whether to
     * reload, offer a refresh or stop. Both callers pass paginating as true. It also writes the
     * download entry when hasMoreRecipes.
     */
    private void loadRecipePage(String urlWGS, boolean paginating, Boolean forceRefresh) {


        try {

            // "&diet=app" is always appended after the caller's parameters.
            String urlWGS1 = urlWGS + "&diet=app";
            (baseValues.get_asyncObj()).get(
                    urlWGS1,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // called before request is started
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // The first recipe's image URL is kept for the download entry written
                            // at the end.
                            String imgUrl = "";
                            try {

                                String res = new String(response);


                                ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                                // The recipe helper is opened before parsing, and insertRecipe
                                // writes the whole list in one call after it.
                                CollectionsFragment.this.baseValues.db_sqlite_operations.openWritable();
                                JSONObject jResult = new JSONObject(res);
                                JSONArray feeds = jResult.getJSONArray(
                                        "recipes");
                                for (int i_feeds = 0; i_feeds < feeds.length(); i_feeds++) {
                                    try {

                                        Recipe recipe = new Recipe();
                                        try {
                                            JSONObject jobject = feeds.getJSONObject(i_feeds);
                                            // A recipe without "id" throws here and is dropped
                                            // from the batch. Missing name, ingredients or
                                            // directions leave those fields unset, while a missing
                                            // img, duration, serves or calorie becomes "".
                                            recipe.setShortCode(jobject.getString("id"));
                                            String result = "";
                                            try {
                                                result = jobject.getString("name");
                                                recipe.setRecipeName(result);
                                            } catch (Exception er) {
                                                er.printStackTrace();
                                            }
                                            try {
                                                result = jobject.getString("ingredients");
                                                recipe.setIngredients(result);

                                            } catch (Exception er) {
                                                er.printStackTrace();
                                            }
                                            try {

                                                result = jobject.getString("directions");
                                                recipe.setDirectionsJobj(result);
                                            } catch (Exception er) {
                                                er.printStackTrace();
                                            }
                                            try {
                                                recipe.setImgUrl(jobject.getString("img"));
                                                if (i_feeds == 0) {
                                                    try {
                                                        imgUrl = jobject.getString("img");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception er) {
                                                recipe.setImgUrl("");
                                                er.printStackTrace();
                                            }
                                            try {
                                                result = jobject.getString("duration");
                                                recipe.setDuration(result);
                                            } catch (Exception er) {
                                                recipe.setDuration("");
                                                er.printStackTrace();
                                            }
                                            try {
                                                result = jobject.getString("serves");
                                                recipe.setServings(result);
                                            } catch (Exception e) {
                                                recipe.setServings("");
                                                e.printStackTrace();
                                            }
                                            try {
                                                result = jobject.getString("calorie");
                                                recipe.setCalorieValue(result);
                                            } catch (Exception e) {
                                                recipe.setCalorieValue("");
                                                e.printStackTrace();
                                            }
                                            try {
                                                // The import source URL is read only for the forks
                                                // type.
                                                if (type != null && type.equals("forks")) {
                                                    result = jobject.getString("url");
                                                    recipe.setImportSource(result);
                                                }
                                            } catch (Exception e) {
                                                recipe.setImportSource("");
                                                e.printStackTrace();
                                            }

                                            recipes.add(recipe);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                CollectionsFragment.this.baseValues.db_sqlite_operations.insertRecipe(recipes);

                                CollectionsFragment.this.baseValues.db_sqlite_operations.close();

                                // Example: forceRefresh true, retryCount 1 and not refreshing
                                // gives a reload with no snackbar. forceRefresh false with
                                // retryCount 0 makes retryCount 1; favourites and forks then get a
                                // refresh snackbar, while other types show nothing but still use
                                // up a retry.
                                boolean reloading = false;
                                if (forceRefresh && paginating) {
                                    if (CollectionsFragment.this.retryCount < 2 && !refreshing) {
                                        refreshing = true;
                                        (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        reloading = true;
                                    }
                                }
                                if (!reloading) {
                                    if (paginating && retryCount < 2 && !refreshing) {
                                        retryCount++;
                                        if (type != null && type.equals("favourites")) {
                                            try {
                                                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_favs_found), Snackbar.LENGTH_LONG).setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {

                                                            refreshing = true;
                                                            (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        } catch (Exception er) {
                                                            er.printStackTrace();
                                                        }
                                                    }
                                                }).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (type != null && type.equals("forks")) {
                                            try {
                                                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_forks_found), Snackbar.LENGTH_LONG).setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            refreshing = true;
                                                            (CollectionsFragment.this.new CollectionsLoadTask(loadOffset)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        } catch (Exception er) {
                                                            er.printStackTrace();
                                                        }
                                                    }
                                                }).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (retryCount >= 2) {
                                        try {
                                            CollectionsFragment.this.progressWheel.setVisibility(View.GONE);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    CollectionsFragment.this.progressWheel.setVisibility(View.GONE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            try {
                                // When the category is marked for more recipes, a download entry
                                // is written with the first image URL and today's date, formatted
                                // as day, abbreviated month in the default locale, and year. Only
                                // a database SQLException is caught around the insert.
                                if (hasMoreRecipes) {
                                    String currentDateandTime = "";
                                    try {
                                        Calendar currentDate = Calendar.getInstance();
                                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                                        currentDateandTime = formatter.format(currentDate.getTime());
                                    } catch (Exception w) {
                                        w.printStackTrace();
                                    }
                                    try {
                                        CollectionsFragment.this.baseValues.db_sqlite_operations_logs.openWritable();
                                        CollectionsFragment.this.baseValues.db_sqlite_operations_logs.insertMoreRecipes(CollectionsFragment.this.category.getDbname(), CollectionsFragment.this.category.getName(), imgUrl, currentDateandTime);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    // The download counts as finished here, so onResume no longer
                                    // shows the "downloading" snackbar; the "downloaded" snackbar
                                    // appears now only if it was requested.
                                    downloading = false;
                                    if (showDownloadedSnack) {
                                        Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG).setAction(getString(R.string.View), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {

                                                    if (BaseValues.newTransition) {
                                                        navController.navigate(R.id.offlineFragmentDestination, null,
                                                                new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                                        .setExitAnim(android.R.anim.fade_out)
                                                                        .build());

                                                    } else {
                                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                                                        Fragment shoppingListFragment = new OfflineCategoriesFragment();

                                                        try {
                                                            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                                    android.R.anim.slide_out_right);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        fragmentTransaction.replace(R.id.frame_container, shoppingListFragment);
                                                        fragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                                        fragmentTransaction.commit();
                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                    }

                                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                        getActivity().setTitle(getString(R.string.offline_title));
                                                    }
                                                } catch (Exception er) {
                                                    er.printStackTrace();
                                                }

                                            }
                                        }).show();

                                    }
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        }

                        @Override
                        public void onRetry(int retryNo) {
                            // called when request is retried
                        }
                    });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }


    /**
     * Pushes local collection changes to the server one recipe per request, recursing after each
     * success; when none are left, it pulls the server copy through fetchCollections. forceRefresh
     * is passed unchanged to that final pull.
     */
    private void syncUnsyncedCollections(Boolean forceRefresh) {

        try {
            String recipeCode = "";
            String addedTime = "";

            // An empty or null result means every local change has been pushed, so the chain moves
            // on to pulling.
            recipeCode = baseValues.db_sqlite_operations_collections.getUnsyncedRecipes();

            if (recipeCode == null || recipeCode.equals("")) {

                fetchCollections(forceRefresh);
                return;
            }

            ArrayList<String> collections = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipeCode);


            // "0" is sent when the added time cannot be read.
            addedTime = "0";
            try {
                addedTime = baseValues.db_sqlite_operations_collections.getAddedTimeCollectionsofRecipe(recipeCode);
            } catch (Exception er) {
                er.printStackTrace();
            }

            String collectionsString = "";

            if (collections != null && collections.size() > 0) {
                // The recipe's collection names are joined and URL-encoded: ["Dinner", "Quick"]
                // becomes "Dinner,Quick" and is sent as "Dinner%2CQuick". With no collections the
                // parameter is sent empty.
                String collection_ = TextUtils.join(",", collections);
                collectionsString = URLEncoder.encode(collection_);
            }
            // A final copy of the code so the success callback can mark this same recipe as
            // synced.
            String finalRecipecode = recipeCode;
            (baseValues.get_asyncObj())
                    .get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?code=" + recipeCode + "&added_time=" + URLEncoder.encode(addedTime)
                                    + baseValues.append_UrlParameters() + "&collections=" + collectionsString,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    // called before request is started
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    try {

                                        // Marks the recipe synced before recursing, so the next
                                        // call picks the following unsynced recipe. Three unsynced
                                        // recipes make three requests and then one
                                        // fetchCollections call.
                                        CollectionsFragment.this.baseValues.db_sqlite_operations_collections.openWritable();
                                        CollectionsFragment.this.baseValues.db_sqlite_operations_collections.insertSyncedCollections("", finalRecipecode);
                                        CollectionsFragment.this.baseValues.db_sqlite_operations_collections.close();
                                        syncUnsyncedCollections(forceRefresh);
                                    } catch (Exception er) {
                                        er.printStackTrace();
                                    }

                                }

                                // A failed request ends the chain here, and fetchCollections is
                                // not called for this load.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                }

                                @Override
                                public void onRetry(int retryNo) {
                                    // called when request is retried
                                }
                            });
        } catch (Exception er) {
            // Any error before the request is sent falls back to pulling the server copy, so the
            // load still syncs downward.
            er.printStackTrace();
            fetchCollections(forceRefresh);
        }
    }


}
