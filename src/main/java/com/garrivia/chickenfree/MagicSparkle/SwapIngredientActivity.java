/*
 * Lets the user pick items from grouped lists, then opens MarkDownActivity with a query built from
 * the selection and the recipe. In "dietaryPreference" mode the groups come from a fixed inline
 * JSON string of diets and allergens; in "swap" mode there is one "Ingredients" group parsed from
 * the recipe's ingredients JSON. DietaryPrefsAdapter shows the groups and reports the selection,
 * optionally starting from items passed in when editing an earlier result. The done card logs
 * analytics, refuses an empty or unchanged selection, and otherwise builds the query and starts
 * MarkDownActivity with the recipe, query, mode and selection.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.DietaryPrefsData;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import recipedetail.DietaryPrefsAdapter;

public class SwapIngredientActivity extends AppCompatActivity {

    /**
     * Recipe from the intent; read again in the done handler to build the query and passed on to
     * MarkDownActivity.
     */
    Recipe recipe;
    /**
     * Stays empty unless editMarkDown is set; then it holds the earlier selection, which
     * preselects items in the adapter and makes an unchanged choice be refused.
     */
    String preselectedItems = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_swap_ingredient);

        Intent mIntent = getIntent();

        recipe = (Recipe) mIntent.getSerializableExtra("mRecipe");
        String openType = mIntent.getStringExtra("openType");
        boolean editMarkDown = mIntent.getBooleanExtra("editMarkDown", false);

        TextView resetButton = findViewById(R.id.resetButton);
        TextView headingText = findViewById(R.id.headingText);
        TextView subHeadingText = findViewById(R.id.subHeadingText);
        TextView doneButton = findViewById(R.id.doneButton);
        CardView doneCardView = findViewById(R.id.doneCardView);

        try{
            //Initialize View with related Id
            RecyclerView dietaryPrefRecyclerView = findViewById(R.id.flexRecyclerView);

            //set properties of recycler view
            dietaryPrefRecyclerView.setHasFixedSize(true);
            dietaryPrefRecyclerView.setItemViewCacheSize(20);
            dietaryPrefRecyclerView.setDrawingCacheEnabled(true);
            dietaryPrefRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            //Create Array List Object to add data model objects
            ArrayList<DietaryPrefsData> bottomSheetItemList = new ArrayList<>();

            LinearLayoutManager layoutManager = new LinearLayoutManager(SwapIngredientActivity.this);
            dietaryPrefRecyclerView.setLayoutManager(layoutManager);

            if(editMarkDown){
                preselectedItems = mIntent.getStringExtra("listItems");
            }

            // The mode sets the titles and the list source; any other mode leaves the list empty.
            if(openType.equals("dietaryPreference")){

                headingText.setText("Remix Recipes");
                subHeadingText.setText("How do you want to change this recipe?");
                doneButton.setText("Remix Recipe");

                // Two groups: "Follow a diet" with 14 items and "Remove Allergens" with 8, each
                // becoming one DietaryPrefsData.
                String dietaryPerfStr = "[\n" +
                        "  {\n" +
                        "    \"Heading\": \"Follow a diet\",\n" +
                        "    \"Items\": [\n" +
                        "  \"Vegetarian\",\n" +
                        "  \"Keto-friendly\",\n" +
                        "  \"Low carb\",\n" +
                        "  \"Mediterranean\",\n" +
                        "  \"Low fat\",\n" +
                        "  \"Diabetic-friendly\",\n" +
                        "  \"Fish\",\n" +
                        "  \"Seafood\",\n" +
                        "  \"Chicken\",\n" +
                        "  \"Paleo\",\n" +
                        "  \"Alkaline\",\n" +
                        "  \"Pork\",\n" +
                        "  \"Ovo vegetarian\",\n" +
                        "  \"Dash\"\n" +
                        "]\n" + "  },\n" +
                        "  {\n" +
                        "    \"Heading\": \"Remove Allergens\",\n" +
                        "    \"Items\": [\n" +
                        "  \"Gluten-free\",\n" +
                        "  \"Peanut-free\",\n" +
                        "  \"Dairy-free\",\n" +
                        "  \"Soy-free\",\n" +
                        "  \"Seafood-free\",\n" +
                        "  \"Fish-free\",\n" +
                        "  \"Egg-free\",\n" +
                        "  \"Mustard-free\"\n" +
                        "]\n" + "  }\n" +
                        "]\n";

                JSONArray dietaryPrefJsonArr = new JSONArray(dietaryPerfStr);

                for (int i = 0; i < dietaryPrefJsonArr.length(); i++) {
                    List<String> itemList = new ArrayList<>();

                    JSONObject dietaryPrefJson = dietaryPrefJsonArr.getJSONObject(i);

                    JSONArray jsonArray = dietaryPrefJson.getJSONArray("Items");
                    String heading = dietaryPrefJson.getString("Heading");
                    // add(i, ...) needs i to equal the list's current size, which holds as long as
                    // every group before it had items.
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            itemList.add(jsonArray.getString(j));
                        }
                        Log.d("BottomSheetItem", "item size: " + itemList.size());
                        bottomSheetItemList.add(i, new DietaryPrefsData(heading, itemList));
                    }
                }
            }else if(openType.equals("swap")){
                headingText.setText("Swap Ingredients");
                subHeadingText.setText("Select ingredients to change");
                doneButton.setText("Swap Ingredients");

                // The recipe's ingredients must be a JSON array string; each element is read as
                // text, and an empty array adds no group.
                JSONArray dietaryPrefJsonArr = new JSONArray(recipe.getIngredients());

                if(dietaryPrefJsonArr.length() > 0){

                    List<String> itemList = new ArrayList<>();

                    for (int j = 0; j < dietaryPrefJsonArr.length(); j++) {

                        itemList.add(dietaryPrefJsonArr.getString(j));
                    }

                    bottomSheetItemList.add(0, new DietaryPrefsData("Ingredients", itemList));
                }

            }

            //Define the adapter
            DietaryPrefsAdapter adapter = new DietaryPrefsAdapter(SwapIngredientActivity.this, bottomSheetItemList, preselectedItems);

            //Set it to the recycler view
            dietaryPrefRecyclerView.setAdapter(adapter);

            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Done card click event
            doneCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try{
                        Bundle bundle = new Bundle();
                        SharedPreferences languagePref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languagePref.getString("lang", "en");
                        bundle.putString("language", language);
                        if(openType.equals("dietaryPreference")){
                            FirebaseAnalytics.getInstance(SwapIngredientActivity.this).logEvent("remixDoneCardClick", bundle);
                        }else if(openType.equals("swapIngredient")){
                            FirebaseAnalytics.getInstance(SwapIngredientActivity.this).logEvent("SwapIngredientsDoneCardClick", bundle);
                        }

                        if(editMarkDown){
                            if(openType.equals("dietaryPreference")){
                                FirebaseAnalytics.getInstance(SwapIngredientActivity.this).logEvent("remixDoneFromEdit", bundle);
                            }else if(openType.equals("swapIngredient")){
                                FirebaseAnalytics.getInstance(SwapIngredientActivity.this).logEvent("SwapIngredientsDoneFromEdit", bundle);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{

                        // The adapter returns the selection as one string; a blank result means
                        // nothing was chosen.
                        String result = adapter.getSelectedItems();

                        if(result.trim().equals("")){

                            Toast.makeText(SwapIngredientActivity.this, "Please Select atleast one.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The trimmed selection is compared with the edit-time selection as
                            // passed in, so picking the same items again does not start a new
                            // request.
                            if(result.trim().equals(preselectedItems)) {
                                Toast.makeText(SwapIngredientActivity.this, "You already have this recipe.", Toast.LENGTH_SHORT).show();
                            } else {


                                String query = "";

                                // Any mode other than dietaryPreference gets the "Substitute - "
                                // prefix; e.g. choosing Low carb gives "Modify as - Low carb"
                                // followed by the recipe name, ingredients, directions and
                                // servings on separate lines.
                                if (openType.equals("dietaryPreference")) {
                                    query = "Modify as - " + result + "\n Recipe details: " + recipe.getRecipeName() + " \n" + "Ingredients: " + recipe.getIngredients() + "\n" + "Directions: " + recipe.getDirections() + "\n" + "Serves:" + recipe.getServings();

                                } else {

                                    query = "Substitute - " + result + "\n Recipe details: " + recipe.getRecipeName() + " \n" + "Ingredients: " + recipe.getIngredients() + "\n" + "Directions: " + recipe.getDirections() + "\n" + "Serves:" + recipe.getServings();
                                }

                                Log.d("ingredientsData", "query: " + query);

                                Log.d("ingredientsData", "type: " + openType);

                                // MarkDownActivity uses openType to choose its preference keys and
                                // history slot, and stores ingredientsDiet in the history record.
                                Intent mIntent = new Intent(SwapIngredientActivity.this, MarkDownActivity.class);
                                mIntent.putExtra("mRecipe", recipe);
                                mIntent.putExtra("query", query);
                                mIntent.putExtra("openType", openType);
                                mIntent.putExtra("ingredientsDiet", result);
                                startActivity(mIntent);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();

                        Log.d("ingredientsData", "swap error: "+e.getMessage());
                    }
                }
            });
        }catch (Exception e){
            // JSON errors while building the list end up here, skipping the adapter and listener
            // setup that comes after the failing step.
            e.printStackTrace();
        }
    }
}
