/*
 * Launch screen that applies the saved language, updates launch counters in the package's
 * SharedPreferences, shows either the normal splash or a festival splash, and hands off to the
 * next activity after a 500 ms timer. Festival mode needs the stored festivalSplash flag and the
 * current time to fall strictly between the stored start and end dates. In that mode remote images
 * are fetched through Universal Image Loader, which initImageLoader configures first. The normal
 * mode picks its target from a deeplinkURL extra and the languageselected flag. onPause finishes
 * the splash once another activity covers it.
 */
package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SplashScreen extends Activity {
    boolean finished = false;
    /**
     * Holds the festival background image and is assigned only in the festival branch.
     */
    ImageView backgroundView;

    /**
     * On API 24 and later the first entry of the locale list is used, and on older versions the
     * single locale field. It returns null if either read throws.
     */
    private Locale getLocale(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return config.getLocales().get(0);
            else
                return config.locale;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Changes nothing when the current locale already matches. Otherwise it sets the JVM default
     * locale and pushes a copied configuration into the resources. A null current locale makes
     * equals throw, which the catch absorbs.
     */
    void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            if (!getLocale(configuration).equals(locale)) {
                Locale.setDefault(locale);
                Configuration conf = new Configuration(configuration);
                conf.setLocale(locale);
                resources.updateConfiguration(conf, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Images are cached in memory and on disk. The 800 ms fade runs only for images fresh from the
     * network, not for cache hits, and one drawable serves as the loading, empty-URI and failure
     * placeholder. Downloads use 3 threads, a 5 s connect timeout and a 20 s read timeout. The
     * disk cache is LRU with hash-code file names, capped at 90,000,000 bytes. Only the festival
     * branch calls this, and it must run before that branch's displayImage calls.
     */
    public void initImageLoader(Context context) {
        try {

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(2131231328)
                    .showImageOnFail(2131231328)
                    .showImageOnLoading(2131231328)
                    .build();


            File cacheDir = StorageUtils.getCacheDirectory(context);

            ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .threadPoolSize(3)
                    .imageDownloader(new BaseImageDownloader(context, 5000, 20000))
                    .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000))
                    .build();

            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(loaderConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The locale is applied before super.onCreate and setContentView, so the splash layout
            // is inflated in the saved language. The default "en" skips the change.
            String lang = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                    .getString("lang", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        String festivalAppIcon = sp.getString("festivalAppIcon", "");
        String festivalImg = sp.getString("festivalImg", "");
        String festivalText = sp.getString("festivalText", "");
        String festivalColor = sp.getString("festivalColor", "");
        String endDate = sp.getString("endDate", "");
        String startDate = sp.getString("startDate", "");

        // Written as true on every launch, whatever the later route.
        sp.edit().putBoolean("onboarding", true).apply();

        try {
            // A missing counter counts as 0, so the first launch stores 1 and a stored 4 becomes
            // 5.
            int totalAppLoads = sp.getInt("total_appload", 0) + 1;
            sp.edit().putInt("total_appload", totalAppLoads).apply();
        } catch (Exception e) {e.printStackTrace();}

        Boolean startFestival = sp.getBoolean("festivalSplash", false);

        try {
            if (startFestival) {
                // Each date is parsed as midnight of that day in the default time zone. An empty
                // or malformed value throws, and the catch turns festival mode off.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate1 = dateFormat.parse(startDate);
                Date endDate1 = dateFormat.parse(endDate);


                // Both comparisons are strict. The festival shows from just after midnight of the
                // start day until midnight at the start of the end day, so the end day itself is
                // excluded. With an end date one day after the start, only the start day
                // qualifies.
                if (new Date().after(startDate1) && endDate1.after(new Date())) {
                    startFestival = true;
                } else {
                    startFestival = false;
                }

            }
        } catch (Exception e) {
            startFestival = false;
            e.printStackTrace();
        }

        final TextView center_textView = (TextView) findViewById(R.id.textView3);
        final ImageView imageView = (ImageView) findViewById(R.id.imageView4);

        final TextView center_textView1 = (TextView) findViewById(R.id.textView);

        // Normal splash: tagline visibility depends on the package name and the saved language. A
        // name containing one substring hides the tagline, one exact package gets custom English
        // text, and the rest show the tagline only in English.
        if (!startFestival) {
            try {

                if (getPackageName().contains("thaiRecipes")) {
                    center_textView.setVisibility(View.INVISIBLE);
                } else if (getPackageName().equals("com.garrivia.fitberry")) {
                    String lang1 = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                            .getString("lang", "en");
                    if (lang1.equals("en")) {
                        center_textView.setVisibility(View.VISIBLE);
                        center_textView.setText(getString(R.string.fitberry_splash_text));
                        center_textView1.setText("Fitberry \nHealthy Recipes");
                    }
                } else {

                    String lang2 = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                            .getString("lang", "en");
                    if (lang2.equals("en")) {
                        center_textView.setVisibility(View.VISIBLE);
                    }
                }


                imageView.setImageResource(R.drawable.opening_splash_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The 1000 ms tick interval is longer than the 500 ms total, so onTick does no work
            // and only onFinish matters, about half a second after start.
            new CountDownTimer(500, 1000) {
                public void onTick(long millisUntilFinished) {

                }


                public void onFinish() {

                    try {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    try {
                        String deeplinkurl = "";

                        try {
                            // getStringExtra returns null when the extra is absent, and the check
                            // below treats null and empty alike.
                            deeplinkurl = getIntent().getStringExtra("deeplinkURL");
                        }
                        catch (Exception e) {e.printStackTrace();}

                        if(deeplinkurl == null || deeplinkurl.isEmpty()) {

                            // Any launch after the first goes to onboarding with target "none".
                            // The caller's extras are copied afterwards, so a "target" extra from
                            // the launching intent replaces "none".
                            if(sp.getBoolean("languageselected", false)) {
                                Log.e("removeAdsPurchased", "languageselected false");


                                Log.d("appisopened", "in splash");
                                Intent _i = new Intent(SplashScreen.this, OnBoardingMainActivity.class);
                                _i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                _i.putExtra("target", "none");


                                try {
                                    if (getIntent().getExtras() != null) {
                                        _i.putExtras(getIntent().getExtras());
                                    }
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                startActivity(_i);
                                finish();
                            }
                            else {

                                Log.e("removeAdsPurchased", "languageselected else");
                                // The flag is stored before starting MainActivity, so only the
                                // first launch takes this path. MainActivity gets the
                                // change-language deep link, and extras from the launching intent
                                // are copied afterwards, overwriting any keys they share.
                                sp.edit().putBoolean("languageselected", true).apply();

                                Intent _i = new Intent(SplashScreen.this, MainActivity.class);
                                _i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                _i.putExtra("deeplinkURL", "http://www.app-host.example/changelanguage");

                                if (getIntent().getExtras() != null) {
                                    _i.putExtras(getIntent().getExtras());
                                    Log.e("extras", getIntent().getExtras().toString());
                                }

                                startActivity(_i);
                                finish();
                            }

                        }
                        else {

                            // A deep-link launch copies every incoming extra, deeplinkURL
                            // included, to MainActivity. This branch does not call finish and
                            // relies on onPause to close the splash.
                            Intent _i = new Intent(SplashScreen.this, MainActivity.class);
                            _i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            if (getIntent().getExtras() != null) {
                                _i.putExtras(getIntent().getExtras());
                            }

                            startActivity(_i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // Festival splash: the loader is configured first because the image views below are
            // filled through it.
            try {
                initImageLoader(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                backgroundView = (ImageView) findViewById(R.id.imageViewbg);
                final RelativeLayout splashrel = (RelativeLayout) findViewById(R.id.splashrel);
                final ImageView imageView1Bottom = (ImageView) findViewById(R.id.imageView4Bottom);
                final View splashView = findViewById(R.id.splashView);
                final TextView center_textView3 = (TextView) findViewById(R.id.textView3Bottom);

                // Shows the festival background and overlay and hides the normal logo and texts,
                // which share the same layout.
                splashView.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                center_textView.setVisibility(View.GONE);
                center_textView1.setVisibility(View.GONE);

                try {
                    if (festivalImg != null && !festivalImg.isEmpty()) {
                        // displayImage loads in the background, so the image may appear after the
                        // timer below has already fired.
                        ImageLoader.getInstance().displayImage(festivalImg, backgroundView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (festivalText != null && !festivalText.isEmpty()) {
                        center_textView3.setText(festivalText);
                        center_textView3.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (festivalAppIcon != null && !festivalAppIcon.isEmpty()) {
                        ImageLoader.getInstance().displayImage(festivalAppIcon, imageView1Bottom);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (festivalColor != null && !festivalColor.isEmpty()) {
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; an
                        // unparsable value throws IllegalArgumentException and the default
                        // background stays.
                        splashrel.setBackgroundColor(Color.parseColor(festivalColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new CountDownTimer(500, 1000) {
                    public void onTick(long millisUntilFinished) {

                    }


                    public void onFinish() {

                        try {
                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("termsaccepted", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The festival route always opens MainActivity with the caller's
                            // extras, skipping the deep-link and language checks and adding no
                            // task flags.
                            Intent _i = new Intent(SplashScreen.this, MainActivity.class);


                            try {
                                if (getIntent().getExtras() != null) {
                                    _i.putExtras(getIntent().getExtras());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            startActivity(_i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Finishing here removes the splash from the back stack as soon as the next activity
        // covers it, so Back does not return to it.
        super.onPause();

        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
