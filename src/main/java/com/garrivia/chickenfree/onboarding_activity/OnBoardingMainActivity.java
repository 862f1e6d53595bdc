/*
 * Runs a full-screen WebView that shows bundled HTML pages for onboarding, premium offers,
 * preference changes, recipe details and cooking assistants, and connects those pages to device
 * features. onCreate works from the private preferences file named after the package. It starts
 * several background refreshes of remote data, most of them limited to one request per calendar
 * day by stored date strings. It then builds the base page URLs and calls handleLaunchIntent.
 * handleLaunchIntent picks a page from the launch extras, or sends returning users on to
 * MainActivity. Store prices come back through billing-helper callbacks, which save them to
 * preferences and push them into the page as JavaScript calls. Speech and image results come back
 * through onActivityResult and reach the page through evaluateJavascript.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;


import com.foodsearchx.service.RecipeUpdateHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of this activity's state lives in the shared preferences file rather than in fields. The
 * fields below are filled in by onCreate before handleLaunchIntent reads them.
 */
public class OnBoardingMainActivity extends AppCompatActivity {

    /**
     * The one page host that every JavaScript call in this class targets. onCreate looks it up
     * only after starting the network refreshes, and none of their callbacks touch it.
     */
    WebView webView;
    Button checkInternetButton;
    /**
     * Supplies the query parameters that are appended to almost every page and API URL built
     * below, through append_UrlParameters or getUrlParameters.
     */
    BaseValues baseValues;
    TextView checkInternetText;
    /**
     * Assigned in onCreate from the private file named after the package. Other methods reopen the
     * same file through getSharedPreferences, so both handles read and write one set of keys.
     */
    SharedPreferences prefs;
    /**
     * Price fetcher used by loadIapPrices and by the price block at the end of handleLaunchIntent.
     * It is created in onCreate just before handleLaunchIntent runs, so neither method can run
     * earlier without finding it null.
     */
    BillingManager iapPriceLoader;
    /**
     * Only the lifetime price callback in handleLaunchIntent writes to this map, keyed by product
     * name.
     */
    HashMap<String, String> iapValues;
    /**
     * All three URLs are built in onCreate from bundled asset pages plus baseValues parameters.
     * Several branches of handleLaunchIntent replace premiumUrl with a page of their own before
     * loading it.
     */
    String onboardingUrl, premiumUrl, changePrefsUrl;
    /**
     * Set at the end of handleLaunchIntent. onBackPressed reads its isActive flag to decide
     * whether the back key means skip.
     */
    PremiumWebViewClient webClient;
    /**
     * Assigned only when fetchRemoteConfig passes its daily check. The fetch completion callback
     * reads it again.
     */
    FirebaseRemoteConfig remoteConfig;
    /**
     * Stays null unless loadAdPurchasePrices ran during an online onCreate. It is passed to
     * PremiumWebViewClient as it is, and onDestroy clears its context and activity references.
     */
    BillingManager2 subscriptionHelper = null;
    /**
     * Loaded in onCreate from the onboardingskip preference, which fetchPremiumIds writes from the
     * server's onboarding field.
     */
    Boolean onboardingSkip = false;
    /**
     * Set by the launch branches that open a premium page directly. While it is true, the back key
     * walks WebView history or uses the default handler, instead of calling the page's skip
     * handler.
     */
    private boolean premiumOpened = false;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED. onCreate may launch it to ask for the notification permission.
     */
    private ActivityResultLauncher<String> permissionLauncher;
    public OnBoardingMainActivity() {
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onNotifyPermissionResult(isGranted));
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality in steps of 5 from 50 until the bytes fit in
     * 100 KB, then Base64-encodes the result and hands it to sendImageToWeb. For example, 150 KB
     * at quality 50, then 120 KB at 45, then 95 KB at 40 stops at 40. After ten steps quality
     * reaches 0 and the loop ends, and whatever size that gives is sent. A null bitmap throws on
     * the first compress; the exception is only logged and nothing reaches the page.
     */
    private void compressAndSendImage(Bitmap originalBitmap, boolean  isAi) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int quality = 50; // Initial quality
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();

            // Reduce quality if the image is above 100KB
            while (imageBytes.length / 1024.0 > 100 && quality > 0) { // Check if above 100KB
                // compress appends to the stream. Without reset, each attempt would add its bytes
                // after the previous ones, and the measured size could only grow.
                byteArrayOutputStream.reset(); // Clear the stream for the next compression attempt
                quality -= 5; // Decrease quality
                originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                imageBytes = byteArrayOutputStream.toByteArray();
            }

            double sizeInKB = imageBytes.length / 1024.0;
            Log.d("compresimage", "Compressed image size: " + sizeInKB + " KB");

            // NO_WRAP returns one continuous line instead of inserting a line break every 76
            // characters, so the text goes straight into the data URL built by sendImageToWeb.
            String encoded = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            sendImageToWeb(encoded);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw lifetime price string. loadIapPrices uses this helper and, unlike
     * handleLaunchIntent, only saves prices and never pushes them into the page.
     */
    private void saveLifetimePrice(String price) {
        try {
            prefs.edit().putString("lifetime", price).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the callback text on the c;c separator. split takes a regex, but these three
     * characters have no special meaning, so they match literally. The first part is stored as
     * monthly and the second, if present, as monthly_period. For example, Ac;cB stores A and B.
     * Text without the separator gives one part, so only monthly changes and the old
     * monthly_period stays. Ac;c also gives one part, because split drops trailing empty strings.
     */
    private void saveMonthlyPrice(String s) {
        try {
            final String prices[] = s.split("c;c");
            try {
                if (prices[0] != null) {
                    prefs.edit().putString("monthly", prices[0]).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((prices.length > 1) && (prices[1] != null)) {
                    prefs.edit().putString("monthly_period", prices[1]).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Uses the same c;c split as saveMonthlyPrice, plus a third part stored as 6month_trial.
     * Unlike the period, the trial key is reset to an empty string when there is no third part, so
     * an old trial value does not carry over. For example, Ac;cB stores A and B and clears the
     * trial.
     */
    private void saveSixMonthPrice(String s) {
        try {
            final String prices[] = s.split("c;c");
            try {
                if (prices[0] != null) {
                    prefs.edit().putString("6month", prices[0]).apply();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((prices.length > 1) && (prices[1] != null)) {
                    prefs.edit().putString("6month_period", prices[1]).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if ((prices.length > 2) && (prices[2] != null)) {
                    prefs.edit().putString("6month_trial", prices[2]).apply();
                } else {
                    prefs.edit().putString("6month_trial", "").apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that the notification prompt was shown, whatever the user chose. onCreate checks
     * this flag, so the system request is launched at most once.
     */
    private void onNotifyPermissionResult(Boolean isGranted) {
        try {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putBoolean("NotifyPermissionAsked", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isGranted) {
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by back or an outside tap. Retry checks
     * connectivity again. If online, it does what loadUrlIfOnline does: load the URL, refresh
     * remote config and refresh diet plans. If still offline, it builds and shows a new dialog, so
     * the loop goes on until the device connects or the user picks Cancel, which finishes the
     * activity. Returns null only if building the dialog throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String data, final WebView webView) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (isOnline(context)) {
                            webView.loadUrl(data);
                            fetchRemoteConfig();
                            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            String json = sharedPreferences.getString("dietListJson", "");
                            // An empty cache means no diet list was ever stored, so it is fetched
                            // without looking at the daily seed.
                            if (json.equals("")) {
                                fetchDietPlans();
                            } else {
                                try {
                                    Date todaysDate = Calendar.getInstance().getTime();
                                    // The seed is a day string in the default locale. Changing the
                                    // device language on the same day changes the string, which
                                    // counts as a new day and triggers a fetch.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                    String strTodaysDate = simpleDateFormat.format(todaysDate);
                                    String dateCompare = prefs.getString("dietListSeed", "");
                                    // The seed is written before the request starts, so a failed
                                    // fetch is not tried again until the next calendar day.
                                    if (!dateCompare.equals(strTodaysDate)) {
                                        prefs.edit().putString("dietListSeed", strTodaysDate).apply();
                                        fetchDietPlans();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            buildNoConnectionDialog(context, data, webView).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Uses the BillingManager from the app.premium package, a different class from the unqualified
     * BillingManager used for price fetching. It calls connectAndRestore for two product ids, each
     * tagged with a label. Each id is read from preferences, with a built-in default used until
     * fetchPremiumIds stores a server value. onCreate calls this only when online, before the
     * premium ids are refreshed, so it uses ids from an earlier launch or the defaults.
     */
    public void initIapProducts() {
        try {
            app.premium.BillingManager billingManager = new app.premium.BillingManager(this, this);
            String id1 = prefs.getString("articles_premiumId", "article_premium_iap_ios4");
            billingManager.connectAndRestore(id1, "articles");
            String id3 = prefs.getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4");
            billingManager.connectAndRestore(id3, "fullAppConsumable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every page load in handleLaunchIntent goes through here. When online, it loads the URL and
     * then, since the network is known to be up, refreshes remote config and diet plans under
     * their own daily checks. When offline, it shows the retry dialog and passes along the same
     * URL and WebView, so Retry can finish the same work later.
     */
    public void loadUrlIfOnline(WebView webView, String url, Context activity) {
        try {
            if (isOnline(activity)) {
                webView.loadUrl(url);
                fetchRemoteConfig();
                SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String json = sharedPreferences.getString("dietListJson", "");
                if (json.equals("")) {
                    fetchDietPlans();
                } else {
                    try {
                        Date todaysDate = Calendar.getInstance().getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String strTodaysDate = simpleDateFormat.format(todaysDate);
                        String dateCompare = prefs.getString("dietListSeed", "");
                        if (!dateCompare.equals(strTodaysDate)) {
                            prefs.edit().putString("dietListSeed", strTodaysDate).apply();
                            fetchDietPlans();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                buildNoConnectionDialog(activity, url, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes recognized speech to the page's askQuestion function, inside a single-quoted
     * JavaScript string.
     */
    public void sendVoiceQuestion(String q) {
        try {
            Log.d("speeachinput", "from navigate: " + q);
            Log.e("webviewurl", q);
            try {
                // Backslashes are doubled first and quotes escaped second. The other order would
                // double the backslash just added in front of each quote. For example, it's
                // becomes it\'s and a\b becomes a\\b.
                final String escaped = q.replace("\\", "\\\\").replace("'", "\\'");
                // The call is queued on the WebView's UI thread, so this method can be called from
                // any thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:askQuestion('" + escaped + "')", null);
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
     * Starts the system speech recognizer with request code 2378, which onActivityResult uses to
     * route the text to sendVoiceQuestion. An empty prompt falls back to the speak_now string. If
     * no app can handle the intent, startActivityForResult throws and a not-supported toast is
     * shown instead.
     */
    public void startVoiceRecognition(String s) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            // This silence-length extra is set through its raw string key, since it is not a
            // public RecognizerIntent constant.
            intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 10000);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, (s.equals("")) ? getString(R.string.speak_now) : s);
            try {
                startActivityForResult(intent, 2378);
            } catch (Exception e) {
                try {
                    Toast.makeText(OnBoardingMainActivity.this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the first page from the launch extras. The fromCardView string extra, or changePrefs
     * when fromCardView is absent, is trimmed and compared with fixed values. The boolean extras
     * fromUniqueName, frompremiumcategory and fromRecipe are tested at set points in the same
     * else-if chain, so the order settles conflicts: fromUniqueName=true together with
     * fromCardView=fromCardJamie takes the unique-name branch. With no match, returning users go
     * to MainActivity and new users see onboardingUrl. After that come the price fetches and the
     * web client.
     */
    public void handleLaunchIntent() {
        // Every branch sets this except the two assistant branches. It controls the price block at
        // the end, so assistant pages start none of those four price requests.
        boolean isExited = false;
        Log.d("isanythingown", "success" + prefs.getBoolean("purchased", false) + " " + prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));
        Intent launchIntent = getIntent();
        String fromCardLauch = launchIntent.getStringExtra("fromCardView");

        // changePrefs is read only when fromCardView is absent, so a launch carrying both uses
        // fromCardView's value.
        if (fromCardLauch == null) {
            fromCardLauch = launchIntent.getStringExtra("changePrefs");
        }

        Log.d("itsheretogo", "true ," + fromCardLauch);

        // Loads the default premium page built in onCreate, marks the premium page as opened, and
        // clears premiumFromSettings.
        if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromCardView"))) {
            loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            premiumOpened = true;
            Log.d("itsheretogo", "hahayes premium, " + premiumUrl);
            try {
                Bundle bundle = new Bundle();
                // Every analytics event here carries the saved lang preference, defaulting to en
                // when none is stored.
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingDirectPremium", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromSamPremium"))) {

            try {
                // Replaces premiumUrl with a bundled page plus the saved plan. An empty prefsPlan
                // still adds a prefs= parameter with no value.
                premiumUrl = "file:///android_asset/samPremium/premium.html?";
                premiumUrl += baseValues.append_UrlParameters();
                premiumUrl += "&prefs=";
                premiumUrl += getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "");

                Log.d("ewafewaf", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumOpened = true;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("SamPremiumPageOpened", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromCardNotifyPremium"))) {

            try {
                premiumUrl = "file:///android_asset/onboarding/premium_notification.html?";
                premiumUrl += baseValues.append_UrlParameters();

                Log.d("ewafewaf", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            premiumOpened = true;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("NotifyPremiumPageDirectly", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromCardLifetime"))) {

            try {
                premiumUrl = "file:///android_asset/onboarding/premiumalexnew.html?";
                premiumUrl += baseValues.append_UrlParameters();

                Log.d("ewafewaf", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            premiumOpened = true;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("NotifyPremiumPageDirectly", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if (launchIntent.getBooleanExtra("fromUniqueName", false)) {

            try {
                String uniqueName = launchIntent.getStringExtra("uniqueName");
                // Builds a logged-in recipe detail URL from the extras. A missing uniqueName extra
                // is concatenated as the text null.
                String url = "file:///android_asset/onboarding/recipeDetailLogged.html?";
                url += baseValues.append_UrlParameters();
                url = url + "&uniqueName=" + uniqueName;
                url += "&nopremium";
                try {
                    // ItemPremium defaults to true, so datanew=1 is added only when the sender
                    // passes false explicitly.
                    if (!launchIntent.getBooleanExtra("ItemPremium", true)) {
                        url += "&datanew=1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // pC is added only for a positive pcVal: 3 adds &pC=3, while 0 or a missing
                    // extra adds nothing.
                    if (launchIntent.getIntExtra("pcVal", 0) > 0) {
                        url += "&pC=" + launchIntent.getIntExtra("pcVal", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (launchIntent.getStringExtra("typeVal") != null) {
                        url += "&t=" + launchIntent.getStringExtra("typeVal");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url += "&prefs=";
                url += prefs.getString("prefsPlan", "");
                Log.d("planselected", "url is " + url);
                if (url != null) {
                    loadUrlIfOnline(webView, url, OnBoardingMainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromCardJamie"))) {

            try {
                premiumUrl = "file:///android_asset/onboarding/premiumjamie.html?";
                premiumUrl += baseValues.append_UrlParameters();

                Log.d("ewafewaf", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            premiumOpened = true;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("jamiePremiumPageDirectly", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromRemyAssistant"))) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("cookingAssistantOpened", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The URL comes from preferences, which fetchRemoteConfig fills from the remote
                // assistantUrl field. The built-in default is used until then.
                premiumUrl = prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/index2.html");
                premiumUrl += baseValues.getUrlParameters();
                premiumUrl += "&botName=" + prefs.getString("botName", "");
                // assesment=1 is added to the assistant URL while the assistantOpened preference
                // is false.
                if (!prefs.getBoolean("assistantOpened", false)) {
                    premiumUrl += "&assesment=1";
                }
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                    changePrefsUrl += "&prefs=";
                    changePrefsUrl += getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "");
                }
                Log.d("ewafewaf", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("fromNestleAssistant"))) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("cookingAssistantOpened", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                premiumUrl = "file:///android_asset/nestle/index.html?assistantName=magic-nestle&u=YOUR_ASSISTANT_TOKEN&c=riafy-apps";
                premiumUrl += baseValues.append_UrlParameters();
                // Same assistantOpened rule as the other assistant branch.
                if (!prefs.getBoolean("assistantOpened", false)) {
                    premiumUrl += "&assesment=1";
                }
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                    changePrefsUrl += "&prefs=";
                    changePrefsUrl += getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "");
                }
                Log.d("nestleUrl", premiumUrl + "");
                loadUrlIfOnline(webView, premiumUrl, OnBoardingMainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ((fromCardLauch != null) && (fromCardLauch.trim().equals("changePrefs"))) {
            // Loads the preference editor page and sets appOpened. A later launch with no extras
            // will then go straight to MainActivity instead of onboarding.
            loadUrlIfOnline(webView, changePrefsUrl, OnBoardingMainActivity.this);
            Log.d("itsheretogo", "hahayes second, ");
            try {
                prefs.edit().putBoolean("appOpened", true).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePreference", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;

        } else if (launchIntent.getBooleanExtra("frompremiumcategory", false)) {
            // The page URL comes whole from the premiumCategory extra, with base parameters
            // appended. A missing extra makes the string start with null.
            String urlnew = getIntent().getStringExtra("premiumCategory") + baseValues.append_UrlParameters();
            Log.d("itcamehere", " url = " + urlnew);
            // Any &data=1 in the combined string is removed before the fixed versioncode parameter
            // is added.
            urlnew = urlnew.replace("&data=1", "");
            urlnew += "&versioncode=" + 255;
            Log.d("itcamehere", " url = " + urlnew);
            loadUrlIfOnline(webView, urlnew, OnBoardingMainActivity.this);
            // This branch installs a web client right away. The end of the method replaces it with
            // a new one built from the same arguments.
            webClient = new PremiumWebViewClient(OnBoardingMainActivity.this, this, prefs, baseValues, subscriptionHelper);
            webView.setWebViewClient(webClient);
            isExited = true;
        } else if (launchIntent.getBooleanExtra("fromRecipe", false)) {
            try {
                String recipeCode = launchIntent.getStringExtra("recipe_code");
                // Same detail-page pattern as the unique-name branch, keyed by recipe_code.
                // datanew=1 is again added only when ItemPremium is explicitly false.
                String url = "file:///android_asset/onboarding/recipeDetail.html?";
                url += baseValues.append_UrlParameters();
                url += "&code=" + recipeCode;
                url += "&nopremium";
                if (!launchIntent.getBooleanExtra("ItemPremium", true)) {
                    url += "&datanew=1";
                }
                Log.d("planselected", "url is " + url);
                if (url != null) {
                    loadUrlIfOnline(webView, url, OnBoardingMainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExited = true;
        } else {
            // Normal launch

            try {
                Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any one of these three flags marks a returning user. The premium test flag,
            // purchased or appOpened is enough to skip onboarding.
            if (prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("purchased", false) || (prefs.getBoolean("appOpened", false))) {
                loadIapPrices();
                try {
                    // premiumapp is recomputed before forwarding. It becomes true when any of the
                    // four ownership keys is set, and false otherwise.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } else {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + ", here");

                Intent intent = new Intent(OnBoardingMainActivity.this, MainActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("target", "none");
                startActivity(intent);
                // finish() does not return from this method. The price block and client setup
                // below still run on the finishing activity.
                finish();
            } else {
                // First-time path. loadIapPrices caches the prices, then onboarding loads. Because
                // isExited is set and nothing is purchased, the block below fetches the same
                // products again and also pushes them into the page.
                loadIapPrices();
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here : " + onboardingUrl);
                loadUrlIfOnline(webView, onboardingUrl, OnBoardingMainActivity.this);
            }
            Log.d("itsheretogo", "hahayes third, ");
            isExited = true;
        }

        Log.d("firebasemessagecome", prefs.getBoolean("notification", true) ? "running" : "walking");
        // Only users without the purchased flag, and only in branches that set isExited, reach
        // this block. Each callback stores its prices; the last three also send them to the page
        // on the WebView's UI thread.
        if (!prefs.getBoolean("purchased", false) && isExited) {
            // This callback splits on a colon instead of c;c. The first part is stored as
            // actualmonthprice and the second, when present, as actualIntroprice. For example, X:Y
            // stores X and Y. Nothing is sent to the page.
            iapPriceLoader.connectAndFetchPrice(this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), new BillingManager.PriceCallback() {
                @Override
                public void onPriceReceived(String s) {
                    try {
                        final String prices[] = s.split(":");
                        if (prices[0] != null) {
                            prefs.edit().putString("actualmonthprice", prices[0]).apply();
                        }
                        if ((prices.length > 1) && (prices[1] != null)) {
                            prefs.edit().putString("actualIntroprice", prices[1]).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stores the lifetime price, records it in iapValues, and calls setIAPValues with the
            // lifetime key and the price as a quoted string.
            iapPriceLoader.connectAndFetchPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), new BillingManager.PriceCallback() {
                @Override
                public void onPriceReceived(String price) {
                    try {
                        prefs.edit().putString("lifetime", price).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        iapValues.put("lifetime", price);
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        Log.d("pricewhensending", "lifetime : " + price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stores up to two c;c parts, like saveMonthlyPrice. Here prices[1] is read without a
            // length check: with no separator the index throws, the catch moves on, and no period
            // is stored or sent.
            iapPriceLoader.connectAndFetchPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), new BillingManager.PriceCallback() {
                @Override
                public void onPriceReceived(String s) {
                    try {
                        final String prices[] = s.split("c;c");
                        try {
                            if (prices[0] != null) {
                                prefs.edit().putString("monthly", prices[0]).apply();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (prices[1] != null) {
                                prefs.edit().putString("monthly_period", prices[1]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String wholePrice = prices[0];
                                    if (wholePrice != null) {
                                        // The first part is split again on b;b for the page. Ab;b9
                                        // calls setIAPValues('monthly','A',9), with the second
                                        // piece inserted as a bare JavaScript expression rather
                                        // than a quoted string. Without a b;b piece, the monthly
                                        // call is skipped.
                                        String realPrices[] = wholePrice.split("b;b");
                                        if (realPrices.length > 1) {
                                            webView.loadUrl("javascript:setIAPValues('monthly','" + realPrices[0] + "'," + realPrices[1] + ")");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (prices[1] != null) {
                                        webView.loadUrl("javascript:setIAPValues('monthly_period','" + prices[1] + "')");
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
            });
            // Works like the monthly callback, plus a trial part, and checks the length before
            // every index. The trial key is cleared when absent. The page receives the 6month,
            // 6month_period and 6month_trial calls only for parts that exist.
            iapPriceLoader.connectAndFetchPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), new BillingManager.PriceCallback() {
                @Override
                public void onPriceReceived(String s) {
                    try {
                        final String prices[] = s.split("c;c");
                        try {
                            if (prices[0] != null) {
                                prefs.edit().putString("6month", prices[0]).apply();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if ((prices.length > 1) && (prices[1] != null)) {
                                prefs.edit().putString("6month_period", prices[1]).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if ((prices.length > 2) && (prices[2] != null)) {
                                prefs.edit().putString("6month_trial", prices[2]).apply();
                            } else {
                                prefs.edit().putString("6month_trial", "").apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String wholePrice = prices[0];
                                    if (wholePrice != null) {
                                        // Same b;b rule as the monthly push: Ab;b9 sends A as a
                                        // string and 9 as an expression, and without a second
                                        // piece the call is skipped.
                                        String realPrices[] = wholePrice.split("b;b");
                                        if (realPrices.length > 1) {
                                            webView.loadUrl("javascript:setIAPValues('6month','" + realPrices[0] + "'," + realPrices[1] + ")");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if ((prices.length > 1) && (prices[1] != null)) {
                                        webView.loadUrl("javascript:setIAPValues('6month_period','" + prices[1] + "')");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if ((prices.length > 2) && (prices[2] != null)) {
                                        webView.loadUrl("javascript:setIAPValues('6month_trial','" + prices[2] + "')");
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
            });
        }
        // Installed last so it covers whichever page the branch loaded. It receives
        // subscriptionHelper, which is null when onCreate ran offline.
        webClient = new PremiumWebViewClient(OnBoardingMainActivity.this, this, prefs, baseValues, subscriptionHelper);
        webView.setWebViewClient(webClient);
    }

    /**
     * Shows a chooser whose main option is any app that returns image content, with the camera as
     * an extra entry. Request code 2742 brings the result back through onActivityResult to
     * compressAndSendImage.
     */
    public void openImagePicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        startActivityForResult(chooserIntent, 2742);
    }

    /**
     * Queues a call to the page's feedImage with a data URL built inside a JavaScript template
     * literal. Base64 text never contains a backtick or a dollar sign, so it needs no escaping
     * there.
     */
    public void sendImageToWeb(String base64) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:feedImage(`data:image/png;base64," + base64 + "`)", null);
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
     * Reports whether the active network is connected. If the lookup itself throws, it returns
     * true, so callers go ahead with network work instead of showing the offline dialog.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == 2742) {
                    try {
                        // A content URI means a gallery pick, which is decoded at full size before
                        // compression. Without one, the result is treated as a camera capture.
                        if (data != null && data.getData() != null) {
                            Uri selectedImageUri = data.getData();

                            // Load and compress the original bitmap
                            InputStream imageStream = getContentResolver().openInputStream(selectedImageUri);
                            // decodeStream returns null for data it cannot decode.
                            // compressAndSendImage then fails inside its own catch and sends
                            // nothing.
                            Bitmap originalBitmap = BitmapFactory.decodeStream(imageStream);

                            imageStream.close();
                            compressAndSendImage(originalBitmap, false);
                        } else if (data != null && data.getExtras() != null){
                            // Camera capture result
                            Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                            // The camera intent carries no output URI, so only the small bitmap in
                            // the data extra comes back.
                            compressAndSendImage(cameraBitmap, false);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 2378 && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first candidate is used. A null or empty result list throws here,
                    // the outer catch handles it, and nothing is sent.
                    String voiceText = result.get(0);
                    Log.d("speeachinput", "voiceText: " + voiceText);
                    sendVoiceQuestion(voiceText);
                } else {
                    Toast.makeText(this, "Failed to capture image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        try {
            if (webClient != null && webClient.isActive && !premiumOpened) {
                try {
                    prefs.edit().putBoolean("appOpened", true).apply();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:handleSkip('back')");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed(); // In case of any exception, fallback to default behavior
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_main_onboarding);
        // Below API 23, appOpened is set at once. A launch with no extras therefore takes the
        // returning-user path to MainActivity and skips onboarding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putBoolean("appOpened", true).apply();
        }
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            String permissionStatus = "no permission granted";
            // The notification request is launched only on API 33 and above, only while the
            // permission is not granted, and only once, because the result callback records
            // NotifyPermissionAsked.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!prefs.getBoolean("NotifyPermissionAsked", false)) {
                        permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
            } else {
                permissionStatus = "permission granted";
            }
            Log.d("notifycheck", permissionStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            baseValues = new BaseValues(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A consumable full-app purchase grants premium for seven days from the stored
            // purchase time. An empty date skips this check. A date that cannot be parsed throws,
            // and the exception is only logged.
            String purchaseDate = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!purchaseDate.equals("")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dateFormat.parse(purchaseDate);
                long sevenDaysMillis;
                long passedDays;
                long minutesdays;
                // A null parse result subtracts 0, which gives the time since the epoch and is
                // always far past seven days.
                sevenDaysMillis = new java.util.Date().getTime() - (date != null ? date.getTime() : 0);
                // Whole days passed, rounded down. 6 days 23 hours gives 6 and keeps premium.
                // Exactly 7 days gives 7 and clears both ConsumablePremiumFullApp and premiumapp.
                passedDays = (sevenDaysMillis / (24 * 60 * 60 * 1000));
                minutesdays = (sevenDaysMillis / (60 * 1000));
                if (passedDays < 7) {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();

                } else {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(this)) {
                initIapProducts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (isOnline(this)) {
                // Recipe data sync starts only when online, and gets the application context.
                RecipeUpdateHelper recipeUpdateHelper = new RecipeUpdateHelper(this.getApplicationContext());
                recipeUpdateHelper.initRecipeDataSync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("onboardingPageStarted", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Load Prices only if Online
        try {
            // Offline starts skip this step, which leaves subscriptionHelper null for the life of
            // this activity.
            if (isOnline(this)) {
                loadAdPurchasePrices();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Premium ids are fetched on every start until a response is stored in premiumIdData.
            // After that they are fetched only when PremiumIdSeed differs from today's string.
            // This request does not check connectivity first.
            String newUrl = "https://premium.example/app/grid.php?type=isLang";
            newUrl += baseValues.append_UrlParameters();
            try {
                Date todaysDate = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String strTodaysDate = simpleDateFormat.format(todaysDate);
                String savedDateString = prefs.getString("premiumIdData", "");
                if (!savedDateString.equals("")) {
                    String dateCompare = prefs.getString("PremiumIdSeed", "");
                    if (!dateCompare.equals(strTodaysDate)) {
                        // The seed is written before the request, so a failed fetch waits for the
                        // next day, unless premiumIdData is still empty.
                        prefs.edit().putString("PremiumIdSeed", strTodaysDate).apply();
                        fetchPremiumIds(newUrl);
                    }
                } else {
                    fetchPremiumIds(newUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String gridNewUrl = "https://api.example/home-page-insertion-console/grid-new-api.php";
            gridNewUrl += baseValues.getUrlParameters();
            try {
                Date todaysDate = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String strTodaysDate = simpleDateFormat.format(todaysDate);

                String dateCompare = prefs.getString("NewGridSeed", "");
                Log.e("newGridData", "NewGridSeed: " + dateCompare + " ,formattedDate: " + strTodaysDate);
                if (!dateCompare.equals(strTodaysDate)) {
                    // The grid seed is written before the online check. A start made offline uses
                    // up that day's refresh, and the grid is not fetched again until the next day.
                    prefs.edit().putString("NewGridSeed", strTodaysDate).apply();
                    if (isOnline(this)) {
                        fetchNewGridData(gridNewUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Set URL
        onboardingUrl = "file:///android_asset/onboarding/onboardingalexnew.html?lang=" + Locale.getDefault().getLanguage();
        onboardingUrl += baseValues.append_UrlParameters();
        premiumUrl = "file:///android_asset/onboarding/premiumalexnew.html?lang=" + Locale.getDefault().getLanguage();
        premiumUrl += baseValues.append_UrlParameters();
        changePrefsUrl = "file:///android_asset/onboarding/changePref.html?lang=" + Locale.getDefault().getLanguage();
        changePrefsUrl += baseValues.append_UrlParameters();

        // These assignments replace the three URLs set just above. Onboarding, premium and
        // preference flows all start from the same bundled page, and the pageType parameter and
        // fragment added below tell them apart.
        onboardingUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage();
        onboardingUrl += baseValues.append_UrlParameters();
        premiumUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage();
        premiumUrl += baseValues.append_UrlParameters();
        changePrefsUrl = "file:///android_asset/onboarding/weight.html?lang=" + Locale.getDefault().getLanguage();
        changePrefsUrl += baseValues.append_UrlParameters();
        try {
            //Start Preprocessing
            onboardingUrl += "&pageType=onboarding";
            // The same appname override is added to all three URLs for one specific package name.
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                onboardingUrl += "&appname=com.garrivia.cocktailRecipesNew";
            }
            premiumUrl += "&pageType=premium";
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                premiumUrl += "&appname=com.garrivia.cocktailRecipesNew";
            }
            // premiumUrl opens at the slide6 fragment and changePrefsUrl at change. The saved plan
            // is added to the preference URL only when one exists.
            premiumUrl += "#slide6";
            changePrefsUrl += "&pageType=change";
            if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "").equals("")) {
                changePrefsUrl += "&prefs=";
                changePrefsUrl += getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("prefsPlan", "");
            }
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                changePrefsUrl += "&appname=com.garrivia.cocktailRecipesNew";
            }
            changePrefsUrl += "#change";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isOnline(this)) {
                // The ingredient keyword list is fetched only for one package name, on every
                // online start, with no daily check.
                if (getPackageName().equals("my.fridge.ingredient.recipe.generator")) {
                    fetchKitchenIngredients();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Diet plans follow the same rule as loadUrlIfOnline: fetched on every start while nothing
        // is cached, then once per calendar day.
        if (isOnline(this)) {
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String json = sharedPreferences.getString("dietListJson", "");
            if (json.equals("")) {
                fetchDietPlans();
            } else {
                try {
                    Date todaysDate = Calendar.getInstance().getTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String strTodaysDate = simpleDateFormat.format(todaysDate);
                    String dateCompare = prefs.getString("dietListSeed", "");
                    if (!dateCompare.equals(strTodaysDate)) {
                        prefs.edit().putString("dietListSeed", strTodaysDate).apply();
                        fetchDietPlans();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            String getUrl;
            getUrl = getString(R.string.widget_article_url) + "&appname=" + getPackageName();
            getUrl = getUrl + "&rstream&page=1&id=undefined&widget&iOS";
            getUrl += baseValues.append_UrlParameters();
            if (isOnline(this)) {
                // The widget article is fetched once. getWidgetData defaults to true and is set to
                // false before the request starts, so a failed request is not repeated on later
                // starts.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("getWidgetData", true)) {
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("getWidgetData", false).apply();
                    fetchWidgetArticle(getUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Initialize View Elements
        try {
            // The views and helpers are created after all the prefetching above and right before
            // handleLaunchIntent, which needs webView, iapPriceLoader and iapValues.
            iapValues = new HashMap<>();
            checkInternetButton = findViewById(R.id.checkInternetButton);
            checkInternetText = findViewById(R.id.checkInternetText);
            iapPriceLoader = new BillingManager(this, this);
            // Initialize WebView
            webView = findViewById(R.id.webView);
            WebSettings webSettings = webView.getSettings();
            // JavaScript and DOM storage are turned on because the pages are driven by JavaScript
            // calls from this class.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            // Only a plain WebChromeClient is set here. handleLaunchIntent sets the WebViewClient.
            webView.setWebChromeClient(new WebChromeClient() {});
            try {
                onboardingSkip = prefs.getBoolean("onboardingskip", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                handleLaunchIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (subscriptionHelper != null) {
                subscriptionHelper.context = null;
                subscriptionHelper.activity = null;
                subscriptionHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the three main product prices in preferences without touching the page. All requests
     * are skipped once purchased is set. Product ids come from the values fetchPremiumIds stored,
     * or the built-in defaults.
     */
    public void loadIapPrices() {
        try {
            if (!prefs.getBoolean("purchased", false)) {
                iapPriceLoader.connectAndFetchPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"), new BillingManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String s) {
                        saveLifetimePrice(s);
                    }
                });
                iapPriceLoader.connectAndFetchPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), new BillingManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String s) {


                        saveMonthlyPrice(s);

                    }
                });
                iapPriceLoader.connectAndFetchPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), new BillingManager.PriceCallback() {
                    @Override
                    public void onPriceReceived(String s) {

                        saveSixMonthPrice(s);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches and activates remote config at most once per calendar day. The remoteAssistantSeed
     * check is written before the fetch, and it limits this method more tightly than the one-hour
     * minimum interval.
     */
    public void fetchRemoteConfig() {
        try {
            Date todaysDate = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String strTodaysDate = simpleDateFormat.format(todaysDate);
            String dateCompare = prefs.getString("remoteAssistantSeed", "");
            if (!dateCompare.equals(strTodaysDate)) {
                prefs.edit().putString("remoteAssistantSeed", strTodaysDate).apply();

                remoteConfig = FirebaseRemoteConfig.getInstance();
                // minimum fetch interval of one hour
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                // Passing this activity as the listener scope removes the listener when the
                // activity stops, so a result that arrives later is dropped.
                remoteConfig.fetchAndActivate().addOnCompleteListener(OnBoardingMainActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            try {
                                //Show and Fetch Seven Day Article Consumable iap
                                prefs.edit().putBoolean("showSevenDayFullAppConsumable", remoteConfig.getBoolean("showSevenDayFullAppConsumable")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                //for remote config for assistant in onboarding
                                Log.d("ketoassistant", remoteConfig.getString("ketoassistant"));
                                // The raw ketoassistant string is saved before it is parsed. If it
                                // is not valid JSON, the parse error is logged and the four
                                // derived keys keep their earlier values.
                                prefs.edit().putString("ketoAssistantData", remoteConfig.getString("ketoassistant")).apply();
                                if ((remoteConfig.getString("ketoassistant") != null) && (!remoteConfig.getString("ketoassistant").equals(""))) {

                                    JSONObject jsonObject = null;
                                    jsonObject = new JSONObject(remoteConfig.getString("ketoassistant"));
                                    // Each of the four keys is copied only when the JSON contains
                                    // it, so values the server leaves out stay as they were.
                                    if (jsonObject.has("showKetoAssistant")) {
                                        prefs.edit().putBoolean("showKetoAssistant", jsonObject.getBoolean("showKetoAssistant")).apply();
                                    }
                                    if (jsonObject.has("appId")) {
                                        prefs.edit().putString("KetoAssistantApps", jsonObject.getString("appId")).apply();
                                    }

                                    if (jsonObject.has("assistantImage")) {
                                        prefs.edit().putString("assistantImage", jsonObject.getString("assistantImage")).apply();
                                    }
                                    if (jsonObject.has("assistantUrl")) {
                                        prefs.edit().putString("assistantUrl", jsonObject.getString("assistantUrl")).apply();
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("remoteCon", "Config params error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON string array into plain comma-separated text by removing brackets and double
     * quotes. For example, ["salt","egg"] is stored as salt,egg. An empty body or [] keeps the
     * previous list.
     */
    public void fetchKitchenIngredients() {
        try {
            String url = "https://api.example/whats-in-my-fridge-keywords.php" + baseValues.getUrlParameters();

            Log.d("dietitem,", "diet url: " + url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // The bytes are decoded with the platform default charset.
                        String jsonString = new String(bytes);
                        Log.d("artilceitem", "jsonString in second activity is: " + jsonString);
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            try {
                                jsonString = jsonString.replace("[", "");
                                jsonString = jsonString.replace("]", "");
                                if (jsonString.contains("\"")) {
                                    jsonString = jsonString.replaceAll("\"", "");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("kitchenIngredientsList", jsonString).apply();
                        }

                    } catch (Exception e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.d("artilceitem", "asyc fail error " + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates the BillingManager2 instance kept in subscriptionHelper and fetches two prices,
     * saving each raw string under removeAdsPrice and assistantPrice. Product ids come from the
     * fetchPremiumIds results or the built-in defaults.
     */
    public void loadAdPurchasePrices() {
        subscriptionHelper = new BillingManager2(this, this, 1);


        subscriptionHelper.fetchPrice(this, "removeAds", prefs.getString("remove_ads_premiumId", "new_adsremove_iap_ios4"), new BillingManager2.PriceCallback() {
            @Override
            public void onPriceReceived(String price) {
                try {
                    prefs.edit().putString("removeAdsPrice", price).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        subscriptionHelper.fetchPrice(this, "assistant", prefs.getString("assistant_premiumId", "assistant_premium_iap_ios4"), new BillingManager2.PriceCallback() {
            @Override
            public void onPriceReceived(String price) {
                try {
                    prefs.edit().putString("assistantPrice", price).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the raw response body, unparsed, under newGridMainData. Failures are ignored, and the
     * previous data stays.
     */
    void fetchNewGridData(String url) {
        try {
            Log.d("newGridData", "success here: " + url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(this, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String jsonString = new String(bytes);
                        Log.d("newgridData", "data: " + jsonString);
                        prefs.edit().putString("newGridMainData", jsonString).apply();

                    } catch (Exception e) {
                        Log.d("thepremiumval", "error val: " + e.getMessage());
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
     * Reads the server's product setup. The body must be a JSON object containing both a
     * premiumIds and a premiumIdsIntroductory object. If either is missing, nothing is stored, not
     * even the raw premiumIdData cache, so the next start fetches again whatever the seed says.
     */
    void fetchPremiumIds(String url) {
        try {
            Log.d("thepremiumval", "success here: " + url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(this, url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String jsonString = new String(bytes);
                        JSONObject ob = new JSONObject(jsonString);
                        JSONObject obff = ob.getJSONObject("premiumIds");
                        JSONObject obffIntro = ob.getJSONObject("premiumIdsIntroductory");
                        try {
                            if (!jsonString.equals("")) {
                                prefs.edit().putString("premiumIdData", jsonString).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only the exact string true keeps onboarding on; any other value sets
                            // onboardingskip. A missing key throws and leaves the earlier flag as
                            // it was.
                            boolean val = ob.getString("onboarding").equals("true");
                            if (val) {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The key is spelled as the server sends it. The same true-only rule
                            // sets showindtroductory.
                            boolean valIntro = ob.getString("indtroductory").equals("true");
                            if (valIntro) {
                                prefs.edit().putBoolean("showindtroductory", true).apply();
                            } else {
                                prefs.edit().putBoolean("showindtroductory", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            try {
                                // The sixMonth, monthly and lifetime ids are handled one key at a
                                // time. A missing one is logged and its old id stays. The next
                                // three ids are written only when present.
                                prefs.edit().putString("six_month_premiumId", obff.getString("sixMonth")).apply();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId", obff.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId", obff.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (obff.has("RemoveAds")) {
                                    prefs.edit().putString("remove_ads_premiumId", obff.getString("RemoveAds")).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (obff.has("assistant")) {
                                    prefs.edit().putString("assistant_premiumId", obff.getString("assistant")).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (obff.has("fullAppSevenDay")) {
                                    prefs.edit().putString("fullAppConsumable_premiumId", obff.getString("fullAppSevenDay")).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each introductory id falls back to the matching regular id when
                            // missing. If the regular id is missing too, the fallback throws out
                            // of its catch, and the outer handler skips the remaining introductory
                            // ids.
                            try {
                                prefs.edit().putString("six_month_premiumId_intro", obffIntro.getString("sixMonth")).apply();

                            } catch (Exception e) {
                                prefs.edit().putString("six_month_premiumId_intro", obff.getString("sixMonth")).apply();
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId_intro", obffIntro.getString("monthly")).apply();
                            } catch (Exception e) {
                                prefs.edit().putString("monthly_premiumId_intro", obff.getString("monthly")).apply();
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId_intro", obffIntro.getString("lifetime")).apply();

                            } catch (Exception e) {
                                prefs.edit().putString("lifeTime_premiumId_intro", obff.getString("lifetime")).apply();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            Log.d("thepremiumval", "error val: " + e.getMessage());
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        Log.d("thepremiumval", "error val: " + e.getMessage());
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
     * Copies six fields of the article object into preferences. getString throws on a missing key,
     * so fields written before the first missing one stay updated and the rest are skipped. Inside
     * the callback only JSONException is caught.
     */
    public void fetchWidgetArticle(String url) {
        try {
            Log.d("artilceitem", "widget uyl: " + url);
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String jsonString = new String(bytes);
                        Log.d("artilceitem", "jsonString in second activity: " + jsonString);
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            Log.d("ExampleAppWidget", "heading to not null ");

                            JSONObject jsonObject = new JSONObject(jsonString);

                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("currentArticletitle", jsonObject.getString("heading")).apply();
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("currentArticleItem", jsonObject.getString("url")).apply();
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("articleImageUrl", jsonObject.getString("img")).apply();
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("bookImageUrl", jsonObject.getString("icon")).apply();
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("startgradient", jsonObject.getString("startGrad")).apply();
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("endgradient", jsonObject.getString("endGrad")).apply();


                        }

                    } catch (JSONException e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.d("artilceitem", "asyc fail error " + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Saves the raw response under dietListJson only when it is neither empty nor [], so a bad
     * response keeps the last good list. Callers decide when to call this by checking that cache
     * and dietListSeed.
     */
    public void fetchDietPlans() {
        try {
            String url = "https://api.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home";
            url += baseValues.append_UrlParameters();
            Log.d("dietitem,", "diet url: " + url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String jsonString = new String(bytes);
                        Log.d("artilceitem", "jsonString in second activity is: " + jsonString);
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("dietListJson", jsonString).apply();
                        }
                    } catch (Exception e) {
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    Log.d("artilceitem", "asyc fail error " + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            Log.d("artilceitem", "error in second activity: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
