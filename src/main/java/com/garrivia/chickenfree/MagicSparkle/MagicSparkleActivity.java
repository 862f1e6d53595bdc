/*
 * Entry screen for recipe "sparkle" features: it receives a Recipe and an edit flag through the
 * intent and shows a ViewPager2 of two SparkleHomeData cards with a TabLayout. Two cards open
 * SwapIngredientActivity in "dietaryPreference" or "swap" mode. A gyroscope parallax moves the
 * background, four food images and the maggie image and its shadow. onResume registers the
 * gyroscope and onPause unregisters it, both only on API 30+. Each sensor event eases six position
 * fields toward targets scaled by per-layer ranges, then animates the views there. When the flag
 * is set, the intent's ingredient lists choose the first tab and are passed on.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.SparkleHomeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import recipedetail.SparkleHomeAdapter;

public class MagicSparkleActivity extends AppCompatActivity implements SensorEventListener{

    private ImageView maggieImage = null, maggieShadowImage = null;
    Recipe recipe;
    boolean editMarkDown;
    ImageView pancakeImage = null, croissantsImage = null, glowsImage = null, chapathiImage = null, backgroundImage = null;
    private SensorManager sensorManager;
    private Sensor gyroscope;
    /**
     * Per-layer scale for the parallax: rangeX for the background, rangeY for the food images,
     * rangeZ for maggie and its shadow. The larger range makes the background move furthest.
     */
    private final float rangeX = 135f;
    private final float rangeY = 105f;
    private final float rangeZ = 60f;
    /**
     * Each field keeps its value across sensor events and moves 10% of the way to its target per
     * event.
     */
    private float backgroundX = 0f, backgroundY = 0f, foodX = 0f, foodY = 0f, shadowX = 0f, shadowY = 0f; // Current smooth positions
    /**
     * Food images circle up to about 8 units around their parallax position, completing one cycle
     * every 5000 ms of wall-clock time.
     */
    private final float wobbleAmplitude = 8f;
    private final long periodMillis = 5000;

    /**
     * Gives each food image its own starting angle in [0, 2π), so the four images are out of step;
     * only those four views have an entry.
     */
    private HashMap<ImageView, Float> phaseOffsets = new HashMap<>();
    private Random random = new Random();
    int selectedTab = 0;


    /**
     * Computes a point on a circle from the current time plus the view id, taken modulo 5000 ms,
     * turned into an angle and shifted by the view's phase. The radius varies randomly between 7.2
     * and 8.8. Example: if (id + time) % 5000 is 1250 and the phase is 0, the angle is π/2, so
     * xOffset ≈ amplitude and yOffset ≈ 0. The view then animates over 100 ms to base + offset.
     */
    private void wobble(ImageView imageView, float baseX, float baseY) {
        long currentTime = System.currentTimeMillis();

        // Add random amplitude variations for subtle unpredictability
        float randomAmplitude = wobbleAmplitude * (1 + 0.2f * (random.nextFloat() - 0.5f));

        // Calculate offsets for wobble
        float xOffset = (float) Math.sin((imageView.getId() + currentTime) % periodMillis / (float) periodMillis * 2f * Math.PI + phaseOffsets.get(imageView)) * randomAmplitude;
        float yOffset = (float) Math.cos((currentTime + imageView.getId()) % periodMillis / (float) periodMillis * 2f * Math.PI + phaseOffsets.get(imageView)) * randomAmplitude;

        imageView.animate()
                .translationX(baseX + xOffset)
                .translationY(baseY + yOffset)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Each call starts a new 100 ms animation from wherever the view currently is, so frequent
     * sensor events blend into continuous motion.
     */
    private void moveTo(ImageView imgv, float targetX, float targetY) {
        imgv.animate()
                .translationX(targetX)
                .translationY(targetY)
                .setDuration(100) // Adjust smoothly between the previous and current targets
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Handle accuracy changes if necessary
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // API 23+ asks for dark status bar icons; API 30+ lets content draw behind the system
            // bars without enforced contrast, and older versions use the legacy fullscreen layout
            // flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().setDecorFitsSystemWindows(false);
                getWindow().setStatusBarContrastEnforced(false);
            }
            else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_magic_sparkle);
        // Obtain the FirebaseAnalytics instance.
        try{
            // Logs a "sparkleHomePage" analytics event with the language saved under the "lang"
            // preference, defaulting to "en".
            Bundle bundle = new Bundle();
            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
            String languageSet = prefs.getString("lang", "en");
            bundle.putString("language", languageSet);
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("sparkleHomePage", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            recipe = (Recipe) intent.getSerializableExtra("mRecipe");
            editMarkDown = intent.getBooleanExtra("editMarkDown",false);
            Log.d("MagicSparkleItem", "name: " + recipe.getRecipeName());

            String missingIngredients = "";
            // Only in edit mode: a non-empty "dietaryList" extra takes priority and selects tab 0,
            // otherwise a non-empty "missingIngredients" extra selects tab 1. With neither, the
            // text stays empty and the tab stays 0.
            if(editMarkDown){
                if(intent.getStringExtra("dietaryList") != null &&
                        !Objects.equals(intent.getStringExtra("dietaryList"), "")){
                    missingIngredients = intent.getStringExtra("dietaryList");
                    selectedTab = 0;
                } else if (intent.getStringExtra("missingIngredients") != null &&
                        !Objects.equals(intent.getStringExtra("missingIngredients"), "")){
                    missingIngredients = intent.getStringExtra("missingIngredients");
                    selectedTab = 1;
                }
                Log.d("missingIngredients",missingIngredients);
            }

            // Switch using TabLayout
            ViewPager2 viewPager = (ViewPager2) findViewById(R.id.viewpagerLayout);
            ArrayList<SparkleHomeData> sparkleItemList = new ArrayList<>();
            sparkleItemList.add(new SparkleHomeData("remixRecipe","Remix \nRecipes","Change a recipe to match your diet or remove allergens!"));
            sparkleItemList.add(new SparkleHomeData("swapIngredient","Swap \nIngredients","Choose ingredients you want to replace or remove"));

            // The chosen ingredient text and the edit flag are passed to the pager adapter with
            // the recipe.
            SparkleHomeAdapter pagerAdapter = new SparkleHomeAdapter(this, this, sparkleItemList, recipe,editMarkDown, missingIngredients);
            viewPager.setAdapter(pagerAdapter);


            // Set the selected tab based on the value in selectedTab
            if (selectedTab > 0) {
                viewPager.setCurrentItem(selectedTab);
            }

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> configureTab(tab, position)
            ).attach();

            try{
                // A single tab is hidden. Two tabs get 28 px side margins; with more, the first
                // and last tabs get 18 px and the middle ones 12 px, each with 12 px top and
                // bottom.
                if(tabLayout.getTabCount() == 1){
                    tabLayout.setVisibility(View.GONE);
                } else if (tabLayout.getTabCount() == 2) {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        // The tab views are children of the TabLayout's first child, so margins
                        // are set on those views rather than on Tab objects.
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        p.setMargins(28, 12, 28, 12);
                        tab.requestLayout();
                    }
                } else{
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                        if(i==0 || i==tabLayout.getTabCount()-1){
                            p.setMargins(18, 12, 18, 12);
                        } else{
                            p.setMargins(12, 12, 12, 12);
                        }
                        tab.requestLayout();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            pancakeImage = findViewById(R.id.pancakeImageView);
            croissantsImage = findViewById(R.id.crossaintsImageView);
            glowsImage = findViewById(R.id.glowsImageView);
            chapathiImage = findViewById(R.id.chappathiParathal);
            maggieImage = findViewById(R.id.maggieImage);
            maggieShadowImage = findViewById(R.id.maggieShadowImage);
            backgroundImage = findViewById(R.id.backgroundImageView);

            // Only these four images get phases; wobble reads phaseOffsets for its view, so it is
            // only called on them.
            phaseOffsets.put(pancakeImage, random.nextFloat() * (float) Math.PI * 2);
            phaseOffsets.put(croissantsImage, random.nextFloat() * (float) Math.PI * 2);
            phaseOffsets.put(glowsImage, random.nextFloat() * (float) Math.PI * 2);
            phaseOffsets.put(chapathiImage, random.nextFloat() * (float) Math.PI * 2);

            // The sensor fetched here is not registered; onResume looks it up again and registers
            // it.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);


            CardView iv1 = (CardView) findViewById(R.id.remixLayout);
            CardView iv2 = (CardView) findViewById(R.id.swapLayout);
            LinearLayout iv3 = (LinearLayout) findViewById(R.id.nutritionGuide);
            // Opens the swap screen in dietary-preference mode; in edit mode it forwards this
            // activity's "dietaryList" extra, read again at click time, as "listItems".
            iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MagicSparkleActivity.this, SwapIngredientActivity.class);
                    intent.putExtra("mRecipe",recipe);
                    intent.putExtra("openType","dietaryPreference");
                    intent.putExtra("editMarkDown",editMarkDown);
                    if(editMarkDown){
                        intent.putExtra("listItems",getIntent().getStringExtra("dietaryList"));
                    }
                    startActivity(intent);
                }
            });

            // Same as the first card, but in "swap" mode and forwarding "missingIngredients"
            // instead.
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MagicSparkleActivity.this, SwapIngredientActivity.class);
                    intent.putExtra("mRecipe",recipe);
                    intent.putExtra("openType","swap");
                    intent.putExtra("editMarkDown",editMarkDown);
                    if(editMarkDown){
                        intent.putExtra("listItems",getIntent().getStringExtra("missingIngredients"));
                    }
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private static void configureTab(TabLayout.Tab tab, int position) {
        // Tabs need no customization
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Stops sensor callbacks while paused, matching the API 30+ registration in onResume.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // SENSOR_DELAY_UI sets a rate suited to UI updates; devices without a gyroscope get no
            // parallax.
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Check if the event is coming from the gyroscope
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Gyroscope values are angular speeds in rad/s, so the layers follow how fast the
                // device turns, not its angle; values[1] drives X.
                float xAxis = event.values[1]; // Drives horizontal movement

                if (event.values[0] <= -1) {
                    Log.d("axisValues", "x-axis: " + event.values[0]);
                }
                // Drives vertical movement, limited to -0.3 to 1
                float maggieAxis = Math.min(Math.max(event.values[0], -0.3f), 1);


                // Only the background target is clamped to -1 to 1
                float backgroundTarget = Math.min(Math.max(xAxis, -1f), 1f) * rangeX;
                // Smooth motion to prevent jumps
                backgroundX += 0.1f * (backgroundTarget - backgroundX);
                // Only the background target is clamped. Example from rest with values[1] = 2: the
                // background target is 1 * 135 = 135, so backgroundX becomes 13.5. The food target
                // is 105 * 2 = 210, so foodX becomes 21. The next event brings backgroundX to 13.5
                // + 0.1 * 121.5 = 25.65.
                foodX += 0.1f * (rangeY * xAxis - foodX);
                shadowX += 0.1f * (rangeZ * xAxis - shadowX);
                backgroundY += 0.1f * (rangeX * maggieAxis - backgroundY);
                foodY += 0.1f * (rangeY * maggieAxis - foodY);
                shadowY += 0.1f * (rangeZ * maggieAxis - shadowY);

                // Apply movement to views
                moveTo(backgroundImage, backgroundX, backgroundY);
                wobble(pancakeImage, foodX, foodY);
                wobble(croissantsImage, foodX, foodY);
                wobble(glowsImage, foodX, foodY);
                wobble(chapathiImage, foodX, foodY);

                // The shadow moves opposite to maggie by the same amount, so the gap between them
                // grows as the device turns.
                moveTo(maggieShadowImage, -shadowX, -shadowY);
                moveTo(maggieImage, shadowX, shadowY);
            }
        }
    }
}
