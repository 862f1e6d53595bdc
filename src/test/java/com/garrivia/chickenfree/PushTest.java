package com.garrivia.chickenfree;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.api.ApiStandIn;

/** Push messages as FCM hands them to GCMIntentService: notifications, scheduled ones, and the home refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    GCMIntentService service;
    ShadowNotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        startApiStandIn();
        service = Robolectric.setupService(GCMIntentService.class);
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    void push(Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage(data));
    }

    static CharSequence text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void deepLinkPushIsPostedOnceAndItsTapOpensTheLink() throws Exception {
        Map<String, String> data = Map.of("deeplink", "recipeapp.example/dietplans", "message", "Seven days of light meals",
                "category_display", "Diet plans");
        push(data);
        Notification n = notifications.getNotification(112);
        assertEquals("Diet plans", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Seven days of light meals", text(n).toString());
        assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("Others"));

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push(data); // the same message again today: dropped
        assertEquals(0, notifications.size());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, tap).setup();
        idleFor(600);
        Intent toMain = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, toMain);
        assertEquals(R.id.dietListFragmentDestination, main.navController.getCurrentDestination().getId());

        push(Map.of("deeplink", "recipeapp.example/mealplan", "message", "Only for old versions", "maxversion", "0"));
        assertEquals(0, notifications.size());
        prefs().edit().putBoolean("push_toggle", false).apply();
        push(Map.of("deeplink", "recipeapp.example/mealplan", "message", "Plan your week"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void scheduledPushIsPostedWhenItsAlarmFiresAndCancelNotificationsCancelsIt() {
        long at = System.currentTimeMillis() + 3_600_000;
        push(Map.of("deeplink", "recipeapp.example/mealplan", "message", "Plan your week", "schedule", String.valueOf(at)));
        assertEquals(0, notifications.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        idleFor(10);
        assertEquals("Plan your week", text(notifications.getNotification(107)).toString());

        push(Map.of("deeplink", "recipeapp.example/shoppinglist", "message", "Your list", "schedule", String.valueOf(at + 60_000)));
        assertEquals(1, alarms.getScheduledAlarms().size());
        push(Map.of("cancelNotifications", "1"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void updateHomePageAndKillSwitchFetchTheHomeAndItsMissingRecipes() {
        DB_Sqlite_Operations db = new DB_Sqlite_Operations(app());
        ArrayList<Recipe> stale = new ArrayList<>();
        Recipe old = new Recipe();
        old.setShortCode("gone-1");
        old.setRecipeName("Withdrawn dish");
        stale.add(old);
        db.insertRecipe(stale);

        push(Map.of("updatehomepage", "1"));
        String version = db.selectCurrentVersion("en");
        assertTrue(version, version != null && version.endsWith("-en"));
        // the recipes the home lists were missing: asked for, and now stored
        String asked = ApiStandIn.requests().stream().filter(r -> r.contains("type=recipes&page=")).reduce((a, b) -> b).get();
        assertTrue(asked, asked.contains("diet=app"));
        ArrayList<String> codes = new ArrayList<>(Arrays.asList(asked.replaceAll(".*&page=([^&]*).*", "$1").split(",")));
        assertTrue(codes.size() > 1);
        assertEquals("", db.selectMissingRecipes(codes));
        assertNotNull(db.selectRecipe("gone-1"));

        push(Map.of("killswitch", "1")); // the offline copy is written again from the server
        assertNull(db.selectRecipe("gone-1"));
        assertEquals(version, db.selectCurrentVersion("en"));
        assertEquals("", db.selectMissingRecipes(codes));
    }
}
