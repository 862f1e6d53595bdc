/*
 * Refreshes the widget from a server every six hours. doWork first builds a layout with the stored
 * title, a fixed book icon and the article tap target, then requests a feed URL made from a string
 * resource, the package name and the stored language. Because the HTTP client is synchronous, the
 * response handler runs before doWork returns; on a non-empty body it stores the JSON fields under
 * the preference keys AppWidget reads, then reloads the images and the gradient into the widget
 * ids passed in by AppWidget.onEnabled. The work reports success in every case.
 */
package com.garrivia.chickenfree.Widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class widgetNotify extends Worker {

    /**
     * Set from the input data in doWork and read later by the response handler; it stays null if
     * the job was enqueued without ids.
     */
    int appWidgetIds[] = null;
    /**
     * Shared with the response handler, which writes the fetched values through it.
     */
    SharedPreferences prefs;

    public widgetNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Always returns success, even when the fetch or parsing fails, so the periodic schedule
     * continues and the next attempt comes in the next six-hour period.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {

            Data input = getInputData();
            appWidgetIds = input.getIntArray("appWidgetIds");

            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // This layout carries the stored title, a fixed book icon and the article tap target;
            // the handler below builds a second layout with the fetched values.
            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.article_widget);

            views.setTextViewText(R.id.article_text, prefs.getString("currentArticletitle", "hahaoo"));
            views.setImageViewResource(R.id.book_imageView, R.drawable.read_t);

            /**
             * Genrating Url
             */
            String clickedUrl = "http://links.example/openurl/https://reader.example/app/play/readingRoom.html?id=" + prefs.getString("currentArticleItem", "3316");

            Log.d("artilceitem", "clickedUrl : " + clickedUrl);
            Log.d("artilceitem", "clickedUrl package name: " + getApplicationContext().getPackageName());


            Log.d("artilceitem", "clicked fina Url : " + clickedUrl);
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.putExtra("articlereader", clickedUrl);
            // Same link, extra and flags as in AppWidget.onUpdate, with request code 0, so it
            // updates the PendingIntent that onUpdate created.
            views.setOnClickPendingIntent(R.id.article_widget, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(getApplicationContext(), 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));


            /**
             *Changing and update Image from server
             *
             * */
            String url = getApplicationContext().getString(R.string.widget_article_url) + "&appname=" + getApplicationContext().getPackageName();
            // The one stored language value (en by default) is sent as both the lang and inputlang
            // parameters.
            url += "&lang=" + prefs.getString("lang", "en");
            url += "&inputlang=" + prefs.getString("lang", "en");
            // Appends fixed parameters, some without values, so the server receives the flags as
            // bare names.
            url += "&rstream&page=1&id=undefined&widget&iOS";

            Log.d("artilceitem", "updateAppWidget url: " + url);
            Log.d("artilceitem", "updateAppWidget lang: " + prefs.getString("lang", "haha"));


            try {
                AsyncHttpClient client = new SyncHttpClient(); // a worker's thread has no looper: the fetch runs in it

                // With the synchronous client this call blocks until the request finishes, and
                // onSuccess or onFailure runs on this worker thread before get returns.
                client.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        String jsonString = new String(responseBody);
                        Log.d("artilceitem", "jsonString: " + jsonString);
                        // An empty body or an empty JSON array means there is nothing new, so the
                        // stored values and the widget are left as they are.
                        if (!(jsonString.equals("") || jsonString.equals("[]"))) {
                            try {
                                // Each getString throws JSONException when its key is missing; the
                                // writes before that point have already been applied. For example,
                                // if startGrad is absent, url, heading, img and icon are stored
                                // but both gradient colours keep their old values and the widget
                                // is not redrawn.
                                JSONObject json = new JSONObject(jsonString);
                                // The server's url field is stored as the article id, which is
                                // appended to the link after id=.
                                prefs.edit().putString("currentArticleItem", json.getString("url")).apply();
                                prefs.edit().putString("currentArticletitle", json.getString("heading")).apply();
                                prefs.edit().putString("currentArticleItem", json.getString("url")).apply();
                                prefs.edit().putString("articleImageUrl", json.getString("img")).apply();
                                prefs.edit().putString("bookImageUrl", json.getString("icon")).apply();
                                prefs.edit().putString("startgradient", json.getString("startGrad")).apply();
                                prefs.edit().putString("endgradient", json.getString("endGrad")).apply();

                                // A fresh layout for the redraw; the Glide targets below push it
                                // to the widgets when their bitmaps load.
                                RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.article_widget);

                                views.setTextViewText(R.id.article_text, prefs.getString("currentArticletitle", ""));


                                try {
                                    // Without widget ids from the input data there is no target to
                                    // redraw, so only the preferences are updated and the next
                                    // onUpdate shows the new values.
                                    if (appWidgetIds != null) {

                                        AppWidgetTarget target1 = new AppWidgetTarget(
                                                getApplicationContext(),
                                                R.id.article_imageView,
                                                views,
                                                appWidgetIds);
                                        AppWidgetTarget target2 = new AppWidgetTarget(
                                                getApplicationContext(),
                                                R.id.book_imageView,
                                                views,
                                                appWidgetIds);

                                        AppWidgetTarget target3 = new AppWidgetTarget(
                                                getApplicationContext(),
                                                R.id.widget_gd_iv,
                                                views,
                                                appWidgetIds);


                                        // Same sizes, crops, corner radius and no-cache settings
                                        // as in AppWidget.onUpdate, so a refreshed widget looks
                                        // the same as one drawn by the system update.
                                        RequestOptions mradius = new RequestOptions().override(152, 152);
                                        RequestOptions gradOp = mradius
                                                .transform(new CenterCrop(), new RoundedCorners(10))
                                                .placeholder(R.drawable.widget_gradient)
                                                .error(R.drawable.widget_gradient).skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        ;

                                        // 2131231328: drawable used as placeholder and error image
                                        RequestOptions radius = new RequestOptions().override(64, 64);
                                        RequestOptions articleOp = radius
                                                .transform(new CenterCrop(), new RoundedCorners(10))
                                                .placeholder(2131231328)
                                                .error(2131231328).skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                                        mradius = new RequestOptions().override(24, 24);
                                        RequestOptions bookOp = mradius
                                                .placeholder(2131231328)
                                                .error(2131231328).skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE);

                                        // The URLs just stored are read back here, so the defaults
                                        // apply only if a write did not take effect.
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(prefs.getString("articleImageUrl", "https://images.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"))
                                                .apply(articleOp)
                                                .into(target1);

                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(prefs.getString("bookImageUrl", "https://assets.example/iOS/widget/read-t.png"))
                                                .apply(bookOp)
                                                .into(target2);

                                        // Parsing the stored colours throws
                                        // IllegalArgumentException for an unrecognised colour
                                        // string; that is caught by the enclosing catch, and the
                                        // gradient and the tap target are then not set.
                                        LinearGradient gradient = new LinearGradient(0f, 0f, 0f, 400f,
                                                Color.parseColor(prefs.getString("startgradient", "#008000")),
                                                Color.parseColor(prefs.getString("endgradient", "#ADFF2F")),
                                                Shader.TileMode.CLAMP);
                                        Paint paint = new Paint();
                                        paint.setDither(true);
                                        paint.setShader(gradient);
                                        RectF rectangle = new RectF(0f, 0f, 152f, 152f);
                                        Bitmap bitmap = Bitmap.createBitmap(152, 152, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        canvas.drawRect(rectangle, paint);
                                        // The gradient is loaded last; each target redraws the
                                        // widgets with this shared layout as its bitmap arrives.
                                        Glide.with(getApplicationContext())
                                                .asBitmap()
                                                .load(bitmap)
                                                .apply(gradOp)
                                                .into(target3);

                                        /**
                                         *Changing and update Intents and linking for notifying *
                                         */

                                        String clickedUrl = "http://links.example/openurl/https://reader.example/app/play/readingRoom.html?id=" + prefs.getString("currentArticleItem", "3316");

                                        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                                        notificationIntent.putExtra("articlereader", clickedUrl);
                                        // This updates only the layout object; the new tap target
                                        // reaches the widgets only through a target redraw that
                                        // happens after this point.
                                        views.setOnClickPendingIntent(R.id.article_widget, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.getActivity(getApplicationContext(), 0,
                                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(getApplicationContext(), 0,
                                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("artilceitem", "updateAppWidget else case: ");
                        }
                    }

                    // A failed request leaves the stored values and the widget unchanged, and
                    // doWork still reports success.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Indicate whether the work finished successfully with the Result
        return Result.success();

    }


}
