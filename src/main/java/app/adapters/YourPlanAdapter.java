/*
 * Lists the user's diet-plan days as cards with title, calories, macro value and image, and opens
 * PackListActivity for the tapped day. YourPlanViewHolder caches each card's views.
 * onCreateViewHolder picks a layout by view type and shows one of two text areas depending on
 * youOrAllMode. onBindViewHolder fills the texts, labels the macro by the running app's package
 * name, loads the image and sets the click handler. That handler passes the DietDay together with
 * a plan position and a day count read from the app's private SharedPreferences, then logs an
 * analytics event.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Diet.PackListActivity;

import java.util.ArrayList;
import java.util.Locale;

public class YourPlanAdapter extends RecyclerView.Adapter<YourPlanAdapter.YourPlanViewHolder> {
    Context context;
    ArrayList<DietDay> planItems;
    String categoryName;
    int dayCount;
    String youOrAllMode;
    SharedPreferences prefs;

    /**
     * Caches the same card views as the subset holder, looking each one up once when the holder is
     * created.
     */
    public  static class YourPlanViewHolder extends RecyclerView.ViewHolder {
        ImageView subImage, subPurchaseImage;
        TextView subImageName,subImageCardName,calorieText,carbsText,calorieCardText,carbsCardText;
        CardView subSetCard;
        View purchaseBackground;
        LinearLayout subsetLayout,subCardData,bottomCardData;

        public YourPlanViewHolder(View v) {
            super(v);
            subImage = v.findViewById(R.id.subImageView);
            subPurchaseImage = v.findViewById(R.id.subPurchaseImageView);
            subImageName = v.findViewById(R.id.subImageNameText);
            subSetCard = v.findViewById(R.id.subSetCardView);
            purchaseBackground = v.findViewById(R.id.purchaseBackground);
            subsetLayout = v.findViewById(R.id.subsetLinearLayout);
            calorieText = v.findViewById(R.id.calorieTextView);
            carbsText = v.findViewById(R.id.carbsTextView);
            subCardData = v.findViewById(R.id.subCardData);
            subImageCardName = v.findViewById(R.id.subImageCardNameText);
            calorieCardText = v.findViewById(R.id.calorieCardTextView);
            carbsCardText = v.findViewById(R.id.carbsCardTextView);
            bottomCardData = v.findViewById(R.id.bottomCardData);
        }
    }

    /**
     * The subsetIndex argument is stored as dayCount. The preferences file opened here supplies
     * the position and day count that the click handler sends.
     */
    public YourPlanAdapter(Context context, String category, int subsetIndex, ArrayList<DietDay> subsetItems, String youOrAll) {
        this.context = context;
        this.categoryName = category;
        this.planItems = subsetItems;
        this.dayCount = subsetIndex;
        this.youOrAllMode=youOrAll;
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(final YourPlanViewHolder holder, final int position) {

        // The title goes into both label sets, because only one container is visible in a given
        // mode.
        if (position != planItems.size()) {
            holder.subImageName.setText(planItems.get(position).title);
            holder.subImageCardName.setText(planItems.get(position).title);
        }

        // Macro labels are filled only when the mode contains "you", worded as sugar, sodium or
        // carbs by package name. Unlike the subset adapter, no "Sodium: " prefix is stripped.
        if (youOrAllMode.contains("you")) {
            if(planItems.get(position).macroValue != null) {
                if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                    holder.carbsCardText.setText(context.getString(R.string.sugar) + " : " + planItems.get(position).macroValue);
                else
                if(context.getPackageName().equals("dash.diet.meal.plan"))
                    holder.carbsCardText.setText(context.getString(R.string.sodium ) + " : " + planItems.get(position).macroValue);
                else
                    holder.carbsCardText.setText(context.getString(R.string.carbs) + " : " + planItems.get(position).macroValue);

                if(context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                    holder.carbsText.setText(context.getString(R.string.sugar) + " : " + planItems.get(position).macroValue);
                else
                if(context.getPackageName().equals("dash.diet.meal.plan"))
                    holder.carbsText.setText(context.getString(R.string.sodium ) + " : " + planItems.get(position).macroValue);
                else
                    holder.carbsText.setText(context.getString(R.string.carbs) + " : " + planItems.get(position).macroValue);
            }
        }

        // A null calories value is only logged here.
        if (position != planItems.size()) {
            if(planItems.get(position).calories!= null) {
                holder.calorieText.setText(context.getString(R.string.calories) + " : " + planItems.get(position).calories);
                holder.calorieCardText.setText(context.getString(R.string.calories) + " : " + planItems.get(position).calories);
            }else
                Log.d("calorieval",planItems.get(position).calories+" is null");
        }

        if (position != planItems.size()) {
            // centerCrop scales the image to fill the view and crops the overflow; the placeholder
            // shows while it loads.
            Glide.with(context).load(planItems.get(position).imageUrl).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout,null)).into(holder.subImage);
        }
        if (position != planItems.size()) {
            // The premium flag has no effect here; the purchase icon is always hidden.
            if (planItems.get(position).premiumFlag.trim().equals("true")) {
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
                    // The card is disabled right away and re-enabled 100 ms after the activity
                    // starts, so a second fast tap does nothing.
                    holder.subSetCard.setEnabled(false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    // The premium state is checked, but the plan opens either way.
                    if (!prefs.getBoolean("cookbookPremiumTest", false)&&!prefs.getBoolean("monthlySubscribed",false)
                            &&!prefs.getBoolean("sixMonthSubscribed",false)&&!prefs.getBoolean("ConsumablePremiumFullApp",false)
                            &&!prefs.getBoolean("purchased", false) && position >= 2) {
                        if (context.getPackageName().equals("com.garrivia.cookbook")) {
                        }
                    }

                        // The tapped day itself is sent to the activity as "pack_extra".
                        DietDay extra = planItems.get(position);

                        Intent mainIntent = new Intent(context, PackListActivity.class);
                        // The category name is fixed. categoryPosition and dietNumberOfDays fall
                        // back to 0 when not stored, so an unsaved plan opens at position 0 with
                        // day 0. The mode sent is always "you" and itemPremium is always true,
                        // whatever youOrAllMode holds.
                        mainIntent.putExtra("categoryName", "Your diet plan");
                        mainIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition",0));
                        mainIntent.putExtra("dateClicked",prefs.getInt("dietNumberOfDays",0));
                        mainIntent.putExtra("categorysize",planItems.size());
                        mainIntent.putExtra("youorallworkout","you");
                        mainIntent.putExtra("itemPremium",true);
                        mainIntent.putExtra("pack_extra", extra);
                        context.startActivity(mainIntent);



                        // The Handler binds to the current thread's looper, which is the main
                        // thread inside a click callback.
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
                    // Sends the same event name as the recipe subset adapter, with the device's
                    // language code such as "en", and runs even if starting the activity threw.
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
    public YourPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("viewtype", "" + viewType);
        View listItem;
        // View type 0, used only for position zero, inflates subset_end; all other rows use
        // subset.
        if (viewType == 0)
            listItem = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        else {
            listItem = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        }
            YourPlanViewHolder vh = new YourPlanViewHolder(listItem);
        // "you" shows the card data area and hides the bottom area; any other mode does the
        // reverse.
        if (youOrAllMode.contains("you")) {
            Log.d("carddataisthere", "yes " + planItems.size() + " youorall :" + youOrAllMode);
            vh.bottomCardData.setVisibility(View.GONE);
            vh.subCardData.setVisibility(View.VISIBLE);
        } else
        {
            Log.d("carddataisthere", "no " + planItems.size() + " youorall :" + youOrAllMode);
            vh.bottomCardData.setVisibility(View.VISIBLE);
            vh.subCardData.setVisibility(View.GONE);
        }

        return vh;

    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count is the list size, with no extra footer row.
        return planItems.size();
    }
}
