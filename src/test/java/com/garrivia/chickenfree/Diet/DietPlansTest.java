package com.garrivia.chickenfree.Diet;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeListsTest;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.adapters.DietPlanAdapter;
import app.adapters.DietPlanAdapter2;
import app.adapters.DietRecipeAdapter;
import app.adapters.MainSetAdapter;
import app.adapters.MainSetAdapter2;

/** The diet plans, from the app's start: MainActivity opened with the "dietplans" app link, answers from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class DietPlansTest {
    static final String KETO = "keto.weightloss.diet.plan";

    @Before
    public void setUp() {
        startApiStandIn();
    }

    static MainActivity openDietList() {
        MainActivity a = RecipeListsTest.open("dietplans");
        BooleanSupplier listShown = () -> a.findViewById(R.id.dietListRv) != null && shownTexts(a.findViewById(R.id.dietListRv)).size() > 2;
        try {
            waitUntil(listShown);
        } catch (AssertionError firstExchangeOfTheRun) { // the run's first HTTPS exchange can be slow on a loaded machine
            waitUntil(listShown);
        }
        return a;
    }


    /** Clicks the nearest clickable view around the text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idleFor(100);
    }

    static void waitForText(MainActivity a, String text) {
        waitUntil(() -> shownTexts(a.findViewById(R.id.root_layout)).contains(text));
    }

    static void pay() {
        prefs().edit().putBoolean("purchased", true).commit();
    }

    /** A paying user opens Keto's explore screen from the list. */
    static MainActivity openKeto() {
        pay();
        MainActivity a = openDietList();
        tap(a.findViewById(R.id.dietListRv), "Keto");
        waitForText(a, "Burn fat for fuel");
        return a;
    }

    /** The test stops at the navigation to the recipe screen (RecipeFragment). */
    static void stopAtRecipeScreen(MainActivity a) {
        ((FragmentNavigator.Destination) a.navController.getGraph().findNode(R.id.recipeFragmentDestination)).setClassName(Fragment.class.getName());
    }

    static String openedRecipe(MainActivity a) {
        assertEquals(R.id.recipeFragmentDestination, a.navController.getCurrentDestination().getId());
        return ((Recipe) a.navController.getCurrentBackStackEntry().getArguments().getSerializable("recipe")).getShortCode();
    }

    @Test
    public void phoneListShowsThePlansAndOpensThemForPayingUsersOnly() {
        MainActivity a = openDietList();
        RecyclerView list = a.findViewById(R.id.dietListRv);
        assertTrue(list.getAdapter() instanceof DietPlanAdapter);
        assertTrue(shownTexts(list).containsAll(List.of("Diet plans", "Keto", "High fat, very low carb.", "Balanced Arabic")));

        tap(list, "Keto");
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertTrue(paywall.hasExtra("fromCardView"));

        pay();
        tap(list, "Keto");
        waitForText(a, "Burn fat for fuel");
        assertEquals(R.id.dietExploreFragment, a.navController.getCurrentDestination().getId());
        assertNull(nextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-w900dp-h2000dp")
    public void tabletListShowsThePlansInTwoColumnsAndOpensThemForPayingUsersOnly() {
        MainActivity a = openDietList();
        RecyclerView list = a.findViewById(R.id.dietListRv);
        assertTrue(list.getAdapter() instanceof DietPlanAdapter2);
        // the tablet card shows the plan's description ("description"), the phone card its name
        assertTrue(shownTexts(list).containsAll(List.of("Burn fat for fuel", "Eat the food you love")));

        tap(list, "Eat the food you love");
        assertEquals(OnBoardingMainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        pay();
        tap(list, "Eat the food you love");
        waitForText(a, "Balance is the secret.");
        assertEquals("arabic.balanced.diet.plan", a.navController.getCurrentBackStackEntry().getArguments().getString("appName"));
    }

    @Test
    public void exploreAllShowsThePlanAndAsksBeforeReplacingTheStartedOne() throws Exception {
        MainActivity a = openKeto();
        RecyclerView rows = a.findViewById(R.id.all_recycler_view);
        assertTrue(rows.getAdapter() instanceof MainSetAdapter);
        waitUntil(() -> shownTexts(rows).contains("Day 3"));
        assertTrue(shownTexts(rows).containsAll(List.of("Keto", "Eat well, feel light.", "Lose weight", "Fewer cravings", "Day 1", "Calories : 690")));

        // a day card opens its recipe (the day's first meal)
        stopAtRecipeScreen(a);
        tap(rows, "Day 3");
        assertEquals("st201", openedRecipe(a));
        a.handleBackPress();
        waitUntil(() -> a.findViewById(R.id.all_recycler_view) != null && shownTexts(a.findViewById(R.id.all_recycler_view)).contains("Start plan"));

        prefs().edit().putString("currentDietPlan", "arabic.balanced.diet.plan").commit();
        tap(a.findViewById(R.id.all_recycler_view), "Start plan");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You follow another diet plan", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);

        assertEquals(KETO, prefs().getString("currentDietPlan", ""));
        JSONArray days = new JSONArray(prefs().getString("dietPlanData", ""));
        assertEquals(3, days.length());
        assertEquals("Shish Tawook", days.getJSONObject(0).getJSONArray("exercises").getJSONObject(0).getString("name"));
        assertEquals("you", a.navController.getCurrentBackStackEntry().getArguments().getString("youOrAll"));
    }

    @Test
    public void aFreeUserStartingAPlanMeetsThePaywall() {
        MainActivity a = openKeto();
        prefs().edit().putBoolean("purchased", false).commit(); // the subscription ran out
        waitUntil(() -> !prefs().getString("ketojsonval", "").isEmpty());
        tap(a.findViewById(R.id.all_recycler_view), "Start plan");
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("PremiumBuyFromMainsetAdapter", prefs().getString("PremiumBuyFrom", ""));
        assertEquals(R.id.dietExploreFragment, a.navController.getCurrentDestination().getId());
        assertEquals("all", a.navController.getCurrentBackStackEntry().getArguments().getString("youOrAll"));
    }

    /** An answer that holds a single plan still shows that plan's days. */
    @Test
    public void exploreShowsTheDaysOfASinglePlan() throws Exception {
        MainActivity a = openKeto();
        waitUntil(() -> !prefs().getString("ketojsonval", "").isEmpty());
        JSONObject answer = new JSONObject(prefs().getString("ketojsonval", ""));
        JSONObject plans = answer.getJSONObject("plans");
        plans.put("all", new JSONArray().put(plans.getJSONArray("all").get(0)));
        prefs().edit().putString("ketojsonval", answer.toString()).commit(); // the stored answer is shown first

        a.handleBackPress();
        waitUntil(() -> a.findViewById(R.id.dietListRv) != null && shownTexts(a.findViewById(R.id.dietListRv)).contains("Keto"));
        tap(a.findViewById(R.id.dietListRv), "Keto");
        waitUntil(() -> a.findViewById(R.id.all_recycler_view) != null && shownTexts(a.findViewById(R.id.all_recycler_view)).contains("Day 3"));
    }

    /** DietExploreActivity, opened for keto, shows the plans of the answer. */
    @Test
    public void exploreActivityShowsThePlans() {
        DietExploreActivity e = launch(DietExploreActivity.class, new Intent(app(), DietExploreActivity.class).putExtra("appName", "keto"));
        waitUntil(() -> shownTexts(e.findViewById(R.id.all_recycler_view)).containsAll(List.of("Keto", "Day 3")));
    }

    static AlertDialog waitForDialog(String title) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** With nothing stored, a failed request offers a retry: first for the list, then for a plan. */
    @Test
    public void failedRequestsOfferARetryThatLoadsTheListAndThePlan() {
        pay();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AsyncHttpClient client = a.baseValues.get_asyncObj();
        client.setProxy("unreachable.invalid", 80); // the requests fail
        openFromDrawer(a, R.id.dietListFragmentDestination);
        AlertDialog failed = waitForDialog("No connection");
        client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shownTexts(a.findViewById(R.id.dietListRv)).contains("Keto"));

        client.setProxy("unreachable.invalid", 80);
        tap(a.findViewById(R.id.dietListRv), "Keto");
        failed = waitForDialog("No connection");
        client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shownTexts(a.findViewById(R.id.all_recycler_view)).contains("Day 3"));
    }

    /** A paying user starts Keto (no plan started before): the app opens the plan's "you" screen. */
    static MainActivity startKeto() {
        MainActivity a = openKeto();
        waitUntil(() -> !prefs().getString("ketojsonval", "").isEmpty());
        tap(a.findViewById(R.id.all_recycler_view), "Start plan");
        waitUntil(() -> a.findViewById(R.id.all_recycler_view) != null
                && ((RecyclerView) a.findViewById(R.id.all_recycler_view)).getAdapter() instanceof MainSetAdapter2);
        return a;
    }

    @Test
    public void exploreYouShowsTodayAndTheDaysWhoseMealsOpenTheirRecipes() throws Exception {
        MainActivity a = startKeto();
        View you = a.findViewById(R.id.all_recycler_view);
        waitUntil(() -> shownTexts(you).contains("Day 3"));
        // today's card first, then the day cards
        assertEquals(List.of("Day 1", "Calories : 690", "Carbs : 11"), shownTexts(you).subList(0, 3));

        tap(you, "Day 2");
        Intent day = nextStartedActivity();
        assertEquals(PackListActivity.class.getName(), day.getComponent().getClassName());
        PackListActivity meals = (PackListActivity) launch(day);
        RecyclerView mealList = meals.findViewById(R.id.exercisesRecyclerView);
        waitUntil(() -> shownTexts(mealList).size() >= 8);
        assertEquals("Day 2", meals.collapsingToolbar.getTitle().toString());
        assertEquals(List.of("Lunch", "Kofta Kebab", "Calories : 380", "Carbs : 5", "Dinner", "Shish Tawook", "Calories : 310", "Carbs : 6"),
                shownTexts(mealList));

        tap(mealList, "Kofta Kebab");
        Intent recipe = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("http://foodsite.example/recipe/kk202", recipe.getStringExtra("deeplinkURL"));
        assertTrue(recipe.getBooleanExtra("secondmainactivity", false));
    }

    @Test
    public void dietListTopCardShowsTodaysRecipesOfTheStartedPlan() {
        startKeto();
        MainActivity a = openDietList();
        RecyclerView today = a.findViewById(R.id.dietPlanRv);
        assertTrue(today.getAdapter() instanceof DietRecipeAdapter);
        assertTrue(shownTexts(a.findViewById(R.id.dietPlanLayout)).containsAll(List.of("Your plan - Keto", "Day 1", "Lunch", "Shish Tawook", "310")));

        stopAtRecipeScreen(a);
        tap(today, "Shish Tawook");
        assertEquals("st201", openedRecipe(a));
    }

    @Test
    public void aNewDayMovesThePlanOnAndLocksTheDaysAfterTheSecondForFreeUsers() {
        startKeto();
        prefs().edit().putBoolean("purchased", false).putInt("dietNumberOfDays", 1).putString("dietClear", "yesterday").commit();
        MainActivity a = openDietList();
        assertTrue(shownTexts(a.findViewById(R.id.dietPlanLayout)).contains("Day 3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.dietPurchaseLock).getVisibility());

        prefs().edit().putString("dietClear", "yesterday").commit();
        a = openDietList();
        assertEquals(0, prefs().getInt("dietNumberOfDays", -1)); // after the last day the plan starts over
        assertTrue(shownTexts(a.findViewById(R.id.dietPlanLayout)).contains("Day 1"));
        assertEquals(View.GONE, a.findViewById(R.id.dietPurchaseLock).getVisibility());
    }

    @Test
    public void withoutConnectionTheListOffersARetryThatLoadsIt() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = RecipeListsTest.open("dietplans");
        idleFor(500);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(offline).getTitle().toString());
        assertFalse(shownTexts(a.findViewById(R.id.dietListRv)).contains("Keto"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shownTexts(a.findViewById(R.id.dietListRv)).contains("Keto"));
    }
}
