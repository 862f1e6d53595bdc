/*
 * Builds a launcher-style widget with five tappable areas, each opening the app at a different
 * place. onUpdate rebuilds the same layout for every id, and updateWidget attaches one
 * PendingIntent per area from the companion helpers before pushing the views. Three helpers open
 * MainActivity, two of them with a deeplinkURL extra and the secondmainactivity flag. The two
 * search helpers open SearchFoodXActivity, the voice one marked by its own action and extra.
 */
package com.garrivia.chickenfree.NewWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.foodsearchx.activities.SearchFoodXActivity
import com.garrivia.arabicrecipes.R
import com.garrivia.chickenfree.Activities.MainActivity

/**
 * Implementation of App Widget functionality.
 */
class MultifunctionalWidget : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Nothing here depends on stored data, so every widget instance gets identical click targets.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val REMOTE_VIEW:RemoteViews = RemoteViews(context.packageName,
            R.layout.app_widget
        )
        REMOTE_VIEW.setOnClickPendingIntent(R.id.widget_shoppinglist, createShoppingListIntent(context, appWidgetId))
        REMOTE_VIEW.setOnClickPendingIntent(R.id.widget_maincard, createMainIntent(context, appWidgetId))
        REMOTE_VIEW.setOnClickPendingIntent(R.id.widget_favourite, createCollectionsIntent(context, appWidgetId))
        REMOTE_VIEW.setOnClickPendingIntent(R.id.widgetExploreRecipes, createSearchIntent(context, appWidgetId))
        REMOTE_VIEW.setOnClickPendingIntent(R.id.widget_voicesearch, createVoiceSearchIntent(context, appWidgetId))
        appWidgetManager.updateAppWidget(appWidgetId, REMOTE_VIEW)
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    companion object{
        /**
         * CLEAR_TOP on the Intent removes any activities above an existing MainActivity. The three
         * MainActivity PendingIntents differ only in extras, which matching ignores, so the
         * request codes 0, 101 and 100 keep them apart.
         */
        fun createShoppingListIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("deeplinkURL","mealhub.example/shoppinglist")
            intent.putExtra("secondmainactivity", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * This intent carries no extras, so MainActivity receives no deeplinkURL from this area.
         */
        fun createMainIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return PendingIntent.getActivity(context, 101, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        fun createCollectionsIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("deeplinkURL","mealhub.example/viewCollections")
            intent.putExtra("secondmainactivity", true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return PendingIntent.getActivity(context, 100, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * This shares request code 101 with createMainIntent, but the target class differs, so the
         * system still treats the two as separate PendingIntents.
         */
        fun createSearchIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, SearchFoodXActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return PendingIntent.getActivity(context, 101, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        fun createVoiceSearchIntent(context: Context, appWidgetId: Int): PendingIntent {
            val intent = Intent(context, SearchFoodXActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            // Both search helpers use code 101 and the same class, and extras are not compared.
            // This custom action is therefore what keeps the voice PendingIntent distinct, while
            // the fromWidget extra marks where the launch came from.
            intent.action = "ACTION_SEND";
            intent.putExtra("fromWidget", "true")

            return PendingIntent.getActivity(context, 101, intent, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
