/*
 * Acts as the WebView client for the app's recipe pages: it captures navigations, handles the
 * app's own link commands natively, and hands other links to the browser, other activities or the
 * activity's deep-link handler. When a page finishes loading, data from the hosting activity is
 * pushed into the page as JavaScript globals, and a timeline start call follows. Every navigation
 * updates the shared url field, which the retry dialog and offline caching read later. Two of the
 * link commands put an interstitial ad in front of the screen they open, with a shared-preferences
 * counter deciding when. Connectivity is checked before any page load that was not already
 * handled.
 */
package webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Blogs.stories.StoriesActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Constants;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.aicalorie.AiCalorieActivity;
import com.garrivia.chickenfree.onboarding_activity.RemoveAdsDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import androidx.navigation.NavController;

public class DeepLinkWebViewClient extends WebViewClient {
    /**
     * General context; many branches cast it to MainActivity or Activity, and any cast failure is
     * caught by the enclosing try so that branch has no effect.
     */
    Context context;
    NavController navController;
    /**
     * Holds the URL parameter builders and the database helper that records offline cache URLs.
     */
    BaseValues baseValues;

    /**
     * Used to start external browser intents, to read display metrics and to show interstitial
     * ads.
     */
    Activity activity;
    WebView webView;
    /**
     * The URL most recently requested, set in the constructor and on each navigation; read by the
     * retry button and by the offline-cache insert in onPageFinished.
     */
    String url;
    ProgressWheel progressWheel;
    /**
     * When true, the connectivity checks are bypassed and finished pages are not recorded for
     * offline caching.
     */
    boolean allowOffline;
    /**
     * True when this client was built for the standalone search page; it lets deep links be opened
     * even when the main activity is not visible.
     */
    boolean isSearchStandalone = false;
    WebViewFragment fragment;
    /**
     * May be null or replaced through setInterstitialAd; a null ad makes both ad-gated links skip
     * the ad and open their screen directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Static, so it is shared by every instance; it is set to true whenever a player page URL is
     * seen and is never cleared in this class.
     */
    static boolean playerPlaying = false;

    /**
     * Only stores references, except for setting the player and standalone-search flags from the
     * initial URL.
     */
    public DeepLinkWebViewClient(Activity activity, Context context, String url, WebView webView, ProgressWheel progressWheel, boolean allowOffline,
                                 BaseValues baseValues, NavController navController, WebViewFragment fragment, InterstitialAd interstitialAd) {
        this.activity = activity;
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.url = url;
        this.navController = navController;
        try {
            if (this.url != null && this.url.contains("player/play.html")) {
                playerPlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.allowOffline = allowOffline;
        this.baseValues = baseValues;
        this.fragment = fragment;
        try {
            // No null check here; a null url throws inside the try, the exception is caught, and
            // isSearchStandalone stays false.
            if (this.url.contains("searchStandalone.html")) {
                isSearchStandalone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog, so the user must choose retry or cancel. Each call creates a
     * new dialog instead of reusing one.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        // create alert dialog
        return new AlertDialog.Builder(context)
                // set title
                .setCancelable(false)
                .setTitle(context.getString(R.string.no_connection))
                // set dialog message
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Retry reloads the url field, which is the last navigated URL and not
                            // always the constructor's URL. Offline mode allows the reload even
                            // without a connection.
                            if (BaseValues.isOnline(context, true) || allowOffline) {

                                progressWheel.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);

                            } else {
                                // If there is still no connection, a fresh dialog is shown in
                                // place of the one just dismissed, so retry can repeat without
                                // limit.
                                buildNoConnectionDialog(context.getString(R.string.no_internet)).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends a back press to the hosting activity, which usually leaves
                        // the screen that owns this WebView.
                        try {
                            ((Activity) context).onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();
    }

    /**
     * Lets the owner pass in a newly loaded ad; the ad-gated branches read this field at tap time,
     * not at construction.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    private static boolean hasHost(String url, String host) {
        if (url == null) {
            return false;
        }
        // A URL with no authority, such as a relative path or "about:blank", gives a null host and
        // is rejected.
        String h = Uri.parse(url).getHost();
        if (h == null) {
            return false;
        }
        h = h.toLowerCase(Locale.ROOT);
        return h.equals(host) || h.endsWith("." + host);
    }

    public static boolean isAppLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return hasHost(url, "recipe-app.example")
                || ("coobook".equalsIgnoreCase(uri.getScheme()) && "app".equalsIgnoreCase(uri.getHost()));
    }

    /**
     * Runs on the WebView's thread through post, because evaluateJavascript must be called on that
     * thread. Each getter is wrapped in its own try, so one failure, or a context that is not
     * MainActivity, only leaves that value null. Null values are not sent to the page.
     */
    public void injectJsonData() {

        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Starts null; it is filled further down from getSheroesJson and is pushed to
                    // the page as featuredJSON.
                    String featuredJSON = null;
                    try {
                        ((MainActivity) context).getCollectionsJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String favouriteJSON = null;
                    try {
                        favouriteJSON = ((MainActivity) context).getFavouritesJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        ((MainActivity) context).getRandomRecipesJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String mealPlanJSON = null;
                    try {
                        mealPlanJSON = ((MainActivity) context).getMealPlansJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ((MainActivity) context).getOfflineCategoriesJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String recentRecipeJSON = null;
                    try {
                        recentRecipeJSON = ((MainActivity) context).getRecentRecipesJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        featuredJSON = ((MainActivity) context).getSheroesJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String followingCategories = null;
                    try {
                        followingCategories = ((MainActivity) context).getFollowingJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String shoppingListJSON = null;
                    try {
                        shoppingListJSON = ((MainActivity) context).getCommentsJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        try {
                            if (recentRecipeJSON != null) {
                                // The string is concatenated as a raw JavaScript expression and
                                // not quoted, so it must already be a valid JSON or JavaScript
                                // literal, or the assignment fails in the page.
                                webView.evaluateJavascript("javascript:recentRecipeJSON=" + recentRecipeJSON, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " recentRecipeJSON= " + recentRecipeJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.e("recentrecipes", "javascript:recentRecipeJSON=JSON.parse('" + recentRecipeJSON + "')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (mealPlanJSON != null) {
                                webView.evaluateJavascript("javascript:mealPlanJSON=" + mealPlanJSON, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " mealPlanJSON= " + mealPlanJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            if (favouriteJSON != null) {
                                webView.evaluateJavascript("javascript:favouriteJSON=" + favouriteJSON, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " favouriteJSON= " + favouriteJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Story data comes from shared preferences instead of the activity; an
                            // empty or missing entry means nothing is sent.
                            if (!context.getSharedPreferences(context.getPackageName(), 0).getString("ketoAuthorStoriesNew", "").equals("")) {

                                String favouriteJSON1 = context.getSharedPreferences(context.getPackageName(), 0).getString("ketoAuthorStoriesNew", "");

                                webView.evaluateJavascript("javascript:storyJson=" + favouriteJSON1, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " storyJson= " + favouriteJSON1, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            if (featuredJSON != null) {
                                webView.evaluateJavascript("javascript:featuredJSON=" + featuredJSON, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " featuredJSON= " + featuredJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (followingCategories != null) {

                                webView.evaluateJavascript("javascript:followedCategories=" + followingCategories, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " followedCategories= " + followingCategories, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (shoppingListJSON != null) {
                                webView.evaluateJavascript("javascript:shoppingListJSON=" + shoppingListJSON, null);

                                try {
                                    BaseValues.logAnalytics("Webview Json", " shoppingListJSON= " + shoppingListJSON, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Issued only after all the global assignments above, so the page's
                            // startTimeline can read the variables that were just set. The
                            // callback only logs the returned value.
                            webView.evaluateJavascript("javascript:startTimeline(true);", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                            try {

                                                Log.e("startTimeline", s + " callback");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );

                            // Cleared after the timeline call is issued, even when some of the
                            // injected values were null.
                            MainActivity.adsEnabled = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Log.d("fewafew", "webview error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super runs first, then data is injected only while the main activity reports itself visible,
     * so pages that finish loading in the background get no data.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            if (((MainActivity) context).isVisible) {
                injectJsonData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressWheel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The check reads the finished URL, but the value stored is the url field, which is
            // the last requested URL and may differ after redirects.
            if (url.contains("enableappcache=true") && !allowOffline) {
                baseValues.db_sqlite_operations_others.insertCacheUrl(this.url); // add this to offline url
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty without calling super; the progress wheel is shown by the retry button and hidden
     * in onPageFinished, not here.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Only a DNS failure on the main frame hides the page and shows the no-connection dialog.
     * Failed subresources and other error codes are only logged.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError er) {
        try {
            if (er.getErrorCode() == ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                webView.setVisibility(View.INVISIBLE);
                buildNoConnectionDialog(context.getString(R.string.no_internet)).show();
            }
            Log.e("error", er.getErrorCode() + " " + er.getDescription());
            Log.e("error", request.getUrl().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onReceivedError(view, request, er);
    }

    /**
     * Returning true stops the WebView from loading the URL; reaching the final super call lets it
     * load normally. The checks run in a fixed order and the first match wins: commands for the
     * second host, external links, app-link commands, general app links, then the offline check.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Log.e("webview ", url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored before any branch, so retry and offline caching use this navigation's URL, even
        // when it is handled natively and never loaded.
        this.url = url;
        try {
            if (url != null && url.contains("player/play.html")) {
                playerPlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Commands on the second host are tested in order by substring. A URL that contains
            // none of the four keywords falls through to the later checks.
            if (url != null && hasHost(url, "vendor-app.example")) {
                if (url.contains("/vibrate")) {
                    try {
                        Vibrator v = (Vibrator) ((MainActivity) context).getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("monthly")) {
                    ((MainActivity) context).startPlanPurchase(BaseValues.monthlyID);
                    return true;
                } else if (url.contains("6month")) {
                    ((MainActivity) context).startPlanPurchase(BaseValues.annualID);
                    return true;
                }
                else if (url.contains("open-image")) {
                    ((MainActivity) context).pickImage();
                    return true;
                }
            }
            // YouTube links and externally flagged links always return true, even when the intent
            // fails, so they never load inside the WebView.
            if (url != null && (url.contains("youtube.com") || (url.contains("openurlexternally/")))) {
                try {
                    if (url.contains("recipe-app.example" + "openurlexternally/")) {
                        // Splitting with the shared pattern yields the target URL as the second
                        // piece. If there is no second piece, nothing opens, but the navigation is
                        // still consumed.
                        String[] split = Constants.URLExternal_pattern.split(url);
                        if (split.length > 1) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(split[1]));
                            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(browserIntent);
                        }
                        return true;
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets the browser intent start cleanly whatever kind
                    // of context ends up starting it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(browserIntent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }


            // Each app-link command branch excludes "/openurl/", so wrapped URLs that merely
            // contain a command word reach the general handler below.
            if (isAppLink(url) && (!url.contains("/openurl/")) && (url.contains("/activatesearch") || url.contains("/activateVoiceSearch"))) {
                // Voice search is started by sending a click for the mic view to the search view,
                // as if the user had tapped it. Plain "/activatesearch" is only logged and
                // consumed.
                if (url.contains("/activateVoiceSearch")) {
                    try {
                        BaseValues.logAnalytics("Voice assistant", " open deeplink- " + url, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ((MainActivity) this.context).searchView.onClick(((MainActivity) this.context).searchView.findViewById(R.id.search_imageView_mic));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    try {
                        BaseValues.logAnalytics("Voice assistant", " open deeplink- " + url, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            } else if (isAppLink(url) && (!url.contains("/openurl/")) && url.contains("/showDatePicker")) {
                try {
                    // true is returned only when the picker opens. If fragment is null or the call
                    // throws, control falls to the offline check and the URL is loaded normally.
                    fragment.showDatePicker();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isAppLink(url) && (!url.contains("/openurl/")) && url.contains("/storyName")) {
                try {
                    // The story data is the URL-decoded text after the split pattern. Without a
                    // second piece no activity starts, but the link is still consumed. Exceptions
                    // fall through to a normal load.
                    String[] split = Constants.stories_pattern.split(url);
                    if (split != null && split.length > 1) {
                        String data = URLDecoder.decode(split[1], StandardCharsets.UTF_8.name());
                        Intent intent = new Intent(context, StoriesActivity.class);
                        intent.putExtra("dietData", data);
                        context.startActivity(intent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isAppLink(url) && (!url.contains("/openurl/")) && url.contains("/aicaloriecounter")) {

                try {

                    // The analytics event is logged on every tap, whether or not an ad is shown.
                    Bundle eventProp = new Bundle();
                    eventProp.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(context).logEvent("AICalorieCounterCard", eventProp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The ad is skipped when the counter is below 3, no ad is loaded, ads are
                    // disabled, or any premium flag is set. Trace from 0: taps move the counter to
                    // 1, then 2, then 3. At 3 an ad can show and the counter goes back to 1. So at
                    // most one ad in three taps.
                    SharedPreferences preferences_full_app = context.getSharedPreferences(context.getPackageName(), 0);
                    // check for interstitial ad here
                    if (preferences_full_app.getInt("adShowCounter", 0) < 3 || interstitialAd == null || !preferences_full_app.getBoolean("showAds", false)
                            || preferences_full_app.getBoolean("removeAdsPurchased", false) || preferences_full_app.getBoolean("purchased", false) || preferences_full_app.getBoolean("monthlySubscribed", false) || preferences_full_app.getBoolean("sixMonthSubscribed", false) || preferences_full_app.getBoolean("cookbookPremiumTest", false) ||
                            preferences_full_app.getBoolean("removeAdsPurchased", false) ||
                            preferences_full_app.getBoolean("ConsumablePremiumFullApp", false)

                    ) {

                        // On the skip path the counter goes up by one; premium users also count
                        // up, and the reset below keeps the value bounded.
                        int adCouter = preferences_full_app.getInt("adShowCounter", 0) + 1;

                        preferences_full_app.edit().putInt("adShowCounter", adCouter).apply();

                        try {

                            Intent intent = new Intent(context, AiCalorieActivity.class);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The callback is set before show so that all three outcomes are caught.
                        // Dismissal opens the remove-ads dialog, which opens the calorie screen
                        // when it closes. A failure opens the screen at once.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                try {
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    int width = metrics.widthPixels;
                                    // The dialog receives the screen width in pixels, read from
                                    // the activity's default display.
                                    Dialog removeAdsDialog = new RemoveAdsDialog(context, activity, width, new RemoveAdsDialog.DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            Log.d("removeAds", "dismissed");
                                            try {
                                                Intent intent = new Intent(context, AiCalorieActivity.class);
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    removeAdsDialog.create();
                                    removeAdsDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                try {
                                    Intent intent = new Intent(context, AiCalorieActivity.class);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            public void onAdShowedFullScreenContent() {
                                try {

                                    Bundle eventProp = new Bundle();
                                    eventProp.putString("language", preferences_full_app.getString("lang", "en"));
                                    FirebaseAnalytics.getInstance(activity).logEvent("FullScreenAdShownAICalorie", eventProp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // The counter is reset before show, so the next cycle starts at 1 even if
                        // showing fails.
                        preferences_full_app.edit().putInt("adShowCounter", 1).apply();// show ad every third time
                        interstitialAd.show(activity);

                    }
                    try {
                        // When the counter has just reached 2, the owner is asked to load a new
                        // ad, giving it one more tap to be ready before the counter reaches 3 and
                        // an ad is shown.
                        if (preferences_full_app.getInt("adShowCounter", 0) == 2) {
                            if (fragment != null) {
                                fragment.loadInterstitialAd();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Handles the case where the counter reaches 3 or more but no ad is shown: it
                    // climbs to 4 and is reset to 1 here, which starts the cycle again.
                    if (preferences_full_app.getInt("adShowCounter", 0) >= 4) {
                        preferences_full_app.edit().putInt("adShowCounter", 1).apply(); // reset ad show counter
                    }


                } catch (Exception e) {
                    // Any failure in the ad logic still opens the calorie screen, so the link
                    // never leaves the user on the current page.
                    try {
                        Intent intent = new Intent(context, AiCalorieActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Consumed whatever happened above, so this link is never loaded in the WebView.
                return true;
            } else if (isAppLink(url) && (!url.contains("/openurl/")) && url.contains("/showkeyboard")) {
                try {
                    // Forces the soft keyboard open for the WebView's window and then focuses the
                    // page's details input. Both focus calls need a jQuery-style $ function in the
                    // page.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(webView.getApplicationWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                    webView.requestFocus();
                    webView.evaluateJavascript("javascript:$('#detailsInput').trigger('focus');", null);
                    webView.evaluateJavascript("javascript:$('#detailsInput').focus()", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (isAppLink(url)) {
                // With a null context the branch does nothing, and the URL falls through to the
                // offline check and a normal load.
                if (context != null) {
                    // Deep links are sent to a new activity only when this screen is active, is
                    // the standalone search, or is already a second main activity. Otherwise the
                    // main activity handles the link in place through its navigation controller.
                    if (((MainActivity) context).isVisible || this.isSearchStandalone || ((MainActivity) context).isSecondMain) {
                        // Opening the community uses the same counter cycle as the calorie link;
                        // every outcome opens a second main activity at the community path.
                        if (url.contains("cookbookVideos.php")) {
                            Log.e("deeplink", url + " -url ");
                            try {
                                // This condition checks the same skip flags as the calorie branch,
                                // so both links advance the same counter.
                                SharedPreferences preferences_full_app = context.getSharedPreferences(context.getPackageName(), 0);
                                // check for interstitial ad here
                                if (preferences_full_app.getInt("adShowCounter", 0) < 3 || interstitialAd == null || !preferences_full_app.getBoolean("showAds", false)
                                        || preferences_full_app.getBoolean("purchased", false) || preferences_full_app.getBoolean("monthlySubscribed", false) || preferences_full_app.getBoolean("sixMonthSubscribed", false) || preferences_full_app.getBoolean("cookbookPremiumTest", false) ||
                                        preferences_full_app.getBoolean("removeAdsPurchased", false) ||
                                        preferences_full_app.getBoolean("ConsumablePremiumFullApp", false)
                                ) {
                                    int adCouter = preferences_full_app.getInt("adShowCounter", 0) + 1;
                                    preferences_full_app.edit().putInt("adShowCounter", adCouter).apply();
                                    try {

                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.putExtra("deeplinkURL", "recipe-app.example/openCommunity");
                                        intent.putExtra("secondmainactivity", true);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            try {
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                int width = metrics.widthPixels;
                                                Dialog removeAdsDialog = new RemoveAdsDialog(context, activity, width, new RemoveAdsDialog.DismissCallback() {
                                                    @Override
                                                    public void onDismiss() {
                                                        Log.d("removeAds", "dismissed");
                                                        try {
                                                            Intent intent = new Intent(context, MainActivity.class);
                                                            intent.putExtra("deeplinkURL", "recipe-app.example/openCommunity");
                                                            intent.putExtra("secondmainactivity", true);
                                                            context.startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                removeAdsDialog.create();
                                                removeAdsDialog.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }


                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            try {
                                                Intent intent = new Intent(context, MainActivity.class);
                                                intent.putExtra("deeplinkURL", "recipe-app.example/openCommunity");
                                                intent.putExtra("secondmainactivity", true);
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            try {

                                                Bundle eventProp = new Bundle();
                                                eventProp.putString("language", preferences_full_app.getString("lang", "en"));
                                                FirebaseAnalytics.getInstance(activity).logEvent("FullScreenAdShownCommunity", eventProp);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    // As in the calorie branch, the counter goes back to 1 before
                                    // the ad is shown.
                                    preferences_full_app.edit().putInt("adShowCounter", 1).apply();// show ad every third time
                                    interstitialAd.show(activity);

                                }
                                try {
                                    if (preferences_full_app.getInt("adShowCounter", 0) == 2) {
                                        if (fragment != null) {
                                            fragment.loadInterstitialAd();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (preferences_full_app.getInt("adShowCounter", 0) >= 4) {
                                    preferences_full_app.edit().putInt("adShowCounter", 1).apply(); // reset ad show counter
                                }

                            } catch (Exception e) {
                                try {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("deeplinkURL", "recipe-app.example/openCommunity");
                                    intent.putExtra("secondmainactivity", true);
                                    context.startActivity(intent);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            // Consumed on every path so the community URL is not loaded here.
                            return true;
                        } else if (url.contains("/openurl") || url.contains("/recipe/") || url.contains("/category") || url.contains("/search") || url.contains("/recipecategory") || url.contains("/mealplan") || url.contains("/shoppinglist") || url.contains("/favourites")
                                || url.contains("/viewCollections") || url.contains("/viewforks") || url.contains("/settings") || url.contains("/viewofflinecats")) {
                            // These path keywords open the link in a new main activity marked as
                            // secondary, not in the current screen.
                            Log.d("urlContatins", url);
                            // The scroll panel is toggled before the new activity starts.
                            try {
                                ((MainActivity) context).toggleScrollPanel(true, true, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Only wrapped openurl links get the app's query parameters,
                                // unless they carry the #noparams marker.
                                if (((url.contains("openurl/") || url.contains("openurl2/")) && !url.contains("#noparams"))) {
                                    // The joining method depends on whether a query string exists.
                                    // For example, ".../openurl/x?id=3" gets the append form, and
                                    // ".../openurl/x" gets the form that starts a new query. Only
                                    // the local copy changes; the url field keeps the value stored
                                    // earlier.
                                    url = url.contains("?") ? (url + baseValues.append_UrlParameters()) : (url + baseValues.getUrlParameters());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("deeplinkURL", url);
                                intent.putExtra("secondmainactivity", true);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else {
                            ((MainActivity) context).openDeepLink(url, "", false, navController);
                            // Any other app link is handed to the main activity's deep-link
                            // handler in the current screen.
                            return true;
                        }

                    } else {
                        ((MainActivity) context).openDeepLink(url, "", false, navController);
                        return true;
                    }
                }
            }


        } catch (Exception e) {
            // Any exception in the chain above is swallowed, and the URL goes on to the
            // connectivity check and may load normally.
            e.printStackTrace();
        }

        // Reached only by URLs no branch consumed. Offline mode skips this check entirely.
        if (!BaseValues.isOnline(this.context, true) && !allowOffline) {
            //noInternet
            progressWheel.setVisibility(View.INVISIBLE);
            // The dialog's retry reloads the url field, which was already set to this blocked URL
            // at the top of the method.
            buildNoConnectionDialog(this.context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            // Consumed so that the WebView does not try a load that would fail while offline.
            return true;
        }

        // The default here does not override, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
