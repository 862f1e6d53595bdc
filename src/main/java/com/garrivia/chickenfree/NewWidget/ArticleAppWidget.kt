/*
 * Shows the title of one randomly picked article on each home-screen widget instance. The articles
 * come from a JSON array read from shared preferences. onUpdate hands each widget id to
 * updateWidget, which parses that array into ArticleItem objects, sets the chosen title and a tap
 * action, and pushes the views. Glide then fetches the article image in the background and hands
 * it to ImageTarget for the same widget id, so the picture shows up after the text.
 */
package com.garrivia.chickenfree.NewWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garrivia.arabicrecipes.R
import com.garrivia.chickenfree.Activities.MainActivity
import com.garrivia.chickenfree.Blogs.ArticleItem

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of App Widget functionality.
 */
class ArticleAppWidget : AppWidgetProvider() {

    /**
     * Each id runs through updateWidget on its own, so two instances updated together can show
     * different articles.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val REMOTE_VIEW:RemoteViews = RemoteViews(context.packageName,
            R.layout.article_app_widget
        )

        // The preferences file is named after the package, and mode 0 is private. A missing key
        // yields an empty string, which skips parsing entirely.
        val sharedPrefs = context.getSharedPreferences(context.packageName, 0)
        val arrval = sharedPrefs.getString("articlejsonval", "")?:""
        val arrListOffers: ArrayList<ArticleItem> = ArrayList()

        // Unparsable stored JSON leaves the list as far as it was filled
        try {
            if(!arrval.isNullOrEmpty()){
                val jsonArray = JSONArray(arrval)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject:JSONObject = jsonArray.getJSONObject(i)

                    var author = ""
                    // Each field is read in its own try, so a wrongly typed value spoils only that
                    // field. A missing key or a failed read leaves the default set just above.
                    try{
                        author = if (jsonObject.has("Author")) jsonObject.getString("Author") else ""
                    }catch (e:JSONException){
                        e.printStackTrace()
                    }

                    var id = 0
                    try{
                        id = if(jsonObject.has("id")) jsonObject.getInt("id") else 0
                    }catch (e:JSONException) {
                        e.printStackTrace()
                    }

                    var title = ""
                    try{
                        title = if(jsonObject.has("Title")) jsonObject.getString("Title") else ""
                    }catch (e:JSONException) {
                        e.printStackTrace()
                    }

                    var imgUrl = ""
                    try{
                        // Only the first entry of the img array is used. An empty array throws
                        // here and leaves imgUrl empty.
                        imgUrl = if(jsonObject.has("img")) jsonObject.getJSONArray("img").getString(0) else ""
                    }catch (e:JSONException) {
                        e.printStackTrace()
                    }

                    var articleContent = ""
                    try{
                        // The key is looked up exactly as decsription, and again only the first
                        // array entry is kept.
                        articleContent = if(jsonObject.has("decsription")) jsonObject.getJSONArray("decsription").getString(0) else ""
                    }catch (e:JSONException) {
                        e.printStackTrace()
                    }
                    val articleItem = ArticleItem(author, title, id, imgUrl, articleContent)
                    arrListOffers.add(articleItem)
                }
            }
        }catch (e:Exception){}

        try {
            val min = 0
            val max: Int = arrListOffers.size
            // Math.random() lies in [0,1), so the index runs from 0 to size-1. For example, size 5
            // and a draw of 0.93 give 4.65, which truncates to 4. With an empty list the indexing
            // below throws, the catch swallows it and the widget is left as it was.
            val randomNumber = (Math.random() * max + min).toInt()
            val titleVal = arrListOffers[randomNumber].title
            val articleid: Int = arrListOffers[randomNumber].id
            REMOTE_VIEW.setTextViewText(R.id.appwidget_text, titleVal)

            val appWidgetIds = intArrayOf(appWidgetId)
            val target: ImageTarget = ImageTarget(context, REMOTE_VIEW, appWidgetIds)
            // The load runs asynchronously. ImageTarget later writes the bitmap into this same
            // RemoteViews object, which already carries the title and the click handler, and
            // pushes it to the widget id.
            Glide.with(context).asBitmap()
                .load(arrListOffers[randomNumber].imageUrl)
                .transform(RoundedCorners(60))
                .into(target)

            REMOTE_VIEW.setOnClickPendingIntent(R.id.widgetLayout, createArticlePendingIntent(context,articleid))
            // Publishes the title and tap action at once, without waiting for the image.
            appWidgetManager.updateAppWidget(appWidgetId, REMOTE_VIEW)
        }catch (e:Exception){}
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
        super.onEnabled(context)
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
        super.onDisabled(context)
    }

    companion object{

        private var actionAutoUpdate = "ACTION_AUTO_UPDATE_WIDGET"

        /**
         * The article id is used as the request code because PendingIntent matching ignores
         * extras. With one shared code, taps for different articles could resolve to a single
         * PendingIntent carrying the first article's link.
         */
        fun createArticlePendingIntent(context: Context, articleid: Int): PendingIntent {
            val intent = Intent(context, MainActivity::class.java)
            // The extra is a link prefix followed by a reader URL whose id query holds the article
            // id. For example, id 42 ends in readingRoom.html?id=42.
            intent.putExtra("deeplinkURL","mealhub.example/articlereader/"+"https://readerhost.example/content/play/readingRoom.html?id="+articleid.toString())
            intent.putExtra("secondmainactivity", true)
            intent.action = actionAutoUpdate
            return PendingIntent.getActivity(context, articleid, intent, PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
