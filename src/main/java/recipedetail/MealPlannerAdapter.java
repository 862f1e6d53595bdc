/*
 * Fills a ListView of planned meals from parallel arrays indexed by row position: meal plan name,
 * dish name, image URL, recipe short code, date label and date text. Row 0 also shows a header
 * with headerCount, and rows labelled as past reminders are dimmed when headerCount is above zero.
 * Tapping a row's card opens an options dialog. Its delete action removes the plan entry from the
 * meal planner database and reloads the planner screen, and its edit action opens the recipe by
 * short code. Both actions navigate either through the NavController or through a manual fragment
 * transaction, chosen by BaseValues.newTransition.
 */
package recipedetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;

import java.util.ArrayList;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

public class MealPlannerAdapter extends ArrayAdapter<String> {
    /**
     * Row count reported to the list; it comes from the caller, not from the array given to super,
     * so every array needs at least this many entries or that field's try skips it.
     */
    int count;
    /**
     * Number shown in row 0's header; when it is above zero it also turns on dimming of
     * past-reminder rows.
     */
    int headerCount;
    String[] imageUrls;
    String[] dishNames;
    String[] shortCodes;
    String[] mealPlanNames;
    String[] dateLabels;
    /**
     * Per-row date text; an empty entry hides the date view.
     */
    ArrayList<String> dateTexts;
    String[] subtitles;
    ImageLoader imageLoader;
    Activity activity;
    BaseValues baseValues;
    Context context;
    MainActivity mainActivity;
    private int rowCount;
    NavController navController;

    public MealPlannerAdapter(final Context context, int resource,
                              final String[] subjects, final String[] marks, final String[] imageUrls, final String[] shortCodes, BaseValues baseValues,  int count, Activity activity, String[] mealPlanNames, String[] dateLabels, String[] subtitles, MainActivity mainActivity, ArrayList<String> dateTexts, int rowCount, int headerCount, NavController navController) {
        super(context, resource, subjects);
        this.baseValues = baseValues;
        this.imageUrls = imageUrls;
        this.shortCodes  = shortCodes;
        this.count = count;
        this.activity = activity;
        this.context = context;
        this.mealPlanNames = mealPlanNames;
        this.dishNames = marks;
        this.dateLabels = dateLabels;
        this.dateTexts = dateTexts;
        this.subtitles = subtitles;
        this.mainActivity = mainActivity;
        this.rowCount = rowCount;
        this.headerCount = headerCount;
        this.navController = navController;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MealPlannerViewHolder vh;
        // View-holder reuse: a new row is inflated once and its holder stored as the tag, and
        // recycled rows fetch it back so findViewById is not repeated.
        if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.new_mealplanner_row_default, null);
                vh = new MealPlannerViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (MealPlannerViewHolder) convertView.getTag();
            }

        try{
            vh.mealPlanName.setText(mealPlanNames[(position)]);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            vh.dishName.setText(dishNames[(position)]);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Dimming rule: a row whose label equals the past-reminders string gets alpha 0.3 only
            // when headerCount > 0, e.g. headerCount 2 dims it and 0 leaves it at 1.0; the other
            // branches reset alpha because a recycled row may still carry 0.3.
            if(dateLabels[(position)].equals(context.getString(R.string.new_past_reminders))) {
                if(headerCount>0){
                    vh.container.setAlpha(0.3f);
                }else {
                    vh.container.setAlpha(1.0f);
                }
            }else{
                vh.container.setAlpha(1.0f);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(!dateTexts.get(position).isEmpty()){
                vh.dateText.setText(dateTexts.get(position));
                vh.dateText.setVisibility(View.VISIBLE);
            }else {
                vh.dateText.setText("");
                vh.dateText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // The image loader singleton is fetched on first use and kept in the field for later
            // rows.
            if(imageLoader == null)
            imageLoader  = ImageLoader.getInstance();
            imageLoader.displayImage(imageUrls[position], vh.thumb);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Only row 0 shows the header with headerCount; other rows hide it explicitly because
            // a recycled view may have been row 0.
            if(position!=0) {
                vh.headerShopping.setVisibility(View.GONE);
            }else{
                vh.headerShopping.setVisibility(View.VISIBLE);
                vh.recipeCount.setText(String.valueOf(headerCount));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The position is passed as both position and index: delete reads the arrays through
        // position, and edit reads them through index.
        vh.gridCard.setOnClickListener(new MealPlannerOptionsListener(this, position, position));

        return convertView;
    }

    /**
     * Static and package-visible so OfflineCategoriesAdapter can reuse it, which means any layout
     * used with it must define these ids; timeText is only filled by that adapter.
     */
    static class MealPlannerViewHolder {

        TextView mealPlanName;
        TextView dishName;
        TextView timeText;
        TextView dateText;
        ImageView thumb;
        CardView gridCard;
        TextView recipeCount;
        View headerShopping;
        View container;

        public MealPlannerViewHolder(View v) {
            mealPlanName = (TextView) v.findViewById(R.id.mealPlanName);
            dishName = (TextView) v.findViewById(R.id.dishname);
            timeText = (TextView) v.findViewById(R.id.time_text_grid);
            dateText = (TextView)v.findViewById(R.id.dateText);
            thumb = (ImageView) v.findViewById(R.id.thumb1);
            gridCard = (CardView) v.findViewById(R.id.grid_card);
            recipeCount = (TextView) v.findViewById(R.id.recipe_count);
            headerShopping = v.findViewById(R.id.headerShopping);
            container = v.findViewById(R.id.mealplan_container);
        }

    }

    /**
     * Opens the per-row options dialog; its two nested listeners reach the row's data through this
     * listener's adapter, position and index.
     */
    class MealPlannerOptionsListener implements View.OnClickListener {

        final int position;
        final int index;
        final MealPlannerAdapter adapter;

        MealPlannerOptionsListener(MealPlannerAdapter adapter, int position, int index){
            this.adapter = adapter;
            this.position = position;
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            Dialog dialog = new Dialog(adapter.activity);
            dialog.setCancelable(true);
            // Window features must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.meal_planner_options);

            dialog.show();

            // The views exist once setContentView has run, so looking them up after show still
            // finds them.
            TextView delete  = (TextView)dialog.findViewById(R.id.delete_recipe);
            TextView edit  = (TextView)dialog.findViewById(R.id.edit_import);

            delete.setOnClickListener(new DeletePlannerListener(this,dialog));
            edit.setOnClickListener(new EditImportPlannerListener(this,dialog));

        }

        class DeletePlannerListener  implements View.OnClickListener {
            final Dialog dialog;
            final MealPlannerOptionsListener options;
            DeletePlannerListener(MealPlannerOptionsListener options, Dialog dialog){
                this.options = options;
                this.dialog = dialog;
            }
            @Override
            public void onClick(View v) {

                try {
                    // The dialog closes first, so it is gone even if the database work below
                    // throws.
                    dialog.dismiss();
                    mealplanner_SqlOperations mealplanner_sqlOperations = new mealplanner_SqlOperations(options.adapter.context);
                    mealplanner_sqlOperations.open();
                    // The entry is matched by the row's dish name together with its meal plan
                    // name; the database is opened just for this call and closed right after.
                    mealplanner_sqlOperations.delete_planner_single(adapter.dishNames[(options.position)], adapter.mealPlanNames[(options.position)]);
                    mealplanner_sqlOperations.close();
                    try {
                        // Sets the static MainActivity.homeReload flag in its own try, so a
                        // failure there does not skip the screen refresh below.
                        com.garrivia.chickenfree.Activities.MainActivity.homeReload = true;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Without a MainActivity, no snackbar is shown and the list is not rebuilt.
                    if(adapter.mainActivity!=null){
                        adapter.mainActivity.showSnackbar(adapter.context.getString(R.string.mealplan_deleted),false,null,"","");
                        if(BaseValues.newTransition){
                            options.adapter.navController.navigate(R.id.mealPlanFragmentDestination, null, new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out)
                                    .build());
                        }else {
                            // The pop is queued before this transaction commits, so the fresh
                            // MealPlannerFragment takes the stale list's back-stack entry instead
                            // of being added on top of it.
                            FragmentTransaction ft = adapter.mainActivity.getSupportFragmentManager().beginTransaction();
                            MealPlannerFragment fragment = new MealPlannerFragment();
                            ft.replace(R.id.frame_container, fragment);
                            adapter.mainActivity.getSupportFragmentManager().popBackStack();
                            ft.addToBackStack(adapter.mainActivity.getString(R.string.mealplanner_title));
                            ft.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        class EditImportPlannerListener implements View.OnClickListener {
            final Dialog dialog;
            final MealPlannerOptionsListener options;
            EditImportPlannerListener(MealPlannerOptionsListener options, Dialog dialog){
                this.options = options;
                this.dialog = dialog;
            }
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    if(BaseValues.newTransition){
                        Bundle b  = new Bundle();
                        // Only the short code is set on the Recipe, which the recipe screen
                        // receives under the key "recipe".
                        Recipe recipe = new Recipe();
                        recipe.setShortCode(options.adapter.shortCodes[(index)]);
                        b.putSerializable("recipe",recipe);
                        options.adapter.navController.navigate(R.id.recipeFragmentDestination, b, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());
                    }else {
                        // This path casts the adapter's context to MainActivity; any other context
                        // throws ClassCastException, which the outer catch prints.
                        FragmentTransaction ft = ((MainActivity) options.adapter.getContext()).getSupportFragmentManager().beginTransaction();
                        final Fragment fragment = new RecipeFragment();
                        try {
                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Bundle b = new Bundle();
                        Recipe recipe = new Recipe();
                        recipe.setShortCode(options.adapter.shortCodes[(index)]);
                        b.putSerializable("recipe", recipe);
                        fragment.setArguments(b);

                        // Shows the up arrow when the activity has an action bar.
                        if (((MainActivity) options.adapter.getContext()).getSupportActionBar() != null)
                            ((MainActivity) options.adapter.getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        ft.replace(R.id.frame_container, fragment);
                        // The back-stack entry is named after the recipe's short code.
                        ft.addToBackStack(options.adapter.shortCodes[(index)]);
                        ft.commit();
                        Log.e("fragmenttransaction", "fragmenttransaction");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
