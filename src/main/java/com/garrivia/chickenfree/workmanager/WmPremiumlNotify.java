/*
 * A worker that posts a single expiring-free-trial notification when no purchase or subscription
 * flag and no "premiumTaken" flag is stored, the notification permission is granted and
 * "push_toggle" is on. It does not schedule itself, so each run makes one check and posts at most
 * one notification. Tapping the notification opens MainActivity with "fromCardView" set to
 * "fromCardView", a value that differs from the other worker's. Posting logs "premiumNotifyShown"
 * with the device locale's language.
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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WmPremiumlNotify extends Worker {
    SharedPreferences prefs;

    public WmPremiumlNotify(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void sendExpiringTrialNotification(Context context2) {
        Uri alarmSound;
        String CHANNEL_NAME;
        try {
            List<String> listTitle = new ArrayList<>();
            List<String> listDis = new ArrayList<>();
            listTitle.add(0, "Expiring Soon: 3 Days Free Trial");
            listDis.add(0, "You are eligible for 3 free days of Personalized Premium Experience. Tap here to explore the flavors.");
            // Each list has one entry, so nextInt(1) is always 0 and the same text is always
            // shown.
            int rand_int1 = new Random().nextInt(listTitle.size());
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PendingIntent pendingIntent = null;

            Intent intent11 = new Intent(context2, MainActivity.class);
            intent11.putExtra("fromCardView", "fromCardView");
            intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE exists only from API 23, so older versions fall back to
            // FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= 23) pendingIntent =
                    PendingIntent.getActivity(context2, 100, intent11, PendingIntent.FLAG_IMMUTABLE |
                            PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingIntent = PendingIntent.getActivity(context2, 100, intent11,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager2 = (NotificationManager) context2.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel "16463" is separate from the other worker's "16465" and uses high
            // importance, which from Android 8 governs how the notification alerts.
            String CHANNEL_ID = "16463";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_NAME = "Notification";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager2.createNotificationChannel(channel);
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
            // Id 1 is shared with the other notifications, so a later post from any of them
            // replaces this one.
            notificationManager2.notify(1, mBuilder1.build());
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context2);
                Bundle newEvent = new Bundle();
                newEvent.putString("language", Locale.getDefault().getLanguage());
                mFirebaseAnalytics.logEvent("premiumNotifyShown", newEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        try {
            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // These are the same five purchase flags the other worker checks, plus "premiumTaken";
            // any one of them set suppresses the notification.
            if (!prefs.getBoolean("purchased", false) &&
                    !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("cookbookPremiumTest", false)
                    && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                    && !prefs.getBoolean("premiumTaken", false)) {
                // "push_toggle" is read through a fresh getSharedPreferences call on the same file
                // the field points to, and it defaults to on.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED && getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                    sendExpiringTrialNotification(getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success is always returned, so WorkManager neither retries nor repeats this work on its
        // own.
        return Result.success();
    }

}
