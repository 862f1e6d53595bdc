/*
 * Backs a RecyclerView of diet-plan rows, at most six, each built from one Category2; the first
 * row uses a header layout and the rest a plain one. Binding a row fills its texts, loads a top
 * image with Glide, sets up a vertical goals list and a horizontal list of days parsed from the
 * category's JSON strings, and wires two cards. The more card opens the grid destination for that
 * category. The start-plan card records the chosen plan in shared preferences and calls
 * loadSavedPlan, which picks the stored plan JSON and passes it to openDietPlan to navigate or to
 * start the onboarding activity. All methods share one SharedPreferences file, and rootView must
 * point at the row being bound before its nested lists are set up.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import models.Category2;

/**
 * One adapter serves every row, so rootView, subSetView, goalsView, items and imageUrls describe
 * only the row most recently bound and are meaningful only during that bind.
 */
public class MainSetAdapter extends RecyclerView.Adapter<MainSetViewHolder> {
    SharedPreferences prefs;
    Context c;
    View rootView;
    int counter = 0;
    /**
     * True when the stored categoryName preference is null or blank; recomputed on every
     * onCreateViewHolder call.
     */
    boolean noCategoryName = false;
    boolean enabled = true;
    private RecyclerView subSetView;
    private LinearLayoutManager subSetLayoutManager;
    private RecyclerView goalsView;
    Activity a;
    /**
     * Each row reads its name, code and day strings from the Category2 at its own position.
     */
    ArrayList<Category2> categories;
    ArrayList<String> imageUrls;
    ArrayList<DietDay> items;
    /**
     * Compared with "all" to decide whether the more card shows, and passed on to each
     * RecipeSubsetAdapter.
     */
    String mode;
    /**
     * Written as currentDietPlan when this plan starts; loadSavedPlan also uses it as the
     * preference key for the plan JSON when currentDietPlan matches none of its fixed keys.
     */
    String dietKey;
    String dietName;
    String summary;
    String footer;
    /**
     * The same list feeds the goals RecyclerView of every bound row.
     */
    ArrayList<String> goals;
    /**
     * Used by openDietPlan, the more card and each RecipeSubsetAdapter to move between
     * destinations with fade animations.
     */
    NavController navController;
    /**
     * Keeps references to the given lists, which getItemCount and every bind read directly. Opens
     * the preference file named after the app package in private mode; every other method reads
     * and writes this same file.
     */
    public MainSetAdapter(Context c,  Activity a, ArrayList<Category2> categories, String mode, NavController navController, String dietName, String dietKey, String summary, String footer, ArrayList<String> goals){
        this.c = c;
        this.a = a;
        this.categories = categories;
        this.mode = mode;
        this.navController = navController;
        this.dietName = dietName;
        this.dietKey = dietKey;
        this.summary = summary;
        this.footer = footer;
        this.goals = goals;
        prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);

    }
    @Override
    public MainSetViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        //Inflate the view
        LayoutInflater inflater = null;
        // getItemViewType returns 0 only for position 0, so the first row gets the mainset_top
        // header layout and every other row the plain mainset layout.
        if(viewType == 0){
            inflater = LayoutInflater.from(c);
            rootView = inflater.inflate(R.layout.mainset_top, parent, false);
        }else{
            inflater = LayoutInflater.from(c);
            rootView = inflater.inflate(R.layout.mainset, parent, false);
        }

        final MainSetViewHolder viewHolder = new MainSetViewHolder(rootView);

        prefs  = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        boolean startPlan = prefs.getBoolean("startPlan", false);
        String catName = prefs.getString("categoryName", "");
        // A null value or text made only of spaces, such as "  ", sets noCategoryName; any other
        // text clears it.
        if(catName == null || catName.trim().equals("") ){
            noCategoryName = true;
        }else{
            noCategoryName = false;
        }
        // Makes each row span the parent's width and size its height to its content, replacing the
        // layout params that the inflated layout gave mainSetRootLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        viewHolder.mainSetRootLayout.setLayoutParams(params);
        return  viewHolder;

    }
    /**
     * Expects JSON shaped like {"plans":{"you":[{"name":...,"days":[...]}]}}. The days list is
     * rebuilt for each entry of "you", so after the loop it holds the last entry's days, or stays
     * null when "you" is empty. A missing "plans", "you", "name" or "days" key throws a
     * JSONException that the outer catch takes, so nothing is saved and nothing opens.
     */
    public void openDietPlan(String jsonData){
        try{
            JSONObject jsonObject2 = new JSONObject(jsonData);
            JSONObject jsonObject3 = jsonObject2.getJSONObject("plans");
            JSONArray youArray = jsonObject3.getJSONArray("you");
            ArrayList days = null;
            for(int i=0;i<youArray.length();i++){
                JSONObject obj = youArray.getJSONObject(i);
                String name = obj.getString("name");
                JSONArray daysJson = obj.getJSONArray("days");
                days = new ArrayList();
                for(int k=0;k<daysJson.length();k++){
                    days.add(daysJson.getString(k));
                }
            }

            // Any one of the five entitlement flags is enough to open the plan screen; with none
            // of them set, the user is sent to the onboarding purchase flow instead.
            if((prefs.getBoolean("purchased", false))
                    || (prefs.getBoolean("monthlySubscribed", false))
                    || (prefs.getBoolean("cookbookPremiumTest", false))
                    || (prefs.getBoolean("sixMonthSubscribed", false))
                    || (prefs.getBoolean("ConsumablePremiumFullApp", false))){
                if(days != null){
                    // Saved in ArrayList.toString form, so days "d1" and "d2" become "[d1, d2]".
                    // Both branches save the list before leaving, so the next screen can read
                    // dietPlanData.
                    prefs.edit().putString("dietPlanData", days.toString()).apply();
                }
                try{
                    Bundle b = new Bundle();
                    // The plan key and display name come from the preferences written by the
                    // start-plan click; they default to a fixed plan key and "Explore".
                    b.putString("appName",prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    b.putString("dietName", (prefs.getString("dietNameSelected","Explore")));
                    b.putString("youOrAll","you");
                    navController.navigate(R.id.dietExploreFragment, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else{
                if(days != null){
                    prefs.edit().putString("dietPlanData", days.toString()).apply();
                }
                try{
                        // Records which screen the purchase flow was entered from before starting
                        // it; the intent also carries a fromCardView extra.
                        prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromMainsetAdapter").apply();
                        Intent i = new Intent(c, OnBoardingMainActivity.class);
                        i.putExtra("fromCardView","fromCardView");
                        c.startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Chooses the stored plan JSON by testing currentDietPlan with contains against ten fixed plan
     * keys in order, so the first key found in the value wins. Each key maps to its own preference
     * that holds that plan's JSON. If the chosen preference is empty, the method returns without
     * opening anything; otherwise it passes the JSON to openDietPlan.
     */
    public void loadSavedPlan(){
        try{
            String jsonData = "";
            if(prefs.getString("currentDietPlan", "").contains("keto.weightloss.diet.plan")){
                if(prefs.getString("ketojsonval", "").equals("")){
                    return;
                }else{
                    jsonData = prefs.getString("ketojsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("keto.vegetarian.diet.plan")){
                if(prefs.getString("ketovegjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("ketovegjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("paleo.diet.app")){
                if(prefs.getString("paleojsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("paleojsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("mediterranean.diet.weightloss")){
                if(prefs.getString("mediterraneanjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("mediterraneanjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("low.carb.recipes.diet")){
                if(prefs.getString("lowcarbjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("lowcarbjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("diabetes.apps.sugar.tracker.log")){
                if(prefs.getString("diabeticjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("diabeticjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("dash.diet.meal.plan")){
                if(prefs.getString("dashjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("dashjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("vegan.recipes.diet.plan")){
                if(prefs.getString("veganjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("veganjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("weightloss.women.diet.lose_weight")){
                if(prefs.getString("weightlossjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("weightlossjsonval","") ;
                }
            }else if(prefs.getString("currentDietPlan", "").contains("recipes.low.fat.diet")){
                if(prefs.getString("lowfatjsonval", "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString("lowfatjsonval","") ;
                }
            }else{
                // Reached for any plan outside the fixed list, including an empty currentDietPlan;
                // the JSON is then read from the preference named by dietKey itself.
                if(prefs.getString(dietKey, "").equals("")){
                    return;
                }else{
                    jsonData =prefs.getString(dietKey,"") ;
                }
            }

            openDietPlan(jsonData);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final MainSetViewHolder holder, final int position) {

        // rootView must be set to this holder's row before setupGoalsList and setupSubSetList run,
        // because both find their RecyclerViews through rootView rather than through the holder.
        rootView = holder.itemView;
        // Each step has its own try, so a failure in one, such as an index or null error, still
        // lets the rest of the row bind.
        try {
            holder.mainSetText.setText(categories.get(position).getName());
            holder.mainSetHeadText.setText(dietName);
            holder.descriptionText.setText(summary);
            holder.quotesText.setText(footer);
            setupGoalsList();
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            setupSubSetList(position, holder);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{

            // The top image URL comes from the imageTop preference, with a built-in default; the
            // mealworkout drawable shows while the image loads and also when loading fails.
            Glide.with(c).load(prefs.getString("imageTop","https://cdn.example/wellness/Packs/w-keto-diet-p.png")).placeholder(ResourcesCompat.getDrawable(c.getResources(),R.drawable.mealworkout,null)).error(ResourcesCompat.getDrawable(c.getResources(),R.drawable.mealworkout,null)).into(holder.dietTopImage);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // The more card shows only in "all" mode. A category whose code is an empty string
            // hides it in any mode, while a null code leaves the choice made by mode.
            if(mode.equals("all")){
                holder.moreCard.setVisibility(android.view.View.VISIBLE);
            }else{
                holder.moreCard.setVisibility(android.view.View.GONE);
            }
            if(categories.get(position).getCode() != null && categories.get(position).getCode().equals("")){
                holder.moreCard.setVisibility(android.view.View.GONE);
            }
            holder.moreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The tap is ignored only when both code and name are null.
                        if(categories.get(position).getCode() == null && categories.get(position).getName() == null){
                            return;
                        }
                        // When none of the five entitlement flags is set, the grid opens with
                        // itemPremium set to true; otherwise the same bundle is built without that
                        // flag.
                        if((!prefs.getBoolean("cookbookPremiumTest", false)
                                && !prefs.getBoolean("monthlySubscribed", false))
                                && !prefs.getBoolean("sixMonthSubscribed", false)
                                && !prefs.getBoolean("ConsumablePremiumFullApp", false)
                                && !prefs.getBoolean("purchased", false)){
                            try{
                                Log.d("categoryPositionval", "category code: "+categories.get(position).getCode() );
                                Log.d("categoryPositionval", "category name: "+categories.get(position).getName());
                                Bundle b = new Bundle();
                                Category test = new Category();
                                // The category code is URL-decoded into the database name, so
                                // "low%20carb" becomes "low carb". The Category is passed to the
                                // grid destination under the key "category".
                                test.setDbname(URLDecoder.decode(categories.get(position).getCode()));
                                b.putSerializable("category", test);
                                b.putString("type", "category");
                                b.putBoolean("itemPremium",true);
                                String catName = categories.get(position).getName();
                                // A null or empty name falls back to BaseValues.appnameTitle as
                                // the title.
                                if(catName != null && !catName.isEmpty()){
                                    test.setName(catName);
                                }else{
                                    test.setName(BaseValues.appnameTitle);
                                }
                                navController.navigate(R.id.gridFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            try{
                                Bundle b = new Bundle();
                                Category test = new Category();
                                test.setDbname(URLDecoder.decode(categories.get(position).getCode()));

                                b.putSerializable("category", test);
                                b.putString("type", "category");
                                String catName = categories.get(position).getName();
                                if(catName != null && !catName.isEmpty()){
                                    test.setName(catName);
                                }else{
                                    test.setName(BaseValues.appnameTitle);
                                }
                                navController.navigate(R.id.gridFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        // currentDietPlan is read when the card is clicked, not when the row is bound, so the
        // check reflects a plan started from any row.
        holder.startPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Toast toast = null;
                    // An empty currentDietPlan means no plan is running, so this diet starts at
                    // once. The same key starts nothing and only shows a toast. A different key
                    // asks for confirmation first.
                    if(prefs.getString("currentDietPlan","").equals("")){
                        //Start the plan
                        prefs.edit().putString("currentDietPlan", dietKey).apply();
                        // dietNumberOfDays is reset to -1 and dietClear is emptied for the new
                        // plan. apply updates the in-memory preferences at once, so the
                        // loadSavedPlan call below already sees the new currentDietPlan.
                        prefs.edit().putString("dietNameSelected", dietName).apply();
                        prefs.edit().putInt("dietNumberOfDays", -1).apply();
                        prefs.edit().putString("dietClear","").apply();
                        // Must come after the writes above: loadSavedPlan chooses the plan JSON
                        // from the currentDietPlan just stored, then navigates or opens the
                        // purchase flow.
                        loadSavedPlan();
                        toast = Toast.makeText(c,"Diet plan started", Toast.LENGTH_SHORT);
                    }else{
                        if(prefs.getString("currentDietPlan","").equals(dietKey)){
                            //Diet plan already started
                            toast = Toast.makeText(c,"Already following this diet plan.", Toast.LENGTH_SHORT);
                        }else{
                            //diet plan started is another one
                            AlertDialog alertDialog = new AlertDialog.Builder(c).create();
                            // Shown only when another plan is running. The positive button repeats
                            // the start steps above, and cancel leaves the current plan unchanged.
                            alertDialog.setTitle(c.getResources().getString(R.string.following_another_diet));
                            alertDialog.setMessage(c.getResources().getString(R.string.you_may_lose_streak));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, c.getResources().getString(R.string.ok_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //Start the plan
                                            prefs.edit().putString("currentDietPlan", dietKey).apply();
                                            prefs.edit().putString("dietNameSelected", dietName).apply();
                                            prefs.edit().putInt("dietNumberOfDays", -1).apply();
                                            prefs.edit().putString("dietClear","").apply();
                                            loadSavedPlan();
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, c.getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.create();
                            alertDialog.show();
                        }
                    }
                    // toast stays null on the dialog path, where the dialog itself gives the
                    // feedback.
                    if(toast != null){
                        toast.show();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        try{
            if(mode.equals("you")){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try{
                            int numberOfDaysCompleted = prefs.getInt("lastNumberOfDays",1);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 200);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Finds goalsRV inside the row held in rootView and gives it a vertical list backed by a new
     * GoalAdapter over the shared goals list. A failure, such as a null view lookup, is printed,
     * and the row is left without goals.
     */
    public void  setupGoalsList(){
        try{
            goalsView =  rootView.findViewById(R.id.goalsRV);
            goalsView.setHasFixedSize(true);
            goalsView.setItemViewCacheSize(20);
            goalsView.setDrawingCacheEnabled(true);
            goalsView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
            goalsView.setLayoutManager(linearLayoutManager);
            goalsView.setLayoutManager(linearLayoutManager);
            GoalAdapter testRecipe = new GoalAdapter(c,goals);
            goalsView.setAdapter(testRecipe);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns one category's day strings, each a JSON object, into fresh imageUrls and items lists,
     * with one DietDay and its Exercise list per day. Most day fields are read in their own try
     * with a default, so a bad field gives the default instead of losing the day. A day without an
     * "exercises" array throws to the outer catch, which ends parsing and leaves items with the
     * days built so far.
     */
    private void loadExercises(ArrayList<String> workouts){
        try{
            imageUrls = new ArrayList<>();
            items = new ArrayList<>();
            // The JSONArray wraps each String as an element, so get(i).toString() returns that
            // day's JSON text for parsing.
            JSONArray sugs = new JSONArray(workouts);
            for(int i=0;i<sugs.length();i++){
                JSONObject ob = new JSONObject(sugs.get(i).toString());
                // A day without an "image" key gets the default pack image URL.
                if(ob.has("image")){
                    imageUrls.add(ob.get("image")+"");
                }else{
                    imageUrls.add("https://cdn.example/wellness/Packs/w-keto-diet-p.png");
                }
                JSONArray ar1 = ob.getJSONArray("exercises");
                ArrayList<Exercise> exercises = new ArrayList<>();
                for(int j=0;j<ar1.length();j++){
                    JSONObject ob1 = new JSONObject(ar1.get(j).toString());
                    // Exercise label is "title-;-name-;-cal-;-carb" (sugar instead of carb for some apps)
                    String names = "";
                    // For title "Breakfast", name "Eggs", cal 300 and carb 12, the label becomes
                    // "Breakfast-;-Eggs-;-300-;-12". Without a nutrition object it becomes
                    // "Breakfast-;-Eggs-;--;-", so the label still has four fields.
                    if(ob1.has("title")){
                        names = ob1.getString("title");
                    }

                    try{
                        if(ob1.has("name")){
                            names += ("-;-"+ob1.get("name"));
                        }else{
                            names += ("-;-");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        if(ob1.has("nutrition")){
                            names += ("-;-"+ob1.getJSONObject("nutrition").get("cal"));
                            // For the two package names checked here, the fourth field holds the
                            // sug value; every other app uses carb.
                            if(c.getPackageName().equals("diabetes.apps.sugar.tracker.log")){
                                names += ("-;-"+ob1.getJSONObject("nutrition").get("sug"));
                            }else if(c.getPackageName().equals("dash.diet.meal.plan")){
                                names += ("-;-"+ob1.getJSONObject("nutrition").get("sug"));
                            }else{
                                names += ("-;-"+ob1.getJSONObject("nutrition").get("carb"));
                            }

                        }else{
                            names += ("-;-");
                            names += ("-;-");
                        }
                    }catch(Exception e){
                        Log.d("nutritionerror", e.getMessage());
                        e.printStackTrace();
                    }

                    String tempvideo = "";
                    String tempdesc = "";
                    int tempsets=0;
                    String tempcode="";
                    if(ob1.has("video")){
                        tempvideo = ob1.getString("video");
                    }
                    if(ob1.has("desc")){
                        tempdesc = ob1.getString("desc");
                    }
                    if(ob1.has("loop")){
                        tempsets = ob1.getInt("loop");
                    }
                    if(ob1.has("code")){
                        tempcode = ob1.getString("code");
                    }
                    // 0L and false are passed as fixed values for every exercise. Video, desc,
                    // loop and code default to empty strings or 0 when their keys are missing.
                    exercises.add(new Exercise(names,0L,tempvideo,false,tempdesc,tempsets,tempcode));
                }
                String premium = "false";
                // The first two days (i = 0 and 1) are always free. Later days are premium only
                // when none of the five entitlement flags is set, so four days without a
                // subscription give false, false, true, true.
                if(i >=2){
                    //check if it is premium
                        if((!prefs.getBoolean("purchased", false))
                                && (!prefs.getBoolean("monthlySubscribed", false))
                                && (!prefs.getBoolean("cookbookPremiumTest", false))
                                && (!prefs.getBoolean("sixMonthSubscribed", false))
                                && (!prefs.getBoolean("ConsumablePremiumFullApp", false))){
                            premium = "true";
                        }
                }
                try{
                    String youocode = prefs.getString("youorallworkout","");
                        String id = "";
                        try{
                            if(ob.has("_id")){
                                id = ob.getString("_id");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                            id = "";
                        }
                        try{
                            Boolean showheader = false;
                            try{
                                if(ob.has("isHero")){
                                    showheader = ob.getBoolean("isHero");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                showheader = false;
                            }
                            Boolean showlisted = false;
                            try{
                                if(ob.has("listed")){
                                    showlisted = ob.getBoolean("listed");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                showlisted = false;
                            }

                            String desc;
                            try{
                                // desc is read without a has check, so a missing key throws and
                                // the catch sets an empty string.
                                desc = ob.get("desc").toString().trim();
                            }catch(Exception e){
                                e.printStackTrace();
                                desc = "";
                            }
                            // img keeps the default URL when the key is absent, but becomes empty
                            // if reading the key fails.
                            String img = "https://cdn.example/wellness/Packs/w-keto-diet-p.png";
                            try{
                                if(ob.has("image")){
                                    img = ob.get("image").toString().trim();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                img = "";
                            }
                            String title = "";
                            try{
                                if(ob.has("title")){
                                    title = ob.get("title").toString().trim();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                title = "";
                            }
                            int loop = 0;
                            try{
                                if(ob.has("loop")){
                                    loop = ob.getInt("loop");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                loop = 0;
                            }
                            String cal = "0";
                            try{
                                if(ob.has("cal")){
                                    cal = ob.get("cal").toString();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                cal = "0";
                            }
                            // sug holds the day's sug value for the two package names checked
                            // below and carb for every other app; it defaults to "0".
                            String sug = "0";
                            try{
                                String defCurrentApp = c.getPackageName();
                                if(defCurrentApp.equals("diabetes.apps.sugar.tracker.log")){
                                    if(ob.has("sug")){
                                        sug = ob.get("sug").toString();
                                    }
                                }else if(c.getPackageName().equals("dash.diet.meal.plan")){
                                    if(ob.has("sug")){
                                        sug = ob.get("sug").toString();
                                    }
                                }else{
                                    if(ob.has("carb")){
                                        sug = ob.get("carb").toString();
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                sug = "0";
                            }
                            // The premium flag is passed to DietDay as the string "true" or
                            // "false".
                            if(i>=2 && premium.equals("true")){
                                items.add(new DietDay(id, showheader, showlisted, desc, img, title, "true", exercises,loop,cal, sug));
                            }else{
                                items.add(new DietDay(id, showheader, showlisted, desc, img, title, "false", exercises,loop,cal, sug));
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                }catch(Exception e){
                    e.printStackTrace();
                }


            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Builds the horizontal day strip for the row at position. It finds the RecyclerView through
     * rootView, parses that category's days with loadExercises, and gives the resulting items to a
     * new RecipeSubsetAdapter together with the category name, position, mode and navController.
     */
    public void setupSubSetList(final int position, MainSetViewHolder viewHolder) {

        subSetView =  rootView.findViewById(R.id.subSetRecyclerView);

        subSetView.setHasFixedSize(true);

        subSetView.setItemViewCacheSize(20);
        subSetView.setDrawingCacheEnabled(true);
        subSetView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        subSetLayoutManager = new LinearLayoutManager(c, RecyclerView.HORIZONTAL, false);

        subSetView.setLayoutManager(subSetLayoutManager);
        if(categories.size() > 0){
            // loadExercises assigns a new items list on each call, so the adapter created below
            // keeps this row's days after another row is bound.
            loadExercises(categories.get(position).getDays());
            Log.d("getimagenotcalled","when size > 0");

        }
        String youocode = prefs.getString("youorallworkout","");

        RecipeSubsetAdapter childItemAdapter = new RecipeSubsetAdapter(c, categories.get(position).getName(), position, items,  mode, navController);

        subSetView.setAdapter(childItemAdapter);

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns type 0 for the header layout; every other position returns 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Caps the list at six rows: ten categories show six rows, three show three, and none
        // shows nothing.
        return Math.min(categories.size(), 6);
    }



}
