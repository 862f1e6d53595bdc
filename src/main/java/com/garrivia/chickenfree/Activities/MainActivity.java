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
        // the recipe screen's collections sheets: the primary one in bottomLayout, the "new collection" one in bottomBar
        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout);
        bottomSheetB = BottomSheetBehavior.from(bottomBar);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetB.setState(BottomSheetBehavior.STATE_HIDDEN);
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        fallbackNavController = backNavController = activeFragment = navController;
        // the navigation drawer: each item's id is the destination it opens
        androidx.drawerlayout.widget.DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ((com.google.android.material.navigation.NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(item -> {
            navController.navigate(item.getItemId());
            drawer.closeDrawers();
            return true;
        });
        isSecondMain = intent.getBooleanExtra("secondmainactivity", false);
        isFromNotification = intent.hasExtra("notifyID");
        homeLoadTask = new HomeLoadTask(); // run by the home feed on a new app load
        com.garrivia.chickenfree.workmanager.PremiumNotifySchedule.schedule(this); // premium reminders of a free user
        handleIntent(intent);
    }

    /** Loads the stored categories and recipes (the tables the home fills) into categoryList and recipeList: the recipe screen's explore and related rows. */
    class HomeLoadTask extends AsyncTask<Object, Void, Void> { // Object: HomeFragment runs it through the raw homeLoadTask
        ArrayList<Category> categories;
        ArrayList<Recipe> recipes;

        @Override
        protected Void doInBackground(Object... none) {
            categories = baseValues.db_sqlite_operations.selectAllCategories();
            recipes = baseValues.db_sqlite_operations.selectAllRecipes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            categoryList.clear();
            categoryList.addAll(categories);
            recipeList.clear();
            recipeList.addAll(recipes);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("fromOneTimeNotifiacation", false)) {
            // the one-time discount notification opens the paywall
            prefs.edit().putBoolean("onTimeOfferViewed", true).apply();
            startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardNotifyPremium"));
        }
        if (intent.hasExtra("personData")) {
            // the preferences chosen on the onboarding page
            prefs.edit().putString("personData", intent.getStringExtra("personData")).apply();
        }
        String url = intent.hasExtra("articlereader") ? intent.getStringExtra("articlereader") : intent.getStringExtra("deeplinkURL");
        if (url != null && !url.isEmpty()) {
            openDeepLink(url, intent.getStringExtra("message") == null ? "" : intent.getStringExtra("message"), isFromNotification, navController);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_FOR_PAGE && resultCode == RESULT_OK && data != null && data.getData() != null && webViewFragment != null) {
            webViewFragment.feedImage2(data.getData());
        }
        if (requestCode == 2398 && resultCode == RESULT_OK && data != null) {
            // the search bar's voice search: search the spoken words
            ArrayList<String> spoken = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            if (spoken != null && !spoken.isEmpty()) {
                currentSearchQuery = spoken.get(0);
                openDeepLink("app/search/" + Uri.encode(currentSearchQuery), currentSearchQuery, false, navController);
            }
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
        // a scheme only at the start: the argument of openurl/articlereader links is itself an address
        String path = url.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*://.*") ? url.substring(url.indexOf("://") + 3) : url;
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
            case "carnivalFridge":
                // the recipe finder's search: the carnival page shows the recipes of the intent's recipeTags
                destination = R.id.carnivalFragmentDestination;
                break;
            case "dietplans":
            case "dietlist":
                destination = R.id.dietListFragmentDestination;
                break;
            case "recipecategory":
            case "category":
            case "search":
                // a search is kept among the recent searches (the search screen's chips)
                if (action.equals("search")) baseValues.db_sqlite_operations_search.insertSearch(Uri.decode(argument));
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
            case "articles":
                destination = R.id.articleFragmentDestination;
                break;
            case "openCommunity":
                // the community home (DeepLinkWebViewClient sends recipe-app.example/openCommunity)
                bundle.putString("openCommunity", "openCommunity");
                destination = R.id.communityFragmentDestination;
                break;
            case "premium":
                startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView"));
                return;
            case "imgupload":
                // a photo for the recipe: the upload screen picks it from the gallery
                startActivity(new Intent(this, com.garrivia.chickenfree.imageSubmission.MainActivity.class).putExtra("action", "gallery")
                        .putExtra("shortCode", argument).putExtra("userID", BaseValues.user_email));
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

    /** Shows or hides the scrolling app bar above the screens. */
    public void toggleScrollPanel(boolean show, boolean expandAppBar, boolean animate) {
        if (expandAppBar) appBarLayout.setExpanded(show, animate);
    }

    /** Opens or closes the collections sheet; as the recipe screen calls it, {@code true} closes it and {@code false} opens it. */
    public void setPrimarySheetExpanded(boolean close) {
        bottomSheetBehavior.setState(close ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_EXPANDED);
    }

    /** The same for the "new collection" sheet. */
    public void setSecondarySheetExpanded(boolean close) {
        bottomSheetB.setState(close ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_EXPANDED);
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

    /**
     * Sign-in before collections and meal plans: the onboarding slides in sign-up mode (destination
     * onboardingFragmentDestination, OnboardingSlideFragment, argument signUp = "true").
     */
    public void openOnboarding(NavController nav) {
        Bundle bundle = new Bundle();
        bundle.putString("signUp", "true");
        (nav == null ? navController : nav).navigate(R.id.onboardingFragmentDestination, bundle);
    }

    // ---- the web screens' hooks (WebViewFragment, SearchFragment, DeepLinkWebViewClient) ----
    /** The web view screen on show (set by its onResume), for the hooks that answer its page. */
    public com.garrivia.chickenfree.OtherFragments.WebViewFragment webViewFragment;

    {
        currentTitle = ""; // the home page address to restore: none until a page sets it (WebViewFragment reads it as a String)
    }

    /** Stops reading a recipe aloud. */
    public void stopSpeech() {
        if (textToSpeech != null) textToSpeech.stop();
    }

    /** Opens the recipes found for a search term (kept among the recent searches by openDeepLink). */
    public void openSearchCategory(String query, boolean fromVoice, boolean fromSuggestion, NavController nav) {
        openDeepLink("app/search/" + Uri.encode(query), query, false, nav);
    }

    /** Reads the user's referral key (kept in prefs "referalid" once the server gave one) into BaseValues.referalId. */
    public void checkReferral() {
        BaseValues.referalId = prefs.getString("referalid", "");
    }

    /** Shows the home page again (its meal plans, favourites and recent recipes changed). */
    public void setupViewPager(int tab) {
        navController.navigate(R.id.webViewFragmentDestination, new Bundle());
    }

    /** Starts buying a premium plan (the monthly or the six-month subscription) from a web page's link. */
    public void startPlanPurchase(String productId) {
        new com.garrivia.chickenfree.onboarding_activity.BillingManager(this, this)
                .connectAndPurchase(this, productId, productId.equals(BaseValues.annualID) ? "6month" : "monthly");
    }

    /** A web page asks for a photo: the picked image is handed to the page (WebViewFragment.feedImage2). */
    public void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_FOR_PAGE);
    }

    static final int PICK_IMAGE_FOR_PAGE = 2399;

    // The JSON the home page reads (DeepLinkWebViewClient.injectJsonData), each an array.
    private static String recipesJson(ArrayList<Recipe> recipes) throws org.json.JSONException {
        org.json.JSONArray array = new org.json.JSONArray();
        for (Recipe r : recipes) {
            array.put(new org.json.JSONObject().put("code", r.getShortCode()).put("name", r.getRecipeName()).put("img", r.getImgUrl()));
        }
        return array.toString();
    }

    public String getCollectionsJson() {
        return new org.json.JSONArray(baseValues.db_sqlite_operations_collections.getAllCollectionNames()).toString();
    }

    public String getFavouritesJson() throws org.json.JSONException {
        return recipesJson(baseValues.db_sqlite_operations.selectFavouriteRecipes());
    }

    public String getRandomRecipesJson() throws org.json.JSONException {
        ArrayList<Recipe> recipes = new ArrayList<>(recipeList);
        java.util.Collections.shuffle(recipes);
        return recipesJson(recipes);
    }

    public String getRecentRecipesJson() throws org.json.JSONException {
        ArrayList<String> codes = new ArrayList<>();
        for (String code : prefs.getString("recentRecipeCodes", "").split(",")) {
            if (!code.trim().isEmpty()) codes.add(code.trim());
        }
        return recipesJson(baseValues.db_sqlite_operations.selectRecipes(codes));
    }

    public String getMealPlansJson() throws org.json.JSONException {
        com.garrivia.chickenfree.Data.mealplanner_SqlOperations plans = new com.garrivia.chickenfree.Data.mealplanner_SqlOperations(this);
        plans.open();
        org.json.JSONArray array = new org.json.JSONArray();
        for (com.garrivia.chickenfree.Data.mealplanner_Comment p : plans.getAllMealPlans()) {
            array.put(new org.json.JSONObject().put("title", p.getPlanner_title()).put("name", p.getRecipe_name()).put("code", p.geturl())
                    .put("img", p.getImgurl()).put("date", p.getDate()).put("time", p.getTime()));
        }
        plans.close();
        return array.toString();
    }

    public String getOfflineCategoriesJson() throws org.json.JSONException {
        org.json.JSONArray array = new org.json.JSONArray();
        for (Category c : baseValues.db_sqlite_operations_logs.selectALLOfflineCats()) {
            array.put(new org.json.JSONObject().put("name", c.getName()).put("dbname", c.getDbname()));
        }
        return array.toString();
    }

    /** The featured cooks of the home feed (prefs "randomHeroName", written by the home screen). */
    public String getSheroesJson() {
        String hero = prefs.getString("randomHeroName", "");
        return hero.isEmpty() ? new org.json.JSONArray().toString() : new org.json.JSONArray().put(hero).toString();
    }

    public String getFollowingJson() {
        return new org.json.JSONArray(baseValues.db_sqlite_operations_clearables.selectAllFollowing()).toString();
    }

    /** The shopping list: one entry per recipe with its ingredients and their checked flags. */
    public String getCommentsJson() throws org.json.JSONException {
        com.garrivia.chickenfree.Data.CommentsDataSource shopping = new com.garrivia.chickenfree.Data.CommentsDataSource(this);
        shopping.open();
        org.json.JSONArray array = new org.json.JSONArray();
        for (com.garrivia.chickenfree.Data.Comment c : shopping.getAllComments()) {
            array.put(new org.json.JSONObject().put("recipe", c.getCat()).put("code", c.geturl()).put("ingredients", c.getComment()).put("checked", c.getCheck()));
        }
        shopping.close();
        return array.toString();
    }

    // ---- sign-in and the home feed's first-load hooks (OnboardingSlideFragment, HomeFragment) ----
    private androidx.activity.result.ActivityResultLauncher<Intent> googleSignInLauncher;

    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleSignInClient() {
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, new com.google.android.gms.auth.api.signin.GoogleSignInOptions
                .Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
    }

    /** Google sign-in: opens Google's account picker; the account it hands back signs the user in. */
    public void startGoogleSignIn() {
        if (googleSignInLauncher == null) {
            googleSignInLauncher = getActivityResultRegistry().register("googleSignIn",
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    result -> googleSignedIn(com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(result.getData())));
        }
        googleSignInLauncher.launch(googleSignInClient().getSignInIntent());
    }

    /** Signs in without asking when a Google account signed in to the app before (the sign-in slides ask once). */
    public void requestSmartLogin() {
        googleSignInClient().silentSignIn().addOnCompleteListener(this::googleSignedIn);
    }

    private void googleSignedIn(com.google.android.gms.tasks.Task<com.google.android.gms.auth.api.signin.GoogleSignInAccount> task) {
        if (!task.isSuccessful()) {
            Log.i("MainActivity", "not signed in with Google: " + task.getException());
            return;
        }
        com.google.android.gms.auth.api.signin.GoogleSignInAccount account = task.getResult();
        prefs.edit().putBoolean("google_logged_in", true).putBoolean("logged_in", true).apply();
        baseValues.setUserDetails(account.getDisplayName(), account.getEmail(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(), "");
        refreshSignInPage();
    }

    public void signOutOfGoogle() {
        googleSignInClient().signOut().addOnCompleteListener(task -> {
            prefs.edit().putBoolean("google_logged_in", false).putBoolean("logged_in", prefs.getBoolean("fb_logged_in", false)).apply();
            baseValues.setUserDetails("", "", "", "");
            refreshSignInPage();
        });
    }

    /** The sign-in slides on show show the new sign-in state. */
    private void refreshSignInPage() {
        Fragment shown = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment();
        if (shown instanceof com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment) {
            ((com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment) shown).refreshSignIn();
        }
    }

    /** The ingredient keywords the recipe finder suggests (prefs kitchenIngredientsList, comma-separated), fetched once. */
    public void fetchSearchKeywords() {
        if (!prefs.getString("kitchenIngredientsList", "").isEmpty()) return;
        baseValues.get_asyncObj().get("https://api.example/whats-in-my-fridge-keywords.php" + baseValues.getUrlParameters(), new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, cz.msebera.android.httpclient.Header[] headers, byte[] body) {
                try {
                    org.json.JSONArray keywords = new org.json.JSONArray(new String(body));
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < keywords.length(); i++) list.add(keywords.getString(i));
                    if (!list.isEmpty()) prefs.edit().putString("kitchenIngredientsList", android.text.TextUtils.join(",", list)).apply();
                } catch (org.json.JSONException e) {
                    Log.e("MainActivity", "search keywords", e);
                }
            }

            @Override
            public void onFailure(int status, cz.msebera.android.httpclient.Header[] headers, byte[] body, Throwable error) {
                Log.e("MainActivity", "search keywords not fetched", error);
            }
        });
    }

    /** The delete-my-data screen (the settings' "remove user data" row, for a user signed in with Google). */
    public void openDeleteData(NavController nav) {
        (nav == null ? navController : nav).navigate(R.id.deleteDataFragmentDestination);
    }
}
