/*
 * Shows a list of articles fetched over HTTP as a JSON array. The raw JSON is cached in
 * SharedPreferences so the list can be drawn from the cache before any network reply.
 * onViewCreated parses the cache if present, then, when lang is en, fetches if there is no cache
 * or the saved day stamp differs from today. fetchArticles stores a reply at most once per day and
 * re-parses only when the item count differs from the last one seen. parseArticles builds
 * ArticleItem values, setupRecyclerView installs a BlogHomeAdapter that is attached only when
 * online, and scrolling shows or hides MainActivity's panel.
 */
package com.garrivia.chickenfree.Blogs;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends Fragment {

    /**
     * Inflated in onCreateView. setupRecyclerView looks up the list inside it, so parsing must not
     * run before the view exists.
     */
    View rootView;
    ArrayList<ArticleItem> articles;
    private RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Package-named preferences holding the cached JSON (articlejsonval), its day stamp
     * (articleSeed), the last item count (jsonvalLength) and the language (lang).
     */
    SharedPreferences preferences;
    /**
     * Created empty in onViewCreated together with ids, and both are passed to every
     * BlogHomeAdapter built here.
     */
    ArrayList<String> labels;
    ArrayList<Integer> ids;
    BlogHomeAdapter adapter;
    private NavController navController;
    /**
     * Taken from MainActivity when it has one, otherwise built locally. It supplies the URL
     * parameters and the async HTTP client.
     */
    public BaseValues baseValues;

    /**
     * Non-cancelable dialog. Retry attaches the adapter if the device is now online, or else shows
     * a new copy of itself; Cancel finishes the host, so context must be an Activity. Returns null
     * if building throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context,
                                                final RecyclerView recyclerView,
                                                final BlogHomeAdapter adapter) {
        AlertDialog alertDialog = null;
        try {
            alertDialog =
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle(getString(R.string.no_connection))
                            .setMessage(getString(R.string.no_internet))
                            .setPositiveButton(
                                    getString(R.string.retry),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                if (isOnline(context)) {
                                                    recyclerView.setAdapter(adapter);
                                                } else {
                                                    buildNoConnectionDialog(
                                                            context, recyclerView, adapter)
                                                            .show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                ((Activity) context).finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                            .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Requests page 1 with up to 60 articles by appending fixed query parameters to the base URL
     * plus the BaseValues parameters. The reply is handled asynchronously in the handler below.
     */
    public void fetchArticles() {
        try {
                    String url = getString(R.string.app_article_url)+baseValues.append_UrlParameters();
                    try {
                        final String appendString = "&rstream";
                        url+=appendString+"&page=1&num=60";
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.d("artilcejson",url);
                    // Read once when the request is built, so onFailure judges the cache as it was
                    // at that moment.
                    final String jsonValue = preferences.getString("articlejsonval","");
                    baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                            try {
                                // Decoded with the platform default charset. An empty body is
                                // ignored and leaves both the list and the cache unchanged.
                                final String jsonVal = new String(responseBody);
                                if(!jsonVal.equals("")) {
                                    final JSONArray articlesArray = new JSONArray(jsonVal);
                                    try {
                                        // The cache is written at most once per calendar day. The
                                        // stamp is today's date formatted as dd-MMM-yyyy in the
                                        // default locale, and the JSON is stored only when that
                                        // stamp changes. A second reply on the same day updates
                                        // jsonvalLength but not articlejsonval.
                                        final Date currentTime = Calendar.getInstance().getTime();
                                        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                        final String currentSeedVal = sdf.format(currentTime);
                                        final String savedSeedVal = preferences.getString("articleSeed", "");
                                        if (!savedSeedVal.equals(currentSeedVal)) {
                                            preferences.edit().putString("articleSeed", currentSeedVal).apply();
                                            preferences.edit().putString("articlejsonval", ""+jsonVal).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The list is rebuilt only when the item count changes. For
                                    // example, a stored 60 followed by a reply of 60 skips parsing
                                    // even if the content differs, while 58 followed by 60
                                    // re-parses. The new count is saved either way.
                                    final int previousArticlesCount = preferences.getInt("jsonvalLength",0);
                                    if(previousArticlesCount!=articlesArray.length()){
                                        parseArticles(""+jsonVal);
                                    }
                                    preferences.edit().putInt("jsonvalLength",articlesArray.length()).apply();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                            // If a cache existed, a failure stays silent. With no cache, the
                            // spinner is hidden and a dialog offers Retry, which shows the spinner
                            // again and starts a new fetch.
                            if (jsonValue.equals("")) {
                                try {
                                    progressBar.setVisibility(View.GONE);
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(getString(R.string.no_connection))
                                            .setMessage(getString(R.string.no_internet))
                                            .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        progressBar.setVisibility(View.VISIBLE);
                                                        fetchArticles();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.cancel), null)
                                            .show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attaches the adapter at once when online. Otherwise the retry dialog attaches it once a
     * later Retry finds a connection.
     */
    public void showAdapter(final Context context, final RecyclerView recyclerView, final BlogHomeAdapter adapter) {
        try {
            boolean flag = isOnline(context);
            if (flag) {
                recyclerView.setAdapter(adapter);
            } else {
                AlertDialog alertDialog = buildNoConnectionDialog(context, recyclerView, adapter);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the spinner, then builds a fresh list from the JSON array and replaces the field. Each
     * key is read only if present, and a failure on one key keeps its default (empty string or id
     * 0) without dropping the item. A malformed array or a non-object element aborts the whole
     * parse and leaves the previous adapter in place.
     */
    public void parseArticles(String jsonVal){
        try {
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

        articles = new ArrayList<ArticleItem>();
        try {
            JSONArray articlesArray = new JSONArray(jsonVal);
            for (int i = 0; i < articlesArray.length(); i++) {
                JSONObject articlesObj = articlesArray.getJSONObject(i);
                String name = "";
                int id = 0;
                String title = "";
                String imageUrl = "";
                String description = "";
                try {
                    if(articlesObj.has("Author")) {
                        name = articlesObj.getString("Author");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    if(articlesObj.has("id")) {
                        id = articlesObj.getInt("id");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    if(articlesObj.has("Title")) {
                        title = articlesObj.getString("Title");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    if(articlesObj.has("img")) {
                        // img and decsription are arrays and only their first entry is used. An
                        // empty array throws, and the field keeps its default.
                        imageUrl = articlesObj.getJSONArray("img").getString(0);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try {
                    if(articlesObj.has("decsription")) {
                        description = articlesObj.getJSONArray("decsription").getString(0);;
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Inserting at index i is the same as appending, since the list starts empty and
                // gains exactly one item per loop turn.
                articles.add(i, new ArticleItem(name,title,id,imageUrl,description));
            }
            setupRecyclerView(articles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every parse. Each call makes a new layout manager and adapter for the same
     * RecyclerView and adds another scroll listener to it.
     */
    public void setupRecyclerView(final ArrayList<ArticleItem> articleList){
        Log.d("thestories","articleCategories: "+articleList.size());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.articleRecyclerView);
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates do
        // not trigger a relayout of the list view itself.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BlogHomeAdapter(getActivity(), articleList, navController, labels, ids);
        showAdapter(getActivity(),recyclerView,adapter);
        try {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // Positive dy means the content moved up as the user scrolled down, and
                        // the panel gets true; negative dy gets false; zero changes nothing.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when the active network exists and is connected, false when there is none. An exception
     * during the lookup also yields true.
     */
    public boolean isOnline(final Context context) {
        try {
            final ConnectivityManager connManager =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives MainActivity this fragment's NavController as both navController and listener, then
     * inflates the layout. A host that is not MainActivity only prints the exception, and the view
     * is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
        navController = NavHostFragment.findNavController(this);
            ((MainActivity)getActivity()).navController = NavHostFragment.findNavController(ArticleFragment.this);
            ((MainActivity)getActivity()).listener = NavHostFragment.findNavController(ArticleFragment.this);}
            catch (Exception e){
                e.printStackTrace();
            }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_article, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Falls back to a new BaseValues when the host has none or cannot be cast to
            // MainActivity.
            this.baseValues = ((MainActivity) getActivity()).baseValues;
            if (this.baseValues==null){this.baseValues = new BaseValues(getActivity(),null,null);}

        }catch (Exception e){
        this.baseValues = new BaseValues(getActivity(),null,null);

        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.articleProgressBar);
        preferences = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        labels = new ArrayList<>();
        ids = new ArrayList<>();
        // Drawing from the cache first lets the list appear without waiting for the network,
        // whatever the language.
        String jsonVal = preferences.getString("articlejsonval","");

        if(!jsonVal.trim().equals("")) {
            parseArticles(jsonVal);
        }
        // Network fetching runs only when lang is en (the default when unset). Other languages
        // show only what the cache already holds.
        if(preferences.getString("lang","en").equals("en")) {
            String savedData = preferences.getString("articlejsonval", "");
            if (savedData.equals("")) {
                fetchArticles();
            } else {
                //Refetch Every Day
                final Date currentTime = Calendar.getInstance().getTime();
                try {
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    final String currentSeedVal = sdf.format(currentTime);
                    final String savedSeedVal = preferences.getString("articleSeed", "");
                    // Today's stamp is written here under articleDataSeed, while articleSeed is
                    // advanced only in onSuccess. So each view creation repeats the fetch until a
                    // reply has stored today's stamp.
                    if (!savedSeedVal.equals(currentSeedVal)) {
                        preferences.edit().putString("articleDataSeed", currentSeedVal).apply();
                        fetchArticles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
