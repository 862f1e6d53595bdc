/*
 * Shows a diet's plans in a RecyclerView, taking them from a JSON document that is cached in
 * SharedPreferences and refreshed over HTTP. onCreateView reads the fragment arguments, builds a
 * request URL for the chosen appName, draws any cached JSON at once through parsePlans, and then
 * calls fetchDietPlan. A downloaded response is drawn only when nothing was cached under that
 * app's key; it is then written to the key, so a screen built from the cache shows the new data
 * the next time the view is created. When the request fails or there is no network,
 * buildRetryDialog offers a dialog whose Retry button repeats the same request.
 */
package com.garrivia.chickenfree.Diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import models.Category2;

import app.adapters.MainSetAdapter;
import app.adapters.MainSetAdapter2;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by MainActivity, which supplies the scroll panel, analytics and a shared
 * BaseValues; with any other host each cast throws inside its own try block, and only that step is
 * skipped or replaced.
 */
public class DietExploreFragment extends Fragment {

    /**
     * Default used when no "appName" argument is passed. It picks the endpoint and cache key in
     * onCreateView, is sent as the appname URL parameter, and is handed to both adapters and the
     * analytics event.
     */
    String appName = "keto.weightloss.diet.plan";
    /**
     * Shown in the header TextView and passed to the adapters; an argument of the same name
     * replaces it.
     */
    String dietName = "Explore";

    /**
     * Names the array inside the JSON "plans" object that parsePlans reads. The value "you" also
     * switches to MainSetAdapter2 and skips cacheTopImages.
     */
    String youOrAll = "all";
    RecyclerView recyclerView;
    View rootView;

    NavController navController;
    /**
     * parsePlans gives days a new list for each plan, so every Category2 keeps its own day list.
     */
    ArrayList<String> days, youList;
    /**
     * Stays null until parsePlans reaches its list creation; both failure handlers read null as
     * "nothing is on screen yet" and only then show the retry dialog.
     */
    ArrayList<Category2> plans;
    /**
     * Provides the shared HTTP client and the extra URL parameters added to every request.
     */
    BaseValues baseValues;
    ProgressBar progressBar;
    /**
     * Assigned in onCreateView before any parse or fetch runs; it holds the per-app JSON caches,
     * the "g" and "f" choices and "imageTop".
     */
    SharedPreferences prefs;
    /**
     * JSON text from the "dietData" argument, with optional description, quote and goals fields;
     * only the "all" adapter header uses it. An empty value leaves those header fields blank.
     */
    String dietData = "";

    /**
     * Builds, but does not show, the no-connection dialog for url. It returns null if building
     * throws, which is why every caller wraps show() in a try block.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url) {
        AlertDialog dialog = null;
        try {
                // Non-cancelable, so back presses and outside touches do not close it; only Retry
                // or Cancel ends it.
                dialog = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(context.getString(R.string.no_connection))
                        .setMessage(context.getString(R.string.no_internet))
                        .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    // If the device is still offline, Retry builds and shows a new
                                    // dialog, so the prompt keeps coming back until a request is
                                    // sent or the user cancels.
                                    if (isOnline(context)) {
                                        // Same response handling as fetchDietPlan: draw the
                                        // response only if that app's cache is empty, then store
                                        // it.
                                        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                SharedPreferences.Editor prefEdit;
                                                try {
                                                    // Parsing before any branch runs means a body that
                                                    // is not a JSON object throws here, and neither the
                                                    // screen nor the cache is touched.
                                                    JSONObject jsonObject = new JSONObject(new String(bytes));
                                                    // The first substring that matches decides the cache
                                                    // key. Each URL ends with "&appname=" plus appName,
                                                    // so the match normally comes from that parameter
                                                    // rather than from the endpoint path.
                                                    if(url.contains("keto.weightloss.diet.plan")){
                                                        // A non-empty cache was already drawn by
                                                        // onCreateView, so the fresh response is drawn only
                                                        // on first use.
                                                        if(prefs.getString("ketojsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("ketojsonval", jsonObject + "");

                                                    }else if(url.contains("keto.vegetarian.diet.plan")){
                                                        if(prefs.getString("ketovegjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("ketovegjsonval", jsonObject + "");

                                                    }else if(url.contains("paleo.diet.app")){
                                                        if(prefs.getString("paleojsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("paleojsonval", jsonObject + "");

                                                    }else if(url.contains("mediterranean.diet.weightloss")){
                                                        if(prefs.getString("mediterraneanjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("mediterraneanjsonval", jsonObject + "");

                                                    }else if(url.contains("low.carb.recipes.diet")){
                                                        if(prefs.getString("lowcarbjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("lowcarbjsonval", jsonObject + "");

                                                    }else if(url.contains("diabetes.apps.sugar.tracker.log")){
                                                        if(prefs.getString("diabeticjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("diabeticjsonval", jsonObject + "");

                                                    }else if(url.contains("dash.diet.meal.plan")){
                                                        if(prefs.getString("dashjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("dashjsonval", jsonObject + "");

                                                    }else if(url.contains("vegan.recipes.diet.plan")){
                                                        if(prefs.getString("veganjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("veganjsonval", jsonObject + "");

                                                    }else if(url.contains("weightloss.women.diet.lose_weight")){
                                                        if(prefs.getString("weightlossjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("weightlossjsonval", jsonObject + "");

                                                    }else if(url.contains("recipes.low.fat.diet")){
                                                        if(prefs.getString("lowfatjsonval","").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString("lowfatjsonval", jsonObject + "");

                                                    }else{
                                                        // Unrecognised apps cache under appName itself, the
                                                        // same key onCreateView's last branch reads.
                                                        if(prefs.getString(appName,"").equals("")) {
                                                            parsePlans(new String(bytes));
                                                        }
                                                        prefEdit = prefs.edit().putString(appName, jsonObject + "");

                                                    }
                                                    // apply() updates the in-memory preferences at once
                                                    // and writes to disk in the background.
                                                    prefEdit.apply();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }


                                            @Override
                                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                try {
                                                    // Once a cached or earlier response has filled
                                                    // plans, a failed refresh keeps that screen and
                                                    // shows no dialog.
                                                    if (plans == null) {
                                                        buildRetryDialog(context, url).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        buildRetryDialog(context, url).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    // Cancel leaves the fragment as it is; when nothing was
                                    // cached, the progress bar stays visible.
                                    dialog.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        .create();
            } catch (Exception e){
                e.printStackTrace();
            }
        return dialog;
    }

    /**
     * Stores in "imageTop" the first-day image of a plan under plans.you. Each plan whose days
     * array holds more than one entry overwrites the key, so the last such plan wins. For example,
     * with day counts 1, 5 and 3, plan index 2 sets the value.
     */
    public void cacheTopImages(String response){
        try{
            JSONObject json = new JSONObject(response);
            ///Parse Plans
            JSONObject planDays = json.getJSONObject("plans");
            JSONArray youArray = planDays.getJSONArray("you");
            for(int j=0;j<youArray.length();j++) {
                JSONObject jsonObject = youArray.getJSONObject(j);
                JSONArray daysArray = jsonObject.getJSONArray("days");
                // Plans with zero or one day entry are skipped and leave "imageTop" unchanged.
                if (daysArray.length() > 1) {
                    JSONObject daysObject = daysArray.getJSONObject(0);
                    // Fallback used when the first day object has no "image" field.
                    String imageName = "http://media.example/wellness/Packs/w-keto-diet-p.png";
                    if (daysObject.has("image")) {
                        imageName = daysObject.getString("image");
                    }
                    prefs.edit().putString("imageTop", imageName).apply();
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Requests url only when a network is reported. On success it may draw the response and always
     * caches it under the app's key; on failure, or when offline, it shows the retry dialog.
     */
    public void fetchDietPlan(final String url, final Context context){
        try {
            // The logged URL includes every query parameter built in onCreateView.
            Log.d("loadWebview","loadWebview: "+url);

            // When isOnline is false, no request is made and the retry dialog appears straight
            // away.
            if(isOnline(context)) {
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        SharedPreferences.Editor prefEdit;
                        try {
                            // Building the object first makes an unparsable body throw
                            // JSONException, so it is neither drawn nor cached.
                            JSONObject jsonObject = new JSONObject(new String(bytes));

                            // Example: appName "paleo.diet.app" gives a URL ending in
                            // "&appname=paleo.diet.app". The keto tests do not match it, so the
                            // key is "paleojsonval". The order of these tests matters, because the
                            // first substring found wins.
                            if(url.contains("keto.weightloss.diet.plan")){

                                // An empty cache means onCreateView drew nothing, so this response
                                // fills the screen. Otherwise the cached version stays visible and
                                // only the cache is refreshed.
                                if(prefs.getString("ketojsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                // Stores the re-serialised object, not the raw bytes, so the cache
                                // always holds text that parsed as a JSON object.
                                prefEdit = prefs.edit().putString("ketojsonval", jsonObject + "");

                            }else if(url.contains("keto.vegetarian.diet.plan")){

                                if(prefs.getString("ketovegjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("ketovegjsonval", jsonObject + "");

                            }else if(url.contains("paleo.diet.app")){

                                if(prefs.getString("paleojsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("paleojsonval", jsonObject + "");

                            }else if(url.contains("mediterranean.diet.weightloss")){

                                if(prefs.getString("mediterraneanjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("mediterraneanjsonval", jsonObject + "");

                            }else if(url.contains("low.carb.recipes.diet")){

                                if(prefs.getString("lowcarbjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("lowcarbjsonval", jsonObject + "");

                            }else if(url.contains("diabetes.apps.sugar.tracker.log")){

                                if(prefs.getString("diabeticjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("diabeticjsonval", jsonObject + "");

                            }else if(url.contains("dash.diet.meal.plan")){

                                if(prefs.getString("dashjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("dashjsonval", jsonObject + "");

                            }else if(url.contains("vegan.recipes.diet.plan")){

                                if(prefs.getString("veganjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("veganjsonval", jsonObject + "");

                            }else if(url.contains("weightloss.women.diet.lose_weight")){

                                if(prefs.getString("weightlossjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("weightlossjsonval", jsonObject + "");

                            }else if(url.contains("recipes.low.fat.diet")){

                                if(prefs.getString("lowfatjsonval","").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                prefEdit = prefs.edit().putString("lowfatjsonval", jsonObject + "");

                            }else{
                                if(prefs.getString(appName,"").equals("")) {
                                    parsePlans(new String(bytes));
                                }
                                // Fallback key shared with onCreateView's last branch, so unlisted
                                // apps still read back what they wrote.
                                prefEdit = prefs.edit().putString(appName, jsonObject + "");

                            }
                            // Every branch assigns prefEdit, so apply() always has an editor to
                            // commit.
                            prefEdit.apply();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        try {
                            // The dialog appears only when nothing has been drawn; a screen filled
                            // from the cache is left as it is.
                            if (plans == null) {
                                buildRetryDialog(context, url).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                // Offline at the first attempt leads straight to the dialog; its Retry button runs
                // the same request again.
                buildRetryDialog(context, url).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON response into Category2 items for the array named by youOrAll and attaches a
     * new adapter to the RecyclerView. For "all" it also caches the top image. Any error inside
     * the main try stops the drawing step but still lets the image caching run.
     */
    public void parsePlans(String response) {
        Log.d("loadWebview","parseJson");
        try {
            try{
                if(progressBar!=null){
                    // Hidden as soon as a parse starts, even if that parse then fails, so a bad
                    // response leaves an empty list rather than a spinner.
                    progressBar.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            ///Parse Plans
            JSONObject planDays = new JSONObject(response).getJSONObject("plans");
            JSONArray dayArray = new JSONArray();
            JSONArray day = planDays.getJSONArray(youOrAll);
            // Replaced before the loop, so an error partway through leaves plans non-null with the
            // plans read so far, and no list is drawn.
            plans = new ArrayList<>();
            for (int j = 0; j < day.length(); j++) {
                JSONObject jsonObject2 = day.getJSONObject(j);
                // "name" and "days" are required on every plan; if either is missing the whole
                // parse ends there.
                String planName = jsonObject2.getString("name");
                JSONArray daysArray = jsonObject2.getJSONArray("days");
                // "cat" is optional; plans without it get an empty category.
                String categoryName = "";
                try {
                    if (jsonObject2.has("cat")) {
                        categoryName = jsonObject2.getString("cat");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    JSONObject jsonObject = new JSONObject();
                    if(jsonObject2.has("name")) {
                        jsonObject.put("name", jsonObject2.getString("name"));
                    }
                    if(jsonObject2.has("cat")) {
                        jsonObject.put("category", jsonObject2.getString("cat"));
                    }

                    dayArray.put(j, jsonObject);

                }catch (Exception e){
                    e.printStackTrace();
                }
                // A new list per plan keeps the Category2 instances from sharing one list.
                days = new ArrayList<>();

                try {
                    if (youOrAll.equals("you")) {
                        youList = new ArrayList<>();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                jsonObject2.getString("days");

                for (int k = 0; k < daysArray.length(); k++) {
                    // getString returns the string form of each entry, so days given as JSON
                    // objects are kept as their JSON text.
                    String dayVal = daysArray.getString(k);
                    days.add(dayVal);
                }
                plans.add(new Category2(planName,days,categoryName));
            }

            // Without a view, plans is still rebuilt, and so still suppresses retry dialogs, but
            // nothing is displayed.
            if(rootView!=null){
                recyclerView = rootView.findViewById(R.id.all_recycler_view);
                recyclerView.setHasFixedSize(true);
                // Keeps up to 20 off-screen item views attached, so scrolling back to them does
                // not rebind.
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                LinearLayoutManager mLayoutManager;
                RecyclerView.Adapter mAdapter;

                mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                // The "you" list uses MainSetAdapter2, which receives no header data and no
                // NavController.
                if(youOrAll.equals("you")) {
                    Log.d("youOrAll", plans.size() + " is size");
                    mAdapter = new MainSetAdapter2(getActivity(),plans, youOrAll, dietName,appName);
                    // Each parsePlans call adds one more scroll listener to the same RecyclerView;
                    // listeners are never removed here.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            try {
                                // dy > 0 and dy < 0 call toggleScrollPanel with opposite first
                                // arguments; dy of 0 changes nothing.
                                if (dy > 0 ) {
                                    try{
                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else if (dy < 0 ) {
                                    try{
                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    recyclerView.setAdapter(mAdapter);
                }else{

                    // Goals, description and quote come from dietData, not from the plans
                    // response, and stay empty when dietData is blank or unparsable.
                    ArrayList<String> strArray = new ArrayList<>();
                    String goal = "";
                    String quote = "";

                    try{
                        if(dietData!=null && !dietData.equals("")){
                            JSONObject dataObject = new JSONObject(dietData);
                            if(dataObject.has("description")) {
                                goal = dataObject.getString("description");
                            }
                            if(dataObject.has("quote")) {
                                quote = dataObject.getString("quote");
                                // Removes the space after a dash, for example "A - B" becomes "A
                                // -B"; quotes without "- " are left unchanged.
                                if(quote.contains("- ")){
                                    Log.d("quoteval","yes");
                                    quote = quote.replace("- ","-");
                                }
                            }
                            if(dataObject.has("goals")) {
                                JSONArray strArray1 = dataObject.getJSONArray("goals");
                                for(int k = 0;k<strArray1.length();k++){
                                    try{
                                        // Inserting at index k needs the list to already hold k
                                        // entries, so once one goal fails to read, every later
                                        // goal throws too and is skipped.
                                        strArray.add(k,strArray1.getString(k));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // MainSetAdapter receives the activity twice, the NavController, which may be
                    // null, and the header values built above.
                    mAdapter = new MainSetAdapter(getActivity(), getActivity(), plans,youOrAll, navController, dietName, appName, goal, quote, strArray);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            try {
                                if (dy > 0) {
                                    try{
                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } else if (dy < 0) {
                                    try{
                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    recyclerView.setAdapter(mAdapter);
                }
            }

        } catch (Exception e) {
            // Only logs the error. Execution continues to the image caching below, which parses
            // the response again by itself.
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff",e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }

        try{
            // The image cache comes only from "all" parses, but cacheTopImages reads the "you"
            // array from the same response.
            if(youOrAll.equals("all")) {
                cacheTopImages(response);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Reports whether the active network is connected; no active network counts as offline.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        // If the connectivity lookup throws, this reports online, so the request is still
        // attempted and failures go through onFailure.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_diet_explore, container, false);
        progressBar = rootView.findViewById(R.id.dietExploreProgress);
        // One preferences file, named after the package, holds every cache key used in this class.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);


        try {
            // If no NavController is found, it stays null and is passed to MainSetAdapter as null.
            navController = NavHostFragment.findNavController(DietExploreFragment.this);
        } catch (Exception e){
            e.printStackTrace();
        }

        TextView text = rootView.findViewById(R.id.mainSetTextViewHead);

        try{
            // Reuses the activity's BaseValues so the HTTP client and URL parameters are shared; a
            // new instance is made when the host has none or is not MainActivity.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if(baseValues==null){
                baseValues = new BaseValues(getActivity(),null,null);
            }
        }catch (Exception e){
            baseValues = new BaseValues(getActivity(),null,null);
        }

        try{
            // Each argument is read in its own try, so a missing argument or a null Bundle keeps
            // that field's default without stopping the others.
            if(getArguments().getString("appName")!=null){
                appName = getArguments().getString("appName");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            if(getArguments().getString("dietName")!=null){
                dietName = getArguments().getString("dietName");
            }
            // The header is set even when no argument is given, showing the default "Explore".
            text.setText(dietName);
        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            if(getArguments().getString("dietData")!=null){
                dietData = getArguments().getString("dietData");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(getArguments().getString("youOrAll")!=null){
                youOrAll = getArguments().getString("youOrAll");
            }
        }catch (Exception e){
            e.printStackTrace();
        }




        // Each branch builds a URL, draws whatever is cached under the app's key, then fetches.
        // Drawing from the cache first lets the screen fill without waiting for the network.
        try {
            if(appName!=null && appName.equals("keto.weightloss.diet.plan")){
                // With no saved choices, "g" defaults to "m" and "f" to "nonveg", for example
                // ".../keto.php?g=m&f=nonveg&diet=app", then the BaseValues parameters and
                // "&appname=keto.weightloss.diet.plan".
                String url = "https://plans.example/api/keto.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);

                String dietContent = prefs.getString("ketojsonval","");
                // Whitespace-only cache content counts as empty, so fetchDietPlan will draw its
                // response instead.
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                // The fetch runs even after a cached draw; in that case its result only refreshes
                // the cache.
                fetchDietPlan(url,getActivity());

            }else if(appName!=null && appName.equals("keto.vegetarian.diet.plan")){
                // Several apps share the dietPlansNew.php endpoint and are told apart only by the
                // appname parameter.
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("ketovegjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("paleo.diet.app")){
                String url = "https://plans.example/api/paleo.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("paleojsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("mediterranean.diet.weightloss")){
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("mediterraneanjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    Log.d("loadWebview","mediterraneanjsonval");
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("low.carb.recipes.diet")){
                String url = "https://plans.example/api/lowcarb.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("lowcarbjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("diabetes.apps.sugar.tracker.log")){
                String url = "https://plans.example/api/diabetic.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("diabeticjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("dash.diet.meal.plan")){
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("dashjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("vegan.recipes.diet.plan")){
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("veganjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("recipes.low.fat.diet")){
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("lowfatjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else if(appName!=null && appName.equals("weightloss.women.diet.lose_weight")){
                String url = "https://plans.example/api/weightloss.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString("weightlossjsonval","");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
            else{
                // Apps not listed above use the shared endpoint and cache under appName, matching
                // fetchDietPlan's last branch.
                String url = "https://plans.example/api/dietPlansNew.php?g=" + prefs.getString("g","m") +
                        "&f=" + prefs.getString("f","nonveg");
                url += "&diet="+"app";
                url += baseValues.append_UrlParameters();
                url+= "&appname="+appName;
                Log.d("ioexceptionff",url);
                String dietContent = prefs.getString(appName,"");
                if(dietContent!=null && !dietContent.trim().equals("")){
                    parsePlans(dietContent);
                }
                fetchDietPlan(url,getActivity());

            }
        }catch (Exception e){
            e.printStackTrace();
        }


        try {

            // Logs a select_content event with the diet's appName as item_id; without MainActivity
            // the event is skipped.
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "diet");
            bundle.putString("item_id", appName);
            ((MainActivity) getActivity()).analytics.logEvent("select_content", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // Sets the host's scroll panel state each time the fragment resumes, before calling
        // super.onResume.
        try{ ((MainActivity) getActivity()).toggleScrollPanel(true,false,false);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onResume();

    }

}
