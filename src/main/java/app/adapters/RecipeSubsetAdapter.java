/*
 * Lists DietDay entries for one category as recipe cards, each with a title, calories, a macro
 * value and an image. The youOrAllMode string decides which of two text areas is visible, set once
 * per holder in onCreateViewHolder, and how onBindViewHolder labels the macro value. The label's
 * wording (sugar, sodium or carbs) follows the running app's package name. Tapping a card derives
 * a recipe short code from the item's image URL, navigates to the recipe fragment through the
 * supplied NavController, and logs an analytics event. Position zero gets its own view type and
 * layout.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;
import java.util.Locale;

public class RecipeSubsetAdapter extends RecyclerView.Adapter<SubsetViewHolder> {
    Context context;
    ArrayList<DietDay> subsetItems;
    String categoryName;
    int subsetIndex;
    NavController navController;
    String youOrAllMode;
    SharedPreferences prefs;

    public RecipeSubsetAdapter(Context context, String category, int subsetIndex, ArrayList<DietDay> subsetItems,String youOrAll,NavController navController) {
        this.context = context;
        this.categoryName = category;
        this.subsetItems = subsetItems;
        this.subsetIndex = subsetIndex;
        this.youOrAllMode=youOrAll;
        this.navController=navController;

        // The click handler reads the purchase flags from this package-named private preferences
        // file.
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(final SubsetViewHolder holder, final int position) {

        // The title goes into both label sets, because only one of the two containers is visible
        // in a given mode.
        if (position != subsetItems.size()) {
            holder.subImageName.setText(subsetItems.get(position).title);
            holder.subImageCardName.setText(subsetItems.get(position).title);
        }
           // In a mode containing "all", a null macroValue blanks both macro labels, so a recycled
           // holder shows no stale value.
           if(youOrAllMode.contains("all"))
           {
                if(position != subsetItems.size() && subsetItems.get(position).macroValue != null) {
                    if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                        holder.carbsCardText.setText(context.getString(R.string.sugar)+ " : " + subsetItems.get(position).macroValue);
                    else
                    if(context.getPackageName().equals("dash.diet.meal.plan"))
                    {
                        // Strips a "Sodium: " prefix, so "Sodium: 300mg" shows as "300mg" after
                        // the sodium label; the same text goes to both labels.
                        String sodiumValue=subsetItems.get(position).macroValue;
                        if(subsetItems.get(position).macroValue.contains("Sodium: "))
                        sodiumValue=subsetItems.get(position).macroValue.replace("Sodium: ","");
                        holder.carbsCardText.setText(context.getString(R.string.sodium)+ " : " + sodiumValue);
                        holder.carbsText.setText(context.getString(R.string.sodium) + " : " + sodiumValue);
                    }else
                        holder.carbsCardText.setText(context.getString(R.string.carbs)+ " : " + subsetItems.get(position).macroValue);

                    // This chain fills carbsText for the sugar and carbs cases only. For the
                    // sodium package it leaves carbsText as the block above set it.
                    if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                        holder.carbsText.setText(context.getString(R.string.sugar) + " : " + subsetItems.get(position).macroValue);
                    else
                    if(context.getPackageName().equals("dash.diet.meal.plan"));
                    else
                        holder.carbsText.setText(context.getString(R.string.carbs) + " : " + subsetItems.get(position).macroValue);
                } else {
                    holder.carbsCardText.setText("");
                    holder.carbsText.setText("");
                }
           }

        // Modes are matched with contains, so a mode string holding both "all" and "you" runs both
        // blocks, and this one, running second, sets the final text. In this mode the sodium value
        // is shown without removing its prefix.
        if (youOrAllMode.contains("you")) {
            if(subsetItems.get(position).macroValue != null) {
                if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                    holder.carbsCardText.setText(context.getString(R.string.sugar) + " : " + subsetItems.get(position).macroValue);
                else
                if(context.getPackageName().equals("dash.diet.meal.plan"))
                    holder.carbsCardText.setText(context.getString(R.string.sodium ) + " : " + subsetItems.get(position).macroValue);
                else
                    holder.carbsCardText.setText(context.getString(R.string.carbs) + " : " + subsetItems.get(position).macroValue);

                if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                    holder.carbsText.setText(context.getString(R.string.sugar) + " : " + subsetItems.get(position).macroValue);
                else
                if(context.getPackageName().equals("dash.diet.meal.plan"))
                    holder.carbsText.setText(context.getString(R.string.sodium ) + " : " + subsetItems.get(position).macroValue);
                else
                    holder.carbsText.setText(context.getString(R.string.carbs) + " : " + subsetItems.get(position).macroValue);
            } else {
                holder.carbsCardText.setText("");
                holder.carbsText.setText("");
            }
        }

            if (position != subsetItems.size()) {
            // Null calories blank both calorie labels and are logged.
            if(subsetItems.get(position).calories!= null) {
                holder.calorieText.setText(context.getString(R.string.calories) + " : " + subsetItems.get(position).calories);
                holder.calorieCardText.setText(context.getString(R.string.calories) + " : " + subsetItems.get(position).calories);
            }else {
                holder.calorieText.setText("");
                holder.calorieCardText.setText("");
                Log.d("calorieval",subsetItems.get(position).calories+" is null");
            }
        }

        if (position != subsetItems.size()) {
            // Glide shows the loading animation while fetching and the default recipe drawable if
            // the load fails.
            Glide.with(holder.subImage).load(subsetItems.get(position).imageUrl).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.loadinganimation,null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.recipe_default2,null)).into(holder.subImage);
        }
        if (position != subsetItems.size()) {
            // The premium flag has no effect here; the purchase icon is always hidden.
            if (subsetItems.get(position).premiumFlag.trim().equals("true")) {
                if (context.getPackageName().equals("com.garrivia.cookbook")) {
                        }
            }
            holder.subPurchaseImage.setVisibility(View.GONE);
        }

        holder.subSetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // The card is disabled as soon as it is tapped and re-enabled 100 ms after
                    // navigation, so a quick second tap is ignored instead of navigating twice.
                    holder.subSetCard.setEnabled(false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    // The premium state is checked, but the recipe opens either way.
                    if (!prefs.getBoolean("cookbookPremiumTest", false)&&!prefs.getBoolean("monthlySubscribed",false)
                            &&!prefs.getBoolean("sixMonthSubscribed",false)&&!prefs.getBoolean("ConsumablePremiumFullApp",false)
                            &&!prefs.getBoolean("purchased", false) && position >= 2) {
                        if (context.getPackageName().equals("com.garrivia.cookbook")) {
                        }
                    }

                        // The first exercise's code is read only for this log line. An empty
                        // exercises list throws here; the catch below handles it, and navigation
                        // is skipped.
                        Log.d("planselected", "real category name is " + categoryName + " code = " + subsetItems.get(position).exercises.get(0).getCode());
                        // The replacements run in this order. For example, an image URL made of
                        // the media host prefix followed by "abc-m.jpg" first becomes
                        // "abc-m.webp", then loses the host prefix, then loses the "-m.webp"
                        // suffix, leaving "abc".
                        String shortCode=subsetItems.get(position).imageUrl.replace("jpg","webp").replace("png","webp").replace("http://media.foodsite.example/","").replace("-s.webp","").replace("-l.webp","").replace("-m.webp","");
                        Bundle fragbundle = new Bundle();

                        // The Recipe handed to the fragment carries only the short code, under the
                        // "recipe" key.
                        Recipe recipe = new Recipe();
                        recipe.setShortCode(shortCode);
                        fragbundle.putSerializable("recipe", recipe);
                        recipe.getShortCode();

                        // The recipe fragment is entered with a fade-in and the current screen
                        // leaves with a fade-out.
                        navController.navigate(R.id.recipeFragmentDestination, fragbundle, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());



                        // A Handler made without a Looper uses the current thread's looper, which
                        // inside a click callback is the main thread, so the view is touched on
                        // the UI thread.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        holder.subSetCard.setEnabled(true);
                                    }
                                },
                                100);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    // This runs in its own try block, after the navigation attempt, so the event
                    // is logged with the device's language code even when navigation threw.
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());

                    FirebaseAnalytics.getInstance(context).logEvent("recipeOpenedFromExplore", bundle);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public SubsetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("viewtype", "" + viewType);
        View listItem;
        // View type 0, which getItemViewType gives only to position zero, inflates subset_end;
        // every other position uses subset.
        if (viewType == 0)
            listItem = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        else {
            listItem = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        }
        SubsetViewHolder vh = new SubsetViewHolder(listItem);
        // The visibility is set once, at creation, because the mode is fixed when the adapter is
        // built. "you" shows subCardData, and any other mode shows bottomCardData.
        if (youOrAllMode.contains("you")) {
            Log.d("carddataisthere", "yes " + subsetItems.size() + " youorall :" + youOrAllMode);
            vh.bottomCardData.setVisibility(View.GONE);
            vh.subCardData.setVisibility(View.VISIBLE);
        } else
            {
            Log.d("carddataisthere", "no " + subsetItems.size() + " youorall :" + youOrAllMode);
                vh.bottomCardData.setVisibility(View.VISIBLE);
                vh.subCardData.setVisibility(View.GONE);
            }


        return vh;

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row differs, so two view types are enough.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count equals the list size with no extra row, so every bound position indexes a real
        // item.
        return subsetItems.size();
    }
}
