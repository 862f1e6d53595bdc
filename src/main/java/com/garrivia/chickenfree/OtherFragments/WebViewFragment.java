/*
 * Hosts a WebView page inside the main activity's navigation graph and links it to native
 * features. onViewCreated builds the page URL from fragment arguments, from the activity's current
 * title or from a bundled asset home page. It reads behaviour flags back out of that URL,
 * configures the WebView, hands it to a DeepLinkWebViewClient and then loads the page. Native
 * callbacks such as date and time picking, speech completion, short link creation and image
 * feeding answer the page by calling its JavaScript functions through evaluateJavascript.
 * Lifecycle methods pause, resume and destroy the WebView and set shared fields on the host, which
 * is cast to MainActivity throughout, while an interstitial ad loaded here is passed on to the web
 * client.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import webview.DeepLinkWebViewClient;

public class WebViewFragment extends Fragment implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {
    /**
     * Set in onViewCreated when the URL contains backstack=true.
     */
    public  boolean backStackEnabled = false;
    /**
     * Taken from the cookingmode argument; stays false when the argument is missing.
     */
    public boolean cookingMode = false;
    /**
     * saveInstance, hideToolbar, appCacheEnabled and bannerAd are each set only when their marker
     * (saveinstance=true, hidetoolbar=true, enableappcache=true, bannerad=true) appears in the
     * URL; otherwise they stay false.
     */
    boolean saveInstance = false;
    boolean hideToolbar = false;
    /**
     * True for readingRoom.html or cooking-mode.php pages; it stops onResume from resetting the
     * scroll panel and stops onViewCreated from installing the scroll listener.
     */
    boolean readingMode = false;
    String title;
    /**
     * When true, both the initial load and the dialog's retry go ahead even while offline.
     */
    boolean appCacheEnabled = false;
    /**
     * Read from the video argument; when true, onResume leaves the toolbar and search view as they
     * are.
     */
    Boolean videoMode = false;
    boolean bannerAd = false;
    BaseValues baseValues;
    WebView webView;
    /**
     * Replaced with a fresh instance by showDatePicker. onDateSet and onTimeSet then write into
     * it, so the picker flow must start in showDatePicker or these callbacks hit a null and their
     * catch blocks swallow the error.
     */
    Calendar calendar;
    ProgressWheel progressWheel;
    /**
     * Static, so the 30-second ad throttle applies across every instance of this fragment, not
     * only the current one.
     */
    private static long lastAdShownTime = 0;
    private NavController navController;
    boolean handled = false;
    /**
     * Null until the ad load callback fills it. The web client receives the value current at
     * construction, and a later load reaches it through setInterstitialAd.
     */
    public InterstitialAd interstitialAd = null;
    AdRequest adRequest = null;
    int retryCount = 0;
    /**
     * Null until onViewCreated builds it. The ad load started earlier in onViewCreated can finish
     * on either side of that point, so the callback checks for null.
     */
    DeepLinkWebViewClient webClient = null;
    /**
     * Re-applies DOM storage, file and content access and the default cache mode; any exception is
     * swallowed, so a failure leaves earlier settings in place.
     */
    private void applyWebSettings(WebView webView){
        try{
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        }catch (Exception e){
        }
    }
    /**
     * The dialog cannot be cancelled, so the user must choose retry or cancel.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(
                        getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            // Retry checks connectivity again. If still offline with no app cache
                            // it builds and shows a new copy of this dialog; otherwise it shows
                            // the WebView and loads whatever the url field holds now.
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    if (!BaseValues.isOnline(getActivity(), true)) {
                                        if(!appCacheEnabled){
                                            buildNoConnectionDialog(getString(R.string.no_internet)).show();
                                            return;
                                        }
                                    }
                                    webView.setVisibility(View.VISIBLE);
                                    webView.loadUrl(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel routes through the activity's back handling, leaving this
                            // page.
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
    }

    /**
     * Builds the view's drawing cache, passes it to Bitmap.createBitmap and switches the cache off
     * before returning the result.
     */
    private Bitmap captureWebView(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        return b;
    }
    /**
     * Read from the secondmainactivity argument. When true and no URL or title is available, no
     * default home URL is built.
     */
    boolean secondMainActivity = false;

    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat dateOnly = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            selectedTime = sdf.format(calendar.getTime());
            Log.e("mealplan", "javascript:processUserInput(organiserName,true,{'date':'" + selectedDate + "','time':'" + selectedTime + "'});");
            webView.evaluateJavascript("javascript:processUserInput(organiserName,true,{'date':'" + selectedDate + "','time':'" + selectedTime + "'});", null);
            try {
                BaseValues.logAnalytics("mealplan", "User opened mealplan page to set date where date:" + selectedDate + ", time:" + selectedTime, "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both hold the last picked values and stay empty until set; onTimeSet sends selectedDate as
     * it stands, so it relies on onDateSet having run first.
     */
    String selectedTime = "";
    String selectedDate = "";

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            SimpleDateFormat dateOnly = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            selectedDate = dateOnly.format(calendar.getTime());
            Calendar now = Calendar.getInstance();
            TimePickerDialog dpd = TimePickerDialog.newInstance(
                    WebViewFragment.this,
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false
            );
            // Shown through the activity's platform FragmentManager, which this picker library
            // uses.
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetWorldReadable")
    public void shareScreenshot() {
        if (captureWebView(webView) == null) return;
        try {
            Bitmap bitmap = captureWebView(webView);
            File imagesFolder = new File(getContext().getExternalCacheDir(), "my_images/");
            imagesFolder.mkdirs();
            File file = new File(imagesFolder, "Image_123" + ".png");
            FileOutputStream stream = new FileOutputStream(file);
            if (bitmap != null) {
                // The quality value of 90 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            }
            stream.flush();
            stream.close();
            file.setReadable(true, false);
            // getUriForFile throws if the folder is not one the provider's paths cover; the catch
            // below only logs it.
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            Log.d("aewfca", "errorshare : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Tells the page a short link is ready by calling its shortLinkCreated(); the call is posted
     * to the WebView so it runs on the view's UI thread, whichever thread calls this method.
     */
    public void onShortLinkCreated(Uri uri) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:shortLinkCreated()", null);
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
     * Loads an interstitial ad unless the fragment is detached, less than 30 seconds have passed
     * since the last attempt, or the user has bought any premium option. The loaded ad is stored
     * here and forwarded to the web client.
     */
    public void loadInterstitialAd() {
        try {
            if (getActivity() == null || this.isDetached()) {
                return;
            }

            final long now = System.currentTimeMillis();
            final long thirtySeconds = 30 * 1000L;

            // Example: last attempt at 10000 ms and now at 35000 ms gives a gap of 25000, which is
            // under 30000, so nothing loads.
            if (now - lastAdShownTime < thirtySeconds) {
                return;
            }

            // The timestamp is recorded before the purchase check and the load, so a purchased
            // user or a failed load still starts a new 30-second window.
            lastAdShownTime = now;

            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            // Any one of the four stored purchase or subscription flags counts as purchased.
            boolean purchased = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);
            if (purchased) {
                return;
            }

            // A single AdRequest is built once and reused for later loads by this instance.
            if (adRequest == null) {
                adRequest = new AdRequest.Builder().build();
            }
            String adUnityId = getResources().getString(R.string.interstitial_ad_id);
            InterstitialAd.load(getActivity(), adUnityId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    WebViewFragment.this.interstitialAd = interstitialAd;
                    if (webClient != null) {
                        webClient.setInterstitialAd(interstitialAd);
                    }
                    Log.i("showads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("showads", loadAdError.toString());
                    // This clears the fragment's field; a web client that already received an ad
                    // keeps it.
                    interstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point of the date-then-time flow. calendar is reset to now so values from an earlier
     * pick do not carry over, and the date picker opens on today.
     */
    public void showDatePicker() {
        try {
            SimpleDateFormat dateOnly = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            calendar = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    WebViewFragment.this,
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's speechComplete() on the WebView's thread so the page learns that native
     * speech has finished.
     */
    public void notifySpeechComplete() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.evaluateJavascript("javascript:speechComplete()", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webView is checked both before posting and inside the posted task, because onDestroy can
     * null it in between; when onDestroy calls this method after nulling it, the first check
     * returns at once.
     */
    public void stopSpeech() {
        try {
            if (webView == null) return;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView == null) return;
                        webView.evaluateJavascript("javascript:stop()", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the URI's string form to the page's feedImage() inside single quotes, posted to the
     * WebView's thread.
     */
    public void feedImage2(final Uri uri) {
        Log.d("fewafew", "javascript:feedImage('" + uri + "')");
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript("javascript:feedImage('" + uri + "')", null);
                } catch (Exception e) {
                    Log.d("fewafew", "webview error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * From the tabbed argument. When offline without app cache, a tabbed page shows the progress
     * wheel and does not load, while an untabbed one shows the no-connection dialog instead.
     */
    Boolean tabbed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
            // adListenerB is pointed at this controller only while the activity's isVisible flag
            // is set, which onViewCreated sets for the home pages.
            if (((MainActivity) getActivity()).isVisible) {
                ((MainActivity) getActivity()).adListenerB = NavHostFragment.findNavController(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) { // default 'true' boolean for the constructor means the callback is enabled when it's added
                @Override
                public void handleOnBackPressed() {
                    try {
                        Log.d("fweghr", "getOriginalUrl : " + webView.getOriginalUrl());
                        if (((MainActivity) getActivity()).forceGoBack) {
                            if (webView != null) {
                                try {
                                    webView.evaluateJavascript("javascript:handleBackPress();", null);
                                } catch (Exception e) {
                                    ((MainActivity) getActivity()).handleBackPress();
                                    e.printStackTrace();
                                }
                            } else {
                                ((MainActivity) getActivity()).handleBackPress();
                            }
                        } else {
                            ((MainActivity) getActivity()).handleBackPress();
                        }
                    } catch (Exception e) {
                        try {
                            ((MainActivity) getActivity()).handleBackPress();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Passing the fragment as owner ties the callback to its lifecycle, so it is
                // active only while the fragment is started and is removed when it is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.webview_fragment, container, false);
        return parentView;
    }

    @Override
    public void onDestroy() {
        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).stopSpeech();
            stopSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).stopSpeech();
            stopSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).adsPaused = false;
            ((MainActivity) getActivity()).isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).isFromNotification = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Set for searchStandalone.html pages; it keeps the progress wheel hidden on load.
     */
    boolean searchStandalone = false;

    @Override
    public void onResume() {
        try {
            if (BaseValues.isLanguageSet() && ((MainActivity) getActivity()).isVisible && !readingMode) {

                try {
                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!videoMode) {
                //hide toolbar
                try {
                    if (!hideToolbar) {
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                    } else {
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                    }
                    ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActivity().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).isFromNotification = true;
            ((MainActivity) getActivity()).webViewFragment = WebViewFragment.this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // homeReload is a static flag consumed once: it is cleared here, and on the first main
            // activity the view pager is rebuilt at position 0.
            if (MainActivity.homeReload && !(((MainActivity) getActivity()).isSecondMain)) {
                MainActivity.homeReload = false;
                // With 100 ms to run and a 1000 ms interval, no tick comes before onFinish, so
                // this works as a delay of about 100 ms before setupViewPager.
                new CountDownTimer(100, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {
                            ((MainActivity) getActivity()).setupViewPager(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        try {
            Log.e("onCreate", "webview");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).initTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shares the activity's BaseValues when hosted by MainActivity; otherwise, or if that
            // fails, a new one is built from the activity.
            if (getActivity() instanceof MainActivity) {
                baseValues = ((MainActivity) getActivity()).baseValues;
            } else {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        // Started early because the load is asynchronous; its result reaches the web client
        // through webClient once the client exists.
        loadInterstitialAd();
        try {
            secondMainActivity = getArguments().getBoolean("secondmainactivity", false);
        } catch (Exception e) {

        }
        try {
            url = getArguments().getString("url");
        } catch (Exception e) {
        }
        // URL resolution order: the url argument first, then the activity's currentTitle when
        // non-empty, then a bundled asset home page unless this is the second main activity. The
        // home page URL gets flags, shared parameters, the current search query and a
        // networkStatus value.
        if (url == null || url.isEmpty()) {
            if (!((MainActivity) getActivity()).currentTitle.isEmpty()) {
                url = ((MainActivity) getActivity()).currentTitle;
            } else {
                if (!secondMainActivity) {
                    // The package name picks between the two bundled start pages; both carry the
                    // same saveinstance, enableappcache and hidetoolbar flags.
                    if (getActivity().getPackageName().equals("recipe.keeper.book.organizer")) {
                        url = "file:///android_asset/fork/myForks.html?saveinstance=true&enableappcache=true&hidetoolbar=true" + baseValues.append_UrlParameters();
                    } else {
                        url = "file:///android_asset/play/home.html?saveinstance=true&enableappcache=true&hidetoolbar=true" + baseValues.append_UrlParameters();
                    }
                    try {
                        url = url + MainActivity.currentSearchQuery;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (BaseValues.isOnline(getActivity(), true)) {
                            url = url + "&networkStatus=online";
                        } else {
                            url = url + "&networkStatus=offline";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseValues.logAnalytics("New and noteworthy", "User opened recipes from new home page: " + url, "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Only the home and myForks pages mark the activity as visible; every other page clears
        // that flag, which onResume and the progress wheel logic read.
        try {
            if (url.contains("home.html") || url.contains("myForks.html")) {
                ((MainActivity) getActivity()).isVisible = true;
                ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                ((MainActivity) getActivity()).adListenerB = NavHostFragment.findNavController(this);
            } else {
                ((MainActivity) getActivity()).isVisible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (url.contains("play.html")) {
                ((MainActivity) getActivity()).assistantIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reading pages switch the scroll panel with the first two flags true and set
            // readingMode, which blocks the scroll listener added later.
            if (url.contains("readingRoom.html") || url.contains("cooking-mode.php")) {
                readingMode = true;
                ((MainActivity) getActivity()).toggleScrollPanel(true, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (url.contains("searchStandalone.html")) {
                searchStandalone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception e) {
        }
        // When the params argument is true, shared parameters are appended: append_UrlParameters
        // if the URL already has a "?", otherwise getUrlParameters. The whole step is skipped when
        // the package name contains a fixed marker.
        try {
            boolean paramsAdded = getArguments().getBoolean("params");
            if (!getContext().getPackageName().contains("thaiRecipesNew")) {
                if (paramsAdded) {
                    if (url.contains("?")) {
                        url = url + baseValues.append_UrlParameters();
                    } else {
                        url = url + baseValues.getUrlParameters();
                    }
                }
            }
            try {
                // Video plan pages get the stored currentVideoAppName, or an empty value when none
                // is saved.
                if (url.contains("fromVideoPlan")) {
                    url = url + "&appname=" + getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentVideoAppName", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }

        webView = (WebView) root.findViewById(R.id.webView_main);
        progressWheel = (ProgressWheel) root.findViewById(R.id.progress_wheel);
        try {
            // The cookie is set before the page loads, so the first request already carries the
            // offline category list.
            if (url.contains("requestofflinecats=true")) {
                CookieManager myCookieManager = CookieManager.getInstance();
                myCookieManager.setCookie(url, "offlineCats=" + baseValues.db_sqlite_operations_logs.selectOfflineCategoriesAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            try {
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                webView.getSettings().setBuiltInZoomControls(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setDomStorageEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ignores progress and marks every console message handled by returning true; it is
            // replaced further down by another client that does the same for console messages.
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }

            };
            webView.setWebChromeClient(webChromeClient);
            applyWebSettings(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses the title argument when present, or else the app name string; onResume shows it
            // and the nameinapp parameter encodes it.
            title = getArguments().containsKey("title") ? getArguments().getString("title") : getString(com.foodsearchx.R.string.app_name);
        } catch (Exception e) {
        }


        try {
            if (getArguments().containsKey("video"))
                videoMode = getArguments().getBoolean("video");
        } catch (Exception e) {
        }
        try {
            if (getArguments().containsKey("tabbed"))
                tabbed = getArguments().getBoolean("tabbed");
        } catch (Exception e) {
        }
        try {
            // These checks run after the parameters are appended, so a flag can also come from the
            // appended text.
            if (url.contains("saveinstance=true")) {
                saveInstance = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                if (url.contains("hidetoolbar=true")) {
                    hideToolbar = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("backstack=true")) {
                    backStackEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("bannerad=true")) {
                    bannerAd = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("enableappcache=true")) {
                    appCacheEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((MainActivity) getActivity()).forceGoBack = url.toLowerCase(Locale.ROOT).contains("handlebackpress=true") ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A feedback page replaces the URL entirely: a fixed Base64 string is decoded as
                // the base, followed by the stored email and the shared parameters. The flags
                // parsed above still come from the earlier URL.
                boolean feedback = getArguments().getBoolean("feedback");
                if (feedback) {
                    url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9", Base64.DEFAULT)) + BaseValues.possibleEmail + baseValues.append_UrlParameters();
                    try {
                        BaseValues.logAnalytics("Settings", "Feedback page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> params = new HashMap<>();
                        params.put("url", url);
                        params.put("country", BaseValues.simcountry);
                        params.put("language", BaseValues.selected_language);
                        params.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getActivity().setTitle(getString(R.string.helpCenterChatTitle));
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            try {
                // When there is no stored referral id yet, the activity is asked to check one. The
                // page then gets refKey with the current referalId and an empty social parameter.
                boolean referral = getArguments().getBoolean("referal");
                if (referral && BaseValues.referalId.isEmpty()) {
                    ((MainActivity) getActivity()).checkReferral();
                }
                if (referral) {
                    try {
                        BaseValues.logAnalytics("Referral", "User opened referal webview page", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    url = url + "&refKey=" + BaseValues.referalId;
                    url = url + "&social=";
                    try {
                        BaseValues.logAnalytics("Referral", "Referal page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> params = new HashMap<>();
                        params.put("url", url);
                        params.put("country", BaseValues.simcountry);
                        params.put("language", BaseValues.selected_language);
                        params.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().setTitle(getString(R.string.helpCenterChatTitle));
                }
            } catch (Exception e) {
            }
            // The client receives the URL as it stands here; the nameinapp parameter is appended
            // afterwards, so only the URL that is loaded carries it.
            webClient = new DeepLinkWebViewClient(getActivity(),getActivity(), url, webView, progressWheel, appCacheEnabled, baseValues, navController, WebViewFragment.this, interstitialAd);
            webView.setWebViewClient(webClient);
            try {
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        return true;
                    }
                });
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Added only when the URL already contains "&"; for example a bare page.html gets
                // no app name parameter.
                String appnameParam = ("&nameinapp=" + URLEncoder.encode(title));
                if (url.contains("&")) {
                    url = url + appnameParam;
                }
            } catch (Exception e) {
            }
            try {
                // The scroll listener needs API 23. A downward scroll (scrollY above oldScrollY)
                // calls toggleScrollPanel with the first flag true; any other change calls it with
                // false.
                if (!readingMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            if (scrollY > oldScrollY) {
                                try {
                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When offline without app cache, a tabbed page keeps the progress wheel and skips
            // loading, and an untabbed page shows the retry dialog and returns early.
            if (!BaseValues.isOnline(getActivity(),true) && !appCacheEnabled) {
                if (tabbed) {
                    progressWheel.setVisibility(View.VISIBLE);
                } else {
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildNoConnectionDialog(getString(R.string.no_internet)).show();
                    return;
                }
            } else {
                // The wheel appears only for ordinary pages, not for reading pages, home pages or
                // standalone search.
                if (!readingMode && !((MainActivity) getActivity()).isVisible && !searchStandalone) {
                    progressWheel.setVisibility(View.VISIBLE);
                }
                webView.setVisibility(View.VISIBLE);
                // Defaults to true but is overwritten by the stored language_opened flag, which
                // itself defaults to false.
                boolean shouldAdLoad=true;
                try {
                    shouldAdLoad= BaseValues.prefs.getBoolean("language_opened",false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The page loads only when the URL is non-empty and either total_appload is above
                // 1 or language_opened is set; for example, a total_appload of 1 with
                // language_opened false leaves the WebView visible but empty.
                if(!url.equals("") && ((BaseValues.prefs.getInt("total_appload",0)>1)||shouldAdLoad)){
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            // Any failure in the main setup block is treated as fatal for this page and sends the
            // activity back.
            try {
                getActivity().onBackPressed();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Starts empty but can become null when the url argument is absent; the retry dialog loads
     * whatever this holds at the time.
     */
    String url = "";
}
