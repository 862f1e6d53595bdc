package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.RecipeListsTest;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.NotificationPublisher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** The meal planner and the offline categories, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlannerAndOfflineTest {

    @Before
    public void setUp() {
        startApiStandIn();
    }

    static AddToMealPlannerFragment openAddToPlan(MainActivity a) {
        Recipe recipe = new Recipe();
        recipe.setShortCode("kb101");
        recipe.setRecipeName("Chicken Kabsa");
        recipe.setImgUrl("https://cookbookapp.in/img/kb101.png");
        Bundle args = new Bundle();
        args.putSerializable("recipe", recipe);
        a.navController.navigate(R.id.addtomealPlanFragmentDestination, args);
        idleFor(100);
        Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (AddToMealPlannerFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** plan a recipe for a day and time, with reminders 24 h and 1 h before; the plan list shows it; delete it. */
    @Test
    public void mealPlan() {
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity a = RecipeListsTest.openForTest("mealplan");
        AddToMealPlannerFragment form = openAddToPlan(a);
        ((EditText) a.findViewById(R.id.event_name_edittext)).setText("Family dinner");
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 3);
        form.onDateSet(null, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH)); // the date picker's answer
        form.onTimeSet(null, 19, 30, 0); // the time picker's answer
        a.findViewById(R.id.card_view).performClick();
        idleFor(100);

        mealplanner_SqlOperations plans = new mealplanner_SqlOperations(app());
        assertTrue(plans.checkPlannerExist("Family dinner"));
        when.set(Calendar.HOUR_OF_DAY, 19);
        when.set(Calendar.MINUTE, 30);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms().stream()
                .filter(s -> NotificationPublisher.class.getName().equals(shadowOf(s.operation).getSavedIntent().getComponent().getClassName()))
                .collect(java.util.stream.Collectors.toList());
        assertEquals(2, scheduled.size());
        long meal = when.getTimeInMillis() / 60000;
        assertTrue(scheduled.stream().anyMatch(s -> s.triggerAtTime / 60000 == meal - 24 * 60));
        assertTrue(scheduled.stream().anyMatch(s -> s.triggerAtTime / 60000 == meal - 60));
        Intent reminder = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), reminder.getComponent().getClassName());
        new NotificationPublisher().onReceive(app(), reminder);
        assertEquals("Family dinner", shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).extras.getString("android.title"));

        a.navController.navigate(R.id.mealPlanFragmentDestination);
        waitUntil(() -> shownTexts(a.findViewById(R.id.mainListView)).containsAll(List.of("Family dinner", "Chicken Kabsa")));
        RecipeListsTest.tapText(a.findViewById(R.id.mainListView), "Family dinner");
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_recipe).performClick();
        idleFor(100);
        assertFalse(plans.checkPlannerExist("Family dinner"));
    }

    /** A plan without a date and time is not saved. */
    @Test
    public void mealPlanNeedsDateAndTime() {
        MainActivity a = RecipeListsTest.openForTest("mealplan");
        openAddToPlan(a);
        ((EditText) a.findViewById(R.id.event_name_edittext)).setText("Lunch");
        a.findViewById(R.id.card_view).performClick();
        assertEquals("Please select a date and time", ShadowToast.getTextOfLatestToast());
        assertFalse(new mealplanner_SqlOperations(app()).checkPlannerExist("Lunch"));
    }

    /** a downloaded category is listed; a long-press deletes it after the confirm dialog. */
    @Test
    public void offlineCategories() {
        MainActivity a = RecipeListsTest.openForTest("mealplan");
        a.baseValues.db_sqlite_operations_logs.insertMoreRecipes("grills", "grills", "https://cookbookapp.in/img/st201.png", "01-Jan-2026");
        a.navController.navigate(R.id.offlineFragmentDestination);
        waitUntil(() -> shownTexts(a.findViewById(R.id.mainListView)).contains("GRILLS"));
        RecipeListsTest.longPressText(a.findViewById(R.id.mainListView), "GRILLS");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(a.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().isEmpty());
        assertTrue(shownTexts(a.findViewById(R.id.emptyHint)).contains(a.getString(R.string.no_offline)));
    }
}
