/*
 * Lists offline recipe categories in a ListView, reusing the meal planner row holder with an
 * offline layout. Each row shows the category name in capitals, its recipe count and its image,
 * and row 0 also carries a header with the total count. A tap opens the category's recipe grid,
 * passing a Category with its name and database name. A long press gives this adapter and the
 * position to OfflineCategoryLongClickListener, and DeleteCategoryConfirmListener later reads
 * dbNames, logOperations and navController from here to delete the category and reopen this list.
 */
package recipedetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

public class OfflineCategoriesAdapter extends ArrayAdapter<String> {

    /**
     * Rows reported to the list and the number shown in the header; categoryNames, recipeCounts,
     * images and dbNames need at least this many entries.
     */
    int count;
    String[] images;
    ImageLoader imageLoader;
    Activity activity;
    BaseValues baseValues;
    Context context;
    NavController navController;
    /**
     * Log database that the delete confirmation uses to remove a category by its database name.
     */
    DB_Sqlite_Operations_LOGS logOperations;

    MainActivity mainActivity;
    String[] categoryNames;
    String[] recipeCounts;
    /**
     * Per-row database names; they identify a category both when it is opened and when it is
     * deleted.
     */
    String[] dbNames;

    public OfflineCategoriesAdapter(Context context, int resource,
                                    final String[] subjects, final String[] names, final String[] images, final String[] imageUrls, BaseValues baseValues,  int count, Activity activity, String[] dbNames, String[] recipeCounts, String[] sizes, MainActivity mainActivity, DB_Sqlite_Operations_LOGS logOperations, NavController navController) {
        super(context, resource, subjects);
        this.baseValues = baseValues;
        this.images = images;
        this.count = count;
        this.activity = activity;
        this.context = context;
        this.dbNames = dbNames;
        this.categoryNames = names;
        this.recipeCounts = recipeCounts;
        this.mainActivity = mainActivity;
        this.navController = navController;
        this.logOperations = logOperations;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder type comes from MealPlannerAdapter, so the offline layout must define the
        // same view ids; rows are recycled through the view tag.
        MealPlannerAdapter.MealPlannerViewHolder vh;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.new_mealplanner_row_default_offline, null);
            vh = new MealPlannerAdapter.MealPlannerViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MealPlannerAdapter.MealPlannerViewHolder) convertView.getTag();
        }

        try{
            // The dish-name slot is blanked because the shared holder has that view but a category
            // has no dish.
            vh.dishName.setText("");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // The mealPlanName view carries the category name here, e.g. "desserts" becomes
            // "DESSERTS"; timeText gets the count with a trailing space.
            vh.mealPlanName.setText(categoryNames[(position)].toUpperCase());
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            vh.timeText.setText(recipeCounts[(position)]+" ");
        }catch (Exception e){
            e.printStackTrace();
        }

        if(imageLoader==null)
            imageLoader  = ImageLoader.getInstance();

        try{
            String image = images[(position)];
            // A null image URL leaves the thumbnail untouched instead of passing null to the
            // loader.
            if(image!=null){
                imageLoader.displayImage(image, vh.thumb);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if(position!=0) {
                vh.headerShopping.setVisibility(View.GONE);
            }else{
                vh.headerShopping.setVisibility(View.VISIBLE);
                // The header shows count, the total number of rows, on row 0 only.
                vh.recipeCount.setText(String.valueOf(count));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        vh.gridCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if(BaseValues.newTransition) {

                        // Both navigation paths pass the same arguments: the Category under
                        // "category" and the string "category" under "type".
                        Category category = new Category();
                        category.setName(categoryNames[position]);
                        category.setDbname(dbNames[position]);

                        Bundle b  = new Bundle();
                        b.putSerializable("category",category);
                        b.putString("type","category");

                        navController.navigate(R.id.gridFragmentDestination, b, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());
                    }else{
                        FragmentTransaction ft = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                        final Fragment fragment = new GridFragment();
                        try {
                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Category category = new Category();
                        category.setName(categoryNames[position]);
                        category.setDbname(dbNames[position]);

                        Bundle b  = new Bundle();
                        b.putSerializable("category",category);
                        b.putString("type","category");
                        fragment.setArguments(b);
                        ft.replace(R.id.frame_container,fragment);
                        // The back-stack entry is named after the category name.
                        ft.addToBackStack(category.getName());
                        ft.commit();
                        Log.e("fragmenttransaction","fragmenttransaction");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // Analytics is logged in its own try after navigation, so it runs whether or not
                // navigation threw.
                try {
                    BaseValues.logAnalytics("Offline Categories","offline cat selected from offline list",BaseValues.simcountry,false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The long-press listener keeps this adapter and position, which
        // DeleteCategoryConfirmListener later reads to delete the category.
        vh.gridCard.setOnLongClickListener(new OfflineCategoryLongClickListener(this,position));

        return convertView;
    }

}
