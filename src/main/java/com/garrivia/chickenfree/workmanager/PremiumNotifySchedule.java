package com.garrivia.chickenfree.workmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;

import java.util.concurrent.TimeUnit;

/**
 * Joins the premium reminders to the app's start (MainActivity, when the onboarding flow has set the premium state):
 * for a free user it schedules, once, the one-time discount alarm (oneTime.sendNotification, ringing daily: its
 * first ring arms it, a later one offers the discount until the offer is viewed), the trial reminder
 * (WmPremiumlNotify) and the daily offer (WmPremiumNewNotify, which then re-enqueues itself each day while the user
 * stays free); for a paying user it cancels them.
 */
public final class PremiumNotifySchedule {
    static final int ONE_TIME_OFFER_REQUEST = 1011;
    static final String TRIAL_WORK = "premiumNotify";
    static final String OFFER_TAG = "newPremiumNotify";

    private PremiumNotifySchedule() {
    }

    public static void schedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("cookbookPremiumTest", false)
                || prefs.getBoolean("ConsumablePremiumFullApp", false) || prefs.getBoolean("premiumapp", false);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent offer = new Intent(context, sendNotification.class);
        PendingIntent scheduled = PendingIntent.getBroadcast(context, ONE_TIME_OFFER_REQUEST, offer,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (premium) {
            if (scheduled != null) {
                alarmManager.cancel(scheduled);
                scheduled.cancel();
            }
            try {
                WorkManager.getInstance(context).cancelUniqueWork(TRIAL_WORK);
                WorkManager.getInstance(context).cancelAllWorkByTag(OFFER_TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (scheduled != null) {
            return; // scheduled at an earlier start
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(context, ONE_TIME_OFFER_REQUEST, offer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.enqueueUniqueWork(TRIAL_WORK, ExistingWorkPolicy.KEEP,
                    new OneTimeWorkRequest.Builder(WmPremiumlNotify.class).setInitialDelay(2L, TimeUnit.DAYS).build());
            workManager.enqueue(new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                    .setInitialDelay(24L, TimeUnit.HOURS)
                    .setConstraints(Constraints.NONE)
                    .addTag(OFFER_TAG)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
