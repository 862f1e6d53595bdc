/*
 * Feeds a RecyclerView for a recipe grid screen that mixes several row kinds: a top card with the
 * category name, counts and follow and download buttons, chip rows that open other categories or
 * links, recipe cards, native ad slots and, when enabled, a horizontal article carousel. Two
 * parallel lists drive it. For each adapter position, rowTypes gives the row kind and itemIndices
 * gives the index into the recipe list or chip array. Because every position is its own view type,
 * onCreateViewHolder can read the row kind by position and inflate the matching holder, which
 * onBindViewHolder then fills. Recipe taps go through onRecipeClicked, which counts taps in shared
 * preferences to choose between an interstitial and openRecipe. openRecipe navigates through the
 * NavController or a fragment transaction, depending on BaseValues.newTransition.
 */
package recipedetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.articles.Article;
import app.articles.ArticleAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

/**
 * Holds the screen's state: the row plan (rowTypes, itemIndices), the data it indexes into
 * (recipes, chips, articles) and the top card's follow and count values. Click handlers change
 * that state and then rebind the affected rows through notifyItemChanged.
 */
public class RecipeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Splits a fork recipe's duration string on the literal two-character separator. Each asterisk
     * is escaped because a bare * is a regex quantifier. The pattern is compiled once and shared
     * by every bind.
     */
    private static final Pattern DURATION_SEPARATOR = Pattern.compile("\\*\\*");
    boolean isCompact = false;
    Context context;
    /**
     * Used only by the older navigation path, taken when BaseValues.newTransition is false.
     */
    private final FragmentManager fragmentManager;
    /**
     * Screen that owns this list. It reloads its data after a confirmed follow change, starts
     * category downloads and preloads the next interstitial.
     */
    GridFragment gridFragment = null;
    /**
     * Set by the first recipe opened from a search list, so that search interstitial logging and
     * the ad counter reset happen at most once per adapter instance.
     */
    boolean searchTracked = false;
    /**
     * Interstitial that onRecipeClicked shows when the tap counter allows it. While this is null,
     * recipes always open directly. It can be replaced through setInterstitialAd.
     */
    InterstitialAd interstitialAd;
    /**
     * Source of strings, snackbars, ad logging and the online check. The context is also cast to
     * MainActivity in several click paths, and a failed cast is caught there.
     */
    MainActivity mainActivity;
    /**
     * Used by the newer navigation path and passed on to deep links and to the article adapter.
     */
    NavController navController;
    /**
     * Indexed through itemIndices, not by adapter position, because top card, chip and ad rows
     * also occupy positions.
     */
    private ArrayList<Recipe> recipes;
    private int[] sizes;
    /**
     * JSON objects that each carry a "name" label and a "category" value. The value is either a
     * category database name or a link that openDeepLink handles.
     */
    private JSONArray chips=null;
    private ImageLoader imageLoader = null;
    /**
     * Kind of list shown, compared against "search", "category", "forks", "favourites" and
     * "categorycollection". It may be null; checks written as listType != null && ... allow for
     * that.
     */
    private String listType = null;
    /**
     * Row kind per adapter position: "topCard", "topChip", "topChipList", "nativeAD",
     * "nativeADAdvanced", or any other value for a recipe or carousel row. Its size is the item
     * count.
     */
    private ArrayList<String> rowTypes = null;
    /**
     * Parallel to rowTypes. For each position it holds the index into recipes for recipe rows, or
     * into chips for topChip rows.
     */
    private ArrayList<Integer> itemIndices = null;
    /**
     * Follower count already formatted for display. The text "0" is shown as a dash.
     */
    private String followersText = "0";
    /**
     * Recipe count for the top card. Zero is shown as a dash.
     */
    private int recipeCount = 0;
    /**
     * Supplies the shared async HTTP client, the common URL parameters and the local database
     * handle that followCategory uses.
     */
    private BaseValues baseValues = null;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Whether the current category is followed. The follow button flips it before sending the
     * request, and the top card bind reads it.
     */
    private boolean following = false;
    /**
     * True only when a non-empty chip array was passed in. It moves the article carousel from
     * position 7 to position 8.
     */
    private boolean hasChips = false;
    private Category category = null;
    /**
     * Null until setArticles supplies a list. While it is null, the carousel row is hidden.
     */
    ArrayList<Article> articles = null;
    /**
     * Set once the carousel's inner adapter has been attached for the first time, so later rebinds
     * of that row do not build a new adapter.
     */
    boolean articlesBound = false;
    /**
     * When true, the top card shows the downloaded icon and label instead of the download prompt.
     */
    boolean newDownloaded = false;
    boolean articleCardEnabled;
    /**
     * Stores its arguments and derives two values from them: hasChips from topChips, and the
     * follower text from countGlobal.
     */
    public RecipeGridAdapter(ArrayList<Recipe> recipeArrayList, JSONArray topChips, ArrayList<String> rowTypes, ArrayList<Integer> itemIndices,
                             String listType, int[] views,
                             Typeface arFont,
                             Typeface robotoMedium, Typeface robotoRegular,
                             FragmentManager fragmentManager, ImageLoader imageLoader, GridFragment gridFragment,
                             boolean isCompact, MainActivity mainActivity, Category category, int recipeCount,
                             int countGlobal,
                             BaseValues baseVal, boolean following,
                             Context context, boolean newDownloaded, NavController navController,
                             InterstitialAd interstitialAd, boolean articleCardEnabled) {
        Log.d("itempremium", "RecyclerAdapter: ");

        this.sizes = views;
        this.recipes = recipeArrayList;
        this.chips = topChips;
        this.interstitialAd = interstitialAd;
        // A null or empty topChips leaves hasChips false, which keeps the article row at position
        // 7.
        if (topChips != null) {
            try {
                if (topChips.length() > 0)
                    hasChips = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.rowTypes = rowTypes;
        this.itemIndices = itemIndices;
        this.listType = listType;
        this.fragmentManager = fragmentManager;
        this.imageLoader = imageLoader;
        this.gridFragment = gridFragment;
        this.isCompact = isCompact;
        this.context = context;
        this.mainActivity = mainActivity;
        this.navController = navController;
        this.category = category;
        followersText = "0";
        this.articleCardEnabled = articleCardEnabled;
        // Counts above 10000 are shortened to whole thousands by integer division: 25400 becomes
        // "25K" and 10999 becomes "10K", while 10000 itself stays "10000".
        try {
            if (countGlobal > 10000) {
                followersText = countGlobal / 1000 + "K";
            } else {
                followersText = String.valueOf(countGlobal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recipeCount = recipeCount;
        this.baseValues = baseVal;
        this.following = following;
        this.newDownloaded = newDownloaded;
    }

    /**
     * Sends the follow or unfollow request for the current category. Only when the response body
     * contains "true", in any case, does it pass the category names and flag to insertFollowing,
     * reload the grid and rebind the top card. Both category and baseValues must be non-null. The
     * request URL starts from a Base64-encoded base address.
     */
    private void followCategory(boolean followCat) {
        String followCatExt = "";
        if (followCat) {
            followCatExt = "&follow=true";
        } else {
            followCatExt = "&follow=false";
        }
        // Decodes the request's base address; the query string is appended to it below.
        String followApi = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT));

        // The flag goes into the query twice: as followCat, which opens the query string, and as
        // follow, which comes after the category.
        if (followCat) {
            followApi = followApi + "?followCat=true";
        } else {
            followApi = followApi + "?followCat=false";

        }
        // The category database name is URL-encoded so that spaces and symbols survive in the
        // query. The common parameters from baseValues come last.
        followApi = followApi + "&category=" + URLEncoder.encode(category.getDbname())
                + followCatExt + baseValues.append_UrlParameters();
        // The request is asynchronous. These callbacks run after the click handler has already
        // returned and shown its snackbar.
        baseValues.get_asyncObj().get(followApi, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    // Success is judged by a substring check, so any body containing "true"
                    // counts. Any other body skips the local insert, the reload and the rebind.
                    if (new String(responseBody).toLowerCase().contains("true")) {
                        // The writable database handle is opened just for this insert and closed
                        // right after it.
                        baseValues.db_sqlite_operations_clearables.openWritable();
                        baseValues.db_sqlite_operations_clearables.insertFollowing(category.getDbname(), category.getName(), followCat);

                        baseValues.db_sqlite_operations_clearables.close();
                        // Reloads this category's grid page with moreDetails=1 from a second
                        // Base64-encoded address. notifyItemChanged(0) then rebinds the top card,
                        // so the label and icon match the already toggled following flag.
                        gridFragment.loadGridUrl(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                                + "?type=category" + "&page=" + URLEncoder.encode(category.getDbname()) + "&moreDetails=1" + baseValues.append_UrlParameters());
                        notifyItemChanged(0);
                    }
                    // Runs whether or not the body contained "true", provided nothing above threw.
                    mainActivity.isDrawerOpen = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing here. The following flag was already flipped by the
            // click handler before the request was sent.
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * The row count comes from rowTypes alone, so itemIndices needs an entry for every one of
     * those positions.
     */
    @Override
    public int getItemCount() {
        return rowTypes.size();
    }

    /**
     * Every position is its own view type. A holder is therefore only reused for the same
     * position, and onCreateViewHolder receives the position as its viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Opens the recipe at this index in recipes; callers pass the recipe index, not the adapter
     * position. The bundle carries the recipe, with the pop-in ad JSON and the forks type copied
     * onto it, plus the itemPremium flag. After navigating, search lists log one interstitial for
     * users without premium.
     */
    public void openRecipe(int position) {

        try {
            // BaseValues.newTransition picks the navigation style: NavController with fades, or a
            // manual fragment transaction.
            if (BaseValues.newTransition) {
                Bundle b = new Bundle();
                Recipe r = recipes.get(position);
                Log.d("recipeclick", r.getRecipeName() + " type: " + listType);


                try {
                    // Copies the grid's pop-in ad JSON onto the Recipe object before it is
                    // serialized into the bundle. This changes the Recipe held in the shared list
                    // itself.
                    if (gridFragment.popInAdJson != null) {
                        r.setmPopInAdString(gridFragment.popInAdJson.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recipes from a forks list are given type "forks" before they are put into the
                // bundle.
                if (listType != null && listType.equals("forks")) {
                    r.setType("forks");
                }
                b.putSerializable("recipe", r);
                try {
                    // True only when all of the following hold: none of five purchase flags is set
                    // in the preferences named after the package, the recipe index is 3 or more,
                    // the list is a category list, and the package name differs from a fixed one.
                    // Index 2 in a category list gives false; index 3 with no purchases gives
                    // true. A null listType throws here, and the catch leaves itemPremium out of
                    // the bundle.
                    boolean isPremium = (!context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false)
                            && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false) && position >= 3 && listType.equals("category") && !context.getPackageName().equals("com.garrivia.cookbook");

                    b.putBoolean("itemPremium", isPremium);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stores the one-based recipe index on the activity, so index 0 becomes 1. If
                // context is not a MainActivity, the cast fails and is caught.
                try {
                    ((MainActivity) context).purchaseFlowCode = position + 1;
                } catch (Exception l) {
                    l.printStackTrace();
                }


                // Fades between the screens; the recipe travels in the bundle under the key
                // "recipe".
                navController.navigate(R.id.recipeFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
            } else {
                // Older path: a new RecipeFragment replaces the main container, and the change is
                // pushed onto the back stack under the recipe name so that Back returns to this
                // grid.
                Fragment dense = new RecipeFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // A failure while setting the animations is caught, and the transaction still goes
                // ahead.
                try {
                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle args = new Bundle();
                Recipe r = recipes.get(position);
                try {
                    if (gridFragment.popInAdJson != null) {
                        r.setmPopInAdString(gridFragment.popInAdJson.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listType != null && listType.equals("forks")) {
                    r.setType("forks");
                }
                args.putSerializable("recipe", r);
                try {
                    boolean isPremium = (!context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false)
                            && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false) && position >= 3 && listType.equals("category") && !context.getPackageName().equals("com.garrivia.cookbook");

                    args.putBoolean("itemPremium", isPremium);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ((MainActivity) context).purchaseFlowCode = position + 1;
                } catch (Exception l) {
                    l.printStackTrace();
                }
                dense.setArguments(args);

                ft.replace(R.id.frame_container, dense);
                ft.addToBackStack(recipes.get(position).getRecipeName());
                ft.commit();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs after either navigation path. For users without premium or ad removal, the
            // first recipe opened from a search list logs an interstitial and resets the
            // activity's category ad counters. searchTracked stops this from repeating within this
            // adapter.
            if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                if (listType != null && listType.equals("search")) {
                    if (!searchTracked) {
                        searchTracked = true;
                        mainActivity.logInterstitialShown("search recipe");
                        MainActivity.categoryIndex = 0;
                        MainActivity.categoryAdCount = 0;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both candidate rows are refreshed, so whichever of them holds the carousel is rebound; the
     * other simply rebinds as a recipe card.
     */
    public void setArticles(ArrayList<Article> articles) {
        try {
            this.articles = articles;
            notifyItemChanged(7);
            notifyItemChanged(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in a newly loaded ad. The next qualifying tap in onRecipeClicked shows this one.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Decides for each tap whether to show the interstitial or open the recipe directly, using
     * adShowCounter in preferences. Starting from 0, the first three taps open directly and raise
     * the counter to 1, 2 and 3; at 2, the next ad is preloaded. The fourth tap, with the counter
     * at 3, an ad present, showAds on and no purchase flag set, resets the counter to 1 and shows
     * the ad. If the ad cannot be shown at 3, the counter goes to 4, the recipe opens and the
     * counter drops back to 1.
     */
    public void onRecipeClicked(int position) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            int adShowCounter = prefs.getInt("adShowCounter", 0);

            if (adShowCounter >= 3 && interstitialAd != null && prefs.getBoolean("showAds", false)
                    && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)
                    && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("removeAdsPurchased", false)
                    && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                // The callback is set before show() so it is already in place for the ad's
                // full-screen events. It receives this adapter, the recipe index and the
                // preferences.
                interstitialAd.setFullScreenContentCallback(new AdCallback(this, position, prefs));
                // Resetting to 1 rather than 0 means only two direct opens, raising the counter to
                // 2 and then 3, come between ads.
                prefs.edit().putInt("adShowCounter", 1).apply();
                interstitialAd.show(mainActivity);
            } else {
                adShowCounter++;
                prefs.edit().putInt("adShowCounter", adShowCounter).apply();
                openRecipe(position);
            }
            // Re-reads the stored value. apply() updates the in-memory preferences immediately, so
            // this read sees the value just written.
            adShowCounter = prefs.getInt("adShowCounter", 0);
            // At 2, the next ad is due two taps later, so the grid starts loading one now.
            if (adShowCounter == 2) {
                gridFragment.preloadInterstitialAd();
            }
            // Caps the cycle. The counter reaches 4 only when an ad was due but could not be
            // shown, and it drops back to 1.
            if (prefs.getInt("adShowCounter", 0) >= 4) {
                prefs.edit().putInt("adShowCounter", 1).apply();
            }
        } catch (Exception e) {
            // Any failure in the steps above, such as a null gridFragment, still ends with the
            // recipe being opened.
            openRecipe(position);
        }
    }

    /**
     * Applies new counts with the same formatting as the constructor and rebinds row 0, where the
     * top card is expected to sit.
     */
    public void updateCounts(int recipeCount, int countGlobal) {
        try {
            this.recipeCount = recipeCount;
            followersText = "0";
            try {
                if (countGlobal > 10000) {
                    followersText = String.valueOf(countGlobal / 1000) + "K";
                } else {
                    followersText = String.valueOf(countGlobal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyItemChanged(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the row kind at this position and casts the holder to the class that
     * onCreateViewHolder made for that kind. i is the recipe or chip index for this row. Each step
     * sits in its own try, so one failing view does not stop the rest of the row from binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int i = itemIndices.get(position);
        if (rowTypes.get(position).equals("topCard")) {
            final TopCardHolder topCard = (TopCardHolder) holder;
            // Lists other than search get the full card, and search lists get the reduced card
            // below. A null listType binds nothing on the top card.
            if (listType != null && !listType.equals("search")) {
                try {
                    // The label and icon reflect the current following flag. After a follow tap,
                    // they only change once the server confirms and row 0 is rebound.
                    if (following) {
                        topCard.followCountLabel.setText(mainActivity.getString(R.string.following));
                        topCard.followImg.setImageResource(R.drawable.mt_bookmarked);
                    } else {
                        topCard.followCountLabel.setText(mainActivity.getString(R.string.follow));
                        topCard.followImg.setImageResource(R.drawable.mt_addbookmark_plain);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    try {
                        topCard.categoryName.setText(category.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only switches the card to the downloaded state. With newDownloaded
                        // false, the layout's own download prompt stays as it is.
                        if (newDownloaded) {
                            topCard.downloadImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mt_shoppingadded));
                            topCard.downloadCountLabel.setText(context.getString(R.string.new_downloaded));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    topCard.downloadButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Reads the flag before setting it, so the very first tap ever
                                // sees false and skips the interstitial log below. If the
                                // preference access throws, the value stays true.
                                boolean makeOfflineClickedBefore = true;
                                try {
                                    makeOfflineClickedBefore = BaseValues.prefs.getBoolean("makeofflineclicked", false);
                                    BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
                                } catch (Exception ff) {
                                    ff.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("download", "downloading fab clicked", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Premium and non-premium users both start the download. They
                                // differ only in the analytics events sent and, for non-premium
                                // users, the interstitial log on repeat taps.
                                if (BaseValues.premium) {
                                    gridFragment.downloadCategory();
                                    try {
                                        BaseValues.logAnalytics("download", "Premium user downloading category", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        gridFragment.downloadCategory();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("download", "Watching Inter Ad", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (makeOfflineClickedBefore) {
                                            ((MainActivity) context).logInterstitialShown("making category offline");
                                        }
                                    } catch (Exception g) {
                                        g.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception j) {
                                    j.printStackTrace();
                                }
                            }
                        }
                    });
                    // Requires a connection; offline taps only show a snackbar. When online, the
                    // following flag flips first, then the request is sent and a snackbar reports
                    // the new state straight away, before any response arrives.
                    topCard.followButtonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseValues.isOnline(mainActivity, true)) {
                                try {
                                    try {
                                        topCard.followCountLabel.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        following = !following;
                                        followCategory(following);
                                        String message = "";
                                        // The message wording depends on the new state:
                                        // unfollowing puts the category name first, while
                                        // following puts it after the message text. Following also
                                        // logs two analytics events.
                                        if (!following) {
                                            message = category.getName() + " " + mainActivity.getString(R.string.unfollowingcategory_msg);
                                            try {
                                                BaseValues.logAnalytics("Following", "Category unfollowed", category.getDbname(), false);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            message = mainActivity.getString(R.string.followingcategory_msg) + " " + category.getName();
                                            try {
                                                BaseValues.logAnalytics("Following", "Category followed", category.getDbname(), false);
                                                BaseValues.logAnalytics("Following", "Category homepage followed", category.getDbname(), false);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        mainActivity.showSnackbar(message, false, null, "", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception g) {
                                        g.printStackTrace();
                                    }
                                }
                            } else {
                                mainActivity.showSnackbar(mainActivity.getString(R.string.offline_to_follow), false, null, "", "");
                            }
                        }
                    });

                    try {
                        // A zero count, stored as the text "0", is shown as a dash.
                        if (followersText.equals("0")) {
                            topCard.followersCount.setText("-");
                        } else {
                            topCard.followersCount.setText(followersText);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (recipeCount == 0) {
                            topCard.recipeCount.setText("-");
                        } else {
                            topCard.recipeCount.setText(String.valueOf(recipeCount));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // For these list types the download and follow controls are hidden.
                        // INVISIBLE rather than GONE keeps their space in the layout.
                        if (listType != null && (listType.equals("categorycollection") || listType.equals("forks") || listType.equals("favourites") || listType.equals("search"))) {
                            topCard.downloadButtonLayout.setVisibility(View.INVISIBLE);
                            topCard.followButtonLayout.setVisibility(View.INVISIBLE);
                            topCard.followTextButtonLayout.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (listType != null && listType.equals("search")) {
                try {
                    topCard.layoutButtons.setVisibility(View.GONE);
                    topCard.categoryName.setText(category.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (rowTypes.get(position).equals("topChipList")) {
            ChipListHolder chipListHolder = (ChipListHolder) holder;
            try {

                // Cleared first because the same holder is bound again on every rebind, which
                // would otherwise append a second set of chips.
                chipListHolder.chipFlexbox.removeAllViews();

                // Creates one chip view per array entry, inflated from the same layout a single
                // topChip row uses, and adds it to the flexbox, which wraps the chips onto new
                // lines.
                for (int x = 0; x < chips.length(); x++) {
                    // Effectively final copy of the loop index, captured by the click listener.
                    final int chipIndex = x;
                    ViewGroup parent1 = (ViewGroup) LayoutInflater.from
                            (mainActivity).inflate(R.layout.new_topchip_new_chips_search, chipListHolder.chipFlexbox, false);
                    TextView chipText = (TextView) parent1.findViewById(R.id.topchiptext);

                    chipText.setText(chips.getJSONObject(chipIndex).getString("name"));

                    parent1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Chip values that contain a fixed host string are treated as
                                // links and handed to openDeepLink. All other values are category
                                // database names and are opened as a grid.
                                if (chips.getJSONObject(chipIndex).getString("category").contains("thecookbk.com")) {
                                    ((MainActivity) context).openDeepLink(chips.getJSONObject(chipIndex).getString("category"),
                                            chips.getJSONObject(chipIndex).getString("name"), false, navController);

                                } else {
                                    try {
                                        // Until the first category has been shown, logs an
                                        // interstitial and resets the activity's category ad
                                        // counters.
                                        if (!MainActivity.categoryShown) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryIndex = 0;
                                            MainActivity.categoryAdCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {


                                        // The network ad is only attempted if the offline ad call
                                        // returns without throwing.
                                        try {
                                            ((MainActivity) context).showOfflineAd("category ad");
                                            try {
                                                ((MainActivity) context).showNetworkAd("category ad");
                                            } catch (Exception l) {
                                                l.printStackTrace();
                                            }
                                        } catch (Exception k) {
                                            try {
                                                k.printStackTrace();
                                            } catch (Exception h) {
                                                h.printStackTrace();
                                            }
                                        }


                                        // Opens the chip's category grid using a fresh Category,
                                        // with the chip's category as the database name and its
                                        // name as the title. This local variable shadows the
                                        // adapter's category field, which stays unchanged.
                                        if (BaseValues.newTransition) {
                                            Bundle b = new Bundle();
                                            Category category = new Category();
                                            category.setDbname(chips.getJSONObject(chipIndex).getString("category"));
                                            category.setName(chips.getJSONObject(chipIndex).getString("name"));
                                            b.putSerializable("category", category);
                                            b.putString("type", "category");
                                            navController.navigate(R.id.gridFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                        } else {
                                            // Older path: the same arguments go into a new
                                            // GridFragment, which replaces the main container and
                                            // is added to the back stack under the chip name.
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            Fragment dense = new GridFragment();
                                            try {
                                                ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle args = new Bundle();
                                            Category category = new Category();
                                            category.setDbname(chips.getJSONObject(chipIndex).getString("category"));
                                            category.setName(chips.getJSONObject(chipIndex).getString("name"));
                                            args.putSerializable("category", category);
                                            args.putString("type", "category");
                                            dense.setArguments(args);
                                            ft.replace(R.id.frame_container, dense);
                                            ft.addToBackStack(chips.getJSONObject(chipIndex).getString("name"));
                                            ft.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }
                                    } catch (Exception i) {
                                        i.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Logged for every chip tap, whether it was a link or a category,
                                // and even if navigation threw.
                                BaseValues.logAnalytics("topchip category page", "Topchip clicked", chips.getJSONObject(chipIndex).getString("name") + " #" + chips.getJSONObject(chipIndex).getString("category"), false);

                            } catch (Exception f) {
                                f.printStackTrace();
                            }

                        }
                    });
                    chipListHolder.chipFlexbox.addView(parent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (rowTypes.get(position).equals("topChip")) {
            final ChipHolder holder1 = (ChipHolder) holder;
            // Rows whose index lies beyond the chip array are left unbound.
            if (chips.length() > i) {
                try {
                    String nodeName = (chips.getJSONObject(i).getString("name"));
                    if (nodeName != null) {
                        // Single chips show the name in upper case, while the flexbox chips keep
                        // the original case.
                        nodeName = nodeName.toUpperCase();
                    }
                    holder1.chipText.setText(nodeName);
                    // The card's tag keeps the chip's category value.
                    holder1.chipCard.setTag(chips.getJSONObject(i).getString("category"));
                    holder1.chipCard.setVisibility(View.VISIBLE);
                    holder1.chipCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment dense;
                            try {
                                // Makes the same choice as the flexbox chips, between a link and a
                                // category grid. Unlike them, this path logs no analytics and
                                // names the back stack entry after the category.
                                if (chips.getJSONObject(i).getString("category").contains("thecookbk.com")) {

                                    ((MainActivity) context).openDeepLink(chips.getJSONObject(i).getString("category"),
                                            chips.getJSONObject(i).getString("name"), false, navController);
                                } else {

                                    try {
                                        if (!MainActivity.categoryShown) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryIndex = 0;
                                            MainActivity.categoryAdCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).showOfflineAd("category ad");
                                        try {
                                            ((MainActivity) context).showNetworkAd("category ad");
                                        } catch (Exception k) {
                                            k.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception g) {
                                            g.printStackTrace();
                                        }
                                    }

                                    if (BaseValues.newTransition) {
                                        Bundle b = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(chips.getJSONObject(i).getString("category"));
                                        category.setName(chips.getJSONObject(i).getString("name"));
                                        b.putSerializable("category", category);
                                        b.putString("type", "category");
                                        navController.navigate(R.id.gridFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    } else {
                                        dense = new GridFragment();
                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(chips.getJSONObject(i).getString("category"));
                                        category.setName(chips.getJSONObject(i).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");
                                        dense.setArguments(args);
                                        ft.replace(R.id.frame_container, dense);
                                        ft.addToBackStack(category.getName());
                                        ft.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (rowTypes.get(position).equals("nativeAD")) {
            // Native ad rows get no binding; the holder holds only the inflated layout.
            NativeAdHolder nativeAdHolder = (NativeAdHolder) holder;
        } else if (rowTypes.get(position).equals("nativeADAdvanced")) {

        } else {
            // the article carousel row sits at position 7 without top chips, at 8 with them
            if (!articleCardEnabled || ((position != 7 || hasChips) && (position != 8 || !hasChips))) {
                // Reached for recipe rows, and for positions 7 and 8 when articles are disabled.
                // The test above is the exact negation of the carousel test in onCreateViewHolder,
                // so the cast below matches the holder that was created.
                try {
                    RecipeHolder holderObj = (RecipeHolder) holder;
                    // Only non-null recipes are bound; otherwise the card stays as inflated.
                    if (recipes.get(i) != null) {
                        try {
                            // Loads the thumbnail asynchronously into the card; the listener's
                            // callbacks do nothing.
                            imageLoader.displayImage(recipes.get(i).getThumb_url(), holderObj.thumb, new ImageLoadingListener() {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            holderObj.dishName.setText(recipes.get(i).getRecipeName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Lock badge for category lists. It is hidden when any purchase flag
                            // is set or the package name matches a fixed one, and hidden for the
                            // first three recipes (i of 0, 1 or 2). It is shown from i = 3 onward,
                            // matching the itemPremium rule in openRecipe, which receives the same
                            // index.
                            if (listType.equals("category")) {
                                if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false)
                                        || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false)
                                        || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("ConsumablePremiumFullApp", false)
                                        || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false) || context.getPackageName().equals("com.garrivia.cookbook")) {

                                    holderObj.purchaseImage.setVisibility(View.GONE);
                                } else if (i < 3) {
                                    holderObj.purchaseImage.setVisibility(View.GONE);

                                } else {
                                    holderObj.purchaseImage.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A null duration leaves the time label as inflated.
                            if (recipes.get(i).getDuration() != null) {
                                // Fork durations hold two parts around "**", and only the trimmed
                                // second part is shown: "a**25 min" shows "25 min". Without the
                                // separator there is only one part, and the label is not set.
                                if (listType != null && listType.equals("forks")) {
                                    String str = recipes.get(i).getDuration();
                                    String[] parts = DURATION_SEPARATOR.split(str);
                                    if (parts != null&& parts.length > 1) {
                                        holderObj.timeText.setText(parts[1].trim());
                                        holderObj.timeText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holderObj.timeText.setText(recipes.get(i).getDuration());
                                    holderObj.timeText.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (recipes.get(i).getFavcount() != null && !recipes.get(i).getFavcount().trim().isEmpty()) {
                                recipes.get(i).getFavcount().equals("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (holderObj.ratingBar != null) {
                                // Stars appear only when the layout has a rating bar, the list is
                                // neither categorycollection nor forks, and star rating is enabled
                                // globally. A null listType throws here and is caught, leaving the
                                // bar as inflated.
                                if (!listType.equals("categorycollection") && !listType.equals("forks")) {
                                    if (BaseValues.enableStarRating) {
                                        holderObj.ratingBar.setRating(recipes.get(i).getRating());
                                        holderObj.ratingBar.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Passes the recipe index i rather than the adapter position, so the index
                        // rule in openRecipe counts recipes only.
                        holderObj.gridCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    onRecipeClicked(i);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (articleCardEnabled) {
                    try {
                        ArticleHolder articleHolder = (ArticleHolder) holder;
                        if (articles != null) {
                            // The inner adapter is built only once. Later binds of this row keep
                            // the first adapter, so a list passed to a later setArticles call does
                            // not replace it.
                            if (!articlesBound) {
                                try {
                                    Log.d("holdererror", "inside");
                                    articleHolder.articleRecycler.setHasFixedSize(true);
                                    articleHolder.articleRecycler.setItemViewCacheSize(20);
                                    // A horizontal list nested in the vertical grid. Fixed size
                                    // and a cache of 20 views let scrolling back and forth reuse
                                    // cached article cards without rebinding them.
                                    LinearLayoutManager linear = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                                    articleHolder.articleRecycler.setLayoutManager(linear);

                                    //create the adapter with the list
                                    final ArticleAdapter adapter = new ArticleAdapter(context, articles, navController, baseValues);

                                    //set the adapter on the article list
                                    articleHolder.articleRecycler.setAdapter(adapter);
                                    try {
                                        articleHolder.articleLayout.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception f) {
                                    // A failed setup hides the whole carousel instead of leaving
                                    // an empty strip.
                                    articleHolder.articleLayout.setVisibility(View.GONE);
                                    f.printStackTrace();
                                }
                                // Set even when setup threw, so a failed setup is not retried on
                                // later binds.
                                articlesBound = true;
                            }
                        } else {
                            // Stays hidden until setArticles supplies a list and this row is
                            // rebound.
                            articleHolder.articleLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        try {
                            Log.d("holdererror", e.getMessage());
                            e.printStackTrace();
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * The int argument is the view type, which getItemViewType makes equal to the position, so
     * rowTypes can be indexed by it. Each row kind gets its own layout, and search lists use a
     * separate top card layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder vh = null;
        if (rowTypes.get(position).equals("topCard")) {
            View v = null;
            if (listType != null && listType.equals("search")) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card_search, parent, false);

            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card, parent, false);

            }
            vh = new TopCardHolder(v);
        } else if (rowTypes.get(position).equals("topChip")) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_topchip_new_chips_search, parent, false);
            vh = new ChipHolder(v);
        } else if (rowTypes.get(position).equals("topChipList")) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view_grid, parent, false);
            vh = new ChipListHolder(v);
        } else if (rowTypes.get(position).equals("nativeAD")) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_grid_final, parent, false);
            vh = new NativeAdHolder(v);
        } else {
            // Uses the same carousel test as onBindViewHolder; the two must agree, or the cast in
            // the bind fails. Any other unlisted row kind, nativeADAdvanced included, gets a
            // recipe card holder.
            if (articleCardEnabled && ((position == 7 && !hasChips) || (position == 8 && hasChips))) {
                Log.d("loadOrder", " inside article card show");
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recycler_view, parent, false);
                vh = new ArticleHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card_new, parent, false);
                vh = new RecipeHolder(v);
            }
        }


        return vh;
    }

    /**
     * Looks up each recipe card view once, at creation, so binds do not search the view tree.
     * ratingBar may be null if the layout has none, and the bind checks for that.
     */
    public static class RecipeHolder extends RecyclerView.ViewHolder {
        final CardView gridCard;
        final TextView dishName;
        final TextView timeText;
        final TextView favGlobalCount;
        final ImageView favIcon;
        final ImageView thumb;
        final ImageView purchaseImage;
        final RatingBar ratingBar;

        public RecipeHolder(View itemView) {
            super(itemView);
            dishName = (TextView) itemView.findViewById(R.id.dishname);
            timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
            favGlobalCount = (TextView) itemView.findViewById(R.id.fav_global_count);
            thumb = (ImageView) itemView.findViewById(R.id.thumb1);
            purchaseImage = (ImageView) itemView.findViewById(R.id.gridPurchaseImView);
            favIcon = (ImageView) itemView.findViewById(R.id.favIcon);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            gridCard = (CardView) itemView.findViewById(R.id.grid_card);
        }
    }

    /**
     * Views for both top card layouts. A view that is missing from the layout in use is null, and
     * because the bind wraps each access in try, such gaps only skip that step.
     */
    public static class TopCardHolder extends RecyclerView.ViewHolder {

        final TextView followersCountLabel;
        final TextView categoryName;
        final TextView followersCount;
        final TextView recipeCountLabel;
        final TextView followCountLabel;
        final TextView recipeCount;
        final View followButtonLayout;
        final View followTextButtonLayout;
        final ImageView downloadImg;
        final TextView downloadCountLabel;
        final ImageView followImg;
        final View downloadButtonLayout;
        final View layoutButtons;

        public TopCardHolder(View v) {
            super(v);
            followersCountLabel = (TextView) v.findViewById(R.id.followers_count_label);
            categoryName = (TextView) v.findViewById(R.id.category_name);
            followersCount = (TextView) v.findViewById(R.id.followers_count);
            recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
            followCountLabel = (TextView) v.findViewById(R.id.follow_count_label);
            recipeCount = (TextView) v.findViewById(R.id.recipe_count);
            followButtonLayout = v.findViewById(R.id.follow_button_layout);
            followTextButtonLayout = v.findViewById(R.id.follow_textbutton_layout);
            downloadImg = (ImageView) v.findViewById(R.id.download_img);
            downloadCountLabel = (TextView) v.findViewById(R.id.download_count_label);
            followImg = (ImageView) v.findViewById(R.id.follow_img);
            downloadButtonLayout = v.findViewById(R.id.download_button_layout);
            layoutButtons = v.findViewById(R.id.layoutButtons);
        }
    }

    /**
     * Single chip row, built from the same layout the flexbox chips use. The card takes the click
     * and holds the category as its tag.
     */
    public static class ChipHolder extends RecyclerView.ViewHolder {
        public CardView chipCard;
        public TextView chipText;

        public ChipHolder(View v) {
            super(v);
            chipCard = (CardView) v.findViewById(R.id.topchipview);
            chipText = (TextView) v.findViewById(R.id.topchiptext);

        }
    }

    /**
     * Wraps the flexbox that onBindViewHolder fills with one inflated chip per array entry.
     */
    public static class ChipListHolder extends RecyclerView.ViewHolder {
        public FlexboxLayout chipFlexbox;

        public ChipListHolder(View v) {
            super(v);
            chipFlexbox = (FlexboxLayout) v.findViewById(R.id.flexibox);
        }
    }

    /**
     * Carousel row: the inner horizontal list and the layout around it, which the bind hides when
     * there are no articles or when setup fails.
     */
    public static class ArticleHolder extends RecyclerView.ViewHolder {
        RecyclerView articleRecycler;
        RelativeLayout articleLayout;

        public ArticleHolder(View v) {
            super(v);
            articleRecycler = v.findViewById(R.id.articleRv);
            articleLayout = v.findViewById(R.id.articleLayout);

        }
    }

    /**
     * Holds only the inflated native ad layout; nothing in this adapter fills it.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        protected NativeAdHolder(View v) {
            super(v);
        }
    }
}
