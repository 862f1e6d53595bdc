/*
 * Fetches a list of diet plans from a remote JSON endpoint and shows them as a vertical list, but
 * only when the activity is started with the extra "appName" equal to "keto". onCreate builds the
 * request URL from stored preferences and BaseValues parameters, then loadUrl checks connectivity
 * and sends an asynchronous GET. A successful response goes to parsePlans, which turns it into
 * Category2 items and installs a MainSetAdapter. When offline, or when the request fails,
 * buildRetryDialog offers to repeat the same URL. baseValues is shared by all these paths and must
 * be set before any request is made.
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
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import models.Category2;

import app.adapters.MainSetAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietExploreActivity extends AppCompatActivity {

    SharedPreferences prefs;
    BaseValues baseValues;
    ArrayList<Category2> dietPlans;
    ArrayList<String> days;
    RecyclerView recyclerView;

    /**
     * Builds a dialog that the user cannot dismiss by tapping outside it or pressing back; only
     * its two buttons close it. Retry checks connectivity again and repeats the GET with the same
     * success and failure handling as loadUrl. Each further failure or offline check builds a
     * fresh dialog, so retries keep going until a request succeeds or the user cancels. If
     * building throws, the method returns null, and the caller's show() then throws inside the
     * caller's own try block, where it is caught and logged.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url) {

        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                if (isOnline(context)) {
                                    baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int code, Header[] headers, byte[] data) {

                                            JSONObject dataObject = null;

                                            // The body is parsed once to confirm it is a JSON
                                            // object, then re-serialized for parsePlans; invalid
                                            // JSON is logged and the current list stays as it is.
                                            try {
                                                dataObject = new JSONObject(new String(data));
                                                parsePlans(dataObject.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                            try {
                                                buildRetryDialog(context, url).show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    buildRetryDialog(context, url).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {

                                dialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Returns false only when the system reports no active network or one that is not connected; a
     * null active network counts as offline.
     */
    public boolean isOnline(Context context) {

        NetworkInfo netInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If connectivity cannot be determined, assume online
        return true;
    }

    /**
     * Requires baseValues to be initialised first, otherwise the NullPointerException is caught
     * here and neither a request nor a dialog happens.
     */
    public void loadUrl(final String url, final Context context) {

        try {
            if (isOnline(context)) {
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] data) {

                        JSONObject dataObject = null;

                        // Constructing the JSONObject here only rejects bodies that are not a JSON
                        // object; parsePlans then parses the raw string again itself.
                        try {
                            dataObject = new JSONObject(new String(data));
                            parsePlans(new String(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        try {
                            buildRetryDialog(context, url).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                buildRetryDialog(context, url).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);
        // Preferences are stored under the package name; "g" falls back to "m" and "f" falls back
        // to "nonveg" when nothing is stored.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        baseValues = new BaseValues(this, null, null);
        String appName = getIntent().getStringExtra("appName");

        // Any other or missing "appName" extra sends no request, so the list area stays empty.
        if (appName != null && appName.equals("keto")) {
            // With no stored preferences the URL starts "...keto.php?g=m&f=nonveg", followed by
            // the BaseValues parameters and then "&appname=keto.weightloss.diet.plan".
            String url = "https://recipes.example/api/keto.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
            url += baseValues.append_UrlParameters();
            url += "&appname=" + "keto.weightloss.diet.plan";
            Log.d("ioexceptionff", url);
            loadUrl(url, DietExploreActivity.this);
        }

    }

    /**
     * Expects a body shaped like {"plans":{"all":[{"name":...,"days":[...],"cat":...}]}}. "name"
     * and "days" are required in every entry; if either is missing, the whole parse stops at the
     * outer catch and no new list is shown. "cat" is optional and defaults to an empty string.
     */
    public void parsePlans(String data) {
        try {
            JSONObject planObject = new JSONObject(data);
            JSONObject plansObjects = planObject.getJSONObject("plans");
            JSONArray categoryArray = new JSONArray();
            JSONArray allArray = plansObjects.getJSONArray("all");
            // dietPlans is replaced on every call, so a successful retry rebuilds the list instead
            // of adding to it.
            dietPlans = new ArrayList<Category2>();

            for (int i = 0; i < allArray.length(); i++) {

                JSONObject allObjects = allArray.getJSONObject(i);
                String name = allObjects.getString("name");
                JSONArray daysArray = allObjects.getJSONArray("days");


                String cat = "";
                try {
                    if (allObjects.has("cat"))
                        cat = allObjects.getString("cat");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject catObject = new JSONObject();

                    if (allObjects.has("name"))
                        catObject.put("name", allObjects.getString("name"));

                    if (allObjects.has("cat"))
                        catObject.put("category", allObjects.getString("cat"));

                    categoryArray.put(i, catObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new list is created for each plan so no two Category2 items share a days list;
                // afterwards the field is left pointing at the last plan's days.
                days = new ArrayList<String>();
                String days1 = allObjects.getString("days");
                // For example, "days": ["Day 1","Day 2"] gives a two-element list in the same
                // order.
                for (int j = 0; j < daysArray.length(); j++) {
                    days.add(daysArray.getString(j));
                }
                dietPlans.add(new Category2(name, days, cat));
            }

            // The view is configured only after every entry has parsed, so a bad entry anywhere in
            // the array means the list is not shown at all.
            recyclerView = findViewById(R.id.all_recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(DietExploreActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter is installed on each successful parse, with this activity passed as
            // both of the first two arguments and the remaining arguments fixed.
            recyclerView.setAdapter(new MainSetAdapter(this, this, dietPlans, "all", null, "Explore", "keto.weightloss.diet.plan", "", "", new ArrayList<String>()));


        } catch (Exception e) {
            // Any failure here, including malformed JSON, a missing key or a missing view, is only
            // logged and leaves whatever adapter was already installed.
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }


}
