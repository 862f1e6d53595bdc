/*
 * Renders the home-screen widget and schedules its background refresh. On each update request,
 * every widget instance gets a layout built from values in the package-named shared preferences:
 * the article title, two images that Glide loads from stored URLs, and a 152-pixel square gradient
 * painted from two stored colour strings. Two taps are wired: one icon opens MainActivity plainly,
 * and the whole widget opens it with an article link in an extra. When the first instance is
 * added, a six-hourly widgetNotify job is enqueued; it writes fresh values under the same
 * preference keys read here.
 */
package com.garrivia.chickenfree.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;

import java.util.concurrent.TimeUnit;

public class AppWidget extends AppWidgetProvider {

    /**
     * Called by the system with the ids to redraw; each pass builds a fresh RemoteViews, and the
     * Glide targets push it to the widgets once their bitmaps arrive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.article_widget);
            // Every target is given the whole id array, so each image load redraws all listed
            // widgets, not just the current loop id.
            AppWidgetTarget target1 =  new AppWidgetTarget(
                    context,
                    R.id.article_imageView,
                    views,
                    appWidgetIds);
            AppWidgetTarget target2 =  new AppWidgetTarget(
                    context,
                    R.id.book_imageView,
                    views,
                    appWidgetIds);
            AppWidgetTarget target3 =  new AppWidgetTarget(
                    context,
                    R.id.widget_gd_iv,
                    views,
                    appWidgetIds);

            // Options for the gradient image: Glide scales the generated bitmap to 152 by 152,
            // crops it to fill and rounds its corners by 10 pixels, with no caching in memory or
            // on disk.
            RequestOptions mradius = new RequestOptions().override(152, 152);
            RequestOptions gradOp = mradius
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .placeholder(R.drawable.widget_gradient)
                    .error(R.drawable.widget_gradient).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

            // 2131231328: drawable used as placeholder and error image
            RequestOptions radius = new RequestOptions().override(64, 64);
            // The article image is scaled to 64 by 64 and cropped and rounded like the gradient;
            // with caching off, every update downloads the URL again.
            RequestOptions articleOp = radius
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .placeholder(2131231328)
                    .error(2131231328).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

            // The book icon gets only a 24 by 24 size and no crop or rounding.
            mradius = new RequestOptions().override(24, 24);
            RequestOptions bookOp = mradius
                    .placeholder(2131231328)
                    .error(2131231328).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);

            Intent filterintent = new Intent(context, MainActivity.class);
            // Request code 1 keeps this PendingIntent distinct from the request-code-0 one for the
            // whole widget, which targets the same activity.
            PendingIntent pfilterintent = PendingIntent.getActivity(context, 1, filterintent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.imageView, pfilterintent);

            // Empty text is shown until a title has been stored.
            views.setTextViewText(R.id.article_text, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentArticletitle", ""));
            Log.d("artilceitem", "article image: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("articleImageUrl", "https://images.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"));

            // Loads the stored article image URL, or a fixed sample image when the key is absent,
            // into the article image view.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("articleImageUrl", "https://images.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"))
                    .apply(articleOp)
                    .into(target1);

            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bookImageUrl", "https://assets.example/iOS/widget/read-t.png"))
                    .apply(bookOp)
                    .into(target2);


            // The gradient runs vertically from y 0 to 400 while the bitmap is only 152 tall, so
            // only the top 38 percent of the colour range is shown; the bottom row is about 38
            // percent of the way from the start colour to the end colour. CLAMP repeats the edge
            // colours beyond that range.
            LinearGradient gradient = new LinearGradient(0f, 0f, 0f, 400f,
                    Color.parseColor(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("startgradient", "#008000")),
                    Color.parseColor(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("endgradient", "#ADFF2F")),
                    Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setShader(gradient);
            // Fills the whole 152 by 152 bitmap with the gradient paint; the drawn bitmap is then
            // handed to Glide so it is rounded and delivered through the same target mechanism as
            // the downloaded images.
            RectF rectangle = new RectF(0f, 0f, 152f, 152f);
            Bitmap bitmap = Bitmap.createBitmap(152, 152, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(rectangle, paint);


            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(bitmap).apply(gradOp)
                    .into(target3);

            //setting article linking

            String clickedUrl = "http://links.example/openurl/https://reader.example/app/play/readingRoom.html?id=" + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentArticleItem", "3316");
            Log.d("finalurl", "clickedUrl : " + clickedUrl);
            Log.d("finalurl", "clickedUrl context: " + context);
            Log.d("finalurl", "clickedUrl package name: " + context.getPackageName());

            // The link is built from the stored article id (3316 when unset) and passed to
            // MainActivity in the articlereader extra.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("articlereader", clickedUrl);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap opens the latest link; FLAG_IMMUTABLE is added only from API 23, where it was
            // introduced.
            views.setOnClickPendingIntent(R.id.article_widget,
                    PendingIntent.getActivity(context, 0,
                            notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Runs when the first instance of this widget is placed; the ids it captures are the ones the
     * refresh job will redraw.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        try {
            // Repeats every six hours with no constraints, so it can run without network; the
            // widget ids go in as input data under appWidgetIds.
            PeriodicWorkRequest workRequest =
                    new PeriodicWorkRequest.Builder(widgetNotify.class, 6L, TimeUnit.HOURS)
                            .setInputData(new Data.Builder().putIntArray("appWidgetIds", AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget.class))).build())
                            .setConstraints(Constraints.NONE)
                            .addTag("appwidget")
                            .build();
            WorkManager.getInstance(context).enqueue(workRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
