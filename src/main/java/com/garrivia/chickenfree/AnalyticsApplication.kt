/*
 * Sets up app-wide singletons when the process starts: onCreate fills the companion's appPref,
 * appUtils and appDatabase, so reading them before then throws
 * UninitializedPropertyAccessException, and then starts Mobile Ads initialization on a separate
 * thread. getTracker creates the analytics tracker on its first call and returns that same one
 * afterward; @Synchronized keeps concurrent first calls from creating two.
 */
package com.garrivia.chickenfree

import android.annotation.SuppressLint
import android.app.Application
import com.foodsearchx.dbRoom.AppDatabase
import com.foodsearchx.utils.AppPref
import com.foodsearchx.utils.AppUtils
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson
import com.garrivia.arabicrecipes.R

class AnalyticsApplication : Application() {
    private var tracker: Tracker? = null
    @Synchronized
    fun getTracker(): Tracker? {
        if (tracker == null) {
            tracker = GoogleAnalytics
                .getInstance(this)
                .newTracker(R.xml.app_tracker)
        }
        return tracker
    }

    override fun onCreate() {
        super.onCreate()
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        // The !! throws if getAppDataBase returns null, failing app startup.
        appDatabase = AppDatabase.getAppDataBase(applicationContext)!!

        // Initialise the Mobile Ads SDK off the main thread
        Thread {
            // Caught so an ads failure only prints a stack trace.
            try {
                MobileAds.initialize(this) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var appPref: AppPref

        @SuppressLint("StaticFieldLeak")
        lateinit var appUtils: AppUtils
        private var gson = Gson()

        lateinit var appDatabase: AppDatabase
    }
}
