/*
 * Shows a home screen built from a local HTML page in a WebView, and loads it only after a
 * connectivity check. When the device is offline, a non-cancelable dialog appears: its retry
 * button checks again and either loads the page or shows a fresh dialog, and its cancel button
 * finishes the hosting activity. onCreateView stores the NavController that loadWebView later
 * passes to HomeWebViewClient, and onViewCreated starts the check.
 */
package com.garrivia.chickenfree.MainFragments.carnival;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import androidx.navigation.NavController;
import webclient.HomeWebViewClient;

public class CarnivalFragment extends Fragment {
    private NavController navController;
    HomeWebViewClient webViewClient;
    BaseValues baseValues;
    WebView webView;

    /**
     * The value is overwritten on every load, so this starting value only matters before
     * loadWebView runs.
     */
    String url = "file:///android_asset/newplayer/carnival.html";
    SharedPreferences preferences = null;

    private AlertDialog showNoConnectionDialog(final Context context, final View view) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                // Each retry runs isOnline again and, if the device is still
                                // offline, builds and shows a new dialog, so the user stays in
                                // this loop until the device is online or they cancel.
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        boolean ifconnected = isOnline(context);
                                        if (ifconnected) {
                                            loadWebView(view);

                                        } else
                                            showNoConnectionDialog(context, view).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                            }

                    ).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The context is cast to Activity, so cancelling closes the whole
                            // screen rather than only the dialog.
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

    private void loadWebView(View view) {
        try {
            webView = (WebView) view.findViewById(R.id.newHome_webView);
            try {
                // Reuses the activity's BaseValues when the host is a MainActivity that has one; a
                // null field or a failed cast both fall back to a new instance built from the
                // activity.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            String recipeTags = getActivity().getIntent().getStringExtra("recipeTags");
            // The URL is rebuilt from scratch on each load, and a non-blank recipeTags intent
            // extra switches to the fridge page and appends tags. For example, tags "egg" with
            // night mode on gives carnivalFridge.html, then the output of getUrlParameters(), then
            // &tags=egg, then &dark.
            url = "file:///android_asset/newplayer/carnival.html";
            if (recipeTags != null && !recipeTags.trim().isEmpty()) {
                url = "file:///android_asset/newplayer/carnivalFridge.html";
            }
            url += baseValues.getUrlParameters();
            if (recipeTags != null && !recipeTags.trim().isEmpty()) {
                url += "&tags=" + recipeTags;
            }
            try {
                // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits; only
                // UI_MODE_NIGHT_YES adds the dark flag, so an undefined night mode counts as
                // light.
                int darkModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (darkModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            try {
                // When the app's package name matches this value, a second tags parameter is
                // appended after any intent tags.
                if (getContext().getPackageName().equals("com.garrivia.salads"))
                    url += "&tags=Salads";
            } catch (Exception e) {
                e.printStackTrace();
            }

            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), preferences, navController);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, and
            // goes to the network only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            Log.d("newhomeopen", "url: " + url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This block has its own try, so the open event is logged even if the WebView setup
            // above failed; the language comes from the "lang" preference and defaults to "en".
            Bundle bundle = new Bundle();
            SharedPreferences preferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            bundle.putString("language", preferences.getString("lang", "en"));
            FirebaseAnalytics.getInstance(getActivity()).logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkConnectionAndLoad(Context context, View view) {
        try {
            boolean ifconnected = isOnline(context);
            if (ifconnected)
                loadWebView(view);
            else
                showNoConnectionDialog(context, view).show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean isOnline(Context con) {
        // Treated as online when the connectivity state cannot be read
        boolean connectedVar = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

                connectedVar = true;
            } else {

                connectedVar = false;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return connectedVar;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The controller is also written to MainActivity's navController and activeFragment.
            // If the lookup fails, navController stays null and loadWebView passes null to
            // HomeWebViewClient.
            navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).activeFragment = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.carnival_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The context passed here is what isOnline and the retry dialog use, and the view passed
        // along is where loadWebView finds the WebView.
        checkConnectionAndLoad(getContext(), view);
    }
}
