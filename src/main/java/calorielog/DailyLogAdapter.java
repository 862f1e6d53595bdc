package calorielog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;

import java.util.ArrayList;

/** The calorie log, one card per day: date, the day's totals, then its meal sections with their foods. */
public class DailyLogAdapter extends RecyclerView.Adapter<DailyLogAdapter.DayViewHolder> {
    Context context;
    ArrayList<DailyLog> days;

    public DailyLogAdapter(Context context, ArrayList<DailyLog> days) {
        this.context = context;
        this.days = days;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.daily_log_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        DailyLog day = days.get(position);
        holder.dateText.setText(day.getDate());
        holder.caloriesText.setText(context.getString(R.string.calories) + ": " + day.getCalories());
        holder.carbsText.setText(context.getString(R.string.carbs) + ": " + day.getCarbs());
        holder.proteinText.setText(context.getString(R.string.protein) + ": " + day.getProtein());
        holder.fatText.setText(context.getString(R.string.Fat) + ": " + day.getFat());

        LayoutInflater inflater = LayoutInflater.from(context);
        holder.sectionsLayout.removeAllViews();
        for (MealSection section : day.getSections()) {
            View sectionView = inflater.inflate(R.layout.daily_log_section, holder.sectionsLayout, false);
            ((TextView) sectionView.findViewById(R.id.mealSectionTitle)).setText(section.getTitle());
            LinearLayout foodsLayout = sectionView.findViewById(R.id.mealSectionFoods);
            for (LoggedFood food : section.getFoods()) {
                View foodView = inflater.inflate(R.layout.daily_log_food, foodsLayout, false);
                ((TextView) foodView.findViewById(R.id.loggedFoodName)).setText(food.getFood());
                ((TextView) foodView.findViewById(R.id.loggedFoodNumber)).setText("x" + food.getNumber());
                FoodElementEnergy energy = food.getNutrition() == null ? null : food.getNutrition().getEnergy();
                ((TextView) foodView.findViewById(R.id.loggedFoodCalories)).setText(energy == null ? "" : energy.getAmount() + " " + energy.getUnit());
                ImageView image = foodView.findViewById(R.id.loggedFoodImage);
                Glide.with(context)
                        .load(food.getImageUrl())
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                        .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                        .into(image);
                foodsLayout.addView(foodView);
            }
            holder.sectionsLayout.addView(sectionView);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, caloriesText, carbsText, proteinText, fatText;
        LinearLayout sectionsLayout;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dailyDateText);
            caloriesText = itemView.findViewById(R.id.dailyCaloriesText);
            carbsText = itemView.findViewById(R.id.dailyCarbsText);
            proteinText = itemView.findViewById(R.id.dailyProteinText);
            fatText = itemView.findViewById(R.id.dailyFatText);
            sectionsLayout = itemView.findViewById(R.id.mealSectionsLayout);
        }
    }
}
