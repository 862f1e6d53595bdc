/*
 * Shows a search screen made of a bundled HTML search page in a web view and a row of tappable
 * chips, one for each search stored in the SQLite helper held by BaseValues. onCreate sends Back
 * to MainActivity, and onCreateView applies the saved language and gives the activity this
 * fragment's nav controller. onViewCreated first resolves BaseValues, then logs analytics, then
 * sets up and loads the web view, and finally builds the chips. The web view's scroll direction
 * switches the activity's scroll panel. Most steps sit in their own try/catch, so a failure is
 * printed and later steps still run.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;
import java.util.Locale;

import webview.DeepLinkWebViewClient;

public class SearchFragment extends Fragment {





    /**
     * Taken from MainActivity in onViewCreated, or built new when the activity's field is null or
     * the cast throws. It supplies the search database helper and the extra URL parameters.
     */
    BaseValues baseValues;




    /**
     * Turns on DOM storage, file and content access, and default caching. Any exception is
     * swallowed, so the caller still sets the client and loads the URL.
     */
    private void configureWebView(WebView webView) {

        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);


        } catch (Exception e) { }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Enabled from the start and added with this fragment as lifecycle owner, so the
            // dispatcher calls it only while the fragment is started. Back is handed to
            // MainActivity.handleBackPress.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event

                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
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


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        try {
            // The preferences file is named after the package, and "lang" defaults to "en". Only a
            // code other than "en" reaches applyLocale; a stored "ar", for example, becomes new
            // Locale("ar").
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

            String lang = prefs.getString("lang", "en");
            Locale locale = new Locale(lang);


            if (!lang.equals("en")) {
                MainActivity.applyLocale(getActivity(), locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both activity fields get this fragment's NavHost controller, so the activity navigates
        // from the search screen. If the host is not a MainActivity, the ClassCastException is
        // only printed.
        try {
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(this);
            ((MainActivity) getActivity()).fallbackNavController = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();


    }


    @Override
    public void onResume() {

        // Runs before super.onResume and uses the same arguments as the scroll-up branch, so the
        // panel returns to that state each time the screen comes back.
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {e.printStackTrace(); }


        super.onResume();

        try {
            Log.e("onResume", "searchfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        try {
            baseValues = ((MainActivity) getActivity()).baseValues;

            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception ee){
                baseValues = new BaseValues(getActivity(), null, null);
        }

        try {
            BaseValues.logAnalytics("SearchFragment", "Search fragment loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {

            // Removes any children the layout already holds before chips are added.
            FlexboxLayout linearLayout = view.findViewById(R.id.flexibox);
            linearLayout.removeAllViews();

            ArrayList<String> searches;

            // The database is opened for reading before selectAllSearches. If either call throws,
            // the outer catch skips both the web view and the chips.
            baseValues.db_sqlite_operations_search.openReadable();
            searches = baseValues.db_sqlite_operations_search.selectAllSearches();



            // Set up the standalone search page; a failure here skips the rest of the web view setup
            try {



                WebView myWebView = view.findViewById(R.id.webView_main);

                view.findViewById(R.id.webview_relative).setVisibility(View.VISIBLE);

                myWebView.setVisibility(View.VISIBLE);

                ProgressWheel wheel = view.findViewById(R.id.progress_wheel);

                // This one string goes both to DeepLinkWebViewClient and to loadUrl, with
                // BaseValues' parameters added after the fixed query flags.
                String url = "file:///android_asset/play/searchStandalone.html?saveinstance=true&enableappcache=true&handlebackpress=true" + baseValues.append_UrlParameters();

                try {
                    myWebView.getSettings().setJavaScriptEnabled(true);

                } catch (Exception e) {e.printStackTrace(); }


                // Returning true from onConsoleMessage marks page console messages as handled, so
                // the WebView does not log them itself.
                myWebView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                    }

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage cmsg) {
                        return true;
                    }
                });

                try{configureWebView(myWebView); } catch (Exception e) {e.printStackTrace(); }



                // Set before loadUrl, so the first load already goes through this client. The
                // client receives the URL, the web view, the progress wheel, BaseValues and this
                // fragment's nav controller.
                myWebView.setWebViewClient(new DeepLinkWebViewClient(getActivity(), getActivity(), url,  myWebView,  wheel, false, baseValues, NavHostFragment.findNavController(this), null, null));



                try {
                    // setOnScrollChangeListener exists only from API 23 (M), so older devices get
                    // no panel switching.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        myWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                                // i1 is the new scrollY and i3 the old one. A move from 100 to 140
                                // counts as scrolling down and calls toggleScrollPanel(true, ...).
                                // An equal value, as in a purely horizontal scroll, takes the up
                                // branch.
                                if (i1 > i3) {
                                    // User scrolled down

                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // User scrolled up


                                    try {
                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            }
                        });
                    }

                } catch (Exception e) {e.printStackTrace(); }




                try{
                    myWebView.loadUrl(url);

                } catch (Exception e) {e.printStackTrace(); }

            } catch (Exception e) {e.printStackTrace();
            }






            // Adds one chip per stored search, in the order selectAllSearches returns them.
            for (int i = 0; i < searches.size(); i++) {

                View chipView = LayoutInflater.from(getActivity()).inflate(R.layout.new_topchip_new_chips_search, linearLayout,false);

                TextView topchiptext = chipView.findViewById(R.id.topchiptext);

                topchiptext.setText(searches.get(i));


                // This effectively final copy of i is what the listener captures. A tap opens that
                // search term through openSearchCategory with this fragment's nav controller.
                int s = i;

                chipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            ((MainActivity) getActivity()).openSearchCategory(searches.get(s), false, false, NavHostFragment.findNavController(SearchFragment.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });



                CardView cardView = chipView.findViewById(R.id.topchipview);

                try {

                    // Sets the chip card to white in code, whatever the layout specifies.
                    cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try{linearLayout.addView(chipView);        } catch (Exception e) {        e.printStackTrace();}

            }

            // With no stored searches, the heading and the chip container are both hidden. Both
            // branches set visibility explicitly, so neither relies on the layout's default.
            if (searches.size()==0) {
                try {
                    view.findViewById(R.id.category_name).setVisibility(View.GONE);
                    view.findViewById(R.id.flexibox).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    view.findViewById(R.id.category_name).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.flexibox).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




}
