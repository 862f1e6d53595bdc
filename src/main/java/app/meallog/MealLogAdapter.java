/*
 * Lists logged food items with name, meal type, quantity and image, and keeps a calorie and macro
 * summary in AiCalorieFragment in step with edits. Each row's controls change its FoodItem in
 * place: tapping the meal type cycles it, minus and plus change the quantity, and delete removes
 * the item. After a quantity change or a delete, updateTotals recomputes sums over the whole list
 * and writes them into the fragment's four text views. Deleting the last item dismisses the bottom
 * sheet holding the list, and getItems hands the edited list back to the caller.
 */
package app.meallog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.aicalorie.AiCalorieFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MealLogAdapter extends RecyclerView.Adapter<MealLogAdapter.MealViewHolder> {
    Context context;
    ArrayList<FoodItem> items;
    /**
     * Opened with the package name as the file name in private mode.
     */
    SharedPreferences prefs;
    int baseCount = 0;
    /**
     * Scratch value shared by every row's plus and minus listeners. Each click reloads it from its
     * own item before changing it, so no count carries over between rows.
     */
    int quantity = 1;
    /**
     * Owns the summary text views that updateTotals overwrites.
     */
    AiCalorieFragment calorieSummary;
    /**
     * Dismissed when a delete empties the list.
     */
    BottomSheetDialog bottomSheet;

    public MealLogAdapter(Context context, ArrayList<FoodItem> items, AiCalorieFragment calorieSummary, BottomSheetDialog bottomSheet) {
        this.context = context;
        this.items = items;
        this.calorieSummary = calorieSummary;
        this.bottomSheet = bottomSheet;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Each total is the per-unit value times the quantity, summed over every item. For example,
     * calories of 120 with quantity 2 plus 50 with quantity 1 gives 290.
     */
    public void updateTotals(MealViewHolder holder) {
        double totCal = 0.0, totCarb = 0.0, totProt = 0.0, totFat = 0.0;
        for (int i = 0; i < items.size(); i++) {
            totCal += items.get(i).getCalories() * items.get(i).getQuantity();
            totCarb += items.get(i).getCarbs() * items.get(i).getQuantity();
            totProt += items.get(i).getProtein() * items.get(i).getQuantity();
            totFat += items.get(i).getFat() * items.get(i).getQuantity();
        }
        try {
            // An empty list shows plain zeros with no unit, since there is no first item to take
            // units from.
            if (items.size() <= 0) {
                calorieSummary.caloriesText.setText(context.getResources().getString(R.string.calories) + ": 0");
                calorieSummary.carbsText.setText(context.getResources().getString(R.string.carbs) + ": 0");
                calorieSummary.proteinText.setText(context.getResources().getString(R.string.protein) + ": 0");
                calorieSummary.fatText.setText(context.getResources().getString(R.string.Fat) + ": 0");
            } else {
                // The pattern "0.##" keeps at most two decimals and drops trailing zeros, so 290.0
                // prints as 290 and 33.333 as 33.33.
                DecimalFormat df = new DecimalFormat("0.##");
                String calText = "caloire: " + context.getResources().getString(R.string.calories) + ": " + df.format(totCal);
                Log.d("settingtest", calText);
                Log.d("settingtest", "caloire val: " + df.format(items.get(0).baseCalories));
                // Units come from the first item only and label the whole sum, so each nutrient is
                // expected to share one unit across the list.
                calorieSummary.caloriesText.setText(context.getResources().getString(R.string.calories) + ": " + df.format(totCal) + " " + items.get(0).calorieUnit);
                calorieSummary.carbsText.setText(context.getResources().getString(R.string.carbs) + ": " + df.format(totCarb) + " " + items.get(0).carbUnit);
                calorieSummary.proteinText.setText(context.getResources().getString(R.string.protein) + ": " + df.format(totProt) + " " + items.get(0).proteinUnit);
                calorieSummary.fatText.setText(context.getResources().getString(R.string.Fat) + ": " + df.format(totFat) + " " + items.get(0).fatUnit);
            }
        } catch (Exception e) {
            Log.d("settingtest", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, including the meal type and quantity edits made in the rows.
     */
    public ArrayList<FoodItem> getItems() {
        Log.d("fageghj", "size: " + items.size());
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull MealViewHolder holder, int position) {
        try {
            holder.foodName.setText(items.get(position).getName());
            holder.mealType.setText(items.get(position).getMealType());
            holder.quantityText.setText("" + items.get(position).getQuantity());
            // Image loading has its own try so a Glide failure still leaves the listeners below
            // attached. The same drawable is shown while loading and when loading fails.
            try {
                Glide.with(context)
                        .load(items.get(position).imageUrl)
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                        .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null))
                        .into(holder.foodImage);
            } catch (Exception e) {
                Log.d("todayfood", "image error: " + e.getMessage());
                e.printStackTrace();
            }
            // Cycles the meal type: breakfast -> lunch -> dinner -> breakfast
            holder.mealType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String current = holder.mealType.getText().toString();
                    // Each branch matches either the English word or the localized string, so a
                    // stored type in either form advances. Any other text leaves the type
                    // unchanged.
                    if (current.equals("breakfast") || current.equals(context.getResources().getString(R.string.breakfast_text))) {
                        holder.mealType.setText(context.getResources().getString(R.string.lunch));
                        items.get(position).setMealType(context.getResources().getString(R.string.lunch));
                    } else if (current.equals("lunch") || current.equals(context.getResources().getString(R.string.lunch))) {
                        holder.mealType.setText(context.getResources().getString(R.string.dinner_text));
                        items.get(position).setMealType(context.getResources().getString(R.string.dinner_text));
                    } else if (current.equals("dinner") || current.equals(context.getResources().getString(R.string.dinner_text))) {
                        holder.mealType.setText(context.getResources().getString(R.string.breakfast_text));
                        items.get(position).setMealType(context.getResources().getString(R.string.breakfast_text));
                    }
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quantity = items.get(position).getQuantity();
                    // Quantity stops at 1, and minus at 1 does nothing, so only the delete button
                    // removes an item.
                    if (quantity > 1) {
                        quantity--;
                        items.get(position).setQuantity(quantity);
                        holder.quantityText.setText(quantity + "");
                        updateTotals(holder);
                    }
                }
            });
            // Plus sets no upper limit on the quantity.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quantity = items.get(position).getQuantity();
                    quantity++;
                    items.get(position).setQuantity(quantity);
                    holder.quantityText.setText(quantity + "");
                    updateTotals(holder);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the holder's current position rather than the bound one, because
                        // earlier deletes shift rows. NO_POSITION means the row is already leaving
                        // the list, so the click is ignored.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        items.remove(pos);
                        notifyItemRemoved(pos);
                        // Rebinds the rows from pos onward so their listeners pick up the shifted
                        // positions.
                        notifyItemRangeChanged(pos, items.size());
                        // When the list becomes empty, the sheet closes instead of the totals
                        // being updated.
                        if (items.size() == 0) {
                            bottomSheet.dismiss();
                        } else {
                            updateTotals(holder);
                            Log.d("fageghj", "size: " + items.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public MealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("viewtype", viewType + "");
        View view = LayoutInflater.from(context).inflate(R.layout.log_meal_data_one, parent, false);
        return new MealViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views, looked up once from log_meal_data_one. Minus and plus are TextViews
     * acting as buttons, and delete is an ImageView.
     */
    public static class MealViewHolder extends RecyclerView.ViewHolder {
        ImageView foodImage, deleteButton;
        TextView foodName, mealType, minusButton, addButton, quantityText;

        public MealViewHolder(@NonNull View itemView) {
            super(itemView);
            foodImage = itemView.findViewById(R.id.foodImageView);
            foodName = itemView.findViewById(R.id.foodNameText);
            mealType = itemView.findViewById(R.id.mealTypeButton);
            minusButton = itemView.findViewById(R.id.minusButton);
            addButton = itemView.findViewById(R.id.addButton);
            quantityText = itemView.findViewById(R.id.numberTextView);
            deleteButton = itemView.findViewById(R.id.deleteFood);
        }
    }
}
