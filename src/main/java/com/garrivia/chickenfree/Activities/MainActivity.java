package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's main screen: toolbar, search bar, the navigation host of every fragment destination,
 * and the router of the app's deep links (extras {@code deeplinkURL} sent by the splash screen,
 * notifications, widgets and web pages).
 */
public class MainActivity extends AppCompatActivity {
    public static boolean categoryShown, firstCategoryLogged, homeReload, favouritesChanged, collectionsChanged, isSearchOpen, adsEnabled = true;
    public static int categoryIndex, categoryAdCount;
    public static String currentSearchQuery = "";

    public BaseValues baseValues;
    public Toolbar toolbar;
    public SearchBar searchView;
    public AppBarLayout appBarLayout;
    public View rootLayout, bottomLayout, bottomBar, assistantIcon;
    public BottomSheetBehavior<View> bottomSheetBehavior, bottomSheetB;
    public NavController navController, aboutFragment, activeFragment, adListenerB, backNavController, callback, listener, fallbackNavController;
    public FirebaseAnalytics analytics;
    public TextToSpeech textToSpeech;
    public AsyncTask homeLoadTask;
    public ArrayList<Category> categoryList = new ArrayList<>();
    public ArrayList<Recipe> recipeList = new ArrayList<>();
    public int purchaseFlowCode;
    public String currentTitle;
    public boolean isVisible, forceGoBack, isPaused, adsPaused, isFromNotification, isNavigationEnabled = true, isSecondMain, isDrawerOpen;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        applyLocale(this, new Locale(prefs.getString("lang", "en")));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("fromCardView")) {
            // premium cards of notifications open the paywall with the same extras
            startActivity(new Intent(this, OnBoardingMainActivity.class).putExtras(intent));
        }
        setContentView(R.layout.activity_main);
        analytics = FirebaseAnalytics.getInstance(this);
        baseValues = new BaseValues(this, ((AnalyticsApplication) getApplication()).getTracker(), analytics);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchView = findViewById(R.id.search_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        rootLayout = findViewById(R.id.root_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        assistantIcon = findViewById(R.id.assistant_icon);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomBar);
        bottomSheetB = bottomSheetBehavior;
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        fallbackNavController = backNavController = activeFragment = navController;
        isSecondMain = intent.getBooleanExtra("secondmainactivity", false);
        isFromNotification = intent.hasExtra("notifyID");
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        String url = intent.getStringExtra("deeplinkURL");
        if (url != null && !url.isEmpty()) {
            openDeepLink(url, intent.getStringExtra("message") == null ? "" : intent.getStringExtra("message"), isFromNotification, navController);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            searchView.setVisibility(View.VISIBLE);
            isSearchOpen = true;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens an app link of the form {@code [scheme://]host/action[/argument]} in the destination it names;
     * a link that is no app link opens in the web view.
     */
    public void openDeepLink(String url, String title, boolean fromNotification, NavController nav) {
        if (nav == null) nav = navController;
        String path = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        String action = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
        String argument = action.contains("/") ? action.substring(action.indexOf('/') + 1) : "";
        if (action.contains("/")) action = action.substring(0, action.indexOf('/'));
        if (action.contains("?")) action = action.substring(0, action.indexOf('?'));
        Bundle bundle = new Bundle();
        int destination;
        switch (action) {
            case "changelanguage":
                destination = R.id.languageFragmentDestination;
                break;
            case "favourites":
            case "viewforks":
                destination = R.id.gridFragmentDestination;
                bundle.putString("type", action.equals("favourites") ? "favourites" : "forks");
                break;
            case "viewCollections":
                Category collections = new Category();
                collections.setName(getString(R.string.collections));
                collections.setDbname(getString(R.string.collections));
                bundle.putSerializable("category", collections);
                bundle.putString("type", "collections");
                destination = R.id.collectionFragmentDestination;
                break;
            case "shoppinglist":
                destination = R.id.shoppingFragmentDestination;
                break;
            case "mealplan":
                destination = R.id.mealPlanFragmentDestination;
                break;
            case "viewofflinecats":
                destination = R.id.offlineFragmentDestination;
                break;
            case "settings":
                destination = R.id.settingsFragmentDestination;
                break;
            case "dietplans":
            case "dietlist":
                destination = R.id.dietListFragmentDestination;
                break;
            case "recipecategory":
            case "category":
            case "search":
                Category category = new Category();
                category.setDbname(Uri.decode(argument));
                category.setName(title == null || title.isEmpty() ? Uri.decode(argument) : title);
                bundle.putSerializable("category", category);
                bundle.putString("type", action.equals("search") ? "search" : "category");
                destination = R.id.gridFragmentDestination;
                break;
            case "recipe":
                Recipe recipe = new Recipe();
                recipe.setShortCode(argument);
                bundle.putSerializable("recipe", recipe);
                destination = R.id.recipeFragmentDestination;
                break;
            case "premium":
                startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
                return;
            case "feedback":
                bundle.putBoolean("feedback", true);
                destination = R.id.webViewFragmentDestination;
                break;
            case "articlereader":
            case "openurl":
            case "openurl2":
                bundle.putString("url", argument);
                bundle.putString("title", title);
                destination = R.id.webViewFragmentDestination;
                break;
            default:
                bundle.putString("url", url);
                bundle.putString("title", title);
                destination = R.id.webViewFragmentDestination;
        }
        try {
            nav.navigate(destination, bundle);
        } catch (Exception e) {
            Log.e("MainActivity", "cannot open " + url, e);
        }
    }

    public void handleBackPress() {
        if (forceGoBack || !navController.popBackStack()) finish();
        forceGoBack = false;
    }

    /** Shows or hides the bottom panel of the main tabs. */
    public void toggleScrollPanel(boolean show, boolean expandAppBar, boolean animate) {
        bottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (expandAppBar) appBarLayout.setExpanded(true, animate);
    }

    public void setPrimarySheetExpanded(boolean expanded) {
        bottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
    }

    public void setSecondarySheetExpanded(boolean expanded) {
        setPrimarySheetExpanded(expanded);
    }

    /** Offline ads: counts the places where one may show; no ad is ever shown to a paying user. */
    public boolean showOfflineAd(String place) {
        if (BaseValues.premium || BaseValues.removeads_IAP || !adsEnabled) return false;
        categoryAdCount++;
        return false;
    }

    public boolean showNetworkAd(String place) {
        if (BaseValues.premium || BaseValues.removeads_IAP || !adsEnabled) return false;
        categoryIndex++;
        return false;
    }

    public void logInterstitialShown(String place) {
        categoryShown = true;
        BaseValues.logAnalytics("Interstitial", place, "", false);
    }

    public void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public void fetchRemoteConfig2() {
        fetchRemoteConfig();
    }

    public void showSnackbar(String message, boolean longDuration, View.OnClickListener action, String actionText, String tag) {
        Snackbar snackbar = Snackbar.make(rootLayout, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        if (action != null) snackbar.setAction(actionText, action);
        snackbar.show();
    }

    /** The recipe screen's voice: a TextToSpeech in the app's language, made once. */
    public void initTextToSpeech() {
        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) textToSpeech.setLanguage(Locale.getDefault());
        });
    }

    public static void applyLocale(Activity activity, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(locale);
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    public static void shareAppChooser(Activity activity, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }

    public static void replaceFragment(Fragment fragment, String tag, FragmentManager manager, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(R.id.nav_host_fragment, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        transaction.commit();
    }

    /** The search bar above the main screens; its microphone starts voice search. */
    public static class SearchBar extends LinearLayout implements View.OnClickListener {
        public SearchBar(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            findViewById(R.id.search_imageView_mic).setOnClickListener(this);
        }

        /** Closes the search: clears the query. */
        public void close() {
            currentSearchQuery = "";
            isSearchOpen = false;
        }

        @Override
        public void onClick(View view) {
            isSearchOpen = true;
            if (view.getId() == R.id.search_imageView_mic && getContext() instanceof Activity) {
                try {
                    ((Activity) getContext()).startActivityForResult(new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 2398);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
