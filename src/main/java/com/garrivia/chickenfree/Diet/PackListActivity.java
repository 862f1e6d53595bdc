/*
 * Shows one DietDay received in the "pack_extra" intent extra: its title goes in the collapsing
 * toolbar, its image goes behind it, and its exercises fill a RecyclerView through ExerciseAdapter
 * together with a BaseValues instance. The start button's handler records a "dateClicked"
 * preference and vibrates briefly. When the pack has exercises and the premium flag is "true", the
 * handler also opens the onboarding screen. Each setup step has its own try/catch, so one failing
 * step still lets the later steps run.
 */
package com.garrivia.chickenfree.Diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DietDay;
import app.adapters.ExerciseAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

public class PackListActivity extends AppCompatActivity {

    SharedPreferences prefs;
    public BaseValues baseValues;
    RecyclerView recyclerView;
    DietDay pack;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView toolbarBackground;
    /**
     * Holds the "itemPremium" boolean extra as the text "true" or "false"; the click handler
     * compares it with the string "true".
     */
    String premiumFlag = "true";

    String title = "";

    /**
     * Saved under the "dateClicked" preference on click; this class never assigns it a value other
     * than 0.
     */
    int dateClicked = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        // The preferences file named after the package; the click handler writes both of its keys
        // here.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        try {
            // If construction throws, baseValues stays null and is passed as null to
            // ExerciseAdapter below.
            baseValues = new BaseValues(this, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the extra is absent, pack is null; each later block that reads it then throws inside
        // its own try and only logs the stack trace.
        pack = (DietDay) getIntent().getSerializableExtra("pack_extra");
        // The default true means an intent without "itemPremium" is treated as premium.
        premiumFlag = String.valueOf(getIntent().getBooleanExtra("itemPremium", true));
        Button startButton = findViewById(R.id.startButton);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbarBackground = findViewById(R.id.collapsing_toolbar_bg);


        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, com.foodsearchx.R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, com.foodsearchx.R.font.roboto_regular));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (pack.getImageUrl() != null) {
                // Glide shows the default background while loading, and the else branch shows it
                // when there is no URL.
                Glide.with(this).load(pack.getImageUrl()).placeholder(R.drawable.default_accents_bg).into(toolbarBackground);
            } else {
                toolbarBackground.setImageResource(R.drawable.default_accents_bg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The button starts hidden, so the handler below runs only once something makes the button
        // visible.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    prefs.edit().putInt("dateClicked", dateClicked ).apply();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26; older devices use the plain duration
                    // overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Vibrate for 35 milliseconds
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // The premium redirect happens only when the exercise list is non-empty; with
                    // an empty list the click just saves the preference and vibrates.
                    if (pack.getExercises().size()>0) {
                        if (premiumFlag.equals("true")) {
                                    try {
                                        // Records where the purchase flow started before launching
                                        // the onboarding screen, which also gets the
                                        // "fromCardView" extra.
                                        prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromPackList").apply();
                                        Intent toBuy = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                        toBuy.putExtra("fromCardView", "fromCardView");
                                        startActivity(toBuy);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        try {
            recyclerView = findViewById(R.id.exercisesRecyclerView);
            recyclerView.setHasFixedSize(true);
            // Keeps up to 20 off-screen item views ready before they are recycled.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);

            // Reuses the same exercise list from the pack; if pack is null this throws and the
            // list stays empty.
            ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises(), baseValues);
            recyclerView.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
