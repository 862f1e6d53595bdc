/*
 * Builds a vertical list of diet rows from a parallel list of row-type strings. The rows are a
 * heading with today's date, a top row showing the current day of the user's stored plan with its
 * own horizontal list of meals, and content rows for single diets. getItemViewType gives each
 * position its own type, so onCreateViewHolder picks the layout by position and onBindViewHolder
 * fills it, mapping content positions to diets through itemPositions. Purchase state is read from
 * the package-named shared preferences on each bind and each click. Tapping a diet opens
 * onboarding when no purchase key is set; otherwise openDiet checks connectivity, routes to a grid
 * or explore destination, and falls back to a retrying dialog when offline.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import models.DietItem;
import models.DietPlanItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DietPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Diets shown by content rows, addressed only through the indexes in itemPositions, never by
     * row position directly.
     */
    ArrayList<DietItem> dietItems;
    BaseValues baseValues;
    /**
     * Used for every in-app transition; each navigation in this adapter uses the same fade-in and
     * fade-out options.
     */
    NavController navController;
    /**
     * One entry per row, and its size is the item count. The values dietHeadingLayout and
     * dietTopLayout select those rows; any other value makes a content row.
     */
    ArrayList<String> viewTypes;
    /**
     * Indexed by row position, giving the dietItems index for a content row; it must reach every
     * content position, and its entries at heading or top positions are never read.
     */
    ArrayList<Integer> itemPositions;

    public DietPlanAdapter(Context context, ArrayList<DietItem> dietItems, BaseValues baseValues, NavController navController, ArrayList<String> viewTypes, ArrayList<Integer> objects) {
        this.context = context;
        this.dietItems = dietItems;
        this.baseValues = baseValues;
        this.navController = navController;
        this.viewTypes = viewTypes;
        this.itemPositions = objects;
    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap and offers a retry of the
     * same routing openDiet does, using the arguments captured here. Returns null if building
     * fails.
     */
    private AlertDialog createConnectionDialog(Context context, String dietName, String appName, String breakfast, String dietData) {
        try {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Retry checks connectivity again; if still offline a fresh dialog
                                // is built and shown, so the user can keep retrying until online
                                // or cancel.
                                if (isNetworkAvailable(context)) {
                                    if (appName.equals(context.getPackageName())) {
                                        Bundle bundle = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(breakfast);
                                        bundle.putSerializable("category", category);
                                        bundle.putString("type", "category");
                                        if (breakfast != null && !breakfast.isEmpty()) {
                                            // Unlike openDiet, the category name here comes from
                                            // breakfast, falling back to the app title when
                                            // breakfast is null or empty.
                                            category.setName(breakfast);
                                        } else {
                                            category.setName(BaseValues.appnameTitle);
                                        }
                                        // With newTransition false no navigation happens, and the
                                        // button tap only closes the dialog.
                                        if (BaseValues.newTransition) {
                                            navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                        }
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("appName", appName);
                                        bundle.putString("dietName", dietName);
                                        bundle.putString("dietData", dietData);
                                        bundle.putString("youOrAll", "all");
                                        navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    }
                                } else {
                                    createConnectionDialog(context, dietName, appName, breakfast, dietData).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Cancel just closes the dialog; the tapped diet is not opened.
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the connectivity service for the active network, where null means no network at all. If
     * the lookup itself throws, the method reports true, so callers still attempt navigation.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Routes a tapped diet. Offline leads to the retry dialog; a diet whose app name equals this
     * package opens the in-app grid for its category; any other app name opens the explore screen
     * with the raw diet data. Online, dietAppName must be non-null because equals is called on it;
     * a null there throws and is only logged.
     */
    public void openDiet(String dietName, Context context, String dietAppName, String breakfast, String dietData) {
        try {
            if (isNetworkAvailable(context)) {
                Log.d("artilceitemss", "diet name: " + dietName + " appname: " + dietAppName + " breakfast: " + breakfast);
                if (dietAppName.equals(context.getPackageName())) {
                    Bundle bundle = new Bundle();
                    Category category = new Category();
                    // The breakfast value becomes the category's database name, passed in the
                    // bundle under the key category along with type category.
                    category.setDbname(breakfast);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "category");
                    // Example: a null or empty dietName gives a category named after
                    // BaseValues.appnameTitle.
                    if (dietName != null && !dietName.isEmpty()) {
                        category.setName(dietName);
                    } else {
                        category.setName(BaseValues.appnameTitle);
                    }
                    // Navigation to the grid only happens with newTransition on; otherwise tapping
                    // an in-app diet does nothing.
                    if (BaseValues.newTransition) {
                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("appName", dietAppName);
                    bundle.putString("dietName", dietName);
                    bundle.putString("dietData", dietData);
                    // The top row's click passes you here instead; these are the only two values
                    // this adapter sends.
                    bundle.putString("youOrAll", "all");
                    navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                }
            } else {
                // When offline, nothing navigates until the dialog's retry finds a connection.
                createConnectionDialog(context, dietName, dietAppName, breakfast, dietData).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored plan JSON and day index, turns that day's exercises into DietPlanItems,
     * sets the day title and plan name, then installs a horizontal DietRecipeAdapter over the
     * items. Each stage has its own catch, so a failure leaves an empty or partly filled list but
     * never skips the recycler setup.
     */
    public void setupTopLayout(TopViewHolder holder) {
        ArrayList<DietPlanItem> dietPlanItems = new ArrayList<>();
        try {
            // With no stored plan the default value does not parse as a JSON array; the outer
            // catch is hit, the day and name texts are not set, and the recycler below gets an
            // empty list.
            JSONArray jsonArray = new JSONArray(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", ""));
            // dayNumber is a zero-based index into the plan array; if it is past the end,
            // getJSONObject throws and both the exercise block and the title block fall into their
            // catches.
            int dayNumber = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("dietNumberOfDays", 0);
            // true when the plan is past the free days and the user has no purchase or subscription
            boolean isPremium = false;
            // Example: dayNumber 1 leaves the flag false whatever the purchase keys hold, while
            // dayNumber 3 with all five purchase keys false sets it true.
            if (dayNumber >= 2) {
                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                    if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                        isPremium = true;
                    }
                }
            }
            try {
                // A day without an exercises key leaves the list empty, but its title is still set
                // below.
                if (jsonArray.getJSONObject(dayNumber).has("exercises")) {
                    JSONArray exercisesArray = jsonArray.getJSONObject(dayNumber).getJSONArray("exercises");
                    // Each exercise is read on its own. A JSONException in one entry, such as a
                    // non-object entry or a non-numeric duration, drops only that entry.
                    for (int j = 0; j < exercisesArray.length(); j++) {
                        try {

                            // Each field defaults to an empty string, or 0 for duration, when its
                            // key is absent.
                            String mainTitle = "";
                            if (exercisesArray.getJSONObject(j).has("title")) {
                                mainTitle = exercisesArray.getJSONObject(j).getString("title");
                            }

                            String id = "";
                            if (exercisesArray.getJSONObject(j).has("_id")) {
                                id = exercisesArray.getJSONObject(j).getString("_id");
                            }

                            int duration = 0;
                            if (exercisesArray.getJSONObject(j).has("duration")) {
                                duration = exercisesArray.getJSONObject(j).getInt("duration");
                            }

                            String title = "";
                            if (exercisesArray.getJSONObject(j).has("name")) {
                                title = exercisesArray.getJSONObject(j).getString("name");
                            }

                            String trackImage = "";
                            if (exercisesArray.getJSONObject(j).has("img")) {
                                trackImage = exercisesArray.getJSONObject(j).getString("img");
                            }
                            String s = "";
                            if (exercisesArray.getJSONObject(j).has("code")) {
                                s = exercisesArray.getJSONObject(j).getString("code");
                            }

                            String dietServes = "";
                            if (exercisesArray.getJSONObject(j).has("serves")) {
                                dietServes = exercisesArray.getJSONObject(j).getString("serves");
                            }
                            String cal = "";
                            String fat = "";
                            String carb = "";
                            String prot = "";
                            // Nutrition values are read with getString, so numeric JSON values
                            // arrive as their text form.
                            if (exercisesArray.getJSONObject(j).has("nutrition")) {
                                if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("cal")) {
                                    cal = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("cal");
                                }
                                if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("fat")) {
                                    fat = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("fat");
                                }
                                if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("carb")) {
                                    carb = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("carb");
                                }
                                if (exercisesArray.getJSONObject(j).getJSONObject("nutrition").has("prot")) {
                                    prot = exercisesArray.getJSONObject(j).getJSONObject("nutrition").getString("prot");
                                }
                            }
                            // The constructor takes carb before fat, which is not the order they
                            // are read above; every item of the day gets the same isPremium value.
                            DietPlanItem dietPlanItem = new DietPlanItem(mainTitle, id, duration, title, trackImage, s, dietServes, cal, carb, fat, prot, isPremium);
                            dietPlanItems.add(dietPlanItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    Log.d("dietPlanData", "tracking size: " + dietPlanItems.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The day label is set only if the day object has a title; the plan line is
                // your_plan, a dash, then the stored selected diet name.
                if (jsonArray.getJSONObject(dayNumber).has("title")) {
                    holder.dayText.setText(jsonArray.getJSONObject(dayNumber).getString("title"));
                }
                holder.dietNameText.setText(context.getResources().getString(R.string.your_plan) + " - " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These recycler settings and a new DietRecipeAdapter are applied on every bind of the
            // top row.
            holder.dietRecycler.setHasFixedSize(true);
            holder.dietRecycler.setItemViewCacheSize(20);
            holder.dietRecycler.setDrawingCacheEnabled(true);
            holder.dietRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Meals scroll horizontally inside the vertical outer list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            holder.dietRecycler.setLayoutManager(linearLayoutManager);
            DietRecipeAdapter adapter = new DietRecipeAdapter(context, dietPlanItems, navController);
            holder.dietRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        // One row per viewTypes entry; dietItems can be shorter, since heading and top rows have
        // no diet.
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder can index viewTypes by type
        // and choose the layout by position; as a result a holder is only reused for its own
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // pos is the adapter position at bind time and indexes both viewTypes and itemPositions.
        int pos = holder.getBindingAdapterPosition();
        // The casts below match because onCreateViewHolder chose the holder class from the same
        // viewTypes entry.
        if (viewTypes.get(pos).equals("dietHeadingLayout")) {
            try {
                // Full weekday name, two-digit day and full month name in the device locale,
                // upper-cased for display.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                String dayString = sdf.format(calendar.getTime());
                ((HeadingViewHolder) holder).dateText.setText(dayString.toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The heading label depends on the package name: a package containing cocktail,
                // one exact package name, and every other package each get a different string.
                if (context.getPackageName().contains("cocktail")) {
                    ((HeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.cocktails));
                } else if (context.getPackageName().equals("com.example.cookbook")) {
                    ((HeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plan_text));
                } else {
                    ((HeadingViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plans));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewTypes.get(pos).equals("dietTopLayout")) {
            try {
                // setupTopLayout catches its own errors, so the click listener below is attached
                // even when the plan data failed to load.
                setupTopLayout((TopViewHolder) holder);
                try {
                    ((TopViewHolder) holder).dietLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Bundle bundle = new Bundle();
                                // Opens the explore screen for the user's own plan from stored
                                // keys, using built-in defaults when no plan or name has been
                                // stored yet.
                                bundle.putString("appName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentDietPlan", "keto.weightloss.diet.plan"));
                                bundle.putString("dietName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", "Explore"));
                                bundle.putString("youOrAll", "you");
                                navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Any one of the five purchase keys hides the purchase badge, and INVISIBLE keeps
                // its space in the layout; with none set the badge is shown.
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                    ((ContentViewHolder) holder).purchaseImage.setVisibility(View.INVISIBLE);
                } else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                        || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                    ((ContentViewHolder) holder).purchaseImage.setVisibility(View.INVISIBLE);
                } else {
                    ((ContentViewHolder) holder).purchaseImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only positions divisible by 4 load a blurred copy of the diet image, and not
                // when pos equals the last dietItems index. Example: with nine diets, positions 0
                // and 4 blur but 8 does not. BlurTransformation takes a radius of 25 and a
                // sampling of 6.
                if (pos % 4 == 0) {
                    if (pos != dietItems.size() - 1) {
                        if (dietItems.get(itemPositions.get(pos)).getImage() != null && !dietItems.get(itemPositions.get(pos)).getImage().equals("")) {
                            Glide.with(context).load(dietItems.get(itemPositions.get(pos)).getImage()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6))).into(((ContentViewHolder) holder).blurImage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ((ContentViewHolder) holder).appNameText.setText(dietItems.get(itemPositions.get(pos)).getName());
                // A null or empty description or keyword leaves the layout's own text in place.
                if (dietItems.get(itemPositions.get(pos)).getDescription() != null && !dietItems.get(itemPositions.get(pos)).getDescription().equals("")) {
                    ((ContentViewHolder) holder).descText.setText(dietItems.get(itemPositions.get(pos)).getDescription());
                }
                if (dietItems.get(itemPositions.get(pos)).getKeyWork() != null && !dietItems.get(itemPositions.get(pos)).getKeyWork().equals("")) {
                    ((ContentViewHolder) holder).keyWorkText.setText(dietItems.get(itemPositions.get(pos)).getKeyWork());
                }
                if (dietItems.get(itemPositions.get(pos)).getImage() != null && !dietItems.get(itemPositions.get(pos)).getImage().equals("")) {
                    // Loads the diet image into the holder's image view with a placeholder
                    // drawable looked up by a literal resource id; no load starts when the image
                    // string is null or empty.
                    Glide.with(((ContentViewHolder) holder).appImage).load(dietItems.get(itemPositions.get(pos)).getImage()).placeholder(androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), 2131231328, null)).into(((ContentViewHolder) holder).appImage);
                }
                ((ContentViewHolder) holder).nameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                                if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                                        && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {

                                    // users without a purchase are sent to onboarding with a randomly picked entry variant
                                    try {
                                        int min = 0;
                                        int max = 4;
                                        Random r = new Random();
                                        // The bound works out to 4, so randomNumber is 0 to 3: 0
                                        // sends fromCardRibson, 1 sends fromCardNotifyPremium, and
                                        // 2 or 3 send fromCardView, which makes the last one twice
                                        // as likely.
                                        int randomNumber = r.nextInt((max - min) + min);


                                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                                        if (randomNumber == 0) {
                                            intent.putExtra("fromCardView", "fromCardRibson");
                                        } else if (randomNumber == 1) {
                                            intent.putExtra("fromCardView", "fromCardNotifyPremium");
                                        } else {
                                            intent.putExtra("fromCardView", "fromCardView");
                                        }
                                        context.startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A subscriber opens the diet through openDiet with its name,
                                    // app name, breakfast category and diet data.
                                    String dietName = dietItems.get(itemPositions.get(pos)).getName();
                                    String dietAppName = dietItems.get(itemPositions.get(pos)).getAppName();
                                    String breakfast = dietItems.get(itemPositions.get(pos)).getBreakfast();
                                    openDiet(dietName, context, dietAppName, breakfast, dietItems.get(itemPositions.get(pos)).getDietData());
                                }
                            } else {
                                // The purchased key alone is enough to skip the subscription
                                // checks and open the diet.
                                String dietName = dietItems.get(itemPositions.get(pos)).getName();
                                String dietAppName = dietItems.get(itemPositions.get(pos)).getAppName();
                                String breakfast = dietItems.get(itemPositions.get(pos)).getBreakfast();
                                openDiet(dietName, context, dietAppName, breakfast, dietItems.get(itemPositions.get(pos)).getDietData());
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
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so it indexes viewTypes directly.
        if (viewTypes.get(viewType).equals("dietTopLayout")) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_plan_top, parent, false);
            return new TopViewHolder(contentView);
        } else if (viewTypes.get(viewType).equals("dietHeadingLayout")) {
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_heading, parent, false);
            return new HeadingViewHolder(contentView);
        } else {
            View contentView;
            // A content row in the last position uses the content_twos layout, and other content
            // rows cycle through four layouts by position modulo 4. Example: position 5 gives 1
            // and the content_one layout, while position 8 gives 0 and content_ones.
            if (viewType == viewTypes.size() - 1) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_twos, parent, false);
            } else {
                int value = viewType % 4;
                if (value == 0) {
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_ones, parent, false);

                } else if (value == 1) {
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_one, parent, false);

                } else if (value == 2) {
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_three, parent, false);
                } else {
                    contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_two, parent, false);
                }

            }

            return new ContentViewHolder(contentView);
        }

    }

    /**
     * Holds views for any of the content layouts. A field whose id is absent from the inflated
     * layout is null; binding only uses the name, description, keyword, both images, the name
     * layout and the purchase badge.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        final TextView appNameText;
        final TextView descText;
        final TextView dateText;
        final TextView keyWorkText;
        final TextView dietPlanText;
        final ImageView appImage;
        final ImageView blurImage;

        final RelativeLayout nameLayout;
        final RelativeLayout contentLayout;
        final RelativeLayout layout;

        final TextView planDayText;
        final TextView todayDietNameText;
        RecyclerView recyclerView;
        CardView card;
        ImageView purchaseImage;


        public ContentViewHolder(View view) {
            super(view);
            appNameText = view.findViewById(R.id.dietAppName);
            descText = view.findViewById(R.id.dietDesc);
            dateText = view.findViewById(R.id.dateText);
            keyWorkText = view.findViewById(R.id.keyWorkText);
            dietPlanText = view.findViewById(R.id.dietPlan);
            appImage = view.findViewById(R.id.dietAppImg);
            blurImage = view.findViewById(R.id.dietBlurImg);

            nameLayout = view.findViewById(R.id.dietNameLayout);
            contentLayout = view.findViewById(R.id.dietContentLayout);
            layout = view.findViewById(R.id.dietLayout);

            planDayText = view.findViewById(R.id.dietPlanDay);
            todayDietNameText = view.findViewById(R.id.todayDietName);
            recyclerView = view.findViewById(R.id.dietPlanRv);
            card = view.findViewById(R.id.dietCard);
            purchaseImage = view.findViewById(R.id.subPurchaseImageView);

        }
    }

    /**
     * Views of the heading row: the date line and the label chosen by package name.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView dietPlanText;

        public HeadingViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.dateText);
            dietPlanText = view.findViewById(R.id.dietPlan);

        }
    }

    /**
     * Views of the top row. dietRecycler hosts the day's meals, and dietLayout is the click target
     * that opens the user's own plan.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;
        TextView dietNameText;
        RecyclerView dietRecycler;
        RelativeLayout dietLayout;

        public TopViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.dietPlanDay);
            dietNameText = view.findViewById(R.id.todayDietName);
            dietRecycler = view.findViewById(R.id.dietPlanRv);
            dietLayout = view.findViewById(R.id.dietPlanLayout);
        }
    }

}
