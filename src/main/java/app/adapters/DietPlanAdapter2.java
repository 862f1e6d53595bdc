/*
 * Fills a vertical RecyclerView whose rows come from a list of layout-type strings. A
 * "dietTopLayout" row shows today's plan, read as JSON from shared preferences, with a nested
 * horizontal list. A "dietHeadingLayout" row shows the current date and a section title, and every
 * other row is a card for one DietItem. Each adapter position is its own view type, so
 * onCreateViewHolder picks the layout by looking that position up in layoutTypes. Five boolean
 * premium flags in the package-named preferences decide the card badge, whether a tap opens the
 * diet or the onboarding screen, and whether plan items are locked; opening a diet checks
 * connectivity first and otherwise shows a retry dialog.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The constructor stores the lists it is given and does not copy them. Changes the caller makes to
 * layoutTypes, items or itemPositions show up at the next bind, but the adapter is only told about
 * them through the usual notify calls.
 */
public class DietPlanAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Holds one entry per adapter position. Its size is the item count, and its string selects
     * both the inflated layout and the binding branch for that row.
     */
    ArrayList<String> layoutTypes;
    /**
     * Cards never read this list by adapter position directly; they always go through
     * itemPositions first.
     */
    ArrayList<DietItem> items;
    /**
     * Maps an adapter position to an index into items. It is read only for card rows, so its
     * entries at top and heading positions are never consulted here.
     */
    ArrayList<Integer> itemPositions;
    BaseValues baseValues;
    /**
     * Every navigation this adapter starts goes through this controller. It is also passed on to
     * each DietRecipeAdapter built for the top row.
     */
    NavController navController;

    public DietPlanAdapter2(Context context, ArrayList<DietItem> itemsList, BaseValues baseValuesClass, NavController navController, ArrayList<String> layoutTypesList, ArrayList<Integer> positions){
        this.context = context;
        this.items = itemsList;
        baseValues = baseValuesClass;
        this.navController = navController;
        layoutTypes = layoutTypesList;
        itemPositions = positions;
    }

    /**
     * Keeps the views of one large content card so that binding does not search the view tree
     * again.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        RecyclerView dietPlanRecycler;
        final TextView dietAppName, dietDesc, dateText, keyWorkText, dietPlanText;
        final ImageView dietAppImage, dietBlurImage;
        final RelativeLayout dietNameLayout, dietContentLayout, dietLayout;
        final TextView dietPlanDay, todayDietName ;
        CardView dietCard;
        ImageView subPurchaseImage;

        public ContentViewHolder(View itemView) {
            super(itemView);
            dietAppName = itemView.findViewById(R.id.dietAppName);
            dietDesc = itemView.findViewById(R.id.dietDesc);
            dateText = itemView.findViewById(R.id.dateText);
            keyWorkText = itemView.findViewById(R.id.keyWorkText);
            dietPlanText = itemView.findViewById(R.id.dietPlan);
            dietAppImage = itemView.findViewById(R.id.dietAppImg);
            dietBlurImage = itemView.findViewById(R.id.dietBlurImg);
            dietNameLayout = itemView.findViewById(R.id.dietNameLayout) ;
            dietContentLayout= itemView.findViewById(R.id.dietContentLayout);
            dietLayout = itemView.findViewById(R.id.dietLayout);
            dietPlanDay = itemView.findViewById(R.id.dietPlanDay);
            todayDietName = itemView.findViewById(R.id.todayDietName);
            dietPlanRecycler = itemView.findViewById(R.id.dietPlanRv);
            dietCard = itemView.findViewById(R.id.dietCard);
            subPurchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
        }

    }

    /**
     * Holds the two text views of the heading row: the formatted current date and the section
     * title.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder{
        TextView dateText, dietPlanText ;

        public HeadingViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.dateText);
            dietPlanText = itemView.findViewById(R.id.dietPlan);
        }
    }

    /**
     * Holds the top row's views: the plan day title, the selected diet name, the clickable
     * container and the nested horizontal list.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {
        TextView dietPlanDay;
        TextView todayDietName ;
        RecyclerView dietPlanRecycler;
        RelativeLayout dietPlanLayout ;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            dietPlanDay = itemView.findViewById(R.id.dietPlanDay);
            todayDietName = itemView.findViewById(R.id.todayDietName);
            dietPlanRecycler = itemView.findViewById(R.id.dietPlanRv);
            dietPlanLayout = itemView.findViewById(R.id.dietPlanLayout);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType equals the position because getItemViewType returns the position, so this looks
        // up the row's own entry. Any string other than the two known ones falls back to the large
        // content card.
        if(layoutTypes.get(viewType).equals("dietTopLayout")){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_plan_top, parent, false);
            viewHolder = new TopViewHolder(view);
        }else if(layoutTypes.get(viewType).equals("dietHeadingLayout")){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_heading, parent, false);
            viewHolder = new HeadingViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_large, parent, false);
            viewHolder = new ContentViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every lookup below is keyed on the holder's binding position rather than the position
        // argument. The two agree during an ordinary bind.
        int pos = holder.getBindingAdapterPosition() ;

        if(layoutTypes.get(pos).equals("dietHeadingLayout")){
            try {
                // Builds the full weekday name, a two-digit day and the full month name in the
                // default locale, then upper-cases the whole text. Any failure only leaves the
                // date view unset.
                SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                String date = format.format(Calendar.getInstance().getTime()).toUpperCase();
                ((HeadingViewHolder)holder).dateText.setText(date);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // The title depends on the running package name. A name containing "cocktail" gets
                // the cocktails string, one exact package gets diet_plan_text, and all others get
                // diet_plans.
                if (context.getPackageName().contains("cocktail")) ((HeadingViewHolder)holder).dietPlanText.setText(context.getResources().getString(R.string.cocktails)) ;
                else if (context.getPackageName().equals("com.garrivia.cookbook")) ((HeadingViewHolder)holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plan_text)) ;
                else ((HeadingViewHolder)holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plans)) ;
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(layoutTypes.get(pos).equals("dietTopLayout")){
            try {
                // Builds the nested list and the day title from the stored plan before the click
                // handler is attached.
                loadDietPlanList(((TopViewHolder)holder));

                try {
                    ((TopViewHolder)holder).dietPlanLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                // Both preference values are read when the tap happens, not at
                                // bind time, so later changes to the selected plan are picked up.
                                // Missing keys fall back to the defaults shown.
                                bundle.putString("appName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentDietPlan", "keto.weightloss.diet.plan"));
                                bundle.putString("dietName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", "Explore"));
                                // "you" marks this entry as the user's own plan, while
                                // openDietItem and the retry dialog pass "all".
                                bundle.putString("youOrAll", "you");
                                navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder()
                                        .setEnterAnim(android.R.anim.fade_in)
                                        .setExitAnim(android.R.anim.fade_out).build());
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {

            try {
                int startWidth, endMargin, bottomMargin, topMargin;
                // Card margins alternate by position parity, and the parity flips on whether a
                // stored plan exists. With no plan data, positions 0, 2, 4… get the even margins
                // and positions 1 and 2 get the first-row top margin. With plan data, the pattern
                // shifts by one: positions 1, 3, 5… get the even margins and positions 2 and 3 get
                // the first-row top margin.
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", "").equals("")) {

                    if (pos % 2 == 0) {
                        startWidth = context.getResources().getDimensionPixelSize(R.dimen.margin_start_even);
                        endMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_end_even);
                    } else {
                        startWidth = context.getResources().getDimensionPixelSize(R.dimen.margin_start_odd);
                        endMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_end_odd);
                    }
                    // This picks the two cards that share the first row of content. Every later
                    // card gets the smaller remaining top margin.
                    if (pos == 1 || pos == 2) {
                        topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_top_first);
                    } else {
                        topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_top_remain);
                    }

                } else {

                    if (pos % 2 == 1) {
                        startWidth = context.getResources().getDimensionPixelSize(R.dimen.margin_start_even);
                        endMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_end_even);
                    } else {
                        startWidth = context.getResources().getDimensionPixelSize(R.dimen.margin_start_odd);
                        endMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_end_odd);
                    }
                    if (pos == 2 || pos == 3) {
                        topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_top_first);
                    } else {
                        topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_top_remain);
                    }
                }
                // The bottom margin is the same for every card, whichever branch above ran.
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_first);

                // The card's existing parameters are edited in place and set back, so the card
                // keeps its width, height and other layout rules. setMargins supplies top and
                // bottom along with left and right, and start and end are set as well.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ContentViewHolder)holder).dietCard.getLayoutParams();
                layoutParams.setMarginStart(startWidth);
                layoutParams.setMarginEnd(endMargin);
                layoutParams.setMargins(startWidth, topMargin, endMargin, bottomMargin);
                ((ContentViewHolder)holder).dietCard.setLayoutParams(layoutParams);
            } catch (Resources.NotFoundException exception) {
                exception.printStackTrace();
            }

            try {
                // The subscribe badge shows only when all five premium flags are false or absent.
                // Setting any one of them hides it, and INVISIBLE keeps the badge's space in the
                // layout.
                if(!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) &&
                        !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                        !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false) &&
                        !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false) &&
                        !context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false))
                    ((ContentViewHolder)holder).subPurchaseImage.setVisibility(View.VISIBLE) ;
                else ((ContentViewHolder)holder).subPurchaseImage.setVisibility(View.INVISIBLE) ;
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // A blurred copy of the image is loaded only on every fourth position, such as 4
                // and 8, and only when it has a non-empty URL. It is skipped when pos equals
                // items.size() - 1; for example, with nine items position 8 gets no blur.
                if (pos % 4 == 0 && pos != items.size()-1 &&
                        items.get(itemPositions.get(pos)).getImageUrl() != null && !items.get(itemPositions.get(pos)).getImageUrl().equals("")) {
                    Glide.with(context).load(items.get(itemPositions.get(pos)).getImageUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6))).into(((ContentViewHolder) holder).dietBlurImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ((ContentViewHolder)holder).dietAppName.setText(items.get(itemPositions.get(pos)).getTitle());
                if (items.get(itemPositions.get(pos)).getDescription() != null && !items.get(itemPositions.get(pos)).getDescription().equals("")) {
                    ((ContentViewHolder)holder).dietDesc.setText(items.get(itemPositions.get(pos)).getDescription());
                }
                if (items.get(itemPositions.get(pos)).getKeyWork() != null && !items.get(itemPositions.get(pos)).getKeyWork().equals("")) {
                    ((ContentViewHolder)holder).keyWorkText.setText(items.get(itemPositions.get(pos)).getKeyWork());
                }
                if (items.get(itemPositions.get(pos)).getImageUrl() != null && !items.get(itemPositions.get(pos)).getImageUrl().equals("")) {
                    // This Glide request is scoped to the image view, while the blur request above
                    // is scoped to the context. The placeholder drawable is fetched by its numeric
                    // resource id and shows until the URL loads.
                    Glide.with(((ContentViewHolder) holder).dietAppImage).load(items.get(itemPositions.get(pos)).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), 2131231328, null)).into(((ContentViewHolder) holder).dietAppImage);
                }
                ((ContentViewHolder)holder).dietNameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The premium flags are checked again at tap time, using the same five
                            // flags as the badge test but with OR. Any one set flag opens the
                            // diet.
                            if(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) ||
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest",false) ||
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp",false) ||
                                    context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed",false)) {
                                // The item fields are read when the tap happens, from the pos
                                // captured at bind time.
                                String dietName = items.get(itemPositions.get(pos)).getTitle() ;
                                Context context2 = context ;
                                String appName = items.get(itemPositions.get(pos)).getAppName() ;
                                String dbName = items.get(itemPositions.get(pos)).getDbName() ;
                                String dietData = items.get(itemPositions.get(pos)).getDietData() ;
                                openDietItem(dietName, context2, appName, dbName, dietData);

                            }else {
                                try{
                                    // nextInt(4) returns 0 to 3. Values 0 and 1 each choose a
                                    // specific entry tag a quarter of the time, and 2 and 3 both
                                    // fall to the default tag, so "fromCardView" is sent half the
                                    // time.
                                    int type = new Random().nextInt(4) ;
                                    Intent intent = new Intent(context, OnBoardingMainActivity.class) ;

                                    try {

                                        if (type == 0) {
                                            intent.putExtra("fromCardView", "fromCardRibson");
                                        }  else if (type == 1) {
                                            intent.putExtra("fromCardView", "fromCardNotifyPremium");
                                        } else {
                                            intent.putExtra("fromCardView", "fromCardView");
                                        }

                                        context.startActivity(intent) ;

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. onCreateViewHolder can then
        // index layoutTypes directly, and a holder is only reused for the same position.
        return position ;
    }

    @Override
    public int getItemCount() {
        // The row count is the number of layout types. Neither items nor itemPositions affects it.
        return layoutTypes.size() ;
    }

    /**
     * Reads the stored plan, takes the day selected by "dietNumberOfDays", turns that day's
     * "exercises" into DietPlanItems and shows them in the holder's horizontal list. If any step
     * fails, the steps that remain still run, and the nested list is set with whatever items were
     * parsed, possibly none.
     */
    public void loadDietPlanList(TopViewHolder holder) {

        ArrayList<DietPlanItem> trackingDaySize = new ArrayList<>();
        try {
            // An empty or missing "dietPlanData" makes this constructor throw a JSONException,
            // which jumps to the outer catch. The nested list then still gets an adapter, with an
            // empty list.
            JSONArray dietPlanJson = new JSONArray(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", ""));
            // This is a zero-based index into the plan array and defaults to day 0. A value past
            // the array's end makes the getJSONObject calls below throw, and each of the two
            // blocks catches that on its own.
            int dietPlanPos = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("dietNumberOfDays", 0);
            boolean locked = false;
            // From the third day on, items are locked unless one of the premium flags is set
            if (dietPlanPos >= 2 &&
                    (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                            && !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    )) {
                // One lock value covers the whole day, so every DietPlanItem built below gets the
                // same flag.
                locked = true;
            }
            try {
                if (dietPlanJson.getJSONObject(dietPlanPos).has("exercises")) {
                    JSONArray dietRecipeArray = dietPlanJson.getJSONObject(dietPlanPos).getJSONArray("exercises");
                    for (int i = 0; i < dietRecipeArray.length(); i++) {
                        try {
                            String title, image, meetId, type, doses, video;
                            int time = 0;

                            // Each missing key falls back to an empty string, or to 0 for
                            // duration, so an entry with only a title still becomes an item.
                            title = dietRecipeArray.getJSONObject(i).has("title") ? dietRecipeArray.getJSONObject(i).getString("title") : "";
                            meetId = dietRecipeArray.getJSONObject(i).has("_id") ? dietRecipeArray.getJSONObject(i).getString("_id") : "";
                            // getInt throws a JSONException when "duration" cannot be read as a
                            // number. The catch below then skips only this entry, and the loop
                            // continues.
                            time = dietRecipeArray.getJSONObject(i).has("duration") ? dietRecipeArray.getJSONObject(i).getInt("duration") : 0;
                            type = dietRecipeArray.getJSONObject(i).has("name") ? dietRecipeArray.getJSONObject(i).getString("name") : "";
                            image = dietRecipeArray.getJSONObject(i).has("img") ? dietRecipeArray.getJSONObject(i).getString("img") : "";
                            video = dietRecipeArray.getJSONObject(i).has("code") ? dietRecipeArray.getJSONObject(i).getString("code") : "";
                            doses = dietRecipeArray.getJSONObject(i).has("serves") ? dietRecipeArray.getJSONObject(i).getString("serves") : "";
                            String cal = "", fat = "", carb = "", prot = "";
                            // Nutrition values are read as strings, and any value absent from the
                            // nested object stays empty.
                            if (dietRecipeArray.getJSONObject(i).has("nutrition")) {
                                if (dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").has("cal"))
                                    cal = dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").getString("cal");
                                if (dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").has("fat"))
                                    fat = dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").getString("fat");
                                if (dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").has("carb"))
                                    carb = dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").getString("carb");
                                if (dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").has("prot"))
                                    prot = dietRecipeArray.getJSONObject(i).getJSONObject("nutrition").getString("prot");
                            }
                            // The nutrition values are passed in the order cal, carb, fat, prot,
                            // which is the order the DietPlanItem constructor's parameters receive
                            // them.
                            DietPlanItem dietPlanItem = new DietPlanItem(title, meetId, time, type, image, video, doses, cal, carb,
                                    fat, prot, locked);

                            trackingDaySize.add(dietPlanItem);

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                    // Logs how many entries were parsed for the selected day, which can be fewer
                    // than the array length when entries were skipped.
                    Log.d("dietPlanData", "tracking size: " + trackingDaySize.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The day title is set only when the day object has "title". Otherwise the view
                // keeps its previous text.
                if (dietPlanJson.getJSONObject(dietPlanPos).has("title")) {
                    holder.dietPlanDay.setText(dietPlanJson.getJSONObject(dietPlanPos).getString("title"));
                }
                try {

                    // Joins the your_plan string and the selected diet name with " - ". With no
                    // stored name the text ends in " - ".
                    holder.todayDietName.setText(context.getResources().getString(R.string.your_plan) + " - " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", ""));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // This configuration and a new DietRecipeAdapter are applied on every bind of the top
            // row. The list shown is rebuilt from preferences each time.
            holder.dietPlanRecycler.setHasFixedSize(true);
            holder.dietPlanRecycler.setItemViewCacheSize(20);
            holder.dietPlanRecycler.setDrawingCacheEnabled(true);
            holder.dietPlanRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The nested list scrolls horizontally, in normal (not reversed) order.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.dietPlanRecycler.setLayoutManager(horizontalLayoutManager);

            DietRecipeAdapter dietRecipeAdapter = new DietRecipeAdapter(context, trackingDaySize, navController);
            holder.dietPlanRecycler.setAdapter(dietRecipeAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reports whether an active network exists and is connected; a null active network counts as
     * offline. If the check itself throws, it returns true, so callers go on as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true ;
    }

    /**
     * Builds a non-cancelable dialog that only closes through its buttons. Retry repeats
     * openDietItem's connectivity check and navigation with the same arguments. If building fails,
     * it returns null, and callers call show() inside their own try block.
     */
    private AlertDialog createNoConnectionDialog(Context context, String s, String appName, String dbName, String dietData) {
        AlertDialog alertDialog = null ;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // retry connection
                            try{
                                // Pressing a dialog button closes this dialog. When the device is
                                // still offline, a fresh dialog is built and shown, so the user
                                // can keep retrying until connected or cancelled.
                                if(isNetworkAvailable(context)) {
                                    // An item from this same app opens the category grid using its
                                    // database name. Items from other apps open the diet explore
                                    // screen instead.
                                    if(appName.equals(context.getPackageName())){

                                        Bundle bundle = new Bundle();
                                        Category category1 = new Category() ;
                                        category1.setDbname(dbName);
                                        bundle.putSerializable("category", category1);
                                        bundle.putString("type", "category") ;
                                        // Here the category name comes from dbName, falling back
                                        // to the app title when dbName is null or empty.
                                        if(dbName == null || dbName.isEmpty()) category1.setName(BaseValues.appnameTitle);
                                        else category1.setName(dbName) ;
                                        // The grid is opened only when BaseValues.newTransition is
                                        // true. Otherwise the retry does nothing visible.
                                        if(BaseValues.newTransition)
                                            navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)
                                                    .build()) ;

                                    }else{

                                        Bundle bundle = new Bundle();
                                        bundle.putString("appName", appName);
                                        bundle.putString("dietName", s);
                                        bundle.putString("dietData", dietData);
                                        // "all" tells the explore screen that this is a chosen
                                        // diet rather than the user's current plan.
                                        bundle.putString("youOrAll", "all");
                                        navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out).build());

                                    }
                                }else{
                                    createNoConnectionDialog(context, s, appName, dbName, dietData).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                dialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog ;

    }

    /**
     * Opens a tapped diet, or shows the no-connection dialog when offline. The logic matches the
     * dialog's retry handler, except that here the category name comes from the diet name s, not
     * from dbName.
     */
    public void openDietItem(String s, Context context2, String appName, String dbName, String dietData) {

        try{
            if(isNetworkAvailable(context2)) {
                // Logs the diet name, app name and database name of every attempted open.
                Log.d("artilceitemss", "diet name: "+s+" appname: "+appName+" breakfast: "+dbName);
                // Comparing the item's app name to the running package decides between the in-app
                // category grid and the cross-app explore screen.
                if(appName.equals(context2.getPackageName())) {

                    Bundle bundle = new Bundle();
                    Category category = new Category() ;
                    category.setDbname(dbName);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "category") ;
                    // A null or empty diet name falls back to the shared app title for the
                    // category heading.
                    if(s == null || s.isEmpty()) category.setName(BaseValues.appnameTitle);
                    else category.setName(s) ;
                    // As in the dialog, the grid opens only when newTransition is true.
                    if(BaseValues.newTransition)
                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out)
                                .build());

                }else {

                    Bundle bundle = new Bundle();
                    bundle.putString("appName", appName);
                    bundle.putString("dietName", s);
                    bundle.putString("dietData", dietData);
                    bundle.putString("youOrAll", "all");
                    navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder()
                            .setEnterAnim(android.R.anim.fade_in)
                            .setExitAnim(android.R.anim.fade_out).build());
                }

            }else{
                // The dialog carries the same arguments, so a successful retry performs the
                // navigation this call would have done.
                createNoConnectionDialog(context2, s, appName, dbName, dietData).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
