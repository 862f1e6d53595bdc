package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import models.DietPlanItem;

public class DietRecipeAdapter extends RecyclerView.Adapter<DietRecipeAdapter.DietViewHolder> {
    Context context;
    View rowView;
    ArrayList<DietPlanItem> recipes;
    NavController navController;
    int createCount = 0;
    SharedPreferences prefs;

    public DietRecipeAdapter(Context context, ArrayList<DietPlanItem> recipes, NavController navController) {
        this.context = context;
        this.recipes = recipes;
        this.navController = navController;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public void onBindViewHolder(DietViewHolder holder, final int position) {
        if (recipes.get(position).isPremium()) {
            holder.lockImage.setVisibility(View.VISIBLE);
        }else{
            holder.lockImage.setVisibility(View.GONE);
        }
        holder.titleText.setText(recipes.get(position).getTitle());
        holder.nameText.setText(recipes.get(position).getName());
        if(recipes.get(position).getCalories()!=null && !recipes.get(position).getCalories().equals("")) {
            holder.calorieText.setText(recipes.get(position).getCalories());
        }
        if(recipes.get(position).getCarbs()!=null && !recipes.get(position).getCarbs().equals("")){
            holder.carbsText.setText(recipes.get(position).getCarbs());
        }
        if(recipes.get(position).getFat()!=null && !recipes.get(position).getFat().equals("")){
            holder.fatText.setText(recipes.get(position).getFat());
        }
        if(recipes.get(position).getProtein()!=null && !recipes.get(position).getProtein().equals("")){
            holder.proteinText.setText(recipes.get(position).getProtein());
        }
        Glide.with(context).load(recipes.get(position).getImageUrl()).centerCrop()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), 2131231328, null))
                .into(holder.imageView);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (recipes.get(position).isPremium()){
                        context.getPackageName().equals("com.example.kitchen");
                    }
                        // The recipe short code is the image file name without host, size suffix and extension
                        String shortCode = recipes.get(position).getImageUrl()
                                .replace("jpg", "webp")
                                .replace("png", "webp")
                                .replace("http://images.example/", "")
                                .replace("-s.webp", "")
                                .replace("-l.webp", "")
                                .replace("-m.webp", "");
                        Bundle b = new Bundle();
                        Recipe recipe = new Recipe();
                        recipe.setShortCode(shortCode);
                        b.putBoolean("itemPremium", false);
                        b.putSerializable("recipe", recipe);
                        recipe.getShortCode();
                        navController.navigate(R.id.recipeFragmentDestination, b,
                                new NavOptions.Builder()
                                        .setEnterAnim(android.R.anim.fade_in)
                                        .setExitAnim(android.R.anim.fade_out).build());
            }
        });
    }

    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first row created uses its own layout
        if(createCount++ ==0){
            rowView = LayoutInflater.from(context).inflate(R.layout.home_diet_content_one, parent, false);
        }else {
            rowView = LayoutInflater.from(context).inflate(R.layout.home_diet_content, parent, false);
        }
        return new DietViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class DietViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView imageView;
        TextView nameText;
        TextView calorieText;
        TextView fatText;
        TextView carbsText;
        TextView proteinText;
        RelativeLayout rootView;
        CardView calorieCard;
        CardView fatCard;
        CardView carbsCard;
        CardView proteinCard;
        ImageView lockImage;

        public DietViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.dietTitleText);
            imageView = itemView.findViewById(R.id.dietImageView);
            nameText = itemView.findViewById(R.id.dietNameText);
            calorieText = itemView.findViewById(R.id.dietCalText);
            fatText = itemView.findViewById(R.id.fatCalText);
            carbsText = itemView.findViewById(R.id.carbsCalText);
            proteinText = itemView.findViewById(R.id.proteinCalText);
            rootView = itemView.findViewById(R.id.dietPlanRootView);
            calorieCard = itemView.findViewById(R.id.calorieCardView);
            fatCard = itemView.findViewById(R.id.fatCardView);
            carbsCard = itemView.findViewById(R.id.carbsCardView);
            proteinCard = itemView.findViewById(R.id.proteinCardView);
            lockImage = itemView.findViewById(R.id.dietPurchaseLock);
        }
    }
}
