/*
 * Fills a RecyclerView with feature cards built from SparkleHomeData items. Each card shows the
 * item's heading and subtext, and its position picks the background gradient and the 3D icon
 * loaded through Glide. A tap branches on the item's id string. "remixRecipe" and "swapIngredient"
 * both open SwapIngredientActivity with the Recipe, differing only in openType and analytics event
 * name. "foodScanner" opens ImageCaptureActivity, and "nutritionGuide" opens
 * OnBoardingMainActivity. The constructor's listItemsEnabled flag and listItems text are forwarded
 * only to the swap screen.
 */
package recipedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.SparkleHomeData;
import com.garrivia.chickenfree.MagicSparkle.ImageCaptureActivity;
import com.garrivia.chickenfree.MagicSparkle.SwapIngredientActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

public class SparkleHomeAdapter extends RecyclerView.Adapter<SparkleHomeAdapter.SparkleHomeViewHolder> {

    private Context context;
    private ArrayList<SparkleHomeData> items;
    Recipe recipe;
    Activity activity;
    /**
     * Sent as the "editMarkDown" extra; when true, listItems is attached too, and when false, no
     * listItems extra is added.
     */
    boolean listItemsEnabled;
    String listItems;

    public SparkleHomeAdapter(Context context, Activity activity, ArrayList<SparkleHomeData> items, Recipe recipe, boolean listItemsEnabled, String listItems) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.recipe = recipe;
        this.listItemsEnabled = listItemsEnabled;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public SparkleHomeAdapter.SparkleHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.home_sparkle_adapter_layout, parent, false);
        return new SparkleHomeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final SparkleHomeAdapter.SparkleHomeViewHolder holder, final int position) {

        holder.headingText.setText(items.get(position).getHeading());
        holder.descriptionText.setText(items.get(position).getSubText());

        // Styling follows position, not id. Position 0 gets gradient one and the pan icon,
        // position 1 gets gradient two and the carrot icon, and every later position gets gradient
        // three and the spoon icon. Reordering the items therefore changes which card gets which
        // look.
        if(position == 0){
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_one);
            // Glide loads a Drawable fetched from resources and center-crops it; the pan icon is
            // the placeholder in all three branches.
            Glide.with(context).load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null)).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null)).into(holder.imageView);
        } else if (position == 1) {
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_two);
            Glide.with(context).load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cutting_carrot_3d_icon, null)).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null)).into(holder.imageView);
        }else {
            holder.gradientLayout.setBackgroundResource(R.drawable.ai_gradient_three);
            Glide.with(context).load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sppon_3d, null)).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.pan_3d_icon, null)).into(holder.imageView);
        }

        // A new listener is set on each bind and captures that bind's position.
        holder.remixCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer try catches anything thrown while routing, including a null id
                // reaching equals, so such a tap just prints the stack trace and does nothing.
                try{
                    // Ids are matched by exact, case-sensitive equals; an id matching none of the
                    // four branches leaves the tap with no effect.
                    if(items.get(position).getId().equals("remixRecipe")){
                        try{
                              // Analytics is wrapped on its own, so a logging failure still lets
                              // navigation go ahead.
                              Bundle bundle1 = new Bundle();
                              SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                              bundle1.putString("language", preferences.getString("lang", "en"));
                              FirebaseAnalytics.getInstance(context).logEvent("remixRecipeCardClick", bundle1);

                          }catch (Exception e){
                          e.printStackTrace();
                      }
                      Intent in = new Intent(activity, SwapIngredientActivity.class);
                      in.putExtra("mRecipe", recipe);
                      // "dietaryPreference" is the only difference from the swap branch's "swap"
                      // besides the event name.
                      in.putExtra("openType", "dietaryPreference");
                      in.putExtra("editMarkDown", listItemsEnabled);
                      // For example, with listItemsEnabled false the intent carries "editMarkDown"
                      // false and no "listItems".
                      if(listItemsEnabled){
                          in.putExtra("listItems", listItems);
                      }
                      activity.startActivity(in);
                  } else if(items.get(position).getId().equals("swapIngredient")) {
                      try{
                          Bundle bundle = new Bundle();
                          SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                          bundle.putString("language", preferences.getString("lang", "en"));
                          FirebaseAnalytics.getInstance(context).logEvent("SwapIngredientsCardClick", bundle);

                      }catch (Exception e){
                          e.printStackTrace();
                      }
                      Intent in = new Intent(activity, SwapIngredientActivity.class);
                      in.putExtra("mRecipe", recipe);
                      in.putExtra("openType", "swap");
                      in.putExtra("editMarkDown", listItemsEnabled);
                      if(listItemsEnabled){
                          in.putExtra("listItems", listItems);
                      }
                      activity.startActivity(in);
                  } else if(items.get(position).getId().equals("foodScanner")) {
                      // The scanner is started with no Recipe or other extras.
                      Intent in = new Intent(activity, ImageCaptureActivity.class);
                      activity.startActivity(in);
                  } else if(items.get(position).getId().equals("nutritionGuide")) {
                      Intent in = new Intent(activity, OnBoardingMainActivity.class);
                      // Marks the launch as coming from this card list and passes the current
                      // Recipe along.
                      in.putExtra("fromCardView", "fromNestleAssistant");
                      in.putExtra("mRecipe", recipe);
                      activity.startActivity(in);
                  }
              } catch (Exception e) {
                e.printStackTrace();
              }

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the card's views once per holder so binding does not repeat the findViewById lookups.
     */
    public static class SparkleHomeViewHolder extends RecyclerView.ViewHolder {

        TextView headingText;
        ImageView imageView;
        TextView descriptionText;
        LinearLayout gradientLayout;
        CardView remixCard;


        public SparkleHomeViewHolder(View itemView) {
            super(itemView);

            headingText = itemView.findViewById(R.id.headingText);
            descriptionText = itemView.findViewById(R.id.descriptionTextView);
            imageView = itemView.findViewById(R.id.imageItem);
            remixCard = itemView.findViewById(R.id.remixLayout);
            gradientLayout = itemView.findViewById(R.id.gradientLayout);

        }
    }
}
