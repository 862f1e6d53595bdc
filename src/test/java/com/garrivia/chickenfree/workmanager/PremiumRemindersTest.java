package com.garrivia.chickenfree.workmanager;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** The premium nag workers that the app's start enqueues for a free user. */
@RunWith(RobolectricTestRunner.class)
public class PremiumRemindersTest {
    ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        startApiStandIn();
        // WorkManager as the app's start-up initializes it, with its work run at once when a test says so
        SynchronousExecutor now = new SynchronousExecutor();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build(),
                new WorkManagerTaskExecutor(now), true));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        launch(MainActivity.class, new Intent()); // a free user's app start
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    static List<WorkInfo> work(String tag) throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosByTag(tag).get();
    }

    /** Runs the enqueued work now, as WorkManager does when its delay is over. */
    static void runEnqueued(Class<?> worker) throws Exception {
        for (WorkInfo info : work(worker.getName())) {
            if (info.getState() == WorkInfo.State.ENQUEUED) WorkManagerImpl.getInstance(app()).getProcessor().startWork(info.getId().toString());
        }
        idleFor(10); // WorkManager starts a worker from the main thread
    }

    @Test
    public void aFreeUserIsOfferedTheTrialThenTheDailyOfferWhichOpensThePaywallCard() throws Exception {
        runEnqueued(WmPremiumlNotify.class);
        Notification trial = notifications.getNotification(1);
        assertEquals("Expiring Soon: 3 Days Free Trial", trial.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("fromCardView", shadowOf(trial.contentIntent).getSavedIntent().getStringExtra("fromCardView"));

        runEnqueued(WmPremiumNewNotify.class);
        Notification offer = notifications.getNotification(1);
        Intent tap = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // tomorrow's offer is already enqueued
        assertEquals(1, work("newPremiumNotify").stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED).count());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        launch(MainActivity.class, tap);
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        OnBoardingMainActivity page = Robolectric.buildActivity(OnBoardingMainActivity.class, paywall).create().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/premium_notification.html"));
    }

    @Test
    public void aUserWhoHasPaidSinceIsNotNagged() throws Exception {
        prefs().edit().putBoolean("purchased", true).apply(); // as the billing code records a lifetime purchase
        runEnqueued(WmPremiumlNotify.class);
        runEnqueued(WmPremiumNewNotify.class);
        assertEquals(0, notifications.size());
        assertTrue(work("newPremiumNotify").stream().allMatch(w -> w.getState().isFinished()));
    }
}
