/*
 * Receives push data messages, chooses one action from the keys present, then refreshes the remote
 * app settings on every message. The action is one of: cancel all scheduled notifications,
 * re-download home, category and recipe data (optionally after wiping the database), or build a
 * notification to show now or to deliver later through an alarm. onMessageReceived lazily builds
 * the shared baseValues object, and every helper uses it for database handles, the async HTTP
 * client and the common URL parameters, so those helpers assume a message has already been
 * processed. Scheduled notifications are tracked by random request codes joined into the "nId"
 * preference, which lets cancelScheduledNotifications rebuild matching PendingIntents later. A
 * fresh messaging token is stored in preferences, and its "gcmUpdated" flag is reset to false.
 */
package com.garrivia.chickenfree;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.foodsearchx.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommonUtilities;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond its three fields, so everything shown or scheduled is driven only by the
 * current message's data map, shared preferences and the databases behind baseValues.
 */
public class GCMIntentService extends FirebaseMessagingService {

    /**
     * Set from the image loader singleton right after it is initialised in the deeplink branch,
     * then reused for the synchronous image download of an immediate notification.
     */
    ImageLoader imageLoader;
    /**
     * Taken from the application object (cast to AnalyticsApplication) and passed into the
     * BaseValues constructor; it is fetched again on each message even when baseValues already
     * exists.
     */
    Tracker tracker;
    /**
     * Null until the first message builds it; kept for the lifetime of this service instance so
     * later messages reuse the same database handles, and onDestroy closes those handles only when
     * it is non-null.
     */
    BaseValues baseValues = null;


//To delete database and rewrite
    private boolean prefetchData(Context context, Boolean clearDb) {
        // Queues a request for the home data and returns without waiting for it. It returns false
        // only when building or sending the request throws synchronously; the HTTP outcome arrives
        // later in the callback, so true means "requested", not "stored". The callers in
        // onMessageReceived ignore the result.
        try {
            Log.d("GCMIntentService","prefetch started " + clearDb);
            // Wiping happens before the version read, so the version compared in the callback
            // comes from the emptied database rather than from the old data.
            if(clearDb) {
                baseValues.db_sqlite_operations.deleteDatabase();
            }
            // Final because the response callback compares the server version against it after
            // this method has returned; the value is per selected language.
            final String currentVersion = baseValues.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language);
            // The endpoint is kept Base64-encoded and decoded at run time; every request in this
            // class uses the same endpoint and differs only in its query string.
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))+"?page=home&type=home";
            // The stored home version is sent only when one exists, e.g. a stored "12" adds
            // "&hversion=12"; a null or empty version sends no hversion at all.
            if(currentVersion != null && !currentVersion.isEmpty()){
                url += "&hversion="+currentVersion;
            }
            // The shared query parameters always go last, after the page-specific ones.
            url+=baseValues.append_UrlParameters();

            // The request runs asynchronously, so onSuccess runs after prefetchData has already
            // returned and logged its analytics event.
            baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                // The entire update is abandoned by the outer catch if the body is not JSON or
                // lacks "version", "home", "category" or "recipelist", and in that case nothing is
                // written.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    try {
                        // JSON Parsing of data
                        String strJson = new String(responseBody);

                        ArrayList<Category> objectsCategory = new ArrayList<>();

                        JSONObject data = new JSONObject(strJson);

                        // getString throws when "version" is missing, which skips all of the
                        // database writes below.
                        String version = data.getString("version");
                        // Data is rewritten only when the server version differs from the stored
                        // one or none is stored; an equal version means the local data is current
                        // and the response is ignored.
                        if(currentVersion == null || !version.equals(currentVersion)) {
                            // All three sections are read before any database write, so a response
                            // missing one of them leaves the tables untouched.
                            JSONObject homeObj = data.getJSONObject("home");


                            // populate categories list
                            JSONArray arrCategories = data.getJSONArray("category");
                            JSONArray recipeList = data.getJSONArray("recipelist");

                            // Each category is parsed in its own try, so an entry missing
                            // "category", "name" or "recipes" is skipped while the other entries
                            // are still stored.
                            for (int i = 0; i < arrCategories.length(); i++) {
                                JSONObject category = arrCategories.getJSONObject(i);

                                Category objCategory = new Category();
                                try {
                                    objCategory.setDbname(category.getString("category"));
                                    objCategory.setName(category.getString("name"));

                                    // The category's recipe list is stored as the raw string from
                                    // the response and not parsed here.
                                    objCategory.setRecipelist(category.getString("recipes"));
                                    objectsCategory.add(objCategory);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // store values to home table
                            baseValues.db_sqlite_operations.insertHome(homeObj, version,  BaseValues.selected_language);
                            // Only the categories that parsed without error are inserted.
                            baseValues.db_sqlite_operations.insertCategory(objectsCategory);




                            // Collects the recipe identifiers from "recipelist" as plain strings
                            // to ask the database which ones it lacks.
                            ArrayList<String> arrRecipe = new ArrayList<String>();

                            // getString throws on a non-string entry, which ends the loop and
                            // lands in the outer catch after home and categories have already been
                            // stored.
                            for (int i = 0; i < recipeList.length(); i++) {
                                String recipe = recipeList.getString(i);
                                arrRecipe.add(recipe);
                            }

                            // check for recipes not available in database or trying to update
                            String strRecipesQuery = baseValues.db_sqlite_operations.selectMissingRecipes(arrRecipe);
                            // The handle is closed here; fetchRecipes writes its results in a
                            // later callback and closes again after inserting.
                            baseValues.db_sqlite_operations.close();

                            // pull data based on reclist JSON array
                            if (!strRecipesQuery.isEmpty()) {
                                // The string returned by selectMissingRecipes goes into the "page"
                                // parameter, and the common parameters are added after it.
                                String recipesUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))+"?type=recipes&page=" + strRecipesQuery;
                                recipesUrl+=baseValues.append_UrlParameters();
                                fetchRecipes(recipesUrl);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failed request leaves the stored data as it was; nothing retries it.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }


            });
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        // Logs one analytics event per prefetch; only the action text tells a wiping prefetch from
        // a plain one, and the label is the SIM country in both cases.
        try {
            String category="Special Push Notification";
            String action="prefetch";
            String label="Country- "+BaseValues.simcountry;
            if(clearDb){
                action="prefetch with clear db";
                label="Country- "+BaseValues.simcountry;
            }
            BaseValues.logAnalytics(category, action, label,true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Arms a one-shot alarm that hands the already built notification to NotificationPublisher at
     * scheduledTime (wall-clock milliseconds), and appends the alarm's request code to "nId" so it
     * can be cancelled later.
     */
    private void scheduleNotification(Notification notification, long scheduledTime) {
        try {
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            // A random request code in 0..9999 gives each scheduled push its own PendingIntent;
            // with FLAG_UPDATE_CURRENT, reusing one code would replace the earlier pending extras
            // instead of adding a second alarm.
            int reqId = new Random().nextInt(10000);
            // The fixed id 107 and the notification travel as extras; PendingIntent matching
            // ignores extras, so cancellation depends only on the component and the request code.
            notificationIntent.putExtra("notification-id", 107);
            notificationIntent.putExtra("notification", notification);
            PendingIntent pendingIntent = null;
            try {
                // FLAG_IMMUTABLE is required on newer Android releases; if the call throws, the
                // PendingIntent is created again with FLAG_UPDATE_CURRENT alone.
                pendingIntent = PendingIntent.getBroadcast(this, reqId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }catch (Exception e){
                pendingIntent = PendingIntent.getBroadcast(this, reqId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                e.printStackTrace();
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP measures time against the wall clock and wakes the device; on Android 4.4
            // and later set() may deliver the alarm somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
            try{
                // Codes are appended with "pushtime" before each one, e.g. "pushtime42" plus code
                // 7315 becomes "pushtime42pushtime7315", the format that
                // cancelScheduledNotifications splits.
                SharedPreferences sharedpref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                String id=sharedpref.getString("nId","");
                id+="pushtime"+reqId;

                sharedpref.edit().putString("nId",id).apply();
                Log.e("notification scheduled", "id: " + reqId);

            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                // The scheduled epoch time goes into the analytics label.
                BaseValues.logAnalytics("Special Push Notification","scheduled notification","time "+scheduledTime,true);

            }catch (Exception e1){
                e1.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


/**
 * A null token is ignored. Otherwise the token is stored under "fcm_token" and "gcmUpdated" is set
 * to false, so that flag reads false after each new token.
 */
private void  saveFcmToken(String token){
    if (token != null) {
        try {
            SharedPreferences sharedpref = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
            // The two values are written by two separate apply() calls on two editors.
            sharedpref.edit().putString("fcm_token", token).apply();
            sharedpref.edit().putBoolean("gcmUpdated", false).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
    /**
     * Cancels every alarm recorded in "nId". It rebuilds a PendingIntent with the same target
     * component and request code as scheduleNotification, passes it to AlarmManager.cancel, and
     * then empties the list.
     */
    private void cancelScheduledNotifications() {
        try{
        // nId holds the request codes of the scheduled notifications, separated by "pushtime";
        // the alarm of each one is cancelled through a matching pending intent
        SharedPreferences sharedpref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String nId=sharedpref.getString("nId","");
        // Splitting "pushtime42pushtime7315" gives ["", "42", "7315"]; the leading empty piece
        // fails parseInt and is skipped by the per-element catch.
        String idArr[]=nId.split("pushtime");

            // Each element has its own try, so a bad element does not stop the others from being
            // cancelled.
            if(idArr.length>0) {
                for (int i = 0; i <idArr.length ; i++) {
                    try {
                        Log.e("split array",idArr[i]);
                        if(idArr[i].equals("pushtime")){
                            continue;
                        }
                        // Only positive request codes lead to a cancel call.
                        int notifID=Integer.parseInt(idArr[i]);
                        if(notifID>0){

                            // cancel scheduled notification


                            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
                            notificationIntent.putExtra("notification-id", 107);
                            PendingIntent pendingIntent = null;
                            try {
                            // Uses the same flags as scheduling so an equivalent PendingIntent is
                            // obtained for the cancel call.
                            pendingIntent = PendingIntent.getBroadcast(this, notifID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }   catch (Exception e) {
                                pendingIntent = PendingIntent.getBroadcast(this, notifID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                e.printStackTrace();
                            }

                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                            // Cancelling takes off any alarm whose PendingIntent matches this
                            // component and request code.
                            alarmManager.cancel(pendingIntent);
                            Log.e("notification cancelling", "id: " + notifID);
                        }



                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        // The list is emptied even when some entries could not be parsed or cancelled, so those
        // codes are not retried later.
        sharedpref.edit().putString("nId","").apply();
        try{
            BaseValues.logAnalytics("Special Push Notification","cancel scheduled notifications","Country- "+BaseValues.simcountry,true);
        }catch (Exception e1){
            e1.printStackTrace();
        }

    }catch (Exception e){
        e.printStackTrace();
    } }

    /**
     * Shows or schedules one notification. It first drops a repeat of the same text on the same
     * day, then honours the user's push toggle, builds the notification with an image or text
     * style, and either posts it at once (scheduledTime 0) or arms an alarm. Afterwards it makes
     * sure baseValues exists and logs received-push analytics.
     */
    private void showNotification(Context context, String msg, String deeplinkURL, Bitmap img, String title, String noti_priority, String callToAction, long scheduledTime, boolean shouldCancel, String channel) {
   try{

       try{
           // A null or empty channel falls back to "Others", the same default onMessageReceived
           // uses.
           if(channel==null||channel.isEmpty()){
               channel="Others";
           }
       }  catch (Exception e) {
           e.printStackTrace();
       }
        // Starts true; the duplicate check and the preference below can only turn it off.
        boolean shoudShow =true; // if true notification can be sent
        try{
            int todayDate=0;
        try{
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_YEAR runs from 1 to 366, and the dedupe key is the message plus this number:
            // "Soup time" on day 45 becomes "Soup time45". So identical text shows once a day and
            // can show again the next day.
            todayDate = calendar.get(Calendar.DAY_OF_YEAR);
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }

        }


            try{
                // If the lookup throws, shoudShow stays true and the notification is not
                // suppressed.
                shoudShow=!baseValues.db_sqlite_operations_clearables.checkPushExist(msg+todayDate);
                // true if not exists
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(shoudShow){
                    // A message is recorded only the first time it is seen that day, together with
                    // its deeplink.
                    baseValues.db_sqlite_operations_clearables.insertPushMessage(msg+todayDate,deeplinkURL);
                }

                // The clearables handle is closed after the check and insert, whatever the
                // outcome.
                baseValues.db_sqlite_operations_clearables.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            }catch (Exception e){
            e.printStackTrace();
        }

        if(shoudShow) {
            try {

                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // Read after the dedupe record is written, so a message arriving while pushes are
                // switched off still counts as seen for that day. The preference defaults to true.
                shoudShow = sharedPreferences.getBoolean("push_toggle", true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if(shoudShow) {

            try {
                // A missing priority becomes "1", which selects the full default sound, vibration
                // and lights below.
                if (noti_priority == null)
                    noti_priority = "1";


                // The timestamp shown on the notification is the schedule time for a scheduled
                // push, otherwise the current time.
                long whenTime = System.currentTimeMillis();
                if (scheduledTime != 0)
                    whenTime = scheduledTime;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only on Android 8.0 and later. One is created, named after its
                // id, only when it does not exist yet, so an existing channel keeps its importance
                // and user settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channel) == null) {
                    notificationManager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH));
                }

                // SplashScreen receives the deeplink, the message and the title (as "tag") when
                // the notification is tapped.
                Intent notificationIntent = new Intent(context, SplashScreen.class);

                notificationIntent.putExtra("deeplinkURL", deeplinkURL);
                notificationIntent.putExtra("message", msg);
                notificationIntent.putExtra("tag", title);
                try {
                    // notifyID lets the opened screen tell a scheduled push (903) from an
                    // immediate one (112).
                    if (scheduledTime != 0)
                        notificationIntent.putExtra("notifyID", 903);
                    else
                        notificationIntent.putExtra("notifyID", 112);
                } catch (Exception e) {
                    notificationIntent.putExtra("notifyID", 112);
                    e.printStackTrace();
                }
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent;

                try {
                    // Immediate pushes share request code 0 and scheduled ones share 10; with
                    // FLAG_UPDATE_CURRENT, each new PendingIntent of a kind replaces the extras of
                    // the earlier one.
                    if (scheduledTime != 0) {
                        intent = PendingIntent.getActivity(context, 10, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    } else {
                        intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                } catch (Exception ee) {
                    // If creating the PendingIntent throws, it falls back to request code 0 with
                    // FLAG_IMMUTABLE on API 23 and later, or with FLAG_UPDATE_CURRENT below that.
                    if (Build.VERSION.SDK_INT >= 23)
                        intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    ee.printStackTrace();
                }
                Notification notification;

                // The builder takes the channel id so the notification is posted on the channel
                // made above, and auto-cancel removes it from the tray once tapped.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channel).setSmallIcon(R.drawable.ic_notification).setContentTitle(title).setContentText(msg).setAutoCancel(true).setContentIntent(intent);
                try {
                    mBuilder.setWhen(whenTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationCompat.Style style;

                // With an image, the image is the collapsed large icon, while the expanded
                // big-picture view shows the launcher icon and the message as summary text.
                if (img != null) {
                    mBuilder.setLargeIcon(img);
                    try {
                        if (callToAction != null && !callToAction.equals("")) {
                            // The call-to-action button opens the same PendingIntent as tapping
                            // the notification body.
                            mBuilder.addAction(R.drawable.ic_notification, callToAction,
                                    intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    style = new NotificationCompat.BigPictureStyle()
                            .bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .bigPicture(img)
                            .setBigContentTitle(title)
                            .setSummaryText(msg);


                } else {
                    try {
                        if (callToAction != null && !callToAction.equals("")) {
                            mBuilder.addAction(R.drawable.ic_notification, callToAction,
                                    intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Without an image, the launcher icon is the large icon, and BigTextStyle
                        // lets a long message expand in full.
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    style = new NotificationCompat.BigTextStyle()
                            .bigText(msg)
                            .setBigContentTitle(title);
                }

                mBuilder.setStyle(style);
                // Only priority "1" gets the default sound, vibration and lights. Any other value
                // vibrates with the pattern {1, 100, 1000}: wait 1 ms, vibrate 100 ms, pause 1000
                // ms.
                if (noti_priority.equals("1")) {
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    mBuilder.setVibrate(new long[]{1, 100, 1000});
                }

                notification = mBuilder.build();

                if (scheduledTime == 0) {
                    // The fixed id 112 means each immediate push replaces the previous one in the
                    // tray.
                    notificationManager.notify(112, notification);
                } else {
                    try {


                        Log.e("notification", "current time " + System.currentTimeMillis());

                        // Every call in this class passes false, so scheduled pushes go to the
                        // else branch.
                        if (shouldCancel) {
                            cancelScheduledNotifications();
                        } else {
                            // A schedule time already in the past is dropped without posting
                            // anything; e.g. a time one second before now neither schedules nor
                            // shows.
                            if (System.currentTimeMillis() < scheduledTime) {
                                Log.e("notification", "scheduling for " + scheduledTime);
                                BaseValues.logAnalytics("Push Notification Scheduled", "url- " + deeplinkURL + " message- " + msg, scheduledTime+" ", true);
                                scheduleNotification(notification, scheduledTime);
                            }

                        }

                    } catch (Exception e) {
                        // If scheduling throws, the notification is posted at once with id 112.
                        e.printStackTrace();
                        notificationManager.notify(112, notification);
                    }


                }

                try {
                    // baseValues is rebuilt when either it or the static tracker on BaseValues is
                    // missing, so that the analytics calls below have something to log through.
                    if (baseValues == null || BaseValues.mTracker == null) {
                        try {
                            GoogleAnalytics.getInstance(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tracker = ((AnalyticsApplication) getApplication()).getTracker();

                        baseValues = new BaseValues(context, tracker, FirebaseAnalytics.getInstance(this));
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }

                try {
                    try {
                        // Records the deeplink and message as the event action and the SIM country
                        // as the label.
                        String category = "Push Notification Received";
                        String action = "url- " + deeplinkURL + " message- " + msg;
                        String label = "Country- " + BaseValues.simcountry;
                        BaseValues.logAnalytics(category, action, label, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // A separate parameterless Firebase event counts every received push.
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("New_Push_Recieved", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       }catch (Exception e){
    e.printStackTrace();
}
    }

    /**
     * Requests the "adcheck" settings and applies them in the callback. It reads ad delays and
     * flags from "ads", a pop-in ad from "popinAd" and a festival splash from "festivalSplash",
     * storing values both in BaseValues.prefs and in static or instance fields of BaseValues. Each
     * value is read in its own try, so a missing key only skips that value.
     */
    private void fetchAdSettings(Context context){
        try{
            String adUrl=new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))+"?type=adcheck";
            adUrl+=baseValues.append_UrlParameters();
            baseValues.get_syncObj().get(adUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // JSON Parsing of data
                        String strJson = new String(responseBody);

                        final JSONObject object = new JSONObject(strJson);
                        // Defaults of 11 (delayOffline) and 6 (delayNetwork) are used when the key
                        // is missing or not an integer.
                        int app_discards=11;

                        try {
                            app_discards = Integer.parseInt(object.getJSONObject("ads").getString("delayOffline"));

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        int network_discards=6;
                        try {
                            network_discards = Integer.parseInt(object.getJSONObject("ads").getString("delayNetwork"));

                        } catch (Exception ignored) {
                            ignored.printStackTrace();

                        }
                        try{
                            // The network value is passed first, then the offline value, then a
                            // fixed 1; defaults apply for whichever value failed to parse.
                            BaseValues.setAdMaxCounts(network_discards,app_discards,1);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Stored as the raw string under "fetchhome", with a lowercase
                            // preference key.
                            String fetchHome = object.getJSONObject("ads").getString("fetchHome");
                            BaseValues.prefs.edit().putString("fetchhome",fetchHome).apply();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        try {
                            // Stored as the raw string, without interpreting it as a boolean.
                            String videosEnabled = object.getJSONObject("ads").getString("videosEnabled");
                            BaseValues.prefs.edit().putString("videosEnabled",videosEnabled).apply();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }




                        // Each boolean flag below is three-way: "true" or "false" updates both the
                        // preference and the static field, while any other value (e.g. "yes") or a
                        // missing key leaves both as they were.
                        String starRating = "";

                        try
                        {
                            starRating = object.getJSONObject("ads").getString("starRating");
                            if(starRating!=null && !starRating.isEmpty()){
                                if(starRating.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableStarRating",true).apply();
                                    BaseValues.enableStarRating = true;
                                }else{
                                    if(starRating.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableStarRating",false).apply();
                                        BaseValues.enableStarRating = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        String enablepushCaching = "";

                        try
                        {
                            // The server key "pushCaching" maps to "enablepushCaching" in
                            // preferences and in the static field.
                            enablepushCaching = object.getJSONObject("ads").getString("pushCaching");
                            if(enablepushCaching!=null && !enablepushCaching.isEmpty()){
                                if(enablepushCaching.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching",true).apply();
                                    BaseValues.enablepushCaching = true;
                                }else{
                                    if(enablepushCaching.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enablepushCaching",false).apply();
                                        BaseValues.enablepushCaching = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        String enableNativeAd = "";

                        try
                        {
                            // The server key "nativeAd" maps to "enableNativeAd".
                            enableNativeAd = object.getJSONObject("ads").getString("nativeAd");
                            if(enableNativeAd!=null && !enableNativeAd.isEmpty()){
                                if(enableNativeAd.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd",true).apply();
                                    BaseValues.enableNativeAd = true;
                                }else{
                                    if(enableNativeAd.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAd",false).apply();
                                        BaseValues.enableNativeAd = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        String enableNativeAdHome = "";

                        try
                        {
                            // The server key "nativeAdHome" maps to "enableNativeAdHome".
                            enableNativeAdHome = object.getJSONObject("ads").getString("nativeAdHome");
                            if(enableNativeAdHome!=null && !enableNativeAdHome.isEmpty()){
                                if(enableNativeAdHome.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome",true).apply();
                                    BaseValues.enableNativeAdHome = true;
                                }else{
                                    if(enableNativeAdHome.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdHome",false).apply();
                                        BaseValues.enableNativeAdHome = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        String enableExitInter = "";
                        try
                        {
                            // Here the server key and the preference key are the same,
                            // "enableExitInter".
                            enableExitInter = object.getJSONObject("ads").getString("enableExitInter");
                            if(enableExitInter!=null && !enableExitInter.isEmpty()){
                                if(enableExitInter.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableExitInter",true).apply();
                                    BaseValues.enableExitInter = true;
                                }else{
                                    if(enableExitInter.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableExitInter",false).apply();
                                        BaseValues.enableExitInter = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        String enableNativeAdCategory = "";
                        try
                        {
                            // The server key "nativeAdCategory" maps to "enableNativeAdCategory".
                            enableNativeAdCategory = object.getJSONObject("ads").getString("nativeAdCategory");
                            if(enableNativeAdCategory!=null && !enableNativeAdCategory.isEmpty()){
                                if(enableNativeAdCategory.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory",true).apply();
                                    BaseValues.enableNativeAdCategory = true;
                                }else{
                                    if(enableNativeAdCategory.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdCategory",false).apply();
                                        BaseValues.enableNativeAdCategory = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }


                        String enableNativeAdRecipe = "";
                        try
                        {
                            // The server key "nativeAdRecipe" maps to "enableNativeAdRecipe".
                            enableNativeAdRecipe = object.getJSONObject("ads").getString("nativeAdRecipe");

                            if(enableNativeAdRecipe!=null && !enableNativeAdRecipe.isEmpty()){
                                if(enableNativeAdRecipe.equals("true")){
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe",true).apply();
                                    BaseValues.enableNativeAdRecipe = true;
                                }else{
                                    if(enableNativeAdRecipe.equals("false")){
                                        BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe",false).apply();
                                        BaseValues.enableNativeAdRecipe = false;
                                    }
                                }
                            }
                        }catch (Exception ignored)
                        {
                            ignored.printStackTrace();
                        }

                        // Defaults to "false", so a missing "popinAd" object takes the else branch
                        // and disables the popup.
                        String isVisible="false";
                        try{
                            isVisible = object.getJSONObject("popinAd").getString("isVisible");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try{
                            // Only the exact string "true" turns the pop-in ad on.
                            if(isVisible!=null && !isVisible.isEmpty() && isVisible.equals("true")) {

                                    String image = "";
                                    try {
                                        image = object.getJSONObject("popinAd").getString("image");
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                    String text = "";
                                    try {
                                        text = object.getJSONObject("popinAd").getString("text");
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                    String deeplink = "";
                                    try {
                                        deeplink = object.getJSONObject("popinAd").getString("deeplink");
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                    String packageAd = "";
                                    try{
                                        packageAd = object.getJSONObject("popinAd").getString("package");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // An image and a deeplink are both required; without either,
                                    // nothing is stored and popupAdEnabled keeps its previous
                                    // value.
                                    if (image != null && deeplink != null
                                            && !image.isEmpty() && !deeplink.isEmpty()) {

                                        // Each value is written both to preferences and to the
                                        // current baseValues instance; the package and text are
                                        // kept even when empty.
                                        BaseValues.prefs.edit().putString("adDeeplink",deeplink).apply();
                                        BaseValues.prefs.edit().putString("adImg",image).apply();
                                        baseValues.adDeeplink = deeplink;
                                        baseValues.adImg = image;
                                        try{
                                            BaseValues.prefs.edit().putString("adPackage",packageAd).apply();
                                            baseValues.adPackage = packageAd;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            BaseValues.prefs.edit().putString("adText",text).apply();
                                            baseValues.adText = text;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }



                                        // popupAdEnabled becomes true only after the image
                                        // finishes loading, so a failed or cancelled load leaves
                                        // the flag unchanged.
                                        ImageLoader.getInstance().loadImage(baseValues.adImg, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                try {
                                                    BaseValues.popupAdEnabled = true;
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });

                                    }

                            } else {
                                // A pop-in marked as not visible turns the popup off right away.
                                BaseValues.popupAdEnabled = false;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Defaults to "false", so a missing "festivalSplash" object takes the else
                        // branch and turns the splash off.
                        String festivalVisible="false";
                        try {
                            festivalVisible = object.getJSONObject("festivalSplash").getString("isVisible");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                                if (festivalVisible != null && !festivalVisible.isEmpty() && festivalVisible.equals("true")) {
                                    try {
                                        // The preference is set true immediately, while the static
                                        // BaseValues.festivalSplash only becomes true once one of
                                        // the images below loads.
                                        BaseValues.prefs.edit().putBoolean("festivalSplash",true).apply();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    String image="";
                                    try {
                                        image = object.getJSONObject("festivalSplash").getString("image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String text ="";
                                    try {
                                        text = object.getJSONObject("festivalSplash").getString("text");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String appIcon="";
                                    try {
                                        appIcon = object.getJSONObject("festivalSplash").getString("appIcon");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String colour="";
                                    try {
                                        colour = object.getJSONObject("festivalSplash").getString("colour");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String startDate="";
                                    try {
                                        startDate = object.getJSONObject("festivalSplash").getString("startDate");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    String endDate="";
                                    try {
                                        endDate = object.getJSONObject("festivalSplash").getString("endDate");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Every festival field is stored even when empty, replacing
                                    // any value saved by an earlier response.
                                    try{
                                        BaseValues.prefs.edit().putString("festivalAppIcon",appIcon).apply();
                                        baseValues.festivalAppIcon = appIcon;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    try{
                                        BaseValues.prefs.edit().putString("festivalImg",image).apply();
                                        baseValues.festivalImg = image;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        BaseValues.prefs.edit().putString("festivalColor",colour).apply();
                                        baseValues.festivalColor = colour;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        BaseValues.prefs.edit().putString("festivalText",text).apply();
                                        baseValues.festivalText = text;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        BaseValues.prefs.edit().putString("startDate",startDate).apply();
                                        baseValues.startDate = startDate;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        BaseValues.prefs.edit().putString("endDate",endDate).apply();
                                        baseValues.endDate = endDate;
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The splash image loads only when its URL is non-empty, and a
                                    // finished load enables the festival splash.
                                    if (baseValues.festivalImg != null && !baseValues.festivalImg.isEmpty()) {

                                        ImageLoader.getInstance().loadImage(baseValues.festivalImg, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                try {
                                                    BaseValues.festivalSplash = true;

                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }



                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }

                                    // A finished load of the app icon also enables the splash, so
                                    // either image is enough.
                                    if (baseValues.festivalAppIcon != null && !baseValues.festivalAppIcon.isEmpty()) {

                                        ImageLoader.getInstance().loadImage(baseValues.festivalAppIcon, new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                BaseValues.festivalSplash = true;


                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }



                                }

                                else {
                                    try{
                                        // A non-visible festival clears both the static flag and
                                        // the stored preference.
                                        BaseValues.festivalSplash = false;
                                        BaseValues.prefs.edit().putBoolean("festivalSplash",false).apply();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }




                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Fetches full recipe records for the recipes the database lacks. It adds "&diet=app" to the
     * given URL, parses the "recipes" array and inserts every recipe that parsed in one batch,
     * then closes the database handle.
     */
    private void fetchRecipes(String recipesURL) {
        try {
            // The diet parameter goes after the common parameters already added by the caller.
            String recipesUrl = recipesURL + "&diet=app";
            baseValues.get_syncObj().get(recipesUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    String strJson = new String(responseBody);

                    ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                    try {
                        JSONObject data = new JSONObject(strJson);
                        JSONArray recipeList = data.getJSONArray("recipes");
                        for (int i = 0; i < recipeList.length(); i++) {

                            JSONObject recipeJson = recipeList.getJSONObject(i);
                            Recipe objectRecipe = new Recipe();
                            try {

                                // "id", "name", "ingredients" and "directions" are required; if
                                // any is missing, that one recipe is skipped by the surrounding
                                // catch.
                                objectRecipe.setShortCode(recipeJson.getString("id"));
                                objectRecipe.setRecipeName(recipeJson.getString("name"));

                                objectRecipe.setIngredients(recipeJson.getString("ingredients"));
                                objectRecipe.setDirectionsJobj(recipeJson.getString("directions"));

                                // Image, duration, servings and calories are optional and default
                                // to an empty string when absent.
                                try {
                                    objectRecipe.setImgUrl(recipeJson.getString("img"));
                                }
                                catch (Exception ignored){
                                    objectRecipe.setImgUrl("");
                                    ignored.printStackTrace();
                                }


                                try {
                                    objectRecipe.setDuration(recipeJson.getString("duration"));
                                }
                                catch (Exception ignored){
                                    objectRecipe.setDuration("");
                                    ignored.printStackTrace();
                                }

                                try {
                                    objectRecipe.setServings(recipeJson.getString("serves"));
                                }
                                catch (Exception ignored){
                                    objectRecipe.setServings("");
                                    ignored.printStackTrace();
                                }

                                try {
                                    objectRecipe.setCalorieValue(recipeJson.getString("calorie"));
                                }
                                catch (Exception ignored){
                                    objectRecipe.setCalorieValue("");
                                    ignored.printStackTrace();
                                }


                                recipes.add(objectRecipe);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // store values to recipe table

                        baseValues.db_sqlite_operations.insertRecipe(recipes);
                        baseValues.db_sqlite_operations.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A failed request leaves the missing recipes absent until a later prefetch asks
                // for them again.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the six database handles held by baseValues before the service goes away; nothing is
     * closed if no message ever built baseValues.
     */
    @Override
    public void onDestroy() {
        try {
            if (baseValues != null) {
                baseValues.db_sqlite_operations.closeWorking();
                baseValues.db_sqlite_operations_clearables.closeWorking();
                baseValues.db_sqlite_operations_collections.closeWorking();
                baseValues.db_sqlite_operations_logs.closeWorking();
                baseValues.db_sqlite_operations_others.closeWorking();
                baseValues.db_sqlite_operations_search.closeWorking();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Handles one data message in this order: read the version gate, the schedule time and the
     * channel, make sure baseValues exists with writable handles, then run one action picked by
     * key priority. After that it refreshes settings, and it prefetches home data again when
     * "updatehomepage" is present. It runs off the main thread, which allows the blocking image
     * download below.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {


        try {
            Log.e("GCMIntentService","Received message");
            // The data map holds the message's key/value payload; only key presence and string
            // values are used.
            Map data = message.getData();
            Log.e("GCMIntentService", "" + data);
            boolean shouldSho=true;

            Context context = getApplicationContext();

            try {
                // Suppresses the action when "maxversion" is below the installed versionCode:
                // maxversion 40 with versionCode 42 suppresses, and 42 with 42 still shows. A
                // non-numeric value is caught and does not suppress.
                if(data.containsKey("maxversion")){
                    if(Integer.parseInt(data.get("maxversion").toString())<context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode){
                        shouldSho = false;

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            long scheduledTime =0;


            try{
                // "schedule" is epoch milliseconds; a missing or unparsable value keeps 0, which
                // means show now.
                if(data.containsKey("schedule"))
                    scheduledTime = Long.parseLong(data.get("schedule").toString());
            }catch (Exception e){
                e.printStackTrace();
            }

            String channel = "Others";

            try{
                if(data.containsKey("channel"))
                    channel = data.get("channel").toString();
            }catch (Exception e){
                e.printStackTrace();
                scheduledTime = 0;
            }






                try {
                    // Switches the analytics logger to verbose output on every message.
                    GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    tracker = ((AnalyticsApplication) getApplication()).getTracker();

                    // baseValues is built only once per service instance; both handles used by the
                    // branches below are opened for writing first. If this block fails, later
                    // helpers throw on baseValues inside their own catches.
                    if (baseValues == null)
                        baseValues = new BaseValues(context, tracker, FirebaseAnalytics.getInstance(this));

                    baseValues.db_sqlite_operations.openWritable();
                    baseValues.db_sqlite_operations_clearables.openWritable();
                }catch (Exception e){
                    e.printStackTrace();
                }

            if(shouldSho){

            // Only the first matching key acts: cancelNotifications, then killswitch, then
            // updatehomepage, then the notification types. Only the presence of the key matters,
            // not its value.
            if (data.containsKey("cancelNotifications")) {
                try{
                cancelScheduledNotifications();
                }catch (Exception e){
                e.printStackTrace();
            }
            } else if (data.containsKey("killswitch")) {
                try {
                    // killswitch wipes the database before fetching the home data again.
                    prefetchData(context, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(data.containsKey("updatehomepage")){
                try {
                    prefetchData(context, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

            String msg = "";
            String deeplinkURL = "";
            String title = "";
            String noti_priority = "1";
            String callToAction = null;
            // A deeplink push carries its own title, priority, call to action, message and
            // optional image.
            if (data.containsKey("deeplink")) {
                deeplinkURL = data.get("deeplink").toString();
                Log.i("GCMIntentService", "Received deeplink push");
                if (data.containsKey("category_display")) {
                    try {
                        title = data.get("category_display").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (data.containsKey("priority")) {
                    try {
                        noti_priority = data.get("priority").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (data.containsKey("calltoaction")) {
                    try {
                        callToAction = data.get("calltoaction").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                try {


                    // Without "message" the notification is shown with empty text.
                    msg = data.get("message").toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bitmap image=null;
                String imgURL = "";
                try {
                    // A missing imgURL throws and is ignored, leaving the empty string, so no
                    // image is loaded.
                    imgURL = data.get("imgURL").toString();
                } catch (Exception ignored) {

                }
                CommonUtilities.displayMessage(context, "");
                // Images are downloaded only for immediate pushes; a scheduled push is built
                // without one.
                if (imgURL != null && !imgURL.isEmpty()&&scheduledTime==0) {

                    try {
                        File cacheDir = StorageUtils.getCacheDirectory(context);
                        try{
                            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                                    .cacheOnDisk(true)
                                    .cacheInMemory(true)
                                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                    .resetViewBeforeLoading(true)
                                    .showImageForEmptyUri(R.drawable.logo)
                                    .showImageOnFail(R.drawable.logo)
                                    .showImageOnLoading(R.drawable.logo)
                                    .build();


                            // Three loader threads, timeouts of 5 s to connect and 20 s to read,
                            // and a disk cache of 90 * 1000 * 1000 bytes (90 MB) named by hash
                            // code.
                            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                                    .defaultDisplayImageOptions(defaultOptions)
                                    .threadPoolSize(3)
                                    .imageDownloader(new BaseImageDownloader(context,5000,20000))
                                    .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90 * 1000 * 1000L))
                                    .build();

                            // Initialize ImageLoader with configuration.
                            ImageLoader.getInstance().init(config);
                            if(imageLoader==null){
                                imageLoader = ImageLoader.getInstance();
                            }
                        }catch (IOException ioE){
                            ioE.printStackTrace();
                        }


                         // Blocks until the image is downloaded and decoded at a target size of
                         // 400x300; on failure image stays null and the text style is used.
                         image = imageLoader.loadImageSync(imgURL, new ImageSize(400, 300));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                showNotification(context, msg, deeplinkURL, image, title, noti_priority, callToAction, scheduledTime,false,channel);

            } else if (data.containsKey("chat")) {
                Log.i("GCMIntentService", "Received chat push");
                msg = data.get("price").toString();
                deeplinkURL = "recipeapp.example/feedback";
                noti_priority = "1";
                title = "";
                showNotification(context, msg, deeplinkURL, null, title, noti_priority, callToAction, scheduledTime,false,channel);

            } else {
                // Any other payload is treated as the older format, where the text is in "price"
                // and the target is a category.
                Log.i("GCMIntentService", "Received old push");
                if (data.containsKey("price")) {
                    msg = data.get("price").toString();

                }

                if (data.containsKey("pushtype")) {
                    try {
                        Integer.parseInt(data.get("pushtype").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String category = "";
                if (data.containsKey("category")) {
                    try {
                        category = data.get("category").toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (data.containsKey("priority")) {
                    try {
                        noti_priority = data.get("priority").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                if (data.containsKey("img")) {
                    try {
                        data.get("img").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (data.containsKey("category_display")) {
                    try {
                        title = data.get("category_display").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                CommonUtilities.displayMessage(context, "");
                // The older format is shown only when it names a category, whose value is appended
                // to the fixed category deeplink prefix; without one nothing is shown.
                if (category != null && !category.isEmpty()) {
                    showNotification(context, msg, "recipeapp.example/recipecategory/" + category, null, title, noti_priority, callToAction, scheduledTime,false,channel);
                }

            }
            }
            }

            // async call for updating settings

            try {
                // Settings are refreshed after every message, including those stopped by the
                // maxversion check.
                fetchAdSettings(context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not the maxversion check passed, whenever the key is present.
            if (data.containsKey("updatehomepage")) {
                try {
                    prefetchData(context, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Called when the messaging token changes; the token is passed to saveFcmToken, which stores
     * it.
     */
    @Override
    public void onNewToken(String token) {
        try{
            Log.i("Token refresh", "gcm Device registered");
            saveFcmToken(token);


        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
