/*
 * Holds the app's process-wide settings and state in static fields. The constructor loads them
 * from one SharedPreferences file and reads device facts: package version, locale, SIM country,
 * memory and network type. It also opens six SQLite helpers, sets up the shared image loader,
 * configures two HTTP clients and keeps the analytics trackers. Static helpers change those fields
 * and write them back through the same file. IncrRuncount, setRunlimit and the share dialog feed
 * DialogCondition, which decides when to prompt. The two URL builders turn much of this state into
 * query strings, and logAnalytics sends events to Google Analytics and Firebase. Within this class
 * prefs is assigned only in the constructor, so a BaseValues must be built before any static
 * helper that touches prefs is used.
 */
package com.garrivia.chickenfree.Data;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_CLEARABLES;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_COLLECTIONS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_OTHERS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_SEARCH;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BaseValues {
    private static final String TAG = BaseValues.class.getSimpleName();
    public static final String deeplinkUrlPrefix = "deeplinks.example";

    public static Tracker mTracker;
    private static FirebaseAnalytics mFirebaseAnalytics;


    public static String invite_url = "https://www.media.example/uploads/imgs/invite.jpg";
    /**
     * Preferences file named after the package and assigned in the constructor. Every persisted
     * value in this class goes through it. Static methods that use it outside a try block throw
     * while it is still null.
     */
    public static SharedPreferences prefs;

    public static boolean flurry_init;
    public static int firsttime;
    public static int total_appload;
    /**
     * Mirrors the stored "favcount1" count. IncrFavCount resyncs it from prefs. DialogCondition
     * needs it to be at least 3, and the "fav" tooltip shows only while it is 0.
     */
    public static int favcount = 0;
    public static boolean refresh_favourites;
    public static boolean firstPersonalItem;

    public static boolean mFirstFavLoad = true;
    public static boolean mNewAppLoad = true;


    private long availableMemory = 0;
    public boolean sliderEnable = false;
    Context mContext;
    AsyncHttpClient client;
    SyncHttpClient syncClient;
    public int memoryClass = 100;
    public static boolean imageuploaded;
    public static boolean premium;
    public static boolean removeads_IAP;
    public static boolean hinged;
    public static boolean referalPremium;


    /**
     * Replaced from prefs in the constructor, which parses it with the pattern "dd-MMM-yyyy". A
     * string that does not match that pattern throws; the exception is caught and the referral
     * flag is left as it was.
     */
    public static String referalPremiumValidity="01-01-2011";
    public static float rating;
    /**
     * Kept only in memory: this class never reads it from or writes it to prefs, so it starts at 0
     * in each process. IncrRuncount raises it and DialogCondition compares it with runlimit.
     */
    public static int runcount;
    /**
     * Positive values are the run count that makes DialogCondition true. -1 is set when the share
     * dialog's positive button is pressed and -2 when the negative one is. The neutral button
     * raises the limit through setRunlimit(1).
     */
    public static int runlimit = 5;
    /**
     * Persisted as "repeatedrun". It rises once for each process in which runcount reaches exactly
     * 6. DialogCondition checks it against 5, 12 and 14, depending on runlimit.
     */
    public static int repeatedRun;
    public static boolean premiumOptionAvailable;
    public static String user_name = "";
    public static String user_pic_url = "";
    public static String user_cover_pic = "";
    public static String user_email = "";

    public Boolean fb_logged_in = false;
    public Boolean google_logged_in = false;
    public static boolean logged_in;
    public static int skiped_signin;
    public static int splash_id;
    public Boolean gcm_bool = false;
    public static String cookBkId = "default";
    public String push_message = "";
    public String lowMemory = "false";
    public static boolean isPhone = true;


    boolean img_loader_intitiated = false;


    /**
     * Field initializers only. The constructor replaces maxtrials with the stored value or 8.
     * trialLeft1 copied maxtrials when the class loaded, so it keeps 5 and does not follow that
     * replacement.
     */
    public static int maxtrials = 5;
    public static int trialsUsed;
    public static int trialLeftPrint = 5;
    public static int trialLeft1 = maxtrials;

    public static boolean popupAdEnabled = false, festivalSplash = false;


    public static String version = "";
    public static String simcountry = "US";
    public static String selected_language = "en";

    public static String phoneLang = "";
    /**
     * Not changed anywhere in this class; it is sent as the devid URL parameter.
     */
    public static String devid = "DefaultID1";
    public static String possibleEmail = "";
    public static String packageName = "";
    public static String country = "US";
    public static String appnameTitle = "";




    public static String mealplanTitle = "";
    public static String imageuploadTitle = "";
    public static String shoppingListTitle = "en";
    public static String favouritesTitle = "";
    public static String collectionsTitle = "";

    public static String forksTitle = "";
    public static String reviewTitle = "";
    public static String languageTitle = "";
    public static String settingsTitle = "";
    public static String privacyTitle = "";
    public static String feedbackTitle = "";
    public static String sheduleMealTitle = "";
    public static String premiumTitle = "";


    public static int versioncode = 0;
    public static int osversionnumber = 16;

    public static String appname = "";


    public static String referalId = "";

    /**
     * These initial values hold only until the constructor runs. With nothing stored, it sets
     * networkAdMaxCount to 5, offlineAdMaxCount to 12 and firtsAd to 1.
     */
    public static int networkAdMaxCount = 7;
    public static int offlineAdMaxCount = 15;
    public static int firtsAd = 1;

    public static String monthlyPrice = "";
    public static String annualPrice = "";
    public static String monthlyID = "";
    public static String annualID = "";


    long totalMemory = 0;
    /**
     * Both limits start here and are lowered in the constructor for tablets and for low memory
     * classes. Because they are static, a later construction starts from whatever an earlier one
     * left.
     */
    public static int catlimit = 21;
    public static int homelimit = 28;
    public String adImg="",adText="",adDeeplink="",adPackage="";

    public String festivalImg="",festivalText="",festivalAppIcon="",festivalColor="",endDate="",startDate="";


    public static Boolean first_fork = false, firstWearNotification = false;
    public static Boolean mealPlanCreated = false;

    /**
     * Last result of a real lookup in getNetworkClass, returned unchanged on the calls in between.
     */
    public static String networkClass = "unknown";

    public static boolean tasty = false;

    /**
     * Instance fields that are null on construction, so each new BaseValues creates and opens its
     * own set of six helpers.
     */
    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations_SEARCH db_sqlite_operations_search;
    public DB_Sqlite_Operations_OTHERS db_sqlite_operations_others;
    public DB_Sqlite_Operations_CLEARABLES db_sqlite_operations_clearables;
    public DB_Sqlite_Operations_COLLECTIONS db_sqlite_operations_collections;
    public DB_Sqlite_Operations_LOGS db_sqlite_operations_logs;

    public static int  getruncount() { return runcount;}

    public static void ResetRuncount()
    {
        runcount = 0;
    }

    /**
     * repeatedRun moves only when runcount equals 6 exactly. Calls 7, 8 and so on leave it alone
     * until ResetRuncount or a new process starts the count over. The try block also absorbs a
     * null prefs.
     */
    public static void IncrRuncount()
    {
        try {
            runcount++;
            if (runcount == 6) {
                repeatedRun++;
                prefs.edit().putInt("repeatedrun", repeatedRun).apply();
            }
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Floors at zero. For example, 1 becomes 0 and is stored; at 0 nothing changes and nothing is
     * written. There is no try block, so a null prefs throws.
     */
    public static void DecrementTrialsCountPrint()
    {
        if (trialLeftPrint > 0) {
            trialLeftPrint--;
            prefs.edit().putInt("trialLeftPrint",trialLeftPrint).apply();
        }
    }
    /**
     * Has no upper bound; this method does not compare the count with maxtrials.
     */
    public static void IncrementTrialsUsed()
    {
        trialsUsed++;
        prefs.edit().putInt("trialsUsed",trialsUsed).apply();

    }

    public static boolean enableNativeAd = false;
    public static boolean enableStarRating = true;
    public static boolean enablepushCaching = true;
    public static boolean enableNativeAdCategory = false;
    public static boolean enableNativeAdRecipe = false;

    public static boolean enableValidMediaBanner = false, enableVerticalBanner = false;
    public static boolean enableNativeAdHome = false;

    public static boolean enableIAU = false;
    public static String home_item = "home";
    public static boolean enableExitInter = false;



    public static boolean debugging=false;

    public static String premiumID_IAP_removeads = "cookbook_removeads_iap";
    public static String priceIAP_removeads = "0";
    public static String macroPrice_removeads = "0";
    public static boolean newTransition = true;

    /**
     * The stored id becomes the "_id" parameter in both URL builders, which leave it out when it
     * is null or empty.
     */
    public static void setCookBkId(String apiKey) {
        cookBkId = apiKey;
        prefs.edit().putString("cookBkId", cookBkId).apply();
    }

    /**
     * The persisted total is sent as "loadcount" in both URL builders.
     */
    public static void incr_Total_appload() {
        total_appload++;
        prefs.edit().putInt("total_appload", total_appload).apply();
    }

    /**
     * Defaults to true until a false value is stored under "firstrun"; this class never writes
     * that key.
     */
    public static Boolean isFirstRun() {
        return prefs.getBoolean("firstrun", true);
    }

    public static Boolean isLanguageSet() {
        try {
            // the language picker writes only "lang" (setLanguage, the writer of "language_set", is never called)
            return prefs.getBoolean("language_set", false) || prefs.contains("lang");
        } catch (Exception e) {
            // A failure such as a null prefs falls through to return true, so it counts as
            // language already set.
            e.printStackTrace();
        }
        return true;
    }

    public static int runlimit() {
        return runlimit;
    }
    public static int getsplashid() {
        return splash_id;
    }

    /**
     * Writes "language_set" before "lang". selected_language is what appLanguageChanged later
     * compares with its stored copy.
     */
    public static void setLanguage(String lang) {
        if (!isLanguageSet())
            prefs.edit().putBoolean("language_set", true).apply();
        prefs.edit().putString("lang", lang).apply();
        selected_language = lang;
    }

    /**
     * i == 0 (share accepted) clears repeatedRun and sets -1. i == 2 (declined) clears it and sets
     * -2. i == 1 (later) grows the limit, and any other i only re-saves the current limit.
     */
    public static void setRunlimit(int i) {

        if (i == 0) {
            repeatedRun = 0;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();

            runlimit = -1;

        } else if (i == 1) {
            // Trace for repeated "later" answers: a limit of 5 becomes 15, then 45. From either
            // sentinel it becomes 25. Resetting runcount makes the new limit count from zero.
            if (runlimit == -1 || runlimit == -2)
                runlimit = 25;
            else
                runlimit = runlimit * 3;
            ResetRuncount();
        } else if (i == 2) {

            repeatedRun = 0;
            prefs.edit().putInt("repeatedrun", repeatedRun).apply();

            runlimit = -2;

        }
        prefs.edit().putInt("runlimit", runlimit).apply();

    }
    /**
     * Only the stored value changes. splash_id keeps its old value until the next constructor
     * reads "splash_id".
     */
    public static void setsplash_id(int id) {
        prefs.edit().putInt("splash_id", id).apply();

    }

    /**
     * Each button sets the prompt state through setRunlimit: negative gives 2, neutral gives 1 and
     * positive gives 0. Cancelling the dialog presses no button, so runlimit and repeatedRun stay
     * as they were.
     */
    public static void share_dialog(final Activity mContext)
    {
       final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setTitle(mContext.getString(R.string.share_title));
        dialog.setMessage(mContext.getString(R.string.share_promt));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,mContext.getString(R.string.share_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.setRunlimit(2);
                HashMap<String,String> params= new HashMap<String,String>();
                params.put("Prompt","no");

            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,mContext.getString(R.string.share_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.setRunlimit(1);
                HashMap<String,String> params= new HashMap<String,String>();
                params.put("Prompt","Later");

            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,mContext.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseValues.setRunlimit(0);
                HashMap<String,String> params= new HashMap<String,String>();
                params.put("Prompt","Yes");


                // The referral id is appended right after the invite text, so an empty referalId
                // shares the plain text.
                MainActivity.shareAppChooser(mContext,mContext.getString(R.string.share_url_with_invite)+BaseValues.referalId);

                try {
                    String category = "App shared";
                    String action = "App shared";
                    String label = BaseValues.appnameTitle;
                    // The try block keeps an analytics failure from breaking the button handler
                    // after the share chooser has been started.
                    BaseValues.logAnalytics(category,action,label,false);
                }catch (Exception e){e.printStackTrace();}

            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Unknown tip names return false, and so does any exception, for example a null prefs. "fav"
     * requires no favourites yet, and "search" requires both search flags, each defaulting to true
     * when missing.
     */
    public static boolean showToolTip(String tip)
    {
        boolean showToolTip = false;
        try {
            switch (tip)
            {
                case "fav":
                    if (BaseValues.favcount == 0){
                        if(prefs.getBoolean("showFavTip", true))
                            showToolTip = true;
                    }
                    break;
                case "search":
                    if(prefs.getBoolean("SearchNotOpened", true)){
                        if(prefs.getBoolean("showSearchTip", true))
                            showToolTip = true;
                    }
                    break;
                case "comments":
                    // the comments tip is never shown
                    if(prefs.getBoolean("commentsNotOpened", true)){
                        prefs.getBoolean("showCommentsTip", true);
                    }
                    break;
            }
        }catch (Exception e) {e.printStackTrace();}
        return showToolTip;

    }



    /**
     * Checks run in order, and the first true one wins. Trace: favcount 3, runlimit 15 and
     * runcount 15 gives true at once. With favcount 0, runlimit -1 and repeatedRun 12, the third
     * check gives true. Failing all of them, runcount 40 or more still gives true whatever
     * runlimit is.
     */
    public static boolean DialogCondition() {
        boolean retValue = false;
        if (favcount >= 3) {
            if (runlimit != -1 && runlimit != -2 && runcount >= runlimit)
                return true;
        }
        // Applies only at the default limit of 5. Clearing and storing repeatedRun here means the
        // next prompt through this branch needs five more qualifying runs.
        if (repeatedRun >= 5) {
            if (runlimit != -1 && runlimit != -2) {
                if (runlimit == 5) {
                    repeatedRun = 0;
                    prefs.edit().putInt("repeatedrun", repeatedRun).apply();
                    return true;
                }
            }
        }

        if (repeatedRun >= 12) {
            if (runlimit == -1)
                return true;
        }

        if (repeatedRun >= 14) {
            if (runlimit == -2)
                return true;
        }

        if (runcount >= 40)
            retValue = true;

        return retValue;
    }

    /**
     * Reads the stored count rather than the field, so the field is resynced. For example, a
     * stored 2 makes favcount 3, which meets DialogCondition's favourite threshold.
     */
    public static void IncrFavCount() {
        try {
            favcount = prefs.getInt("favcount1",0) + 1;
            prefs.edit().putInt("favcount1", favcount).apply();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Each value is stored so the constructor can reload it. The separate try blocks let one
     * failed write leave the others in place.
     */
    public static void setAdMaxCounts(int networkAdMaxCount, int offlineAdMaxCount, int firtsAd) {
        try {
            Log.e("adcounts", networkAdMaxCount + " " + offlineAdMaxCount + " " + firtsAd);
        }catch (Exception e){e.printStackTrace();}

        try {
            BaseValues.offlineAdMaxCount = offlineAdMaxCount;
            BaseValues.networkAdMaxCount = networkAdMaxCount;
            prefs.edit().putInt("networkAdMaxCount", BaseValues.networkAdMaxCount).apply();
            prefs.edit().putInt("offlineAdMaxCount", BaseValues.offlineAdMaxCount).apply();
        }catch (Exception e){e.printStackTrace();}

        try {
            BaseValues.firtsAd = firtsAd;
            prefs.edit().putInt("firtsAd", firtsAd).apply();
        }catch (Exception e){e.printStackTrace();}

        // The same firtsAd == 0 check runs in the constructor on the reloaded value, so the flag
        // is applied both on change and on later launches.
        if(firtsAd==0){
            try {MainActivity.categoryShown = true;}catch (Exception e){e.printStackTrace();}
        }
    }

    static String deviceType = "p";
    /**
     * Order matters: prefs is assigned first because nearly every later step reads it. The image
     * loader is set up before the popup-ad preload uses ImageLoader, and the HTTP clients exist
     * before startup adds their header.
     */
    public BaseValues(final Context context,Tracker tracker,FirebaseAnalytics firebaseAnalytics) {
        mContext = context;
        if(!flurry_init)
        {
            flurry_init = true;

        }

        packageName = context.getPackageName();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        firsttime = prefs.getInt("tutorial", 0);
        // Empty is the default here, unlike the field initializer, and both URL builders leave the
        // id parameter out when it is empty.
        cookBkId = prefs.getString("cookBkId","");

        try
        {
            if(context.getPackageName().equals("com.garrivia.tastyfeed")) tasty = true;
        }catch (Exception e){e.printStackTrace();}

        try {
            mFirebaseAnalytics = firebaseAnalytics;
        } catch (Exception e) {
        }
        // A stored invite image URL replaces the default. The default given here differs from the
        // field initializer.
        invite_url = prefs.getString("invite_imgurl", "https://media.example/uploads/imgs/invite.jpg");

        enableNativeAd = prefs.getBoolean("enableNativeAd",false);

        enableNativeAdHome = prefs.getBoolean("enableNativeAdHome",true);
        enableIAU = prefs.getBoolean("enableIAU",false);
        sliderEnable = prefs.getBoolean("sliderEnable",false);
        enableValidMediaBanner = prefs.getBoolean("enableValidMediaBanner",false);
        enableVerticalBanner = prefs.getBoolean("enableVerticalBanner",false);
        enableExitInter = prefs.getBoolean("enableExitInter",false);
        enableNativeAdCategory = prefs.getBoolean("enableNativeAdCategory",false);
        enableNativeAdRecipe = prefs.getBoolean("enableNativeAdRecipe",false);

        // Stored values win. Without them, runlimit becomes 5, maxtrials 8 and trialLeftPrint 5,
        // and the other counters start at 0.
        runlimit = prefs.getInt("runlimit", 5);
        maxtrials = prefs.getInt("maxtrials", 8);
        trialsUsed = prefs.getInt("trialsUsed", 0);
        trialLeftPrint = prefs.getInt("trialLeftPrint",5);
        favcount = prefs.getInt("favcount1", 0);

        repeatedRun = prefs.getInt("repeatedrun", 0);
        splash_id = prefs.getInt("splash_id", 0);
        total_appload = prefs.getInt("total_appload", 0);

        offlineAdMaxCount = prefs.getInt("offlineAdMaxCount",12);
        firtsAd = prefs.getInt("firtsAd",1);

        if(firtsAd==0){
            try {MainActivity.categoryShown = true;}catch (Exception e){e.printStackTrace();}
        }
        networkAdMaxCount = prefs.getInt("networkAdMaxCount",5);

        push_message = prefs.getString("push_message", "none");
        gcm_bool = prefs.getBoolean("gcm_bool", false);


        // Premium starts from the stored purchase flag. The "premiumapp" flag and an unexpired
        // referral can raise it further below.
        premium = prefs.getBoolean("cookbookPremiumTest", false);
        removeads_IAP = prefs.getBoolean("removeads_app", false);
        hinged = prefs.getBoolean("HingeDevice", false);

        premiumOptionAvailable = prefs.getBoolean("cookbookPremiumOptionAvailable", false);

        imageuploaded = prefs.getBoolean("imageuploaded", false);
        first_fork = prefs.getBoolean("first_fork", true);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);

        firstPersonalItem =  prefs.getBoolean("firstPersonalItem", true);
        monthlyPrice = prefs.getString("monthlyPrice","-");
        annualPrice =  prefs.getString("annualPrice","-");
        annualID =  prefs.getString("six_month_premiumId","-");
        monthlyID = prefs.getString("monthly_premiumId","-");
        // Both clients use a 30000 ms timeout. startup, at the end of the constructor, adds the
        // same header to each.
        client = new AsyncHttpClient();
        client.setTimeout(30000);
        syncClient = new SyncHttpClient();
        syncClient.setTimeout(30000);

        rating = prefs.getFloat("rating", 0);


        selected_language = prefs.getString("lang", "en");
        referalId = prefs.getString("referalid", "");
        referalPremium = prefs.getBoolean("referalpremium", false);
        referalPremiumValidity = prefs.getString("referalpremiumvalidity", "01-01-2011");
        adDeeplink = prefs.getString("adDeeplink","");
        adImg = prefs.getString("adImg","");
        adText = prefs.getString("adText","");
        adPackage = prefs.getString("adPackage","");
        festivalAppIcon = prefs.getString("festivalAppIcon","");
        festivalImg = prefs.getString("festivalImg","");
        festivalText = prefs.getString("festivalText","");
        festivalColor = prefs.getString("festivalColor","");
        startDate = prefs.getString("startDate","");
        endDate = prefs.getString("endDate","");
        festivalSplash = prefs.getBoolean("festivalSplash", false);


        osversionnumber = android.os.Build.VERSION.SDK_INT;

        premiumID_IAP_removeads = prefs.getString("remove_ads_premiumId", "new_adsremove_iap_ios4");
        priceIAP_removeads = prefs.getString("removeAdsPrice", "0");
        macroPrice_removeads = prefs.getString("removeAdsMacroPrice", "0");

        try
        {
            // When set, premium is also written to "cookbookPremiumTest", so refreshPremium and
            // later launches see it without this flag.
            boolean premiumApp = prefs.getBoolean("premiumapp",false);
            if(premiumApp)
            {
                premium = true;
                prefs.edit().putBoolean("cookbookPremiumTest", premium).apply();
                Log.e("premium","true from onboarding premium");
            }
        }catch (Exception e){e.printStackTrace();}

        try {
            debugging = false;
        }catch (Exception e){e.printStackTrace();}


        // Today is formatted and re-parsed with the same pattern, which drops the time of day. On
        // the validity day itself the two dates are equal, after() is false, and the referral
        // stays active. Expiry is stored so later launches skip premium.
        if(referalPremium){ //refer a friend enabled
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = df.format(c.getTime());
                Date validityCheckDate = df.parse(referalPremiumValidity);
                Date currentDate = df.parse(formattedDate);
                if(currentDate.after(validityCheckDate)){ //validity ends
                    referalPremium = false;
                    prefs.edit().putBoolean("referalpremium", false).apply();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        // The referral grant is set in memory only and not stored in "cookbookPremiumTest".
        // refreshPremium, which reads only the stored flag, does not re-apply it.
        try {
            if(referalPremium)
                premium =true;
        }catch (Exception e){e.printStackTrace();}

        try {
            // If this lookup fails, version stays as it was and versioncode keeps its last value.
            // That is 0 on a first construction, and appVersionChanged compares against it.
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            versioncode = pInfo.versionCode;
        }catch (Exception e){e.printStackTrace();}

        possibleEmail = prefs.getString("user_email","");


        appname = context.getPackageName();

        try{country = context.getResources().getConfiguration().locale
                .getCountry();}catch (Exception e){e.printStackTrace();}

        // "en" doubles as the not-yet-known marker. In that case the country comes from the
        // telephony lookup, and that result is not written back to "simcountry101".
        simcountry = prefs.getString("simcountry101", "en");
        simcountry = simcountry.equals("en") ? getUserCountry(context) : prefs.getString("simcountry101", "en");

        phoneLang = Locale.getDefault().getLanguage();

        // When the resource says tablet, deviceType becomes "t", and every URL built later reports
        // devtype=t.
        try{ isPhone = context.getResources().getBoolean(R.bool.is_phone);
            if(!isPhone)
                deviceType = "t";

        }catch (Exception e){e.printStackTrace();}

        // Titles are resolved for the resource configuration current at construction. A later
        // language change does not touch them until the next construction.
        mealplanTitle = context.getString(R.string.mealplanner_title);

        imageuploadTitle = context.getString(R.string.imageupload_title);

        shoppingListTitle = context.getString(R.string.shop_list_title);

        appnameTitle = context.getString(com.foodsearchx.R.string.app_name);

        favouritesTitle = context.getString(R.string.fav_tiles);

        collectionsTitle = context.getString(R.string.collections);

        reviewTitle = context.getString(R.string.review_title);

        languageTitle = context.getString(R.string.language_title);
        premiumTitle = context.getString(R.string.premium_title);


        settingsTitle = context.getString(R.string.menu_settings);

        feedbackTitle = context.getString(R.string.feedback_title);

        forksTitle = context.getString(R.string.title_import);

        privacyTitle = context.getString(R.string.privacy_policy);

        sheduleMealTitle = context.getString(R.string.schedule_meal_plan);
        // Each helper is created and opened for writing in turn. One exception skips every helper
        // after it, leaving those fields null.
        try
        {
            if(db_sqlite_operations==null)
            {
                db_sqlite_operations = new DB_Sqlite_Operations(context);
                db_sqlite_operations.openWritableWorking();
            }
            if(db_sqlite_operations_search==null)
            {
                db_sqlite_operations_search = new DB_Sqlite_Operations_SEARCH(context);
                db_sqlite_operations_search.openWritableWorking();
            }
            if(db_sqlite_operations_others==null)
            {
                db_sqlite_operations_others = new DB_Sqlite_Operations_OTHERS(context);
                db_sqlite_operations_others.openWritableWorking();
            }
            if(db_sqlite_operations_clearables==null)
            {
                db_sqlite_operations_clearables = new DB_Sqlite_Operations_CLEARABLES(context);
                db_sqlite_operations_clearables.openWritableWorking();
            }

            if(db_sqlite_operations_collections==null)
            {
                db_sqlite_operations_collections = new DB_Sqlite_Operations_COLLECTIONS(context);
                db_sqlite_operations_collections.openWritableWorking();
            }
            if(db_sqlite_operations_logs==null)
            {
                db_sqlite_operations_logs = new DB_Sqlite_Operations_LOGS(context);
                db_sqlite_operations_logs.openWritableWorking();
            }
        }catch (Exception e){e.printStackTrace();}




        try {
            // The flag is an instance field that starts false, so every new BaseValues runs this
            // setup.
            if (!img_loader_intitiated) {
                initiate_nostra(context);
            }
            // Copies the login and user fields from prefs into memory.
            refresh_loggins();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // The ad image is preloaded through the shared loader. popupAdEnabled turns true only
            // when the load completes; a failure or cancellation leaves it unchanged.
            if(adImg!=null && adDeeplink!=null && !adImg.isEmpty() && !adDeeplink.isEmpty()){
                ImageLoader.getInstance().loadImage(adImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        try{
                            popupAdEnabled = true;
                        }catch (Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}


        try {
            memoryClass = ((ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE)).getMemoryClass();
            Log.d(TAG, "memoryClass:" + Integer.toString(memoryClass));

            // Trace: a tablet with memoryClass 96 gets catlimit 18 and then 11, and homelimit 24
            // and then 20. A phone with memoryClass 192 keeps 21 and 28. The memory checks come
            // after the tablet checks, so low memory wins.
            if(!context.getResources().getBoolean(R.bool.is_phone))
                catlimit = 18;
            if(memoryClass  <= 100)
                catlimit = 11;
            if(!context.getResources().getBoolean(R.bool.is_phone))
                homelimit = 24;
            if(memoryClass  <= 120)
                homelimit = 20;

            boolean lowMem = getAvailableMemory().lowMemory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final ActivityManager activityManager = (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Both figures are bytes. They and the lowMemory string are reported as totalmem,
            // availablemem and lowmemory in the URL builders.
            totalMemory = memoryInfo.totalMem;
            availableMemory = memoryInfo.availMem;
            try{
                if(memoryInfo.lowMemory)
                    lowMemory = "true";
                else
                    lowMemory = "false";

            }catch (Exception e){e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Until this assignment runs, logAnalytics skips Google Analytics hits but still logs
            // to Firebase, which was set earlier.
            mTracker = tracker;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // networkTry starts at 3, so this first call always does a real lookup.
            networkClass = getNetworkClass(context);
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        startup(context);


    }


    /**
     * Returns null when the system service call throws, so callers must check before reading
     * fields.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager.MemoryInfo mi = null;
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
            mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mi;
    }


    /**
     * Starts at 3 so that the first getNetworkClass call is a real lookup.
     */
    static int networkTry=3;
    private static boolean lastOnline = false;
    private static int lastOnlineCheckCount = 6;
    /**
     * Any exception, such as a null context, is reported as online. lastOnline is also what
     * logAnalytics uses to tag hits online or offline.
     */
    public static boolean isOnline(final Context context,final boolean fresh) {
        try {

            // reuse the cached result only when it was online and the counter has run up
            if(fresh || lastOnlineCheckCount < 5 || !lastOnline) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                lastOnline = networkInfo != null && networkInfo.isConnected();
                lastOnlineCheckCount = 0;
            }
            else
                lastOnlineCheckCount++;


            return lastOnline;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * No active network keeps "unknown". Wi-Fi gives "wifi". Mobile subtypes map to "2G", "3G" or
     * "4G". The UMTS/EVDO/1xRTT/EHRPD group breaks without assigning, so it stays lowercase
     * "unknown", while unlisted subtypes give capitalised "Unknown".
     */
    public static String getNetworkClass(Context context) {
        try {
            networkTry++;
            // only every third call does a real lookup
            if(networkTry < 3)
                return networkClass;
            try {
                networkTry=0;
                String networkType = "unknown";
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = cm.getActiveNetworkInfo();


                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI)
                        networkType = "wifi";
                    else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        int networkTypeIn = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                        switch (networkTypeIn) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                networkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                networkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkType = "4G";
                                break;
                            default:
                                networkType = "Unknown";
                                break;
                        }
                    }
                }

                // Cached so the two calls in between, and the outer catch blocks, can return it
                // without a lookup.
                networkClass = networkType;
                return networkType;

            } catch (Exception e) {
                e.printStackTrace();
                return networkClass;
            }
        }catch (Exception e){e.printStackTrace();return networkClass;}
    }

    /**
     * The stored value is written before the field, so a failing prefs leaves the field unchanged
     * too.
     */
    public static void setFirstFork(Boolean firstFork){
        try {
            prefs.edit().putBoolean("first_fork", firstFork).apply();
            first_fork = firstFork;
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The header name and value both come from R.string.dummy. Because the clients are shared
     * through the getters, every request either one sends carries it.
     */
    private void startup(Context context) {

        client.addHeader(context.getString(R.string.dummy), context.getString(R.string.dummy));
        syncClient.addHeader(context.getString(R.string.dummy), context.getString(R.string.dummy));

    }

    /**
     * SIM country first; then the network country, but only on non-CDMA phones; each must be two
     * letters and is lowercased. If neither qualifies, or on any exception, it returns null.
     */
    private static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears possibleEmail and returns that cleared value.
     */
    private static String getUserEmail(Context context) {
        try {
            possibleEmail = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return possibleEmail;
    }

    /**
     * A stored 1 is taken as a fresh install: the current code is recorded and false returned.
     * Trace: stored 41 with versioncode 42 writes 42 and returns true, and the next call returns
     * false. Call it after the constructor has set versioncode.
     */
    public static boolean appVersionChanged() {
        try {
            int latestVersion = prefs.getInt("latestVersion", 1);
            if (latestVersion == 1) { //for first case of install
                prefs.edit().putInt("latestVersion", versioncode).apply();
                return false;
            } else if (latestVersion == versioncode)
                return false;
            else {
                prefs.edit().putInt("latestVersion", versioncode).apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;//in case of exception
    }
    /**
     * Compares with the last recorded language, which defaults to "en". On a fresh install with
     * "fr" selected it stores "fr" and returns true once; with "en" it returns false.
     */
    public static boolean appLanguageChanged() {
        try {

            String latestLanguage = prefs.getString("latestLanguage", "en");
            if (latestLanguage.equals(selected_language))
                return false;
            else {
                prefs.edit().putString("latestLanguage", selected_language).apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;//in case of exception
    }

    /**
     * The first intent is tied to one browser package. If that package is missing, startActivity
     * throws and the catch block tries a second, launcher-style intent that carries the URL both
     * as data and as an "args" extra.
     */
    public static void openInChrome(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to Firefox
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App"));
                intent.setAction("org.mozilla.gecko.BOOKMARK");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("args", "--url=" + url);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Google Analytics hits go out only once a tracker is set. Three Firebase events are logged
     * for every call: a SELECT_CONTENT event, a fixed "share_image" event and an event named after
     * the category.
     */
    public static void logAnalytics(String category, String action, String label, boolean screen) {

        if (mTracker != null) {
            try {
                mTracker.setAppName(appnameTitle);

                // Uses the cached result of the last isOnline call rather than a new check.
                String netWorkStatus = "online";
                if(!lastOnline)
                    netWorkStatus = "offline";

                if (screen) {
                    try{
                        mTracker.setScreenName(category);
                        mTracker.send(new HitBuilders.ScreenViewBuilder()
                                .setCustomDimension(0, BaseValues.appname)
                                .setCustomDimension(1, BaseValues.selected_language)
                                .setCustomDimension(2, netWorkStatus)
                                .build());
                    }catch (Exception e){
                        // If the screen view with custom dimensions throws, the screen is re-sent
                        // without them so the view is still counted.
                        mTracker.setScreenName(category);
                        mTracker.send(new HitBuilders.ScreenViewBuilder()
                                .build());
                        e.printStackTrace();
                    }
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID,category);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,action);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,category);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                Bundle bundle1 = new Bundle();
                bundle1.putString("TAG", category);
                bundle1.putString("ACTION", action);
                bundle1.putString("LABEL", label);

                mFirebaseAnalytics.logEvent("share_image", bundle1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Firebase logs
        try
        {
            if(mFirebaseAnalytics!=null)
            {
                // Firebase event names may not contain spaces, so "App shared" becomes
                // "App_shared". The category string has already been used in its original form
                // above.
                category = category.replaceAll(" ", "_");
                Bundle bundle = new Bundle();
                bundle.putString("action", action);
                bundle.putString("label", label);
                mFirebaseAnalytics.logEvent(category, bundle);
            }

        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * apply() updates the in-memory preference map at once, so refresh_loggins reads the new
     * values straight away.
     */
    public void setUserDetails(String name,String email,String av_url,String cover_pic_url) {
        prefs.edit().putString("user_name", name).apply();
        prefs.edit().putString("user_email", email).apply();
        prefs.edit().putString("user_pic_url", av_url).apply();
        prefs.edit().putString("user_cover_pic", cover_pic_url).apply();
        refresh_loggins();
    }
    /**
     * Premium is taken from the stored flag alone, so an in-memory referral grant from the
     * constructor is replaced by that value.
     */
    public void refreshPremium()
    {
        try {
            premium = prefs.getBoolean("cookbookPremiumTest", false);
            removeads_IAP = prefs.getBoolean("removeads_app", false);
            removeads_IAP = prefs.getBoolean("removeads_app", false);
        }catch (Exception e){e.printStackTrace();}

    }
    public void refresh_loggins()
    {
        try
        {
            logged_in = prefs.getBoolean("logged_in",false);
            fb_logged_in =  prefs.getBoolean("fb_logged_in",false);
            google_logged_in =   prefs.getBoolean("google_logged_in",false);
            user_name = prefs.getString("user_name","");
            user_email = prefs.getString("user_email","");
            user_cover_pic = prefs.getString("user_cover_pic","");
            user_pic_url = prefs.getString("user_pic_url","");
            // The stored key is "skipped_signin", while the field is spelled differently.
            skiped_signin = prefs.getInt("skipped_signin", 0);
        }catch (Exception e){e.printStackTrace();}
    }

    public void setPush_message(String push_message) {
        this.push_message = push_message;
        prefs.edit().putString("push_message", push_message).apply();
    }

    /**
     * Builds a query tail in which every parameter starts with "&", so it can follow an existing
     * query. Trace: cookBkId "abc", premium true, no ad removal and the assistant flag at its
     * default gives "&_id=abc&data=1&datanew=1&assistantPremium=0&email=…".
     */
    public String append_UrlParameters() {
        String append = "";
        String urlParameter_id = "";
        if (cookBkId != null && !cookBkId.isEmpty())
            urlParameter_id = "&_id=" + cookBkId;
        append = append + urlParameter_id;
        String urlParameter_data = "";
        if (premium)
            urlParameter_data = "&data=1";
        append = append + urlParameter_data;
        // When premium is false, the empty segment is appended twice and adds nothing.
        if (premium)
            urlParameter_data = "&datanew=1";
        append = append + urlParameter_data;

        String urlParameter_rads = "";
        if (removeads_IAP)
            urlParameter_rads = "&rads=1";
        append = append + urlParameter_rads;

        boolean removeAdsPurchased = prefs.getBoolean("removeAdsPurchased", false);

        // If removeads_IAP already produced "&rads=1", that segment is reused and appended again
        // with "&Removeads" added. Otherwise "&rads=1&Removeads" is added on its own.
        if (removeAdsPurchased) {
            if (urlParameter_rads.isEmpty())
                urlParameter_rads = "&rads=1";

            urlParameter_rads += "&Removeads";

            append = append + urlParameter_rads;
        }

        Log.d("newAssistant",""+prefs.getBoolean("newAssistantParameter",true));

        // The "newAssistantParameter" flag defaults to true, so assistantPremium is sent unless
        // that flag is stored as false.
        if(prefs.getBoolean("newAssistantParameter",true)){
            boolean assistantPremium = prefs.getBoolean("assistantNewPremium",false);
            String premiumUrlParameter = "";
            if(assistantPremium)
                premiumUrlParameter = append +"&assistantPremium=1";
            else
                premiumUrlParameter = append +"&assistantPremium=0";

            append = premiumUrlParameter;
        }

        String emailUrl = "&email=" + possibleEmail;
        String appNameUrl = "&appname=" + appname;
        String countryUrl = "&country=" + country;
        String devIdUrl = "&devid=" + BaseValues.devid;
        String simUrl = "&simcountry=" + simcountry;
        String appVersionUrl = "&version=" + version;
        String appVersionCodeUrl = "&versioncode=" + versioncode;
        String appLanguageUrl = "&lang=" + prefs.getString("lang", "en");
        String phoneLang = "&inputlang=" + BaseValues.phoneLang;
        // Only the network class and the three prices go through URLEncoder; the other values are
        // appended as they are.
        String networkUrl = "&network=" + URLEncoder.encode(getNetworkClass(mContext));
        append += (emailUrl + appNameUrl + countryUrl + devIdUrl + simUrl + appVersionUrl + appVersionCodeUrl  + appLanguageUrl + phoneLang + networkUrl);
        append += "&catlimit=" + BaseValues.catlimit + "&loadcount=" + BaseValues.total_appload;
        append += "&devtype=" + deviceType;
        append += "&osver=" + osversionnumber;
        append += "&mem=" + memoryClass;
        append += "&totalmem=" + totalMemory;
        append += "&availablemem=" + availableMemory;
        append += "&lowmemory=" + lowMemory;
        append += "&mprice=" + URLEncoder.encode(BaseValues.monthlyPrice);
        append += "&yprice=" + URLEncoder.encode(BaseValues.annualPrice);
        append += "&radsprice=" + URLEncoder.encode(BaseValues.priceIAP_removeads);
        append += "&android";
        append += "&n2021";
        String appHeading = mContext.getString(R.string.app_heading);
        String appTitle = mContext.getString(com.foodsearchx.R.string.app_name);
        append +="&appheading="+appHeading;
        append +="&nameofapp="+appTitle;

        try {
            if (hinged)
                append += "&hinged=true";
        }catch (Exception e){e.printStackTrace();}

        // Adds "&yearEnd" only while the current time is before the fixed cutoff set on cal2.
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(2021, Calendar.JANUARY, 15, 23, 59);
            if(cal1.before(cal2))
                append += "&yearEnd";
        }catch (Exception e){e.printStackTrace();}


        return append;
    }


    /**
     * Same parameters as append_UrlParameters, but as a full query string: it starts with "?" and
     * the optional parameters end in "&". Trace: no id, no premium or ad flags, and the assistant
     * flag stored false gives "?email=…&appname=…".
     */
    public String getUrlParameters() {
        String append = "?";
        String urlParameter_id = "";
        if (cookBkId != null && !cookBkId.isEmpty())
            urlParameter_id = "_id=" + cookBkId + "&";

        append = append + urlParameter_id;
        String urlParameter_data = "";
        if (premium)
            urlParameter_data = "data=1&";
        append = append + urlParameter_data;

        if (premium)
            urlParameter_data = "datanew=1&";
        append = append + urlParameter_data;



        String urlParameter_rads = "";
        if (removeads_IAP)
            urlParameter_rads = "rads=1&";
        append = append + urlParameter_rads;

        boolean removeAdsPurchased = prefs.getBoolean("removeAdsPurchased", false);

        if (removeAdsPurchased) {
            if (urlParameter_rads.isEmpty())
                urlParameter_rads = "rads=1&";

            urlParameter_rads += "Removeads&";

            append = append + urlParameter_rads;
        }

        Log.d("newAssistant",""+prefs.getBoolean("newAssistantParameter",true));
        if(prefs.getBoolean("newAssistantParameter",true)){
            boolean assistantPremium = prefs.getBoolean("assistantNewPremium",false);
            String premiumUrlParameter = "";
            if(assistantPremium)
                premiumUrlParameter = append +"assistantPremium=1&";
            else
                premiumUrlParameter = append +"assistantPremium=0&";

            append = premiumUrlParameter;
        }

        String emailUrl = "email=" + possibleEmail;
        String appNameUrl = "&appname=" + appname;
        String countryUrl = "&country=" + country;
        String devIdUrl = "&devid=" + BaseValues.devid;
        String simUrl = "&simcountry=" + simcountry;
        String appVersionUrl = "&version=" + version;
        String appVersionCodeUrl = "&versioncode=" + versioncode;
        String appLanguageUrl = "&lang=" + prefs.getString("lang", "en");
        String phoneLang = "&inputlang=" + BaseValues.phoneLang;
        String networkUrl = "&network=" + URLEncoder.encode(getNetworkClass(mContext));
        append += (emailUrl + appNameUrl + countryUrl + devIdUrl + simUrl + appVersionUrl + appVersionCodeUrl + appLanguageUrl + phoneLang + networkUrl);
        append += "&catlimit=" + BaseValues.catlimit + "&loadcount=" + BaseValues.total_appload;
        append += "&devtype=" + deviceType;
        append += "&osver=" + osversionnumber;
        append += "&mem=" + memoryClass;
        append += "&totalmem=" + totalMemory;
        append += "&availablemem=" + availableMemory;
        append += "&lowmemory=" + lowMemory;
        append += "&mprice=" + URLEncoder.encode(BaseValues.monthlyPrice);
        append += "&yprice=" + URLEncoder.encode(BaseValues.annualPrice);
        append += "&radsprice=" + URLEncoder.encode(BaseValues.priceIAP_removeads);
        append += "&android";
        append += "&n2021";
        String appHeading = mContext.getString(R.string.app_heading);
        String appTitle = mContext.getString(com.foodsearchx.R.string.app_name);
        append +="&appheading="+appHeading;
        append +="&nameofapp="+appTitle;
        try {
            if (hinged)
                append += "&hinged=true";
        }catch (Exception e){e.printStackTrace();}

        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal2.set(2021, Calendar.JANUARY, 15, 23, 59);
            if(cal1.before(cal2))
                append += "&yearEnd";
        }catch (Exception e){e.printStackTrace();}


        return append;
    }





    /**
     * Returns the shared async client with its 30000 ms timeout and the startup header.
     */
    public AsyncHttpClient get_asyncObj() {
        return client;
    }

    /**
     * Returns the shared blocking client. Its requests run on the calling thread, so it should not
     * be used on the UI thread.
     */
    public SyncHttpClient get_syncObj() {
        return syncClient;
    }

    /**
     * The request is sent as given, and both handlers are empty, so the response and any failure
     * are ignored.
     */
    public void sendMealPlannerData(String url) {
        try {

            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendShoppingListData(Context context, String code, String ingredients, boolean add) {
        try {
            // Apostrophes and commas are stripped from the ingredient text before encoding.
            // Passing add as false appends "&delete=1" to the same request.
            String params = "&code=" + code + "&ingredients=" + URLEncoder.encode(ingredients.replaceAll("'", "").replaceAll(",", ""));
            if (!add)
                params = params + "&delete=1";
            // The base address is decoded from Base64 at run time, and the method's own parameters
            // follow it. append_UrlParameters comes last because each of its parameters starts
            // with "&".
            String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", 0))
                    + params + append_UrlParameters();

            // Fire and forget: the handlers do nothing with success or failure.
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Configures the shared ImageLoader: three threads, a 5 s connect and 20 s read timeout, and
     * an LRU disk cache of 90,000,000 bytes with hashed file names. The fade lasts 800 ms and
     * applies only to images coming from the network.
     */
    public void initiate_nostra(final Context context){
        try {

            DisplayImageOptions defaultOptions1 = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800,true,false,false))
                    .build();

            File cacheDir = StorageUtils.getCacheDirectory(context);

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions1).threadPoolSize(3).
                    imageDownloader(new BaseImageDownloader(context, 5 * 1000, 20 * 1000)).
                    diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90 * 1000 * 1000)).build();

            ImageLoader.getInstance().init(config);

            // Set only after init returns. An exception before that leaves the flag false and the
            // failure only printed.
            img_loader_intitiated = true;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * A variant setup with a 1200 ms fade, a transparent drawable shown while loading, for empty
     * URIs and on failure, a 10 s connect timeout and a 90,000,000-byte LRU memory cache.
     */
    public void initiate_nostra1(final Context context){
        try {

            DisplayImageOptions defaultOptions1 ;

            defaultOptions1 = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).
                    displayer(new FadeInBitmapDisplayer(1200)).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent).showImageOnLoading(R.drawable.transparent).build();

            File cacheDir = StorageUtils.getCacheDirectory(context);
            ImageLoaderConfiguration config;

            try{
                config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions1).diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90 * 1000 * 1000)).threadPoolSize(3).
                        imageDownloader(new BaseImageDownloader(context, 10 * 1000, 20 * 1000)).memoryCache(new LRULimitedMemoryCache(90 * 1000 * 1000)).build();

            }catch(Exception e){
                // If building the main configuration throws, a simpler one is used. It has an
                // age-limited disk cache of 604800 seconds (seven days) and the library's default
                // downloader and memory cache.
                config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions1).diskCache(
                        new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 7)).threadPoolSize(3).
                        build();
                e.printStackTrace();
            }

            ImageLoader.getInstance().init(config);

            img_loader_intitiated = true;

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
