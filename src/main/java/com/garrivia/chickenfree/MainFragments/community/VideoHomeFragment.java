/*
 * Shows the bundled onboarding video home page in a WebView and passes an app-name string to the
 * VideoWebViewClient it creates. After the view is inflated, onViewCreated runs start and then
 * setupWebView. That method builds the URL from the fixed asset page plus BaseValues parameters,
 * sets storage, JavaScript and cache mode, loads the page and attaches the client. It inflates the
 * fragment_community layout, registers its NavController with MainActivity, clears isVisible,
 * consumes isNavigationEnabled, forwards scroll direction to toggleScrollPanel and logs the
 * communityfragmentopened analytics event.
 */
package com.garrivia.chickenfree.MainFragments.community;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import androidx.navigation.NavController;

public class VideoHomeFragment extends Fragment {
    BaseValues baseValues;
    String url = "file:///android_asset/onboarding/videohome.html?";
    /**
     * Default handed to VideoWebViewClient unless the appName argument supplies a non-null value.
     */
    String appName = "com.rstream.ketorecipes";

    SharedPreferences prefs = null;
    VideoWebViewClient webClient;
    private NavController navController;
    LoginButton loginButton;

    WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup waits until here so findViewById can reach the inflated views.
        start(getContext(), view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // If the host isn't MainActivity or no NavHost is found, the exception is printed and
            // the layout is still inflated.
            navController = NavHostFragment.findNavController(VideoHomeFragment.this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(VideoHomeFragment.this);
            ((MainActivity) getActivity()).activeFragment = NavHostFragment.findNavController(VideoHomeFragment.this);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).isVisible = false;

        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.d("backtoresume", "resume opens "+ ((MainActivity) getActivity()).isVisible);

        super.onResume();
    }


    public void start(final Context context, final View view) {
        try {
            isOnline(context);
            setupWebView(view);

        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Gives true only for an active, connected network, false for a null active network, and true
     * when the lookup itself throws.
     */
    public boolean isOnline(final Context context) {

        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private void setupWebView(View view) {
        try {
            loginButton = (LoginButton) view.findViewById(R.id.authButton);

            webView = (WebView) view.findViewById(R.id.community_webView);
            try {
                // Falls back to a new BaseValues built from the activity with two null arguments
                // when the activity's copy is null or unreachable.
                baseValues = ((MainActivity) getActivity()).baseValues;
                if (baseValues == null){
                    baseValues = new BaseValues(getActivity(), null,null);
                }
            }catch (Exception e){
                baseValues = new BaseValues(getActivity(), null,null);

            }
            try {
                ((MainActivity) getActivity()).isVisible = false;
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // With no arguments getArguments() is null, so the call throws and the catch keeps
                // the default appName.
                if (getArguments().getString("appName") != null) {
                    appName = getArguments().getString("appName");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always the video home page here; resetting it first keeps repeated setups from
            // appending parameters twice.
            url = "file:///android_asset/onboarding/videohome.html?";
            url= url+   baseValues.append_UrlParameters();
            Log.d("gdgsdegef", "url: "+ url);
            // Preferences named after the package are shared with the web client and read again
            // later for the language.
            prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            webClient = new VideoWebViewClient(getActivity(), getActivity(), prefs
                    , baseValues, loginButton, navController, appName);

            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // When the activity's flag is set, this load uses LOAD_DEFAULT and clears the
                // flag; otherwise, or if the activity can't be read, cached content is preferred.
                if (((MainActivity) getActivity()).isNavigationEnabled) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).isNavigationEnabled = false;

                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);

            webView.setWebViewClient(webClient);

            try {
                // The scroll listener needs API 23, so earlier versions skip it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // Downward scrolling (scrollY greater than before) passes true to
                            // toggleScrollPanel, and any other change passes false.
                            if (scrollY > oldScrollY) {
                                try {

                                    ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);

                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }

                            } else
                                try {

                                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);

                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try so the analytics event is logged even when WebView setup failed.
        try {
            Bundle params = new Bundle();
            SharedPreferences prefs;

            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            // Uses "en" when no language is stored.
            String lang = prefs.getString("lang", "en");
            params.putString("language", lang);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("communityfragmentopened", params);
        }catch (Exception e){
            e.printStackTrace();

        }

    }
}
