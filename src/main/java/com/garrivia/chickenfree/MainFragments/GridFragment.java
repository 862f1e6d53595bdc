package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import cz.msebera.android.httpclient.Header;
import recipedetail.RecipeGridAdapter;

/**
 * The grid of recipes of a category, a search, the favourites, the imports ("forks") or a collection
 * (argument {@code type}: category, search, search-deeplink, favourites, forks, categorycollection; argument
 * {@code category}: the category or collection). Recipes come from the local tables; a category or search not
 * stored yet (or stale) is fetched from grid.php. Its top card follows the category and downloads it for offline
 * use (RecipeGridAdapter calls back {@link #loadGridUrl}, {@link #downloadCategory}, {@link #preloadInterstitialAd}).
 */
public class GridFragment extends Fragment {
    private static final String GRID_API = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=";

    BaseValues baseValues;
    public JSONObject popInAdJson = null;
    ProgressWheel progressWheel;
    GridLayoutManager layoutManager;
    ArrayList<Recipe> recipes = new ArrayList<>();
    JSONArray topChips = null;
    RecipeGridAdapter adapter;
    RecyclerView recyclerView;
    RelativeLayout emptyHint = null;
    ImageLoader imageLoader;
    Category category;
    String type = "category";
    int[] topChipColors = new int[]{};
    ArrayList<String> viewTypes;
    ArrayList<Integer> itemPositions;
    boolean isFollowing = false;
    boolean hasMoreRecipes = false;
    boolean downloading = false;
    boolean showDownloadedSnack = false;
    boolean refreshed = false;
    int followersCount = 0;
    InterstitialAd interstitialAd;
    NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                }
            };
            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_grid, container, false);
        navController = NavHostFragment.findNavController(this);
        return v;
    }

    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(category.getName());
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (type.equals("favourites") && BaseValues.refresh_favourites) {
                BaseValues.refresh_favourites = false;
                new GridLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            progressWheel = view.findViewById(R.id.progress_wheel);
            try {
                emptyHint = view.findViewById(R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
                view.findViewById(R.id.loadMoreRel).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception er) {
                baseValues = null;
            }
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            imageLoader = ImageLoader.getInstance();
            if (getArguments() != null) {
                category = (Category) getArguments().getSerializable("category");
                if (getArguments().getString("type") != null) {
                    type = getArguments().getString("type");
                }
            }
            if (category == null) {
                // the favourites and imports links name no category
                category = new Category();
                category.setName(type.equals("forks") ? getString(R.string.title_import) : getString(R.string.fav_tiles));
                category.setDbname(type);
            }
            try {
                if (category.getDbname().contains("&catdisplayname=") && !category.getDbname().split("&catdisplayname=")[0].isEmpty()) {
                    category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
            getActivity().setTitle(category.getName());
            BaseValues.logAnalytics("Category Loaded", category.getName() + " #" + category.getDbname() + " type " + type,
                    "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
            loadPopinAd();
            try {
                topChipColors = getResources().getIntArray(R.array.topchip_colors);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recyclerView = view.findViewById(R.id.recycler_grid);
            final int columns = getString(R.string.screen_type).equals("phone") ? 2 : 3;
            layoutManager = new GridLayoutManager(getActivity(), columns);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        return viewTypes.get(position).equals("recipe") ? 1 : columns;
                    } catch (Exception er) {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            progressWheel.setVisibility(View.VISIBLE);
            new GridLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    private String gridApi() {
        return new String(Base64.decode(GRID_API, Base64.DEFAULT));
    }

    /** The grid.php address of this grid's recipes (a category or a search). */
    String categoryUrl() {
        if (type.startsWith("search")) {
            return gridApi() + "?type=search&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();
        }
        return gridApi() + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + "&moreDetails=1" + baseValues.append_UrlParameters();
    }

    private void loadPopinAd() {
        try {
            String url = gridApi() + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jResult = new JSONObject(new String(response));
                        if (jResult.getJSONObject("popinAd2").optString("isVisible", "false").equals("true")) {
                            popInAdJson = jResult.getJSONObject("popinAd2");
                            ImageLoader.getInstance().loadImage(popInAdJson.getString("image"), new ImageLoadingListener() {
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

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /**
     * Fetches the grid of this category (or search) from grid.php ({@code {category, name, recipes:[...],
     * followers?}}), stores its recipes and recipe list, and shows them.
     */
    public void loadGridUrl(String url) {
        try {
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject jResult = new JSONObject(new String(response));
                        ArrayList<Recipe> fetched = parseRecipes(jResult.getJSONArray("recipes"), type);
                        StringBuilder codes = new StringBuilder();
                        for (Recipe recipe : fetched) {
                            codes.append(codes.length() > 0 ? "," : "").append(recipe.getShortCode());
                        }
                        followersCount = jResult.optInt("followers", followersCount);
                        Category stored = new Category();
                        stored.setDbname(category.getDbname());
                        stored.setName(category.getName());
                        stored.setRecipelist(codes.toString());
                        ArrayList<Category> categories = new ArrayList<>();
                        categories.add(stored);
                        baseValues.db_sqlite_operations.openWritable();
                        baseValues.db_sqlite_operations.insertRecipe(fetched);
                        baseValues.db_sqlite_operations.insertCategory(categories);
                        baseValues.db_sqlite_operations.close();
                        refreshed = true;
                        new GridLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception er) {
                        er.printStackTrace();
                        showLoadFailed();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    showLoadFailed();
                }
            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /** Fetches recipes by code ({@code grid.php?type=recipes}), stores them; a download logs the category offline. */
    private void loadRecipePage(String url) {
        try {
            baseValues.get_asyncObj().get(url + "&diet=app", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String imgUrl = "";
                    try {
                        ArrayList<Recipe> fetched = parseRecipes(new JSONObject(new String(response)).getJSONArray("recipes"), type);
                        if (!fetched.isEmpty()) {
                            imgUrl = fetched.get(0).getImgUrl();
                        }
                        baseValues.db_sqlite_operations.openWritable();
                        baseValues.db_sqlite_operations.insertRecipe(fetched);
                        baseValues.db_sqlite_operations.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (downloading) {
                            String day = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
                            baseValues.db_sqlite_operations_logs.openWritable();
                            baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(), category.getName(), imgUrl, day);
                            baseValues.db_sqlite_operations_logs.close();
                            downloading = false;
                            if (showDownloadedSnack) {
                                showDownloadedSnack = false;
                                Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG)
                                        .setAction(getString(R.string.View), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    navController.navigate(R.id.offlineFragmentDestination, null,
                                                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                                    .setExitAnim(android.R.anim.fade_out).build());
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
                    new GridLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    downloading = false;
                    showLoadFailed();
                }
            });
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    /** The recipes of a grid.php answer ({@code type=forks}: imported recipes, with their source address). */
    static ArrayList<Recipe> parseRecipes(JSONArray feeds, String type) {
        ArrayList<Recipe> list = new ArrayList<>();
        for (int i = 0; i < feeds.length(); i++) {
            try {
                JSONObject jobject = feeds.getJSONObject(i);
                Recipe recipe = new Recipe();
                recipe.setShortCode(jobject.getString("id"));
                recipe.setRecipeName(jobject.optString("name", ""));
                recipe.setIngredients(jobject.optString("ingredients", ""));
                recipe.setDirectionsJobj(jobject.optString("directions", ""));
                recipe.setImgUrl(jobject.optString("img", ""));
                recipe.setDuration(jobject.optString("duration", ""));
                recipe.setServings(jobject.optString("serves", ""));
                recipe.setCalorieValue(jobject.optString("calorie", ""));
                if (type.equals("forks")) {
                    recipe.setType("forks");
                    recipe.setImportSource(jobject.optString("url", ""));
                }
                list.add(recipe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /** Downloads every recipe of the category for offline use and lists it among the offline categories. */
    public void downloadCategory() {
        try {
            downloading = true;
            showDownloadedSnack = true;
            hasMoreRecipes = true;
            Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.downloadingCat), Snackbar.LENGTH_LONG).show();
            StringBuilder codes = new StringBuilder();
            for (Recipe recipe : recipes) {
                codes.append(codes.length() > 0 ? "," : "").append(recipe.getShortCode());
            }
            loadRecipePage(gridApi() + "?type=recipes&page=" + codes + baseValues.append_UrlParameters());
            BaseValues.logAnalytics("download", "category downloaded", category.getDbname(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the interstitial that a recipe tap may show (never for a paying or ad-free user). */
    public void preloadInterstitialAd() {
        if (BaseValues.premium || BaseValues.removeads_IAP) {
            return;
        }
        try {
            InterstitialAd.load(getActivity(), getString(R.string.interstitial_ad_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    if (adapter != null) {
                        adapter.setInterstitialAd(ad);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadFailed() {
        try {
            progressWheel.setVisibility(View.GONE);
            if (recipes.isEmpty()) {
                if (!BaseValues.isOnline(getActivity(), true)) {
                    buildNoConnectionDialog().show();
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AlertDialog buildNoConnectionDialog() {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!BaseValues.isOnline(getActivity(), true)) {
                            buildNoConnectionDialog().show();
                        } else {
                            refreshed = false;
                            new GridLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
    }

    /** Reads the grid's recipes from the local tables and shows them; fetches what is not stored. */
    public class GridLoadTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Recipe> loaded = new ArrayList<>();
        String missing = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                isFollowing = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
                hasMoreRecipes = baseValues.db_sqlite_operations_logs.selectMoreRecipes(category.getDbname(), category.getName());
                switch (type) {
                    case "favourites":
                        ArrayList<String> codes = baseValues.db_sqlite_operations.selectFavouriteCodes();
                        missing = baseValues.db_sqlite_operations.selectMissingRecipes(codes);
                        loaded = baseValues.db_sqlite_operations.selectRecipes(codes);
                        break;
                    case "forks":
                        loaded = baseValues.db_sqlite_operations.selectForkRecipes();
                        break;
                    case "categorycollection":
                        ArrayList<String> collectionCodes = baseValues.db_sqlite_operations_collections.getRecipesOfCollection(category.getName());
                        missing = baseValues.db_sqlite_operations.selectMissingRecipes(collectionCodes);
                        loaded = baseValues.db_sqlite_operations.selectRecipes(collectionCodes);
                        break;
                    default:
                        loaded = baseValues.db_sqlite_operations.selectCategoryRecipes(category.getDbname());
                        break;
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (getActivity() == null) {
                    return;
                }
                recipes = loaded;
                viewTypes = new ArrayList<>();
                itemPositions = new ArrayList<>();
                viewTypes.add("topCard");
                itemPositions.add(0);
                for (int i = 0; i < recipes.size(); i++) {
                    viewTypes.add("recipe");
                    itemPositions.add(i);
                }
                adapter = new RecipeGridAdapter(recipes, topChips, viewTypes, itemPositions, type, topChipColors,
                        null, null, null, getActivity().getSupportFragmentManager(), imageLoader, GridFragment.this,
                        false, (MainActivity) getActivity(), category, recipes.size(), followersCount, baseValues,
                        isFollowing, getActivity(), hasMoreRecipes, navController, interstitialAd, false);
                recyclerView.setAdapter(adapter);
                boolean online = BaseValues.isOnline(getActivity(), false);
                boolean fetchesGrid = type.equals("category") || type.startsWith("search");
                if (fetchesGrid && !refreshed && online) {
                    // a stored grid shows at once and is refreshed from the server
                    progressWheel.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
                    loadGridUrl(categoryUrl());
                } else if (missing != null && !missing.isEmpty() && !refreshed && online) {
                    refreshed = true;
                    loadRecipePage(gridApi() + "?type=recipes&page=" + missing + baseValues.append_UrlParameters());
                } else {
                    progressWheel.setVisibility(View.GONE);
                    if (recipes.isEmpty()) {
                        showLoadFailed();
                    }
                }
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }
}
