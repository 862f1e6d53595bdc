/*
 * Receives a broadcast and, from the second delivery on, posts a one-time discount notification
 * while the one-time offer is unviewed and the app has been opened fewer than two times. The
 * "alarmring" preference acts as a skip-first flag, because the first delivery only sets it. The
 * notification text is the "premium_discount" string with its "10" replaced by a discount computed
 * from the stored intro and monthly prices. Tapping the notification opens MainActivity with
 * "fromOneTimeNotifiacation" set, and posting it logs "oneTimeNotificationSend".
 */
package com.garrivia.chickenfree.onboarding_activity.oneTime;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import java.util.Locale;

public class sendNotification extends BroadcastReceiver {

    /**
     * Assigned in onReceive and read in sendOneTimeNotification, which therefore works only after
     * onReceive has set it.
     */
    SharedPreferences prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Log.d("calendartime", prefs.getInt("appOpenedtime", 0) + " number from the class " + prefs.getBoolean("alarmring", false) + " premium discount : " + context.getString(R.string.premium_discount) + " , locale: " + Locale.getDefault().getLanguage());
        // The first delivery only flips "alarmring" to true and shows nothing, so only later
        // deliveries can notify.
        if (prefs.getBoolean("alarmring", false)) {
            // For example, appOpenedtime 0 or 1 passes and 2 or more blocks. "push_toggle" counts
            // as on when it was never stored.
            if (!prefs.getBoolean("onTimeOfferViewed", false) && prefs.getInt("appOpenedtime", 0) < 2) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED && prefs.getBoolean("push_toggle", true)) {
                    sendOneTimeNotification(context);
                }
            }
        } else {
            prefs.edit().putBoolean("alarmring", true).apply();
        }
    }

    private void sendOneTimeNotification(Context context) {
        Log.d("calendartime", "sendOneTimeNotification is inside sendingNotification ");
        try {
            String m_msg;
            m_msg = context.getString(R.string.get_it_now);
            // the intro and the monthly price as numbers (the billing code's introCurrencyValue and monthlyCurrencyValue)
            String firstNumb = String.valueOf(prefs.getFloat("introCurrencyValue", 37));
            String secondNumb = String.valueOf(prefs.getFloat("monthlyCurrencyValue", 100));
            double firstPrice = 10;
            if (firstNumb != null) {
                firstPrice =  Double.parseDouble(firstNumb);
            }
            double secondPrice = 100;
            if (secondNumb != null) {
                secondPrice =  Double.parseDouble(secondNumb);
            }
            // intro price as a percentage of the monthly price
            double calcPrice = ((double) firstPrice / (double)secondPrice) * 100;
            int discountValue = 10;
            try {
                // The discount is what remains after rounding. Intro 37 and monthly 100 give 37
                // and a discount of 63; 4.99 and 9.99 give 49.95, which rounds to 50, so the
                // discount is 50.
                discountValue = 100 - (int) Math.round(calcPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String premiumDiscount = context.getString(R.string.premium_discount);
            // Each literal "10" in the resource text becomes the computed value; text without a
            // "10" is shown unchanged.
            premiumDiscount = premiumDiscount.replace("10",""+discountValue);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PendingIntent pendingIntent = null;
            Intent intent11 = new Intent(context, MainActivity.class);
            intent11.putExtra("fromOneTimeNotifiacation", true);

            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the stack
            // instead of stacking a new one.
            intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_IMMUTABLE exists only from API 23, so older versions get the plain flag. With
            // FLAG_UPDATE_CURRENT, an existing matching PendingIntent takes this intent's extras.
            if (Build.VERSION.SDK_INT >= 23)
                pendingIntent = PendingIntent.getActivity(context, 100, intent11, PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingIntent = PendingIntent.getActivity(context, 100, intent11, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "101";
            // Channels are required from Android 8. Creating an existing channel id again leaves
            // it in place, so this can run on every post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_NAME = "Notification";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager1.createNotificationChannel(channel);
            }

            NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(m_msg)
                    .setContentText(premiumDiscount)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            // Both workers also post with id 1, so whichever notification comes last replaces the
            // one shown.
            mNotificationManager1.notify(1, mBuilder1.build());

            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle newEvent = new Bundle();
                newEvent.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                mFirebaseAnalytics.logEvent("oneTimeNotificationSend", newEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
