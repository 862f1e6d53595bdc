/*
 * Shows a list of Exercise items as cards. Each card's title string is split on "-;-" into up to
 * four fields, which fill the title, image name, calorie and macro labels. onCreateViewHolder
 * inflates one layout, ExerciseViewHolder caches its child views, and onBindViewHolder fills them
 * for each position and attaches a click handler that opens MainActivity for that item. The macro
 * label's wording and the units it strips depend on a "currentDietPlan" string, read from the
 * app's private SharedPreferences that the constructor opens.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;

public class ExerciseAdapter extends  RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    Context context;
    ArrayList<Exercise> exerciseItems;
    int clickCount=0,lastPosition=0;
    BaseValues baseValues;
    SharedPreferences prefs;
    /**
     * Looks up each child view once, when the holder is created, so each later bind only sets text
     * and images.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        View topBarLayout;
        ImageView expandCollapseIcon,ketoDietImage;
        TextView titleText,imageNameText,calorieText,carbText,durationText;
        CardView exercisesCard;

        public ExerciseViewHolder(View v) {
            super(v);
            expandCollapseIcon = v.findViewById(R.id.expandCollapseIconImageView);
            ketoDietImage=v.findViewById(R.id.keto_diet_imageview);
            titleText=v.findViewById(R.id.titleTextView);
            imageNameText=v.findViewById(R.id.ImageNameTextView);
            calorieText=v.findViewById(R.id.calorieTextView);
            carbText=v.findViewById(R.id.carbTextView);
            durationText=v.findViewById(R.id.durationTextView);
            topBarLayout=v.findViewById(R.id.topBarLayout);
            exercisesCard=v.findViewById(R.id.exercisesCardMain);

        }
    }

    public ExerciseAdapter(Context context, ArrayList<Exercise> items, BaseValues baseValues) {
        this.context = context;
        this.exerciseItems = items;
        this.baseValues=baseValues;
        // The preferences file is named after the app's package; onBindViewHolder reads the diet
        // plan string from it on every bind.
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);

    }

    @Override
    public void onBindViewHolder(final ExerciseViewHolder holder, int position) {
        String[] splitArr;
        // Example: the title "Soup-;-Lentil-;-250 kcal-;-12 g" splits into four parts: title
        // "Soup", image name "Lentil", calories "250 kcal" and macro "12 g".
        splitArr = exerciseItems.get(position).getTitle().split("-;-");
        // The optional labels are blanked first because holders are recycled, so a shorter title
        // would otherwise keep the previous row's values.
        holder.imageNameText.setText("");
        holder.calorieText.setText("");
        holder.carbText.setText("");
        // String.split drops trailing empty strings, so a title made only of separators gives an
        // empty array; in that case the raw title is shown unchanged.
        if(splitArr.length < 1)
        {
            holder.titleText.setText(exerciseItems.get(position).getTitle());
        }
        if(splitArr.length > 0)
        {
            if(splitArr[0]!=null) {
                holder.titleText.setText(splitArr[0]);
            }
        }
        if(splitArr.length > 1)
        {
            if(splitArr[1]!=null) {
                holder.imageNameText.setText(splitArr[1]);
            }
        }
        // Calories and macro appear only when the title has at least four parts. A three-part
        // title leaves both labels blank even though its calorie part exists.
        if(splitArr.length > 3)
        {
            // Units and spaces are stripped, so "250 kcal" shows as "250" after the localized
            // calories label.
            holder.calorieText.setText(context.getString(R.string.calories)+" : "+splitArr[2].replace("kcal", "").replace(" ",""));
            // With no stored plan the default "" matches neither string, so the carbs label is
            // used. In the sodium branch, "Sodium: 300 mg" loses "mg", then its spaces, giving
            // "Sodium:300", and then "Sodium:", leaving "300".
            if(prefs.getString("currentDietPlan","").equals("diabetes.apps.sugar.tracker.log"))
                holder.carbText.setText(context.getString(R.string.sugar)+" : "+splitArr[3].replace("g", "").replace(" ",""));
            else
                if(prefs.getString("currentDietPlan","").equals("dash.diet.meal.plan"))
                    holder.carbText.setText(context.getString(R.string.sodium)+" : "+splitArr[3].replace("mg", "").replace(" ","").replace("Sodium:",""));
                else
                    holder.carbText.setText(context.getString(R.string.carbs)+" : "+splitArr[3].replace("g", "").replace(" ",""));
        }

        // A null or empty value clears any image already shown in this recycled view, so no
        // earlier picture remains. Otherwise Glide loads it and shows a placeholder drawable until
        // it arrives.
        if (exerciseItems.get(position).getVideo()!=null && !exerciseItems.get(position).getVideo().equals("")) {
            Glide.with(holder.ketoDietImage).load(exerciseItems.get(position).getVideo()).placeholder(ResourcesCompat.getDrawable(context.getResources(), 2131231328,null)).into(holder.ketoDietImage);
        } else {
            Glide.with(holder.ketoDietImage).clear(holder.ketoDietImage);
        }
      // The listener captures this bind's position. It appends that item's code to a fixed recipe
      // address and passes the result as the "deeplinkURL" extra, with "secondmainactivity" set to
      // true. Any failure to start the activity is printed and swallowed.
      holder.exercisesCard.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              try {
                  Intent intent = new Intent(context, MainActivity.class);
                  intent.putExtra("deeplinkURL", "http://foodsite.example/recipe/" + exerciseItems.get(position).getCode());
                  intent.putExtra("secondmainactivity", true);
                  context.startActivity(intent);
              }catch (Exception e)
              {
                  e.printStackTrace();
              }
          }
      });
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View listItem = LayoutInflater.from(context).inflate(R.layout.exercise_item_layout, parent, false);
        ExerciseViewHolder vh = new ExerciseViewHolder(listItem);
        return vh;
    }


    @Override
    public int getItemCount() {
        return exerciseItems.size();
    }
}
