package com.garrivia.chickenfree.onboarding_activity.oneTime;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The one-time discount: an alarm that the app's start sets for a free user, posting the offer until it is viewed. */
@RunWith(RobolectricTestRunner.class)
public class OneTimeOfferTest {
    ShadowNotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        startApiStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // the prices as the paywall stores them: an intro offer of $1.99, $4.99 a month
        prefs().edit().putString("actualmonthprice", "$1.99").putString("actualIntroprice", "1990000")
                .putFloat("introCurrencyValue", 1.99f).putFloat("monthlyCurrencyValue", 4.99f).apply();
    }

    ShadowAlarmManager.ScheduledAlarm offerAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(sendNotification.class.getName())) return a;
        }
        return null;
    }

    void ring(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        idleFor(10);
    }

    @Test
    public void theOfferIsPostedOnceAfterTheFirstRingAndNotAfterItWasViewed() throws Exception {
        launch(MainActivity.class, new Intent()); // a free user's app start
        ShadowAlarmManager.ScheduledAlarm alarm = offerAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        ring(alarm); // the first ring only arms the offer
        assertEquals(0, notifications.size());
        ring(alarm);
        Notification offer = notifications.getNotification(1);
        assertEquals("Get it now!", offer.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A one-time offer: 60% off premium, only for you.", offer.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launch(MainActivity.class, shadowOf(offer.contentIntent).getSavedIntent());
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("fromCardNotifyPremium", paywall.getStringExtra("fromCardView"));

        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ring(alarm);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aPayingUsersStartCancelsTheOffer() {
        launch(MainActivity.class, new Intent());
        prefs().edit().putBoolean("monthlySubscribed", true).apply(); // as the billing code records a subscription
        launch(MainActivity.class, new Intent());
        assertEquals(null, offerAlarm());
    }
}
