/*
 * A worker that re-enqueues itself 24 hours ahead while none of five stored purchase or
 * subscription flags is set, and that may post a randomly chosen premium-offer notification on
 * each run. Each run first settles the chain: it either queues the next one-time request tagged
 * "newPremiumNotify" or, when any flag shows a purchase, cancels all work with that tag. It then
 * checks the same flags plus "premiumapp", the notification permission and "push_toggle" before
 * posting. Tapping the notification opens MainActivity with "fromCardView" set to
 * "fromCardNotifyPremium", and each post logs "premiumNewNotifyShown".
 */
package com.garrivia.chickenfree.workmanager;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WmPremiumNewNotify extends Worker {
    /**
     * Reassigned at the start of each block in doWork; nothing else reads it.
     */
    SharedPreferences prefs;

    public WmPremiumNewNotify(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void sendPremiumNotification(Context context2) {
        Uri alarmSound;
        String CHANNEL_ID, CHANNEL_NAME;
        try {
            Log.d("ewofjaowo", " sendNotification ");
            List<String> listTitle = new ArrayList<>();
            List<String> listDis = new ArrayList<>();
            // Both lists are filled in the same order with seven entries each, so one random index
            // picks a matching title and description.
            listTitle.add(0, "Exclusive premium offer\uD83D\uDCAB");
            listTitle.add(1, "Limited time offer\uD83D\uDD14");
            listTitle.add(2, "Unlock everything\uD83D\uDD13");
            listTitle.add(3, "Flash offer⚡");
            listTitle.add(4, "Buy premium now✨");
            listTitle.add(5, "Unlock premium \ud83d\udd13");
            listTitle.add(6, "Ready to go premium❓");

            listDis.add(0, "Grab the best premium offers before it ends.");
            listDis.add(1, "Best premium deals of the day ends soon.");
            listDis.add(2, "Grab our limited offer soon.");
            listDis.add(3, "Hurry up to get the best premium plans.");
            listDis.add(4, "Experience more exclusive benefits.");
            listDis.add(5, "Hurry up! Special premium offer ends soon.");
            listDis.add(6, "Upgrade now to unlock all workouts.");

            // nextInt(7) yields 0 to 6, covering every entry.
            int rand_int1 = new Random().nextInt(listTitle.size());
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PendingIntent pendingIntent = null;

            Intent intent11 = new Intent(context2, MainActivity.class);
            intent11.putExtra("fromCardView", "fromCardNotifyPremium");

            intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT gives an existing matching PendingIntent this intent's
            // "fromCardView" extra.
            pendingIntent = PendingIntent.getActivity(context2, 100, intent11, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager mNotificationManager1 = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
            CHANNEL_ID = "16465";
            // Channel "16465" uses default importance. From Android 8 the channel's importance
            // governs and setPriority matters only on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_NAME = "Notification";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager1.createNotificationChannel(channel);
            }

            NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(context2, CHANNEL_ID)
                    .setSmallIcon(R.drawable.premium_notify_icon)
                    .setContentTitle(listTitle.get(rand_int1))
                    .setContentText(listDis.get(rand_int1))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(listDis.get(rand_int1)))
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            // Id 1 is shared with the other worker and the one-time receiver, so this post
            // replaces any of theirs still shown.
            mNotificationManager1.notify(1, mBuilder1.build());
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context2);
                Bundle newEvent = new Bundle();
                // The language comes from the device locale here, whereas the dialog and the
                // receiver read the "lang" preference.
                newEvent.putString("language", Locale.getDefault().getLanguage());
                mFirebaseAnalytics.logEvent("premiumNewNotifyShown", newEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d("ewofjaowo", " sendNotification error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        try {
            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // The next run is queued before this run tries to notify, so a failure while posting
            // does not break the daily chain.
            if (!prefs.getBoolean("purchased", false) &&
                    !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)
                    && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                // reschedule this worker for the next day
                OneTimeWorkRequest noitfyWorkRequest =
                        new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                                .setInitialDelay(24L, TimeUnit.HOURS)
                                .setConstraints(Constraints.NONE)
                                .addTag("newPremiumNotify")
                                .build();
                WorkManager.getInstance(getApplicationContext()).enqueue(noitfyWorkRequest);
            } else {
                try {
                    // Any purchase flag stops the chain by cancelling the queued work tagged
                    // "newPremiumNotify".
                    WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("newPremiumNotify");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // This check adds "premiumapp": with only that flag set, runs keep being scheduled but
            // post nothing.
            if (!prefs.getBoolean("purchased", false) &&
                    !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)
                    && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                    && !prefs.getBoolean("premiumapp", false)) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED && prefs.getBoolean("push_toggle", true)) {
                    sendPremiumNotification(getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is returned even when a block fails, so WorkManager never retries. Repetition
        // comes only from the enqueue above.
        return Result.success();
    }
}
