/*
 * Shows a vertical list of diet categories, each row with its title above a horizontal strip of
 * that category's day packs, and builds a "today" diet card from the first category. Each category
 * carries its packs as JSON strings, and buildPacksFromJson and buildDietDaysFromJson turn them
 * into DietDay objects that hold Exercise entries. Both parsers mark each entry from index 2
 * onward as premium unless a purchase flag is set in SharedPreferences. onCreateViewHolder parses
 * the first category into the shared packs and dietDays fields and fills the card, while
 * onBindViewHolder builds each row's strip, so the order in which rootView and packs are set and
 * restored matters. Taps on the card or its button open PackListActivity for the day chosen by the
 * stored dietNumberOfDays value.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Diet.PackListActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import models.Category2;

/**
 * One row per Category2. The fields rootView, packs, dietDays and prefs are written by one method
 * and read by another, and all rows share them rather than each holder keeping its own.
 */
public class MainSetAdapter2 extends RecyclerView.Adapter<MainSetAdapter2.MainSetViewHolder> {
    Context context;
    /**
     * Filled alongside packs: each pack adds its image or a fixed placeholder image. The list is
     * replaced on every buildPacksFromJson call.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> dietImageUrls;
    ArrayList<Category2> categories;
    int selectedIndex = 0;
    boolean categoryNameEmpty = false;
    /**
     * Points at the strip of whichever row was bound last and is reassigned on every
     * setupSubSetRecycler call.
     */
    private RecyclerView subSetRecycler;
    private LinearLayoutManager subSetLayoutManager;
    /**
     * The val constructor argument, passed unchanged to every YourPlanAdapter.
     */
    String mode;
    /**
     * The last view set by onCreateViewHolder or onBindViewHolder. setupSubSetRecycler looks for
     * the strip inside this view, so it must point at the holder being bound.
     */
    View rootView;
    /**
     * Private preferences file named after the package. It supplies the purchase flags, the day
     * index and the category position, and receives the day's calorie total.
     */
    SharedPreferences prefs;
    boolean enabled = true;
    /**
     * After onCreateViewHolder this holds the first category's packs. setupSubSetRecycler
     * overwrites it for a moment and puts it back, and the tap handlers read its size.
     */
    ArrayList<DietDay> packs;
    /**
     * Days parsed for the card in onCreateViewHolder, indexed by the stored day number in
     * bindDietCard and in the tap handlers.
     */
    ArrayList<DietDay> dietDays;
    int count=0;
String categoryTypeTwo,categoryTypeThree;
    /**
     * prefs is opened here so it is already set before any parse method reads purchase flags.
     */
    public MainSetAdapter2(Context context, ArrayList<Category2> categories, String val, String categoryTypeTwo, String categoryTypeThree) {
        this.context = context;
        this.categories = categories;
        Log.d("youOrAll", "val: " + val);
        this.mode = val;
this.categoryTypeTwo=categoryTypeTwo;
this.categoryTypeThree=categoryTypeThree;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Caches the views of one mainsetyou row so binding does not repeat findViewById. Any id
     * missing from the layout leaves its field null.
     */
    public static class MainSetViewHolder extends RecyclerView.ViewHolder {

        TextView mainSetText;
        RecyclerView subSetRecycler;
        TextView workoutNameText;
        TextView dayCountText;
        View mainSetView;
        RelativeLayout dayCardLayout;
        ImageView workoutImage;
        TextView workoutCardText;
        Button startButton;
        CardView workoutCard;
        LinearLayout rootLayout;
        /**
         * Overlay shown over the card when the current day is premium and hidden otherwise.
         */
        View purchaseBackground;
        ImageView purchaseImage;
        TextView calorieText;
        TextView carbText;
        /**
         * Hidden on every bind. Its tap handler opens the onboarding screen for the row's
         * category.
         */
        CardView moreCard;

        public MainSetViewHolder(View itemView) {
            super(itemView);
            mainSetText = itemView.findViewById(R.id.mainSetTextView);
            subSetRecycler = itemView.findViewById(R.id.subSetRecyclerView);
            mainSetView = itemView.findViewById(R.id.mainSetView);
            dayCardLayout = itemView.findViewById(R.id.dayCardLayout);
            workoutImage = itemView.findViewById(R.id.workoutImageView);
            workoutNameText = itemView.findViewById(R.id.workOutImageNameText);
            dayCountText = itemView.findViewById(R.id.workOutIDayCount);
            workoutCardText = itemView.findViewById(R.id.workoutCardTextView);
            workoutCard = itemView.findViewById(R.id.workoutCardView);
            startButton = itemView.findViewById(R.id.startWorkoutButton);
            rootLayout = itemView.findViewById(R.id.mainsetRootView);
            purchaseBackground = itemView.findViewById(R.id.MainpurchaseBackground);
            purchaseImage = itemView.findViewById(R.id.MainPurchaseImageView);
            calorieText = itemView.findViewById(R.id.calorieCardTextView);
            carbText = itemView.findViewById(R.id.carbCardTextView);
            moreCard = itemView.findViewById(R.id.moreCardView);
        }
    }

    /**
     * Fills one category row: its title, its own strip of packs and the more-card handler. The
     * diet card views are not touched here, so a reused holder keeps the card bound when it was
     * created.
     */
    @Override
    public void onBindViewHolder(MainSetViewHolder holder, int position) {
        holder.mainSetText.setText(categories.get(position).getTitle());
        // Must be assigned before setupSubSetRecycler, which searches rootView for the strip.
        // Without it the lookup would reach the most recently inflated row instead of this one.
        rootView = holder.itemView;
        setupSubSetRecycler(position);
        holder.moreCard.setVisibility(View.GONE);
        // The handler captures position, so it acts on the category this row showed when it was
        // bound.
        holder.moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // URLEncoder converts the category name to form encoding, so "Low Carb"
                    // becomes "Low+Carb". Its checked encoding exception is why this sits in a
                    // try. A null name also throws and is caught, so no activity starts.
                    String encodedValue = "https://offers.example/premium/premiumOffers.php?enableappcache=true&category=" + java.net.URLEncoder.encode(categories.get(position).getCategoryName(), StandardCharsets.UTF_8.name());

                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    // These extras tell OnBoardingMainActivity that it was opened from a premium
                    // category and pass it the encoded string.
                    intent.putExtra("frompremiumcategory", true);
                    intent.putExtra("premiumCategory", encodedValue);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (categories.get(position).getCategoryName() != null || categories.get(position).getTitle() != null) {

                        if (prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("monthlySubscribed", false) ||
                                prefs.getBoolean("sixMonthSubscribed", false) ||
                                prefs.getBoolean("ConsumablePremiumFullApp", false)) {

                        } else {
                            prefs.getBoolean("purchased", false);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates a row and, each time a holder is created, parses the first category again and binds
     * the diet card into the new holder. categories.get(0) is only reached when getItemCount is
     * above zero, because RecyclerView creates holders only for existing positions.
     */
    @Override
    public MainSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(context).inflate(R.layout.mainsetyou, parent, false);
        MainSetViewHolder viewHolder = new MainSetViewHolder(rootView);

        // Reassigned before both parse calls below read purchase flags from it.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean startPlan = prefs.getBoolean("startPlan", false);
        Log.d("categoryPositionval", prefs.getInt("categoryPosition", 50) + " , " + startPlan);
        String categoryName = prefs.getString("categoryName", "");
        // A stored name that is blank or only spaces sets categoryNameEmpty; for example "  "
        // trims to "" and counts as empty.
        if (categoryName == null || categoryName.trim().equals("")) {
            categoryNameEmpty = true;

        } else {
            categoryNameEmpty = false;
        }
        Log.d("youOrAll", categories.get(0).getPackJsonList().size() + " ,  is list size");
        // Fills packs with the first category's list. setupSubSetRecycler relies on this value
        // being in place so it can restore it after building a row's strip.
        buildPacksFromJson(categories.get(0).getPackJsonList());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Stretches the row's root layout to match its parent in both width and height.
        viewHolder.rootLayout.setLayoutParams(params);

        // Parses the same list again into dietDays and, if parsing succeeds, binds the card into
        // this holder.
        buildDietDaysFromJson(categories.get(0).getPackJsonList(), viewHolder);

        return viewHolder;
    }


    /**
     * Builds the horizontal strip for one row from that category's packs. A new layout manager and
     * a new YourPlanAdapter are created on every bind.
     */
    public void setupSubSetRecycler(int position) {
        subSetRecycler = rootView.findViewById(R.id.subSetRecyclerView);
        subSetRecycler.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views so scrolling back to them does not rebind them.
        subSetRecycler.setItemViewCacheSize(20);
        subSetRecycler.setDrawingCacheEnabled(true);
        subSetRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        subSetLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subSetRecycler.setLayoutManager(subSetLayoutManager);
        // buildPacksFromJson writes into the packs field, so its current value is saved here and
        // put back below, and the tap handlers still see the first category's list. For example,
        // if the first category has 7 packs and this row has 4, rowPacks gets the 4 and packs
        // returns to the 7.
        ArrayList<DietDay> cardPacks = packs;
        buildPacksFromJson(categories.get(position).getPackJsonList());
        ArrayList<DietDay> rowPacks = packs;
        packs = cardPacks;
        Log.d("youOrAll", rowPacks.size() + " is imageData size");
        // Each strip gets the row's title, a zero argument and the mode passed to this adapter.
        YourPlanAdapter yourPlanAdapter = new YourPlanAdapter(context, categories.get(position).getTitle(), 0, rowPacks, mode);
        subSetRecycler.setAdapter(yourPlanAdapter);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces imageUrls and packs with entries parsed from list, where each element is one pack
     * written as a JSON string. Any exception not caught inside the loop reaches the outer catch
     * and ends parsing, leaving packs with the entries already added.
     */
    private void buildPacksFromJson(ArrayList<String> list) {
        try {
            imageUrls = new ArrayList<String>();
            packs = new ArrayList<DietDay>();

            // A JSONArray built from a list of strings holds them as string elements, which is why
            // each element is parsed again below with new JSONObject.
            JSONArray packsArray = new JSONArray(list);

            for (int i = 0; i < packsArray.length(); i++) {
                JSONObject packJson = new JSONObject(packsArray.get(i).toString());


                if (packJson.has("image")) {
                    // imageUrls gets its entry before the exercises are parsed, so a pack that
                    // fails afterwards leaves imageUrls one entry longer than packs.
                    imageUrls.add(packJson.get("image") + "");
                } else {

                    imageUrls.add("https://media.example/wellness/Packs/w-keto-diet-p.png");

                }

                // getJSONArray throws when exercises is missing or not an array, which ends this
                // pack and every pack after it.
                JSONArray exercisesJson = packJson.getJSONArray("exercises");
                ArrayList<Exercise> exercises = new ArrayList<Exercise>();
                String exercisePart1 = "";
                // Each meal is flattened into one string of title, name, calories and a second
                // value, joined by "-;-". For example, title Breakfast, name Oats, cal 300 and
                // carb 40 give "Breakfast-;-Oats-;-300-;-40".
                for (int j = 0; j < exercisesJson.length(); j++) {
                    JSONObject exerciseJson = new JSONObject(exercisesJson.get(j).toString());
                    if (exerciseJson.has("title")) {
                        exercisePart1 = exerciseJson.getString("title");
                    } else {
                        exercisePart1 = "";
                    }


                    try {

                        // A missing name still adds the separator, so the later fields keep their
                        // places: "Breakfast-;-" comes before the nutrition values.
                        if (exerciseJson.has("name")) {

                            exercisePart1 = exercisePart1 + "-;-" + exerciseJson.get("name");
                        } else {

                            exercisePart1 = exercisePart1 + "-;-";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // With no nutrition object, two separators are appended, giving
                        // "Breakfast-;-Oats-;--;-". If nutrition lacks cal, get throws before
                        // anything is added and the string ends after the name. If it has cal but
                        // not the second key, only the calories are added.
                        if (exerciseJson.has("nutrition")) {

                            exercisePart1 = exercisePart1 + "-;-" + exerciseJson.getJSONObject("nutrition").get("cal");
                            // The second nutrition value is sug for two specific package names and
                            // carb for every other package.
                            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                                exercisePart1 = exercisePart1 + "-;-" + exerciseJson.getJSONObject("nutrition").get("sug");
                            } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                                exercisePart1 = exercisePart1 + "-;-" + exerciseJson.getJSONObject("nutrition").get("sug");
                            } else {
                                exercisePart1 = exercisePart1 + "-;-" + exerciseJson.getJSONObject("nutrition").get("carb");
                            }
                        } else {

                            exercisePart1 = exercisePart1 + "-;-" + "-;-";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The meal image falls back to the placeholder image when img is absent.
                    String img = "https://media.example/wellness/Packs/w-keto-diet-p.png";
                    if (exerciseJson.has("img")) {
                        img = exerciseJson.getString("img");
                    }


                    String desc = "";
                    if (exerciseJson.has("desc")) {
                        desc = exerciseJson.getString("desc");
                    }
                    // loop defaults to 0 when absent. A value getInt cannot turn into a number
                    // throws past the meal loop and ends all parsing.
                    int loop = 0;
                    if (exerciseJson.has("loop")) {
                        loop = exerciseJson.getInt("loop");
                    }
                    String code = "";
                    if (exerciseJson.has("code")) {
                        code = exerciseJson.getString("code");
                    }

                    // read but not used
                    if (exerciseJson.has("pC")) {
                        exerciseJson.getInt("pC");
                    }

                    // The flattened string, a zero long, the image, false, desc, loop and code are
                    // passed to Exercise in that order.
                    exercises.add(new Exercise(exercisePart1, 0L, img, false, desc, loop, code));
                }

                // A pack counts as unlocked when any of these four flags is true.
                // cookbookPremiumTest is not among them here, while buildDietDaysFromJson does
                // include it.
                boolean purchased = false;

                if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false)) {
                    purchased = true;
                }


                // Each pack field is read inside its own try, so a field of the wrong type keeps
                // its default and the pack is still added.
                try {
                    String image = "";
                    try {
                        if (packJson.has("_id")) {
                            image = packJson.getString("_id");
                        } else {
                            image = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isHero = false;
                    try {
                        if (packJson.has("isHero")) {
                            isHero = packJson.getBoolean("isHero");
                        } else {
                            isHero = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean listed = false;
                    try {
                        if (packJson.has("listed")) {
                            listed = packJson.getBoolean("listed");
                        } else {
                            listed = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String desc = "";
                    try {
                        // desc is read without a has check. When it is absent, get throws, the
                        // catch prints the error and desc stays empty.
                        desc = packJson.get("desc").toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String image1 = "";
                    try {
                        if (packJson.has("image")) {
                            image1 = packJson.get("image").toString().trim();
                        } else {
                            // Without an image the card image falls back to the placeholder,
                            // whereas buildDietDaysFromJson leaves it empty.
                            image1 = "https://media.example/wellness/Packs/w-keto-diet-p.png";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String title = "";
                    try {
                        if (packJson.has("title")) {
                            title = packJson.get("title").toString().trim();
                        } else {
                            title = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int loop = 0;
                    try {
                        if (packJson.has("loop")) {
                            loop = packJson.getInt("loop");
                        } else {
                            loop = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String totalCal = "0";
                    try {
                        if (packJson.has("totalCal")) {
                            totalCal = packJson.get("totalCal").toString();
                        } else {
                            totalCal = "0";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here the second total is chosen by the stored currentDietPlan value rather
                    // than by the package name: totalSugar for two plan names, totalCarb
                    // otherwise, and "0" when the key is absent.
                    String totalSugar = "0";
                    try {
                        if (prefs.getString("currentDietPlan", "").equals("diabetes.apps.sugar.tracker.log")) {
                            if (packJson.has("totalSugar")) {
                                totalSugar = packJson.get("totalSugar").toString();
                            } else {
                                totalSugar = "0";
                            }
                        } else if (prefs.getString("currentDietPlan", "").equals("dash.diet.meal.plan")) {
                            if (packJson.has("totalSugar")) {
                                totalSugar = packJson.get("totalSugar").toString();
                            } else {
                                totalSugar = "0";
                            }
                        } else {
                            if (packJson.has("totalCarb")) {
                                totalSugar = packJson.get("totalCarb").toString();
                            } else {
                                totalSugar = "0";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Packs at index 0 and 1 always get "false". From index 2 onward they get
                    // "true" unless a purchase flag is set. For example, five packs with nothing
                    // bought give false, false, true, true, true.
                    if (i >= 2 && purchased == false) {
                        packs.add(new DietDay(image, isHero, listed, desc, image1, title, "true", exercises, loop, totalCal, totalSugar));
                    } else {
                        packs.add(new DietDay(image, isHero, listed, desc, image1, title, "false", exercises, loop, totalCal, totalSugar));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the same pack strings into dietDays and then binds the diet card. The pack-level
     * fields are not guarded one by one, so a missing loop or a field of the wrong type throws,
     * ends parsing and skips bindDietCard, leaving the card at its layout defaults.
     */
    private void buildDietDaysFromJson(ArrayList<String> list, MainSetViewHolder viewHolder) {
        try {
            dietImageUrls = new ArrayList<String>();
            dietDays = new ArrayList<DietDay>();

            JSONArray dietArray = new JSONArray(list);

            for (int i = 0; i < dietArray.length(); i++) {
                JSONObject dietJson = new JSONObject(dietArray.get(i).toString());


                // Gets one entry per pack, with the placeholder image when image is absent.
                if (dietJson.has("image")) {
                    dietImageUrls.add(dietJson.get("image") + "");
                } else {

                    dietImageUrls.add("https://media.example/wellness/Packs/w-keto-diet-p.png");

                }

                JSONArray mealsJson = dietJson.getJSONArray("exercises");
                ArrayList<Exercise> exercises = new ArrayList<Exercise>();
                String exercisePart1 = "";
                // Meals are flattened the same way as in buildPacksFromJson: title, name, calories
                // and a second value joined by "-;-".
                for (int j = 0; j < mealsJson.length(); j++) {
                    JSONObject mealJson = new JSONObject(mealsJson.get(j).toString());
                    if (mealJson.has("title")) {
                        exercisePart1 = mealJson.getString("title");
                    } else {
                        exercisePart1 = "";
                    }


                    try {

                        if (mealJson.has("name")) {

                            exercisePart1 = exercisePart1 + "-;-" + mealJson.get("name");
                        } else {

                            exercisePart1 = exercisePart1 + "-;-";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        if (mealJson.has("nutrition")) {

                            exercisePart1 = exercisePart1 + "-;-" + mealJson.getJSONObject("nutrition").get("cal");
                            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                                exercisePart1 = exercisePart1 + "-;-" + mealJson.getJSONObject("nutrition").get("sug");
                            } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                                exercisePart1 = exercisePart1 + "-;-" + mealJson.getJSONObject("nutrition").get("sug");
                            } else {
                                exercisePart1 = exercisePart1 + "-;-" + mealJson.getJSONObject("nutrition").get("carb");
                            }
                        } else {

                            exercisePart1 = exercisePart1 + "-;-"+"-;-";
                        }

                    } catch (Exception e) {
                        // Nutrition failures are logged with their message under this tag as well
                        // as printed.
                        Log.d("nutritionerror", e.getMessage());
                        e.printStackTrace();
                    }


                    String img = "https://media.example/wellness/Packs/w-keto-diet-p.png";
                    if (mealJson.has("img")) {
                        img = mealJson.getString("img");
                    }


                    String desc = "";
                    if (mealJson.has("desc")) {
                        desc = mealJson.getString("desc");
                    }
                    int loop = 0;
                    if (mealJson.has("loop")) {
                        loop = mealJson.getInt("loop");
                    }
                    String code = "";
                    if (mealJson.has("code")) {
                        code = mealJson.getString("code");
                    }

                    // read but not used
                    if (mealJson.has("pC")) {
                        mealJson.getInt("pC");
                    }

                    exercises.add(new Exercise(exercisePart1, 0L, img, false, desc, loop, code));

                }

                // Here five flags unlock everything, cookbookPremiumTest among them.
                boolean purchased = false;

                if (prefs.getBoolean("purchased", false) ||
                        prefs.getBoolean("monthlySubscribed", false) ||
                        prefs.getBoolean("cookbookPremiumTest", false) ||
                        prefs.getBoolean("sixMonthSubscribed", false) ||
                        prefs.getBoolean("ConsumablePremiumFullApp", false)
                ) {
                    purchased = true;
                }


                String image = "";
                if (dietJson.has("_id")) {
                    image = dietJson.getString("_id");
                } else {
                    image = "";
                }
                boolean isHero = false;
                if (dietJson.has("isHero")) {
                    isHero = dietJson.getBoolean("isHero");
                } else {
                    isHero = false;
                }
                boolean listed = false;
                if (dietJson.has("listed")) {
                    listed = dietJson.getBoolean("listed");
                } else {
                    listed = false;
                }
                String desc = "";
                if (dietJson.has("desc")) {
                    desc = dietJson.get("desc").toString().trim();
                } else {
                    desc = "";
                }

                // Without an image the card image stays empty, unlike the entry added to
                // dietImageUrls above.
                String image1 = "";
                if (dietJson.has("image")) {
                    image1 = dietJson.get("image").toString().trim();
                } else {
                    image1 = "";
                }
                String title = "";
                if (dietJson.has("title")) {
                    title = dietJson.get("title").toString().trim();
                } else {
                    title = "";
                }
                // Both totals default to empty strings here, where buildPacksFromJson uses "0".
                String totalCal = "";
                if (dietJson.has("totalCal")) {
                    totalCal = dietJson.get("totalCal").toString().trim();
                } else {
                    totalCal = "";
                }

                String totalSugar = "";
                // The second total comes from totalSugar for two specific package names and from
                // totalCarb for any other, chosen by the running package rather than by a stored
                // plan.
                if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                    try {
                        if (dietJson.has("totalSugar")) {
                            totalSugar = dietJson.get("totalSugar").toString();
                        } else {
                            totalSugar = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                    try {
                        if (dietJson.has("totalSugar")) {
                            totalSugar = dietJson.get("totalSugar").toString();
                        } else {
                            totalSugar = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (dietJson.has("totalCarb")) {
                            totalSugar = dietJson.get("totalCarb").toString();
                        } else {
                            totalSugar = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Same rule as for packs: index 0 and 1 are free and later days are premium unless
                // a flag is set. loop is read with getInt and has no fallback.
                if (i >= 2 && purchased == false) {
                    dietDays.add(new DietDay(image, isHero, listed, desc, image1, title, "true", exercises, dietJson.getInt("loop"),
                            totalCal, totalSugar));
                } else {
                    dietDays.add(new DietDay(image, isHero, listed, desc, image1, title, "false", exercises, dietJson.getInt("loop"),
                            totalCal, totalSugar));
                }

            }
            // Runs only after every pack has parsed. Because it sits inside this try, an index
            // error raised in bindDietCard is caught here too.
            bindDietCard(viewHolder);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the diet card with the day picked by the stored dietNumberOfDays and wires the start
     * button and the card to open that day. Both tap handlers read the day index again when
     * tapped, so a value changed after binding is honoured.
     */
    private void bindDietCard(MainSetViewHolder holder) {
        int categorysize = prefs.getInt("categorysize", 0);
        int realcategorysize = categories.size();
        String categoryName = prefs.getString("categoryName", "");

        // Negative stored values clamp to 0, and a value of 3 picks the fourth day. A value at or
        // past the end of dietDays makes get throw out of this method.
        int profileDiffDay = Math.max(prefs.getInt("dietNumberOfDays", 0), 0);
        // premium is the "true" or "false" string set during parsing; trim makes surrounding
        // spaces irrelevant.
        boolean itemPremium = dietDays.get(profileDiffDay).premium.trim().equals("true");
        if (itemPremium) {
            holder.purchaseBackground.setVisibility(View.VISIBLE);
            // Glide loads the lock drawable into the overlay image and uses the same drawable as
            // its placeholder.
            Glide
                    .with(context)
                    .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_lock__24dp, null))
                    .fitCenter()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_lock__24dp, null))
                    .into(holder.purchaseImage);
        } else {
            holder.purchaseBackground.setVisibility(View.INVISIBLE);
        }


        // The image loads only on the pass whose index equals the stored categoryPosition, and
        // break then ends the loop. The image always comes from the stored day, not from ii. For
        // example, position 2 loads on the third pass, while a negative or too-large position
        // loads nothing.
        for (int ii = 0; ii <= dietDays.size(); ii++) {
            try {
                if (ii == prefs.getInt("categoryPosition", 0)) {
                    Glide
                            .with(context)
                            .load(dietDays.get(profileDiffDay).imageUrl)
                            .centerCrop()
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), 2131231328, null))
                            .into(holder.workoutImage);
                    break;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Replaced by the category name in the try below once that block reaches it.
        holder.workoutNameText.setText("TODAY'S WORKOUT");

        holder.dayCountText.setText(dietDays.get(profileDiffDay).dayLabel);

        // The stored name "Personalised for you" is shown as "Your current plan". Any other name,
        // an empty one included, is shown unchanged.
        if (categoryName != null && categoryName.equals("Personalised for you")) {
            categoryName = "Your current plan";
        }


        try {
            // Saves the day's calorie total under totalCalorieAmount. apply writes it to disk
            // asynchronously.
            prefs.edit().putString("totalCalorieAmount", dietDays.get(profileDiffDay).getTotalCal()).apply();

            holder.workoutNameText.setText(categoryName);
            holder.calorieText.setText(context.getString(R.string.calories) + " : " + dietDays.get(profileDiffDay).getTotalCal());
            // The label reads sugar or sodium for two specific package names and carbs otherwise,
            // while the value is always the day's second total.
            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                holder.carbText.setText(context.getString(R.string.sugar) + " : " + dietDays.get(profileDiffDay).getTotalSugar());
            } else if (context.getPackageName().equals("dash.diet.meal.plan")) {

                holder.carbText.setText(context.getString(R.string.sodium) + " : " + dietDays.get(profileDiffDay).getTotalSugar());
            } else {
                holder.carbText.setText(context.getString(R.string.carbs) + " : " + dietDays.get(profileDiffDay).getTotalSugar());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recomputes the day and its premium flag when tapped, then starts PackListActivity on the
        // loop pass that equals the stored categoryPosition. The two branches differ only in the
        // itemPremium extra.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    int profileDiffDay = Math.max(prefs.getInt("dietNumberOfDays", 0), 0);
                    boolean itemPremium = dietDays.get(profileDiffDay).premium.trim().equals("true");
                    if (itemPremium) {

                        // A categoryPosition outside 0 to the list size matches no pass, so
                        // nothing starts.
                        for (int ii = 0; ii <= dietDays.size(); ii++) {
                            if (ii == prefs.getInt("categoryPosition", 0)) {
                                DietDay packRef = dietDays.get(profileDiffDay);
                                Intent pListIntent = new Intent(context, PackListActivity.class);
                                pListIntent.putExtra("categoryName", "Your diet plan");
                                pListIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                                pListIntent.putExtra("dateClicked", profileDiffDay);
                                // Reports the first category's pack count, because
                                // setupSubSetRecycler restores packs after building each row.
                                pListIntent.putExtra("categorysize", packs.size());
                                pListIntent.putExtra("youorallworkout", "you");
                                pListIntent.putExtra("itemPremium", true);

                                // The DietDay itself travels as an extra, so it must be a type
                                // putExtra accepts, such as Parcelable or Serializable.
                                pListIntent.putExtra("pack_extra", packRef);
                                context.startActivity(pListIntent);
                            }

                        }
                    } else {
                        for (int ii = 0; ii <= dietDays.size(); ii++) {
                            if (ii == prefs.getInt("categoryPosition", 0)) {
                                DietDay packRef = dietDays.get(profileDiffDay);
                                Intent pListIntent = new Intent(context, PackListActivity.class);
                                pListIntent.putExtra("categoryName", "Your diet plan");
                                pListIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                                pListIntent.putExtra("dateClicked", profileDiffDay);
                                pListIntent.putExtra("categorysize", packs.size());
                                pListIntent.putExtra("youorallworkout", "you");
                                pListIntent.putExtra("itemPremium", false);
                                pListIntent.putExtra("pack_extra", packRef);
                                context.startActivity(pListIntent);
                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        });

        // Tapping the card opens the same screen with the same extras as the start button, chosen
        // the same way.
        holder.workoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    int profileDiffDay = Math.max(prefs.getInt("dietNumberOfDays", 0), 0);
                    boolean itemPremium = dietDays.get(profileDiffDay).premium.trim().equals("true");
                    if (itemPremium) {

                        for (int ii = 0; ii <= dietDays.size(); ii++) {
                            if (ii == prefs.getInt("categoryPosition", 0)) {
                                DietDay packRef = dietDays.get(profileDiffDay);
                                Intent pListIntent = new Intent(context, PackListActivity.class);
                                pListIntent.putExtra("categoryName", "Your diet plan");
                                pListIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                                pListIntent.putExtra("dateClicked", profileDiffDay);
                                pListIntent.putExtra("categorysize", packs.size());
                                pListIntent.putExtra("youorallworkout", "you");
                                pListIntent.putExtra("pack_extra", packRef);
                                pListIntent.putExtra("itemPremium", true);

                                context.startActivity(pListIntent);
                            }

                        }
                    } else {
                        for (int ii = 0; ii <= dietDays.size(); ii++) {
                            if (ii == prefs.getInt("categoryPosition", 0)) {
                                DietDay packRef = dietDays.get(profileDiffDay);
                                Intent pListIntent = new Intent(context, PackListActivity.class);
                                pListIntent.putExtra("categoryName", "Your diet plan");
                                pListIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                                pListIntent.putExtra("dateClicked", profileDiffDay);
                                pListIntent.putExtra("categorysize", packs.size());
                                pListIntent.putExtra("youorallworkout", "you");
                                pListIntent.putExtra("pack_extra", packRef);
                                pListIntent.putExtra("itemPremium", false);
                                context.startActivity(pListIntent);
                            }

                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
