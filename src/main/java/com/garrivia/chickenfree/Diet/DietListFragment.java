/*
 * Shows a list of diet plans in a RecyclerView, built from a JSON document that is fetched over
 * HTTP and cached in the app's SharedPreferences under dietListJson. When the view is created, the
 * fragment adds header rows, lets loadDietList decide whether to fetch, and then renders whatever
 * copy is already cached. A fetch fills the list only when nothing was cached; otherwise it only
 * replaces the cache for the next visit. A date string in dietListSeed limits fetching to dates
 * not yet fetched on, and a no-connection dialog offers a retry when there is no network. View
 * creation also advances a per-day counter over a separately stored dietPlanData array.
 */
package com.garrivia.chickenfree.Diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import models.DietItem;

import app.adapters.DietPlanAdapter;
import app.adapters.DietPlanAdapter2;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietListFragment extends Fragment {
    /**
     * Chooses a one-column list (true) or a two-column grid (false) in setupAdapter; read from the
     * is_phone boolean resource and left true if that lookup fails.
     */
    boolean isPhone = true;
    BaseValues baseValues;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * dietItems holds one entry per diet, while layoutTypes and layoutIndexes are parallel lists
     * with one entry per adapter row: header rows come first with index 0, then one dietList row
     * per diet carrying its position in the diets array.
     */
    ArrayList<DietItem> dietItems;
    ArrayList<String> layoutTypes;
    ArrayList<Integer> layoutIndexes;
    /**
     * Set in onViewCreated and passed to both adapters.
     */
    private NavController navController;

    public DietListFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a dialog that cannot be dismissed by back or outside taps; retry repeats the
     * loadDietList checks and cancel only dismisses. Returns null if building throws, and each
     * caller's show() call then throws inside that caller's own catch.
     */
    private AlertDialog createNoInternetDialog(Context context) {
        AlertDialog dialogTemp = null;
        try {
            dialogTemp = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Same decision as loadDietList: fetch when nothing is cached,
                                // otherwise fetch only when today's date string differs from
                                // dietListSeed. When still offline a new dialog is shown, because
                                // the button click has already closed this one.
                                if (isOnline(context)) {
                                    if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                                        fetchDietList();
                                    } else {
                                        try {
                                            Date c = Calendar.getInstance().getTime();
                                            String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c);
                                            if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListSeed", "").equals(date)) {
                                                // The date is saved before the request is sent, so a
                                                // request that fails is not retried through this
                                                // path until the date string changes.
                                                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit()
                                                        .putString("dietListSeed", date).apply();
                                                fetchDietList();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    createNoInternetDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogTemp;
    }


    /**
     * Sends an asynchronous GET through the client held by baseValues; this method returns at once
     * and all parsing and rendering happen in the handler callbacks.
     */
    public void fetchDietList() {
        try {

            String baseUrl = "https://recipes-api.example/diet-plan-console/get-diet-plans-api.php";
            // The page and type query values are fixed, and whatever append_UrlParameters returns
            // is appended to the URL as is.
            String uriBuilder = baseUrl + "?page=" + "home" + "&type=" + "home" +
                    baseValues.append_UrlParameters();
            String jsonString = uriBuilder;
            Log.d("artilceitem", "jsonString url: " + jsonString);

            try {
                baseValues.get_asyncObj().get(jsonString, new AsyncHttpResponseHandler() {
                    // Runs once the response body arrives; body is decoded with the platform
                    // default charset.
                    @Override
                    public void onSuccess(int rc, Header[] hdrs, byte[] body) {
                        try {
                            String jsonString = new String(body);
                            Log.d("artilceitem", "jsonString in second activity: " + jsonString);
                            // An empty body, a bare empty array, or a body identical to the cached
                            // one is ignored, so nothing is stored, parsed or rendered in those
                            // cases.
                            if (!jsonString.equals("") && !jsonString.equals("[]") && !jsonString.equals(
                                    getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                            .getString("dietListJson", ""))) {
                                try {
                                    // When a cached copy already exists, onViewCreated has already
                                    // rendered it, so the new body only replaces the cache and the
                                    // method returns; the list shows it the next time the view is
                                    // created. Only a first fetch, with an empty cache, goes on to
                                    // parse and render.
                                    if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                            .getString("dietListJson", "").equals("")) {
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                                .edit().putString("dietListJson", jsonString).apply();
                                        return;
                                    } else {
                                        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                                .edit().putString("dietListJson", jsonString).apply();
                                    }
                                    // The stored body must be an object holding a home object with
                                    // a diets array; otherwise a JSONException skips the render
                                    // below and the progress bar stays visible.
                                    JSONObject jsonObject = new JSONObject(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                            .getString("dietListJson", ""));
                                    JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("diets");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String name;
                                        String app;
                                        String img;
                                        String desc;
                                        String title;
                                        String bgimg;
                                        String quote;
                                        ArrayList<String> goals = new ArrayList<>();
                                        String breakfast;
                                        // Each optional key falls back to an empty string when
                                        // absent; title is read from the description key, while
                                        // desc comes from desc.
                                        name = jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "";
                                        app = jsonArray.getJSONObject(i).has("app") ? jsonArray.getJSONObject(i).getString("app") : "";
                                        img = jsonArray.getJSONObject(i).has("img") ? jsonArray.getJSONObject(i).getString("img") : "";
                                        desc = jsonArray.getJSONObject(i).has("desc") ? jsonArray.getJSONObject(i).getString("desc") : "";
                                        title = jsonArray.getJSONObject(i).has("description") ? jsonArray.getJSONObject(i).getString("description") : "";
                                        quote = jsonArray.getJSONObject(i).has("quote") ? jsonArray.getJSONObject(i).getString("quote") : "";
                                        breakfast = jsonArray.getJSONObject(i).has("breakfast") ? jsonArray.getJSONObject(i).getString("breakfast") : "";
                                        // goals stays an empty list when the key is missing; each
                                        // element is read as a string in array order.
                                        if (jsonArray.getJSONObject(i).has("goals")) {
                                            JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                                            for (int g = 0; g < goalsArray.length(); g++) {
                                                try {
                                                    goals.add(g, goalsArray.getString(g));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        try {
                                            int min = 0;
                                            int max = 5;
                                            Random r = new Random();
                                            // nextInt(max - min + 1) + min is nextInt(6) + 0, a
                                            // value from 0 to 5, so each diet gets one of six
                                            // heading strings at random, chosen again on every
                                            // render; a missing string resource leaves the heading
                                            // empty.
                                            int justifyText = r.nextInt(max - min + 1) + min;

                                            switch (justifyText) {
                                                case 0:
                                                    bgimg = getContext().getResources().getString(R.string.featured_diet);
                                                    break;
                                                case 1:
                                                    bgimg = getContext().getResources().getString(R.string.featured);

                                                    break;
                                                case 2:
                                                    bgimg = getContext().getResources().getString(R.string.our_favorites);

                                                    break;
                                                case 3:
                                                    bgimg = getContext().getResources().getString(R.string.try_something_new);

                                                    break;
                                                case 4:
                                                    bgimg = getContext().getResources().getString(R.string.lets_diet);

                                                    break;
                                                case 5:
                                                    bgimg = getContext().getResources().getString(R.string.diet_life);
                                                    break;
                                                default:
                                                    bgimg = getContext().getResources().getString(R.string.featured_diet);
                                                    break;
                                            }

                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                            bgimg = "";
                                        }

                                        // Each diet appends one dietList row after the header rows
                                        // added in onViewCreated; with the banner present, diet 0
                                        // becomes adapter row 2, diet 1 row 3, and so on.
                                        layoutTypes.add("dietList");
                                        layoutIndexes.add(i);
                                        // Besides the parsed fields, the whole diet entry is
                                        // passed on as its JSON text.
                                        dietItems.add(new DietItem(name, app, img, desc, bgimg, title, quote,
                                                goals, jsonArray.getJSONObject(i).toString(), breakfast));
                                    }
                                    // Hides the spinner and builds the adapter only after every
                                    // diet has been parsed.
                                    progressBar.setVisibility(View.GONE);
                                    setupAdapter(dietItems);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    // A failed request shows the no-connection dialog only when there is no cached
                    // list; with a cache, the list already rendered stays on screen.
                    @Override
                    public void onFailure(int rc, Header[] hdrs, byte[] body, Throwable error) {
                        try {
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                                createNoInternetDialog(getActivity()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether to call fetchDietList: always when the cache is empty, otherwise at most
     * once per date string; with no network it shows the no-connection dialog instead.
     */
    public void loadDietList(Context context) {
        try {
            Log.d("loadWebview", "loadWebview haha");
            if (isOnline(context)) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                    fetchDietList();
                } else {
                    try {
                        Date c = Calendar.getInstance().getTime();
                        String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c);
                        // The date is formatted with the default locale and compared as a string,
                        // so a new day, or a change of locale that changes the month name,
                        // triggers a fetch.
                        if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListSeed", "").equals(date)) {
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit()
                                    .putString("dietListSeed", date).apply();
                            fetchDietList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                createNoInternetDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the RecyclerView and attaches a new adapter over dietItems and the two row lists;
     * it is called after the lists are filled, either from onViewCreated with cached data or from
     * a first fetch.
     */
    public void setupAdapter(ArrayList<DietItem> dietItems) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // A positive dy (content moving toward later items) calls toggleScrollPanel with true
            // as its first argument, a negative dy with false; a dy of 0 makes no call.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    if (dy > 0) {
                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                    } else if (dy < 0) {
                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
        // Phones get a single-column DietPlanAdapter; other devices get DietPlanAdapter2 on a
        // two-column grid, both sharing the same row lists.
        if (isPhone) {
            LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llManager);
            adapter = new DietPlanAdapter(getActivity(), dietItems, baseValues, navController, layoutTypes, layoutIndexes);


        } else {
            GridLayoutManager glManager = new GridLayoutManager(getActivity(), 2);
            boolean showDietBanner = true;
            // This repeats the dietPlanData check in onViewCreated; both must agree so that
            // exactly the header rows added there span the full width.
            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", "").equals("")) {
                showDietBanner = false;
            }
            // header rows span both columns
            if (showDietBanner) {
                glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With the banner, rows 0 and 1 (top layout and heading) take both columns
                        // and each diet takes one; four diets fill rows 2 and 3 side by side, then
                        // rows 4 and 5.
                        return (position == 0 || position == 1) ? 2 : 1;
                    }
                });
            } else {
                glManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Without the banner only the heading row spans both columns, so diets
                        // start pairing from row 1.
                        return (position == 0) ? 2 : 1;
                    }
                });
            }


            recyclerView.setLayoutManager(glManager);

            adapter = new DietPlanAdapter2(getActivity(), dietItems, baseValues, navController, layoutTypes, layoutIndexes);


        }
        recyclerView.setAdapter(adapter);

    }


    /**
     * Reports whether the active network is present and connected; if the connectivity lookup
     * throws, it reports true, so a fetch is still attempted.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Refreshes isPhone from resources; the current layout manager and adapter stay as they are
     * until setupAdapter runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Builds the header rows, starts any needed fetch, renders the cached diet list if one exists,
     * and advances the daily plan counter, in that order.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Keeps the controller for the adapters and hands the same controller to the
            // activity's navController and callback fields; a host that is not MainActivity throws
            // ClassCastException, which is caught here.
            navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).callback = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar = v.findViewById(R.id.dietListProgress);
        recyclerView = v.findViewById(R.id.dietListRv);
        dietItems = new ArrayList<>();

        try {
            // Reuses the activity's BaseValues, or builds a new one when the activity has none or
            // is not a MainActivity, so fetchDietList always has a client to use.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null)
                baseValues = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }

        layoutTypes = new ArrayList<>();
        layoutIndexes = new ArrayList<>();

        // Header rows are added before any diet rows: the top layout only when dietPlanData is
        // stored, and the heading layout always.
        boolean showDietBanner = true;
        if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", "").equals("")) {
            showDietBanner = false;
        }
        if (showDietBanner) {
            layoutTypes.add("dietTopLayout");
            layoutIndexes.add(0);
        }
        layoutTypes.add("dietHeadingLayout");
        layoutIndexes.add(0);
        // Runs before the cached copy is read below; any fetch it starts completes later in a
        // callback, so the cached render here comes first.
        loadDietList(getActivity());

        // With an empty cache nothing is rendered here and the progress bar stays until a first
        // fetch succeeds.
        if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListJson", "").equals("")) {
            Log.d("dietitem", " empty ");

        } else {
            try {
                JSONObject jsonObject = new JSONObject(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getString("dietListJson", ""));
                JSONArray jsonArray = jsonObject.getJSONObject("home").getJSONArray("diets");

                for (int i = 0; i < jsonArray.length(); i++) {
                    String name;
                    String app;
                    String img;
                    String desc;
                    String title;
                    String quote;
                    ArrayList<String> goals = new ArrayList<>();
                    String bgimg;
                    String breakfast;
                    name = jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "";
                    app = jsonArray.getJSONObject(i).has("app") ? jsonArray.getJSONObject(i).getString("app") : "";
                    img = jsonArray.getJSONObject(i).has("img") ? jsonArray.getJSONObject(i).getString("img") : "";
                    desc = jsonArray.getJSONObject(i).has("desc") ? jsonArray.getJSONObject(i).getString("desc") : "";
                    title = jsonArray.getJSONObject(i).has("description") ? jsonArray.getJSONObject(i).getString("description") : "";
                    quote = jsonArray.getJSONObject(i).has("quote") ? jsonArray.getJSONObject(i).getString("quote") : "";
                    breakfast = jsonArray.getJSONObject(i).has("breakfast") ? jsonArray.getJSONObject(i).getString("breakfast") : "";

                    if (jsonArray.getJSONObject(i).has("goals")) {
                        JSONArray goalsArray = jsonArray.getJSONObject(i).getJSONArray("goals");
                        for (int g = 0; g < goalsArray.length(); g++) {
                            try {
                                goals.add(g, goalsArray.getString(g));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        int min = 0;
                        int max = 5;
                        Random r = new Random();
                        int justifyText = r.nextInt(max - min + 1) + min;

                        switch (justifyText) {
                            case 0:
                                bgimg = getContext().getResources().getString(R.string.featured_diet);
                                break;
                            case 1:
                                bgimg = getContext().getResources().getString(R.string.featured);

                                break;
                            case 2:
                                bgimg = getContext().getResources().getString(R.string.our_favorites);

                                break;
                            case 3:
                                bgimg = getContext().getResources().getString(R.string.try_something_new);

                                break;
                            case 4:
                                bgimg = getContext().getResources().getString(R.string.lets_diet);

                                break;
                            case 5:
                                bgimg = getContext().getResources().getString(R.string.diet_life);
                                break;
                            default:
                                bgimg = getContext().getResources().getString(R.string.featured_diet);
                                break;
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        bgimg = "";
                    }

                    layoutTypes.add("dietList");
                    layoutIndexes.add(i);
                    // dietItems starts empty in this method, so inserting at index i is the same
                    // as appending.
                    dietItems.add(i, new DietItem(name, app, img, desc, bgimg, title, quote,
                            goals, jsonArray.getJSONObject(i).toString(), breakfast));

                }
                progressBar.setVisibility(View.GONE);
                setupAdapter(dietItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            // Advances a day counter over the dietPlanData array once per date string, only when
            // such plan data is stored.
            if (!sharedPreferences.getString("dietPlanData", "").equals("")) {

                Date c = Calendar.getInstance().getTime();
                String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(c);
                // Defaults to -1, so the first new day moves the counter to 0.
                int numberOfDays = sharedPreferences.getInt("dietNumberOfDays", -1);

                try {
                    // dietClear stores the last date the counter moved, so reopening the view on
                    // the same date leaves the counter unchanged.
                    if (!sharedPreferences.getString("dietClear", "").equals(date)) {
                        sharedPreferences.edit().putString("dietClear", date).apply();
                        numberOfDays++;
                        JSONArray dietJsonArray = new JSONArray(sharedPreferences.getString("dietPlanData", ""));
                        // Wraps past the end of the plan: with 7 entries a stored 6 becomes 7 and
                        // then 7 % 7 = 0; a stored 10 after the plan shrank to 7 becomes 11 % 7 =
                        // 4.
                        if (numberOfDays >= dietJsonArray.length()) {
                            numberOfDays = numberOfDays % dietJsonArray.length();
                        }
                        sharedPreferences.edit().putInt("dietNumberOfDays", numberOfDays).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
