/*
 * Hosts a WebView page inside the main activity and drives it from fragment callbacks.
 * onViewCreated resolves the page address from the arguments, the activity's current title or a
 * bundled asset page. It then appends query parameters and reads flags out of that address,
 * attaches DeepLinkWebViewClient and loads the page unless the device is offline with nothing
 * cached, in which case a retry dialog is shown. A date picker followed by a time picker passes
 * the chosen moment to the page through JavaScript. Back presses go to the page's own script when
 * the activity's forceGoBack is set, and the lifecycle methods pause the WebView, stop speech and
 * update shared flags on MainActivity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import webview.DeepLinkWebViewClient;

/**
 * Implements both picker listeners: onDateSet stores the date and opens the time picker, and
 * onTimeSet sends date and time together to the page.
 */
public class NewSearchWebViewFragment extends Fragment implements TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Assigned in onViewCreated and set to null in onDestroy; stopJavascript checks for null
     * before using it.
     */
    WebView webView;
    /**
     * url is built up step by step in onViewCreated; title comes from the arguments or falls back
     * to the app name.
     */
    String url, title;

    /**
     * Set from the substring "saveinstance=true" in the resolved address.
     */
    boolean saveInstance = false;
    public boolean backStack = false;
    boolean hideToolbar = false;
    /**
     * True only when the address carries "enableappcache=true" and the cache table already holds
     * that exact address; it lets loading go ahead while offline.
     */
    boolean cachedOffline = false;
    ProgressWheel progressWheel;
    BaseValues baseValues;
    private NavController navController;
    /**
     * Both start false through the chained assignment and change only when the arguments contain
     * the matching key.
     */
    Boolean video,
            tabbed = video = false;
    public boolean cookingMode = false;
    boolean pendingLoad = false;
    /**
     * Shared by onDateSet and onTimeSet: the date fields are set first and the hour and minute
     * later, so the second format reflects both choices.
     */
    Calendar calendar = Calendar.getInstance();
    boolean bannerAd = false;
    /**
     * selectedTime is held as "HH:mm" and selectedDate as "dd/MM/yy"; each stays empty until its
     * picker reports a value.
     */
    String selectedTime = "";
    String selectedDate = "";

    /**
     * Enables DOM storage, file and content access, and the default cache mode; any failure is
     * swallowed so the page still loads with whatever settings were applied.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);


        } catch (Exception e) {

        }
    }

    /**
     * Builds a non-cancelable dialog: Retry re-checks connectivity before loading, and Cancel
     * leaves through the activity's back handling.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // When still offline with no cached copy, a fresh dialog
                                    // always shows the no_internet text, whatever message was
                                    // passed to the first one.
                                    if (!BaseValues.isOnline(getActivity(), true)) {
                                        if (!cachedOffline) {
                                            buildNoConnectionDialog(getString(R.string.no_internet)).show();
                                            return;
                                        }
                                    }

                                    // Reloads the same url field, which already carries every
                                    // parameter appended in onViewCreated.
                                    webView.setVisibility(View.VISIBLE);
                                    webView.loadUrl(url);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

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

    /**
     * Runs when the time picker opened by onDateSet closes; seconds are ignored. For example, 14
     * and 5 after picking 7 March 2025 produce
     * processUserInput(organiserName,true,{'date':'07/03/25','time':'14:05'}), where organiserName
     * must exist in the page's scope.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            sdf = new SimpleDateFormat("HH:mm", Locale.US);

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            selectedTime = sdf.format(
                    calendar.getTime());
            Log.e("mealplan","javascript:processUserInput(organiserName,true,{'date':'" + selectedDate + "'" +
                    ",'time':'" + selectedTime + "'});");
            // The result callback is null, so any value the page returns is discarded.
            webView.evaluateJavascript("javascript:processUserInput(organiserName,true,{'date':'" + selectedDate + "'" +
                    ",'time':'" + selectedTime + "'});", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged: year 2025, month
     * 2, day 7 formats as "07/03/25".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            new SimpleDateFormat("HH:mm", Locale.US);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String date = sdf.format(calendar.getTime());
            selectedDate=date;

            // This local calendar shadows the shared field, so the time picker is seeded with the
            // current time rather than with the picked date.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // The false argument opens the picker in 12-hour mode; onTimeSet still receives a
            // 24-hour hour value.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, hour, minute, false);
            timePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a back handler bound to this fragment's lifecycle, so it is active only while the
     * fragment is started and is removed when the fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {

                @Override
                public void handleOnBackPressed() {
                    try {
                        // forceGoBack is written in onViewCreated from "handlebackpress=true";
                        // when it is set, the page's handleBackPress() script decides what back
                        // means, and otherwise the activity handles it.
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
                        // A failure here, such as a host that is not MainActivity, still attempts
                        // the activity's back handling once.
                        try {
                            ((MainActivity) getActivity()).handleBackPress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }


            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the nav controller locally for DeepLinkWebViewClient and also as the activity's
     * navController and fallbackNavController; failures are logged so the layout is always
     * inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
            try {
                ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
                ((MainActivity) getActivity()).fallbackNavController = NavHostFragment.findNavController(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout supplies webView_main and progress_wheel, which onViewCreated looks up.
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    /**
     * Destroys the WebView and nulls the field first, so the null check in stopJavascript skips a
     * destroyed view.
     */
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
            stopJavascript();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Posts the page's stop() call to the WebView's message queue, so it runs on the UI thread
     * from any caller; the field is read again when the runnable runs.
     */
    public void stopJavascript() {
        try {
            if (webView != null) {
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            webView.evaluateJavascript("javascript:stop()", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the WebView, stops speech and page scripts, then marks the activity paused and clears
     * its isFromNotification flag and webViewFragment reference.
     */
    @Override
    public void onPause() {

        try {
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).stopSpeech();
            stopJavascript();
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
            ((MainActivity) getActivity()).webViewFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Restores the activity chrome each time the fragment returns to the foreground, after
     * onViewCreated has set title and video.
     */
    @Override
    public void onResume() {

        try {
            if (BaseValues.isLanguageSet()) {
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
        // For any non-video page both the toolbar and the search view end up hidden.
        if (!video) {
            try {

                (!hideToolbar ? ((MainActivity) getActivity()).toolbar
                        : ((MainActivity) getActivity()).toolbar).setVisibility(View.GONE);

                ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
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

        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Order matters: the url must be fully resolved before the flags are parsed from it, and the
     * client and settings must be in place before loadUrl at the end.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("webview", "basevalues");
        try {
            ((MainActivity) getActivity()).initTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reuses the activity's BaseValues when hosted by MainActivity and otherwise creates a
            // standalone one.
            baseValues = (getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).baseValues : new BaseValues(getActivity(), null, null));


        } catch (Exception e) {

            baseValues = new BaseValues(getActivity(), null, null);

        }
        try {
            url = getArguments().getString("url");
        } catch (Exception e) {

        }
        // The asset fallback carries saveinstance, enableappcache and handlebackpress, so it
        // always turns on saveInstance and forceGoBack below.
        if (url == null || url.isEmpty()) {
            url = (!((MainActivity) getActivity()).currentTitle.isEmpty()) ? ((MainActivity) getActivity()).currentTitle : "file:///android_asset/play/searchStandalone.html?saveinstance=true&enableappcache=true&handlebackpress=true" + baseValues.append_UrlParameters();
        }
        try {
            ((MainActivity) getActivity()).isVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");

        } catch (Exception e) {

        }
        try {
            boolean params = getArguments().getBoolean("params");
            if (!getContext().getPackageName().contains("thaiRecipesNew") && params) {
                // Skipped for package names containing "thaiRecipesNew"; the BaseValues builder
                // used depends on whether the address already has a query string.
                url = (url.contains("?") ? url + baseValues.append_UrlParameters() : url + baseValues.getUrlParameters());
            }
            // the video app name is only added when the parameters step succeeded
            try {
                if (url.contains("fromVideoPlan")) {
                    // Reads currentVideoAppName from preferences named after the package; a
                    // missing value appends "&appname=" with nothing after it.
                    url += "&appname=" + getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentVideoAppName", "");
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {

                }

            }
        } catch (Exception e) {

        }


        webView = (WebView) view.findViewById(R.id.webView_main);

        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        try {
            // The cookie is set before loading so the page can read the offline category list on
            // its first request.
            if (url.contains("requestofflinecats=true")) {
                CookieManager.getInstance().setCookie(url, "offlineCats=" + baseValues.db_sqlite_operations_logs.selectOfflineCategoriesAsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            webView.getSettings().setJavaScriptEnabled(true);
            // Console messages are swallowed because returning true marks them handled; this
            // client is replaced by the one set after DeepLinkWebViewClient.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView webview, int progress) {
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }

            });


            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The fallback name comes from the com.foodsearchx resource module, not from this
            // app's R class.
            title = (getArguments().containsKey("title") ? getArguments()
                    .getString("title") : getString(com.foodsearchx.R.string.app_name));
        } catch (Exception e) {

        }

        try {
            if (getArguments().containsKey("video")) {
                video = getArguments().getBoolean("video");
            }

        } catch (Exception e) {

        }
        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");
            }
        } catch (Exception e) {

        }
        // Flag checks are case-sensitive substring matches, except handlebackpress, which is
        // compared after lowercasing: "HandleBackPress=true" sets forceGoBack, but
        // "HideToolbar=true" leaves hideToolbar false.
        try {
            try {
                if (url.contains("saveinstance=true")) {
                    saveInstance = true;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                if (url.contains("hidetoolbar=true")) {
                    hideToolbar = true;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                if (url.contains("backstack=true")) {
                    backStack = true;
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
                // The cache lookup uses the address as it stands now, with the appended parameters
                // but before nameinapp is added.
                if (url.contains("enableappcache=true") && baseValues.db_sqlite_operations_others.checkIfCacheurlExist(url)) {
                    cachedOffline = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                ((MainActivity) getActivity()).forceGoBack = (url.toLowerCase(Locale.ROOT).contains("handlebackpress=true") ? true : false);

            } catch (Exception e) {
                e.printStackTrace();

            }

            try {
                // The feedback page replaces the whole address with a Base64-decoded prefix, the
                // stored email and the URL parameters; the flags parsed above still reflect the
                // previous address.
                if (getArguments().getBoolean("feedback")) {

                    url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9", Base64.DEFAULT)) + BaseValues.possibleEmail + baseValues.append_UrlParameters();
                    try {
                        // Logs an analytics event with the current language and SIM country.
                        BaseValues.logAnalytics("Settings", "Feedback page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> new_params = new HashMap<String, String>();
                        new_params.put("url", url);
                        new_params.put("country", BaseValues.simcountry);
                        new_params.put("language", BaseValues.selected_language);
                        new_params.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getActivity().setTitle(getString(R.string.helpCenterChatTitle));

                }
            } catch (Exception e) {

            }
            try {
                boolean referal = getArguments().getBoolean("referal");
                // When no referral id is stored yet, the activity is asked to look one up before
                // refKey is appended with the current value.
                if (referal && BaseValues.referalId.isEmpty()) {
                    ((MainActivity) getActivity()).checkReferral();
                }
                if (referal) {
                    try {
                        BaseValues.logAnalytics("Referral", "User opened referal webview page", BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Appended with "&", which assumes the address already has a query string.
                    url += "&refKey=" + BaseValues.referalId;
                    url += "&social=";
                    try {
                        BaseValues.logAnalytics("Referral", "Referal page loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        Map<String, String> new_params = new HashMap<String, String>();
                        new_params.put("url", url);
                        new_params.put("country", BaseValues.simcountry);
                        new_params.put("language", BaseValues.selected_language);
                        new_params.put("email", BaseValues.user_email + " " + BaseValues.possibleEmail);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getActivity().setTitle(getString(R.string.helpCenterChatTitle));
                }
            } catch (Exception e) {

            }

            // The client receives url before nameinapp is appended, so it keeps the address
            // without that parameter.
            webView.setWebViewClient(new DeepLinkWebViewClient(getActivity(),
                    getActivity(), url, webView, progressWheel,
                    cachedOffline, baseValues, navController, null,
                    null));
            try {
                // Replaces the earlier chrome client, dropping its onProgressChanged override;
                // console output is still swallowed.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        return true;
                    }
                });
                WebSettings webSettings = webView.getSettings();
                // Lets page media start without a tap.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // URLEncoder.encode with the platform default charset turns "Chicken Soup" into
                // "Chicken+Soup"; a null title throws here and the parameter is skipped.
                String name = "&nameinapp=" + URLEncoder.encode(title);
                // Added only when the address already has an "&", so a page with a single
                // parameter or no query string gets no name.
                if (url.contains("&")) {
                    url += name;
                }
            } catch (Exception e) {

            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            try {
                                // A growing scrollY means scrolling down, which calls
                                // toggleScrollPanel with true; scrolling up or no change passes
                                // false.
                                if (scrollY > oldScrollY) {
                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Offline without a cache: tabbed pages only show the wheel and load nothing, while
            // other pages hide it and show the retry dialog. Offline with a cache, or online,
            // loads the page.
            if (!BaseValues.isOnline(getActivity(), true)) {
                if (!cachedOffline) {
                    if (tabbed) {
                        progressWheel.setVisibility(View.VISIBLE);
                    } else {
                        progressWheel.setVisibility(View.INVISIBLE);

                        buildNoConnectionDialog(getString(R.string.no_internet)).show();
                        return;
                    }
                } else {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);

                }

            } else {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);

            }
        } catch (Exception e) {
            // Any uncaught failure during setup leaves the page through the activity's back
            // handling.
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }


    }

}
