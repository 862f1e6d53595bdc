/*
 * Turns the launching intent into an import page address, loads it in a WebView and reports each
 * import to analytics. onCreate sets up the window progress features, the analytics tracker,
 * BaseValues, the title and the WebView, then calls parseIntent and initWebView in that order.
 * parseIntent fills the shared fields url, urlFragment, isDeepLink and deepLinkUrl. initWebView
 * hands those values to an ImportWebClient when it is constructed and then starts the load.
 * startImport checks connectivity first, and its retry dialog calls it again, so a failed attempt
 * can be repeated without recreating the activity.
 */
package com.garrivia.chickenfree.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.Data.BaseValues;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import webview.ImportWebClient;

public class ImportActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Stays empty unless parseIntent builds an address; initWebView finishes the activity when it
     * is null, empty or the literal text "null".
     */
    String url = "";
    BaseValues baseValues;
    ProgressWheel progressWheel;
    RelativeLayout importFailedLayout;
    /**
     * Only the VIEW branch of parseIntent sets these two, and ImportWebClient receives their
     * values when it is constructed.
     */
    Boolean isDeepLink = false;
    String deepLinkUrl = "";
    /**
     * Suffix added to the analytics action label; "#browserShare" gives the label "New recipe
     * import ##browserShare".
     */
    String urlFragment =  "";

    /**
     * The dialog cannot be cancelled, so the user must pick one button. Retry re-runs startImport,
     * which checks connectivity again and may show a fresh dialog. Exit finishes the activity.
     */
    private AlertDialog createNoConnectionDialog(final String s) {
        AlertDialog o;
        o = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(s).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                startImport();
            }
        }).setNegativeButton(getString(com.foodsearchx.R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

        return o;
    }

    void startImport() {
        // A null active network means no connection, and the load is replaced by the retry dialog.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            final String string = getString(R.string.no_internet);
            createNoConnectionDialog(string).show();
        } else
        {
            try {
                // The wheel is shown and the failure layout from an earlier attempt is hidden
                // before loading, so a retry starts from a clean screen.
                progressWheel.setVisibility(View.VISIBLE);
                importFailedLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);

                Map<String, String> map = new HashMap();
                map.put("url", url);
                map.put("country", BaseValues.simcountry);
                map.put("language", BaseValues.selected_language);

                // Falls back to the full url when the recipe address cannot be extracted
                String urlname = url;
                try {
                    // Takes the text between ".php?u=" and "&email". For "a.php?u=X&email=Y" this
                    // gives "X". If "&email" is absent, the whole tail after "u=" is kept.
                    urlname = url.split("\\.php\\?u=")[1].split("&email")[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The action carries the source fragment and the label carries the extracted
                // address, so imports can be told apart by where they came from.
                BaseValues.logAnalytics("Forking", "New recipe import #"+urlFragment, urlname, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The client must be installed before startImport calls loadUrl, so that it handles this first
     * page. Any exception, or an unusable url, ends the activity.
     */
    public void initWebView() {
        try {
            if (url != null && !url.equals("null") && !url.isEmpty()) {
                webView.setWebViewClient(new ImportWebClient(this, url, importFailedLayout,
                        webView, progressWheel, isDeepLink, baseValues, deepLinkUrl));
                startImport();
            }
            else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, which is why these
        // calls come before super.onCreate and setContentView.
        supportRequestWindowFeature(2);
        supportRequestWindowFeature(5);
        super.onCreate(savedInstanceState);

        try {

        setContentView(R.layout.import_fragment_layout);

        // Turns on the window-level progress indicators that onProgressChanged feeds while the
        // page loads.
        setSupportProgressBarIndeterminateVisibility(true);
        setSupportProgressBarVisibility(true);

        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        Tracker t = null;

        // If the analytics setup throws, t stays null and BaseValues is built with a null tracker.
        try {
            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            t = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {e.printStackTrace();}

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // BaseValues must exist before parseIntent, because every branch there calls its
        // append_UrlParameters.
        baseValues = new BaseValues(this, t, firebaseAnalytics);

            try {
                // getExtras() returns null when the intent has no extras; the resulting exception
                // is caught below, which sets the default import title.
                if (getIntent().getExtras().containsKey("title")) {
                    try {
                        this.setTitle(getIntent().getStringExtra("title"));
                    } catch (Exception e) {
                        setTitle(getString(R.string.import_title_shown));
                        e.printStackTrace();
                    }
                }
                else {
                    setTitle(getString(R.string.import_title_shown));
                }
            } catch (Exception e) {
                try {
                    setTitle(getString(R.string.import_title_shown));
                } catch (Exception e1) {e1.printStackTrace();}
                e.printStackTrace();
            }

        importFailedLayout = (RelativeLayout) findViewById(R.id.rel_import_failed);
        webView = (WebView) findViewById(R.id.webView_main);

            try {
                webView.getSettings().setJavaScriptEnabled(true);//Set to true to use Javascript
                webView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        // Forwards WebView progress to the window progress bar, multiplied by
                        // 1000; a report of 42 becomes 42000.
                        ImportActivity.this.setProgress(progress * 1000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // parseIntent must run first, because initWebView reads the url and deep-link fields
            // it sets.
            parseIntent();
        initWebView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            try {
                finish(); // close this activity and return to the previous activity (if there is any)
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses one of three sources for the address by intent action: shared text (SEND), an opened
     * link (VIEW), or a "url" extra for any other launch. Any exception finishes the activity.
     */
    public void parseIntent() {
        try {
            final String action = this.getIntent().getAction();

            if ((action != null) && (action.equalsIgnoreCase("android.intent.action.SEND")) && (this.getIntent().hasExtra("android.intent.extra.TEXT"))) {

                // Under one specific package name, shared text containing "https" is not loaded
                // here. It is forwarded to MainActivity as a deeplinkURL pointing at a bundled
                // asset page, with the text as rUrl, and this activity finishes. Text without
                // "https" leaves url empty, so initWebView finishes as well.
                if (getPackageName().equals("recipe.keeper.book.organizer")) {
                    String data = getIntent().getStringExtra("android.intent.extra.TEXT");
                    if (data.contains("https")) {
                        data = getIntent().getStringExtra("android.intent.extra.TEXT");
                        Intent myIntent = new Intent(this, MainActivity.class);
                        myIntent.putExtra("deeplinkURL", "app-host.example/openurl2/file:///android_asset/fork/recipeInsertion.html?rUrl="+data+baseValues.append_UrlParameters());
                        myIntent.putExtra("secondmainactivity", true);
                        this.startActivity(myIntent);
                        finish();
                    }
                } else {
                    // The decoded prefix is followed by the shared text, the BaseValues parameters
                    // and a source marker of browserShare.
                    url = new String(Base64.decode("aHR0cDovL2Nvb2tib29rYXBwLmluL2Nvb2tib29rcHJvL3N1cGVyL3dlYi5waHA/dT0=", Base64.DEFAULT))
                            + getIntent().getStringExtra("android.intent.extra.TEXT") +
                            baseValues.append_UrlParameters() + "&source=browserShare";
                    urlFragment = "#browserShare";

                    if (getIntent().getStringExtra("android.intent.extra.TEXT").equals(null)) {
                        url = "";
                    }
                }
                Log.d("gwrgagwa3", getIntent().getStringExtra("android.intent.extra.TEXT") + " , " + action);
            }

            else if ((action != null) && (action.equalsIgnoreCase("android.intent.action.VIEW"))) {
                    Uri data = getIntent().getData();
                    // Rebuilds the link from scheme, host and path only, so any port, query string
                    // and fragment of the opened link are dropped. An unsupported scheme throws,
                    // and the outer catch finishes the activity.
                    URL url_refined = new URL(data.getScheme(), data.getHost(), data.getPath());

                    url = new String(Base64.decode("aHR0cDovL2Nvb2tib29rYXBwLmluL2Nvb2tib29rcHJvL3N1cGVyL3dlYi5waHA/dT0=",
                            Base64.DEFAULT)) + url_refined.toString() + baseValues.append_UrlParameters() + "&source=deepLink";
                urlFragment = "#deepLink";

                if (url_refined.toString().equals(null)) {
                    url = "";
                } else {
                    // Marks the load as a deep link and keeps the rebuilt link so ImportWebClient
                    // can use it.
                    isDeepLink = true;
                    deepLinkUrl = url_refined.toString();
                }
            } else {

                // An optional "source" extra adds both a query parameter and an analytics
                // fragment; a source of "menu" gives "&source=menu" and "#menu".
                String src = "";

                    try {
                        if (getIntent().hasExtra("source")) {
                            src = "&source=" + getIntent().getStringExtra("source");
                            urlFragment = "#" + getIntent().getStringExtra("source");
                        }
                    } catch (Exception e) {e.printStackTrace();}

                    try {
                    // A missing "url" extra is concatenated as the text "null" inside the longer
                    // address, so this line alone does not leave url empty.
                    url = new String(Base64.decode("aHR0cDovL2Nvb2tib29rYXBwLmluL2Nvb2tib29rcHJvL3N1cGVyL3dlYi5waHA/dT0=", Base64.DEFAULT))
                            + getIntent().getStringExtra("url") + baseValues.append_UrlParameters() + src;
                } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                // When the "url" extra is absent, getStringExtra returns null and this call
                // throws. The outer catch then finishes the activity.
                if(getIntent().getStringExtra("url").equals(null)) {
                    url = "";
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                finish();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
