package recipedetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import assistant.AssistantDialogHost;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;
import navigation.NavController;
import navigation.NavOptions;
import review.ReviewInfo;
import review.ReviewManager;
import review.ReviewManagerFactory;
import webview.ScrollPromptDialog;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    boolean isCollapsed;
    boolean mealPlanPending;
    boolean favouritePending;
    boolean isAnimating;
    boolean isPinned;
    boolean isDetached;
    private int count = 0;
    public boolean converted = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    int pendingCount = 0;
    String[] cachedKeys = new String[100], cachedLabels = new String[100];
    boolean contentFlag = false;
    boolean imagePendingFlag = false;
    boolean dbsetdata = false;
    int refreshCount = 0;
    Boolean allInShoppingList;
    ArrayList<Boolean> ingredientChecked;
    boolean dataLoaded;
    boolean exploreLoaded;
    boolean flagE;
    int lastPosition;
    Boolean isEnabled;
    int imageHeight;
    String pendingTag;
    int screenWidth;
    ArrayList<String> stepsList;
    ArrayList<String> tagNames;
    Context context;
    Boolean isEnabledFlag;
    final ArrayList<Integer> ingredientIndexes;
    final ArrayList<String> ingredientLabels;
    private final BaseValues baseValues;
    final Recipe recipe;
    private final FragmentManager mFragmentManager;
    Activity activity;
    public boolean isWatchMode;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<SparkleRecipeData> sparkleRecipes;
    ArrayList<Recipe> relatedRecipes;
    private ImageLoader imageloader;
    RecipeFragment recipeFragment;
    NavController navController;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations dbOperations;
    DisplayImageOptions options;
    DisplayImageOptions dockedCMoptions;

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public TextView multiplyCount;

        public MultiplyCountHolder(View itemView) {
            super(itemView);

            multiplyCount = (TextView) itemView.findViewById(R.id.multiply_count);
        }
    }

    public static class ForkCountHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView favouriteButton;
        CardView forkButton;

        public ForkCountHolder(View itemView) {
            super(itemView);

            recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = (TextView) itemView.findViewById(R.id.fork_count_label);
            favouriteButton = (CardView) itemView.findViewById(R.id.favourite_button_layout);
            forkButton = (CardView) itemView.findViewById(R.id.fork_button_layout);
        }
    }

    public static class TabsHolder extends RecyclerView.ViewHolder {

        public TextView subHeadingText;
        public ViewPager2 viewPager;
        public TabLayout tabLayout;

        public TabsHolder(View itemView) {
            super(itemView);

            subHeadingText = (TextView) itemView.findViewById(R.id.subHeadingText);
            viewPager = (ViewPager2) itemView.findViewById(R.id.viewPager);
            tabLayout = (TabLayout) itemView.findViewById(R.id.tabLayoutRecipe);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);

            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {

        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View itemView) {
            super(itemView);

            plusImage = (ImageView) itemView.findViewById(R.id.imagePlus);
            ingredientText = (TextView) itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = (RelativeLayout) itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        RelativeLayout converterButton;
        RelativeLayout followButton;
        RelativeLayout servingsButton;
        RelativeLayout favouriteButton;
        ImageView recipeImage;

        public ActionButtonsHolder(View itemView) {
            super(itemView);

            recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
            converterButton = (RelativeLayout) itemView.findViewById(R.id.converter_button_layout);
            followButton = (RelativeLayout) itemView.findViewById(R.id.follow_button_layout);
            servingsButton = (RelativeLayout) itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = (RelativeLayout) itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = (ImageView) itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleHolder(View itemView) {
            super(itemView);

            subtitle = (TextView) itemView.findViewById(R.id.subtitledir);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            if (imageloader == null) {
                imageloader = ImageLoader.getInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (ingredientLabels.get(position)) {
            case "mainImg":
                MainImageViewHolder mainImageViewHolder = (MainImageViewHolder) viewHolder;

                try {
                    mainImageViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.sparkleCardView.setVisibility(View.VISIBLE);
                } else {
                    mainImageViewHolder.sparkleCardView.setVisibility(View.GONE);
                }
                mainImageViewHolder.sparkleCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int openCount = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .getInt("sparkleOpenCount", 0) + 1;
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .edit()
                                .putInt("sparkleOpenCount", openCount)
                                .apply();

                        if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .getBoolean("assistantNewPremium", false) || openCount < 4) {
                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                            intent.putExtra("mRecipe", recipe);
                            intent.putExtra("editMarkDown", false);
                            activity.startActivity(intent);
                        } else {
                            try {
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int displayWidth = displayMetrics.widthPixels;
                                Dialog dialog1 = new AssistantDialogHost(context, activity, displayWidth, new AssistantDialogHost.AssistantDialogCallback() {
                                    @Override
                                    public void onDismiss() {
                                        if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                                .getBoolean("assistantNewPremium", false) || openCount < 4) {
                                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                                            intent.putExtra("mRecipe", recipe);
                                            intent.putExtra("editMarkDown", false);
                                            activity.startActivity(intent);
                                        }
                                    }
                                });
                                dialog1.create();
                                dialog1.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

                try {
                    isEnabledFlag.booleanValue();
                    try {
                        mainImageViewHolder.timeText.setText(recipe.getDuration());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recipe.getServings() != null && !recipe.getServings().equals("-") && !recipe.getServings().isEmpty() && !recipe.getServings().toLowerCase().equals("null")) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals(""))
                                mainImageViewHolder.timeText.setText(recipe.getDuration() + " | " + "Serves " + recipe.getServings());
                            else
                                mainImageViewHolder.timeText.setText("Serves " + recipe.getServings());
                        }

                        if (!((recipe.getDuration() != null && !recipe.getDuration().equals("")) || (recipe.getServings() != null && !recipe.getServings().equals(""))))
                            mainImageViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                    } catch (Exception ex) {
                        mainImageViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        ex.printStackTrace();
                    }

                    dbOperations.openReadable();

                    if (dbOperations.isFavourited(recipe))
                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.favred);
                    else
                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.mt_favoutline);

                    dbOperations.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mainImageViewHolder.favouriteButtonLayout.setTag("favfav");

                mainImageViewHolder.clicker.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {
                        Log.d("fawefa", "itempremium: " + isWatchMode);

                        try {
                            if (isWatchMode) {
                                Dialog dialog = new ScrollPromptDialog(context, recyclerView, activity);
                                dialog.create();
                                dialog.show();
                                return;
                            }
                            if (!favouritePending) {
                                favouritePending = true;
                                animateClick(view);
                                return;
                            }
                            favouritePending = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }

                        try {
                            mainImageViewHolder.favouriteButtonLayout.setEnabled(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            MainActivity.favouritesChanged = true;
                            MainActivity.collectionsChanged = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (imagePendingFlag) {
                            imagePendingFlag = false;
                            try {
                                imageloader.displayImage(recipe.getImgUrl(), mainImageViewHolder.recipeImage, options);
                                mainImageViewHolder.recipeImage.setTag(recipe.getImgUrl());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        try {
                            dbOperations.openWritable();

                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                            Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                            Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                            Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                            if (!dbOperations.isFavourited(recipe)) {
                                try {
                                    // Free users can keep one favourite; further ones show the premium prompt.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0) >= 1 &&
                                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false) &&
                                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) &&
                                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) &&
                                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false) &&
                                            !context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                                        Dialog dialog = new ScrollPromptDialog(context, recyclerView, activity);
                                        dialog.create();
                                        dialog.show();
                                    } else {
                                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.favred);

                                        try {
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ((
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0)) + 1)).apply();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        dbOperations.insertFavourite(recipe, 1, 0);
                                        String message;
                                        if (BaseValues.favcount < 2)
                                            message = context.getString(R.string.save_fav_offline);
                                        else message = context.getString(R.string.fav_set_message);
                                        BaseValues.IncrFavCount();
                                        setFavourite(1, recipe);

                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited" + "  " + "country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        final String finalMessage = message;

                                        try {
                                            final LinearLayout layout1 = (LinearLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.linCollections);
                                            try {
                                                layout1.removeAllViews();
                                                ((HorizontalScrollView) ((MainActivity) context).bottomLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            final TextView heading = (TextView) ((MainActivity) context).bottomLayout.findViewById(R.id.catHeading2);
                                            RelativeLayout createNew = (RelativeLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.cat_rel22);
                                            heading.setText(R.string.cancel);
                                            final LayoutInflater layoutInflater = LayoutInflater.from(context);
                                            createNew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        ((MainActivity) context).setPrimarySheetExpanded(true);
                                                        Snackbar.make(mainImageViewHolder.recipeImage, finalMessage, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    if (BaseValues.newTransition) {
                                                                        Bundle b = new Bundle();
                                                                        Category category = new Category();
                                                                        category.setDbname(context.getString(R.string.collections));
                                                                        category.setName(context.getString(R.string.collections));
                                                                        b.putSerializable("category", category);
                                                                        b.putString("type", "collections");
                                                                        navController.navigate(R.id.collectionFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                    } else {
                                                                        FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                                                        Fragment toFragment = new CollectionsFragment();

                                                                        Bundle b = new Bundle();
                                                                        Category category = new Category();
                                                                        category.setDbname(context.getString(R.string.collections));
                                                                        category.setName(context.getString(R.string.collections));
                                                                        b.putSerializable("category", category);
                                                                        b.putString("type", "collections");

                                                                        toFragment.setArguments(b);

                                                                        try {
                                                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                        transaction.replace(R.id.frame_container, toFragment, context.getString(R.string.fav_tiles));
                                                                        transaction.addToBackStack(category.getName());
                                                                        transaction.commit();
                                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        }).show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                            try {
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);

                                                classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((TextView) classCard.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                classCard.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).setPrimarySheetExpanded(true);
                                                            if (!BaseValues.logged_in) {
                                                                try {
                                                                    ((MainActivity) context).openOnboarding(navController);
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            } else {
                                                                showCollectionsPanel(collectionNames);
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                                layout1.addView(classCard);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            for (int i = 0; i < collections.size(); i++) {
                                                final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);
                                                final int index = i;

                                                try {
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                        imageloader.displayImage(collections.get(i).getImgUrl(), (ImageView) classCard.findViewById(R.id.thumb1));
                                                    } else {
                                                        try {
                                                            int resourceId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                            ((ImageView) classCard.findViewById(R.id.thumb1)).setImageResource(resourceId);
                                                        } catch (Exception ex) {
                                                            ((ImageView) classCard.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                ((TextView) classCard.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                classCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                classCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                    classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }
                                                classCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        try {
                                                            heading.setText(R.string.done_label);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        int state;
                                                        try {
                                                            String timeStamp = String.valueOf(System.currentTimeMillis());

                                                            if (collectionNames.contains(collections.get(index).getName())) {
                                                                collectionNames.remove(collections.get(index).getName());
                                                                ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                                classCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                classCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                baseValues.db_sqlite_operations_collections.
                                                                        deleteRecipeFromCollection(collections.get(index).getName(),
                                                                                recipe.getShort_code_original());

                                                                state = 0;

                                                            } else {
                                                                collectionNames.add(collections.get(index).getName());
                                                                ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                                classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                baseValues.db_sqlite_operations_collections
                                                                        .insertRecipeToCollection(collections.get(index).getName(),
                                                                                recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timeStamp);

                                                                state = 1;
                                                            }

                                                            syncCollections(recipe, collectionNames, collections.get(index).getName(), state, timeStamp);

                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                                layout1.addView(classCard);
                                            }
                                            ((MainActivity) context).setPrimarySheetExpanded(false);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", ((
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0)) + 1)).apply();

                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5
                                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {

                                            ReviewManager manager;
                                            manager = ReviewManagerFactory.create(context);
                                            Task<ReviewInfo> requestReview = manager.requestReviewFlow();
                                            requestReview.addOnCompleteListener(task -> {
                                                if (task.isSuccessful()) {
                                                    ReviewInfo reviewInfo = task.getResult();
                                                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                                                    flow.addOnCompleteListener(task1 -> {
                                                    });
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } else {
                                try {

                                    final LinearLayout layout1 = (LinearLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.linCollections);
                                    try {
                                        layout1.removeAllViews();
                                        ((HorizontalScrollView) ((MainActivity) context).bottomLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    final TextView heading = (TextView) ((MainActivity) context).bottomLayout.findViewById(R.id.catHeading2);
                                    RelativeLayout createNew = (RelativeLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.cat_rel22);
                                    heading.setText(R.string.remove);
                                    final LayoutInflater layoutInflater = LayoutInflater.from(context);
                                    createNew.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            int state = 0;
                                            try {
                                                if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0 && heading.getText().toString().equals(context.getString(R.string.done_label))) {
                                                    state = 1;
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                if (state == 0) {

                                                    new AlertDialog.Builder(context)
                                                            .setTitle(R.string.remove_from_favs)
                                                            .setMessage(R.string.sure_to_Remove_favs)
                                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    try {
                                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ((
                                                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0)) - 1)).apply();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                    try {
                                                                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.mt_favoutline);
                                                                        dbOperations.insertFavourite(recipe, 0, 0);
                                                                        Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                        BaseValues.refresh_favourites = true;
                                                                        setFavourite(0, recipe);
                                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                        String timeStamp = String.valueOf(System.currentTimeMillis());

                                                                        syncCollections(recipe, null, "", 0, timeStamp);

                                                                        try {
                                                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                            .setNegativeButton(context.getString(R.string.share_no), null)
                                                            .show();
                                                }

                                                try {
                                                    ((MainActivity) context).setPrimarySheetExpanded(true);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    try {
                                        collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (collectionNames == null) {
                                        collectionNames = new ArrayList<>();
                                    }
                                    collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                    try {
                                        final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);

                                        classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                        ((TextView) classCard.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                        classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                        classCard.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                try {
                                                    ((MainActivity) context).setPrimarySheetExpanded(true);
                                                    if (!BaseValues.logged_in) {
                                                        try {
                                                            ((MainActivity) context).openOnboarding(navController);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    } else {
                                                        showCollectionsPanel(collectionNames);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                        layout1.addView(classCard);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    for (int i = 0; i < collections.size(); i++) {
                                        final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);
                                        final int index = i;

                                        try {
                                            if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                imageloader.displayImage(collections.get(i).getImgUrl(), (ImageView) classCard.findViewById(R.id.thumb1));
                                            } else {
                                                try {
                                                    int resourceId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                    ((ImageView) classCard.findViewById(R.id.thumb1)).setImageResource(resourceId);
                                                } catch (Exception ex) {
                                                    ((ImageView) classCard.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                    ex.printStackTrace();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        ((TextView) classCard.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                        classCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                        classCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                        if (collectionNames.contains(collections.get(i).getName())) {
                                            classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                            ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                            classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                        }
                                        classCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                try {

                                                    String timeStamp = String.valueOf(System.currentTimeMillis());

                                                    int state;
                                                    if (collectionNames.contains(collections.get(index).getName())) {
                                                        collectionNames.remove(collections.get(index).getName());
                                                        ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                        classCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                        classCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                        baseValues.db_sqlite_operations_collections.
                                                                deleteRecipeFromCollection(collections.get(index).getName(),
                                                                        recipe.getShort_code_original());
                                                        state = 0;
                                                    } else {
                                                        collectionNames.add(collections.get(index).getName());
                                                        ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                        classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        baseValues.db_sqlite_operations_collections
                                                                .insertRecipeToCollection(collections.get(index).getName(),
                                                                        recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), timeStamp);
                                                        state = 1;
                                                    }
                                                    syncCollections(recipe, collectionNames, collections.get(index).getName(), state, timeStamp);

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    if (collectionNames.size() == 0) {
                                                        heading.setText(R.string.remove);
                                                    } else {
                                                        heading.setText(R.string.done_label);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                        layout1.addView(classCard);
                                    }
                                    ((MainActivity) context).setPrimarySheetExpanded(false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            dbOperations.close();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            mainImageViewHolder.favouriteButtonLayout.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                try {
                    if (mainImageViewHolder.recipeImage.getTag() == null || !mainImageViewHolder.recipeImage.getTag().equals(recipe.getImgUrl())) {

                        if ((!imagePendingFlag)) {
                            if (!BaseValues.isOnline(context, false) && DiskCacheUtils.findInCache(recipe.getImgUrl(), imageloader.getDiscCache()) == null) {
                                imageloader.displayImage(recipe.getThumb_url(), mainImageViewHolder.recipeImage, options);
                                try {
                                    recipe.setImgUrl(recipe.getThumb_url());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mainImageViewHolder.recipeImage.setTag(recipe.getThumb_url());
                            } else {
                                imageloader.displayImage(recipe.getImgUrl(), mainImageViewHolder.recipeImage, options);
                                mainImageViewHolder.recipeImage.setTag(recipe.getImgUrl());
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                int servingsCount = 1;
                boolean hasServings = true;
                try {
                    String serves = recipe.getServings().replaceAll("[^0-9]", "");
                    servingsCount = Integer.parseInt(serves);
                } catch (Exception ex) {
                    hasServings = false;
                }

                if (!BaseValues.selected_language.equals("en") || !hasServings || servingsCount == 0) {
                    mainImageViewHolder.converterButtonLayout.setVisibility(View.INVISIBLE);
                }

                if (!BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.converterButtonLayout.setVisibility(View.INVISIBLE);
                }

                mainImageViewHolder.servingsButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        try {
                            if (!favouritePending) {
                                try {
                                    favouritePending = true;
                                    animateClick(v);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                favouritePending = false;
                                showIngredientsDialog();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                mainImageViewHolder.mealPlanButtonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            if (isWatchMode) {
                                try {
                                    Dialog dialog = new ScrollPromptDialog(context, recyclerView, activity);
                                    dialog.create();
                                    dialog.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            }

                            if (!mealPlanPending) {
                                try {
                                    mealPlanPending = true;
                                    animateClick(v);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            }
                            mealPlanPending = false;

                            if (!BaseValues.logged_in) {
                                ((MainActivity) context).openOnboarding(navController);
                                return;
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle extras = new Bundle();

                                    extras.putSerializable("recipe", recipe);
                                    navController.navigate(R.id.addtomealPlanFragmentDestination, extras, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                    Fragment fragment = new AddToMealPlannerFragment();

                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("recipe", recipe);

                                    fragment.setArguments(bundle1);

                                    transaction.replace(R.id.frame_container, fragment);
                                    try {
                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    transaction.addToBackStack(BaseValues.sheduleMealTitle);
                                    transaction.commit();

                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                mainImageViewHolder.converterButtonLayout.setOnClickListener(new AddShoppingClick(this, servingsCount, hasServings));

                break;
            case "nativead":
                try {
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
                    imageloader.displayImage(recipeFragment.adImage, nativeAdHolder.adImage, dockedCMoptions);

                    nativeAdHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String deeplink = recipeFragment.adDeeplink;
                                String adPackage = recipeFragment.adPackage;
                                if (adPackage != null && adPackage.equals("cookingmode") && deeplink != null) {
                                    if (deeplink.contains("?"))
                                        deeplink = deeplink + "&code=" + recipe.getShortCode();
                                    else deeplink = deeplink + "?code=" + recipe.getShortCode();
                                }

                                try {
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.adDeeplink, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.adImage, true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                ((MainActivity) context).openDeepLink(deeplink, recipe.getRecipeName(), false, navController);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "ingredientsTitle":
                SubtitleHolder subtitleHolder = (SubtitleHolder) viewHolder;
                break;
            case "ingredients":
                IngredientHolder ingredientHolder = (IngredientHolder) viewHolder;

                ImageView plusImageView = ingredientHolder.plusImage;
                int resource;
                if (!ingredientChecked.get(ingredientIndexes.get(position))) {
                    resource = R.drawable.mt_shoppingadd;
                } else {
                    resource = R.drawable.mt_shoppingadded;
                }
                plusImageView.setImageResource(resource);

                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));

                if (ingredientIndexes.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        try {
                            commentsDataSource.open();

                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(), recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));
                                ingredientChecked.set(ingredientIndexes.get(position), false);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();

                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                commentsDataSource.createComment(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(ingredientIndexes.get(position), true);
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                                ShoppingList toFragment = new ShoppingList();

                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                transaction.replace(R.id.frame_container, toFragment);
                                                transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                transaction.commit();

                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).show();
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        commentsDataSource.close();
                    }
                });

                break;

            case "calorie":
                try {
                    NutritionHolder nutritionHolder = (NutritionHolder) viewHolder;

                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty())
                        nutritionHolder.calValue.setText(recipe.getCalValue());
                    else nutritionHolder.calValue.setVisibility(View.GONE);

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty())
                        nutritionHolder.proteinValue.setText(recipe.getProtValue());
                    else
                        nutritionHolder.proteinValue.setVisibility(View.GONE);

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty())
                        nutritionHolder.fatValue.setText(recipe.getFatValue());
                    else
                        nutritionHolder.fatValue.setVisibility(View.GONE);
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty())
                        nutritionHolder.carbsValue.setText(recipe.getCarbValue());
                    else nutritionHolder.carbsValue.setVisibility(View.GONE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "composition":

                try {
                    boolean fatHasValue = false, proteinHasValue = false, carbHasValue = false;
                    CompositionViewHolder compositionViewHolder = (CompositionViewHolder) viewHolder;
                    int carbTotalCal = 0, proteinTotalCal = 0, fatTotalCal = 0;
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        carbTotalCal = Integer.parseInt(recipe.getCarbValue()) * 4;
                        carbHasValue = true;
                    } else carbHasValue = false;

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        proteinTotalCal = Integer.parseInt(recipe.getProtValue()) * 4;
                        proteinHasValue = true;
                    } else
                        proteinHasValue = false;

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        fatTotalCal = Integer.parseInt(recipe.getFatValue()) * 9;
                        fatHasValue = true;
                    } else
                        fatHasValue = false;

                    int totalCal = carbTotalCal + proteinTotalCal + fatTotalCal;

                    int carbPercent = 0, protPercent = 0, fatPercent = 0;
                    if (carbHasValue) {
                        carbPercent = (carbTotalCal * 100) / totalCal;
                        compositionViewHolder.carbsPercentage.setText(carbPercent + "%");
                        compositionViewHolder.carbsProgressBar.setProgress(carbPercent);
                    }

                    if (proteinHasValue) {
                        protPercent = (proteinTotalCal * 100) / totalCal;
                        compositionViewHolder.proteinPercentage.setText(protPercent + "%");
                        compositionViewHolder.proteinProgressBar.setProgress(protPercent);
                    }
                    if (fatHasValue) {
                        fatPercent = (100 - (carbPercent + protPercent));
                        compositionViewHolder.fatPercentage.setText(fatPercent + "%");
                        compositionViewHolder.fatProgressBar.setProgress(fatPercent);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "cocktailItem":
                CocktailDetailHolder cocktailDetailHolder = (CocktailDetailHolder) viewHolder;

                try {
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailDetailHolder.strengthLayout.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailDetailHolder.strengthValue.setVisibility(View.GONE);
                        cocktailDetailHolder.strengthLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailDetailHolder.originCard.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        cocktailDetailHolder.originValue.setVisibility(View.GONE);
                        cocktailDetailHolder.originCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailDetailHolder.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        cocktailDetailHolder.potSizeValue.setVisibility(View.GONE);
                        cocktailDetailHolder.potSizeCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailDetailHolder.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        cocktailDetailHolder.bakingMethodValue.setVisibility(View.GONE);
                        cocktailDetailHolder.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailDetailHolder.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        cocktailDetailHolder.dietTypeValue.setVisibility(View.GONE);
                        cocktailDetailHolder.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailDetailHolder.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        cocktailDetailHolder.difficultyValue.setVisibility(View.GONE);
                        cocktailDetailHolder.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailDetailHolder.servesValue.setText(recipe.getServings().toString());
                    } else {
                        cocktailDetailHolder.servesValue.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().toString().isEmpty()) {
                        cocktailDetailHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailDetailHolder.tempValText.setText(recipe.getCocktailcooking_temperature().toString());
                    } else {
                        cocktailDetailHolder.tempLayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailDetailHolder.descText.setText(recipe.getCocktailDescription().toString());
                    } else {
                        cocktailDetailHolder.descText.setVisibility(View.GONE);
                        cocktailDetailHolder.headingText.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        String equipmentArray[] = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipmentList = new ArrayList<>();
                        for (int i = 0; i < equipmentArray.length; i++) {
                            equipmentList.add(i, equipmentArray[i]);
                        }
                        cocktailDetailHolder.equipList.setLayoutManager(new LinearLayoutManager(context));
                        cocktailDetailHolder.equipList.setNestedScrollingEnabled(false);
                        cocktailDetailHolder.equipList.setAdapter(new EquipmentAdapter(equipmentList));
                    } else {
                        cocktailDetailHolder.equipHeading.setVisibility(View.GONE);
                        cocktailDetailHolder.equipList.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "info":
                CommentHeaderHolder commentHeaderHolder = (CommentHeaderHolder) viewHolder;

                try {
                    if (recipe.getInfoJsonArray() != null) {
                        boolean visible = false;

                        try {
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                commentHeaderHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                commentHeaderHolder.commentRel.setVisibility(View.VISIBLE);
                                commentHeaderHolder.commentsTitle.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                commentHeaderHolder.commentsWriteNew.setText(recipe.getInfoJsonArray().getString("name"));
                                commentHeaderHolder.commentRel.setVisibility(View.VISIBLE);
                                commentHeaderHolder.commentsWriteNew.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                commentHeaderHolder.infoTitle.setText(recipe.getInfoJsonArray().getString("desc"));
                                commentHeaderHolder.commentRel.setVisibility(View.VISIBLE);
                                commentHeaderHolder.infoTitle.setVisibility(View.VISIBLE);
                                visible = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (visible) {
                            try {
                                commentHeaderHolder.commentRel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {
                                                ((MainActivity) context).openDeepLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                commentHeaderHolder.customView.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "dmca":
                try {
                    ((ReportHolder) viewHolder).reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle b = new Bundle();
                                    b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    navController.navigate(R.id.webViewFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    return;
                                }
                                Fragment newFragment = new WebViewFragment();
                                Bundle b = new Bundle();
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                newFragment.setArguments(b);

                                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, newFragment, "Report recipe");
                                transaction.addToBackStack("Report recipe");
                                transaction.commit();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case "share":
                ShareHolder shareHolder = (ShareHolder) viewHolder;
                shareHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            shareRecipe();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Bundle params = new Bundle();
                            params.putString("content_type", "recipe");
                            params.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.logEvent("share", params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                break;

            case "sparklePage":
                TabsHolder tabsHolder = (TabsHolder) viewHolder;

                Collections.reverse(sparkleRecipes);
                RecipeMarkdownAdapter adapter = new RecipeMarkdownAdapter(activity, this.context, sparkleRecipes, recipe);
                tabsHolder.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

                tabsHolder.viewPager.setAdapter(adapter);

                TabLayout tabLayout = tabsHolder.tabLayout;
                ViewPager2 viewPager = tabsHolder.viewPager;
                TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = (TabLayout.Tab tab, int i) -> {
                    setTabTitle(tab, i);
                };
                TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                        tabConfigurationStrategy);
                tabLayoutMediator.attach();
                try {
                    if (tabsHolder.tabLayout.getTabCount() == 1) {
                        tabsHolder.tabLayout.setVisibility(View.GONE);
                    } else if (tabsHolder.tabLayout.getTabCount() == 2) {
                        for (int i = 0; i < tabsHolder.tabLayout.getTabCount(); i++) {
                            View tab = ((ViewGroup) tabsHolder.tabLayout.getChildAt(0)).getChildAt(i);
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                            p.setMargins(28, 12, 28, 12);
                            tab.requestLayout();
                        }
                    } else {
                        for (int i = 0; i < tabsHolder.tabLayout.getTabCount(); i++) {
                            View tab = ((ViewGroup) tabsHolder.tabLayout.getChildAt(0)).getChildAt(i);
                            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                            if (i == 0 || i == tabsHolder.tabLayout.getTabCount() - 1) {
                                p.setMargins(8, 2, 8, 2);
                            } else {
                                p.setMargins(4, 2, 4, 2);
                            }
                            tab.requestLayout();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case "directions":
                DirectionHolder directionHolder = (DirectionHolder) viewHolder;
                if (directionHolder.directionLayout.getChildCount() > 0) {
                    return;
                }
                directionHolder.directionLayout.removeAllViews();
                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {

                    ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionHolder.directionLayout, false);

                    TextView ingredientsText = (TextView) container.findViewById(R.id.ingretextPOP1212);
                    TextView ingredientsCount = (TextView) container.findViewById(R.id.ingreCount);

                    ingredientsText.setText(recipe.getDirectionsArrayList().get(i));
                    ingredientsCount.setText(String.valueOf(i + 1));

                    directionHolder.directionLayout.addView(container);
                }

                break;

            case "RelatedTitle":
                RelatedTitleHolder relatedTitleHolder = (RelatedTitleHolder) viewHolder;
                if (relatedRecipes != null && relatedRecipes.size() > 0)
                    relatedTitleHolder.title.setVisibility(View.VISIBLE);
                else
                    relatedTitleHolder.title.setVisibility(View.GONE);

                break;

            case "related":
                CategoryHolder relatedHolder = (CategoryHolder) viewHolder;
                try {
                    if ((relatedRecipes == null || relatedRecipes.size() == 0) && lastPosition == 0) {
                        lastPosition = 1;
                    }
                    if (!exploreLoaded && relatedRecipes != null && relatedRecipes.size() > 2) {
                        relatedHolder.catList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        relatedHolder.catList.setNestedScrollingEnabled(false);
                        relatedHolder.catList.setAdapter(new RelatedRecipesAdapter(relatedRecipes));
                        exploreLoaded = true;
                    } else if (!exploreLoaded) {
                        try {
                            relatedHolder.catLayout.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    try {
                        relatedHolder.catLayout.setVisibility(View.GONE);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;
            case "explore":
                CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
                try {
                    if (((MainActivity) context).categoryList != null && !flagE) {
                        if (((MainActivity) context).categoryList.size() > 2) {
                            flagE = true;
                            try {
                                categoryHolder.catHeading.setText(context.getString(R.string.new_explore_recipes));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            categoryHolder.catList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                            categoryHolder.catList.setNestedScrollingEnabled(false);
                            categoryHolder.catList.setAdapter(new CategoryAdapter(((MainActivity) context).categoryList));
                        }
                    }
                    if (!flagE) {
                        try {
                            categoryHolder.catLayout.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    try {
                        categoryHolder.catLayout.setVisibility(View.GONE);
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    ex.printStackTrace();
                }
                break;

            case "multiplycount":
                try {
                    MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) viewHolder;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "directionsTitle":
                DirectionSubtitleHolder directionSubtitleHolder = (DirectionSubtitleHolder) viewHolder;
                try {
                    if (!dataLoaded) {
                        dataLoaded = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case "optionsStartCooking":
                ForkCountHolder forkCountHolder = (ForkCountHolder) viewHolder;

                forkCountHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle b = new Bundle();
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                b.putString("title", recipe.getRecipeName());
                                b.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {

                                Fragment newFragment = new WebViewFragment();

                                Bundle b = new Bundle();
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", Base64.DEFAULT)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                b.putString("title", recipe.getRecipeName());
                                b.putBoolean("cookingmode", true);
                                newFragment.setArguments(b);

                                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                transaction.replace(R.id.frame_container, newFragment, "Cooking mode");
                                transaction.addToBackStack("Cooking mode");
                                transaction.commit();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                forkCountHolder.forkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlertDialog forkDialog;
                            if (BaseValues.first_fork) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                forkDialog = alertDialog;
                                alertDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork_tutorial_promt));

                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.share_no),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    alertDialog.cancel();

                                                    BaseValues.setFirstFork(false);
                                                    final HashMap<String, Object> params = new HashMap<>();
                                                    params.put("recipe name", recipe.getRecipeName());
                                                    params.put("recipe url", recipe.getShortCode());
                                                    params.put("country", BaseValues.simcountry);

                                                    try {
                                                        BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    Intent newActivity = new Intent(context, ImportActivity.class);
                                                    newActivity.putExtra("title", context.getString(R.string.import_edit_title));
                                                    newActivity.putExtra("source", "nativeImport");
                                                    newActivity.putExtra("url", recipe.getShortCode() + "&isnative=1");

                                                    context.startActivity(newActivity);

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            BaseValues.setFirstFork(false);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            alertDialog.cancel();
                                            BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                alertDialog.setIcon(R.drawable.ic_header_log);
                                alertDialog.setCancelable(false);

                            } else {
                                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                forkDialog = alertDialog;
                                alertDialog.setTitle(context.getString(R.string.fork_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork__promt));

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.cancel();

                                        final HashMap<String, Object> params = new HashMap<>();
                                        params.put("recipe name", recipe.getRecipeName());
                                        params.put("recipe url", recipe.getShortCode());
                                        params.put("country", BaseValues.simcountry);

                                        try {
                                            BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Intent newActivity = new Intent(context, ImportActivity.class);
                                        newActivity.putExtra("title", context.getString(R.string.import_edit_title));
                                        newActivity.putExtra("source", "nativeImport");
                                        newActivity.putExtra("url", recipe.getShortCode() + "&isnative=1");

                                        context.startActivity(newActivity);
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        try {
                                            alertDialog.cancel();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.setIcon(R.drawable.ic_header_log);
                            }
                            forkDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                break;
            case "optionsMealPlan":
                ActionButtonsHolder actionButtonsHolder = (ActionButtonsHolder) viewHolder;

                if (allInShoppingList) {
                    actionButtonsHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));

                    actionButtonsHolder.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    actionButtonsHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));

                    actionButtonsHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                if (!isDetached) {
                                    try {
                                        isDetached = true;
                                        animateClick(v);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return;
                                }
                                isDetached = false;
                                new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.remove_all_ing))
                                        .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                        .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    commentsDataSource.open();

                                                    int n = 0;
                                                    for (final String ingredient : recipe.getIngredientsArrayList()) {
                                                        commentsDataSource.deleteComment(recipe.getRecipeName(), APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""));
                                                        ingredientChecked.set(n, false);
                                                        n++;
                                                    }
                                                    commentsDataSource.close();
                                                    allInShoppingList = false;

                                                    Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();

                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    notifyDataSetChanged();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                try {
                                                    BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }

                                                try {
                                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.share_no), null)
                                        .show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                } else {
                    actionButtonsHolder.recipeCountLabel.setText(context.getString(R.string.new_add_all_shopping));

                    actionButtonsHolder.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);

                    actionButtonsHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            try {
                                if (!isDetached) {
                                    try {
                                        isDetached = true;
                                        animateClick(v);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return;
                                }
                                isDetached = false;
                                try {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.add_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try {
                                                        commentsDataSource.open();

                                                        int n = 0;
                                                        for (final String ingredient : recipe.getIngredientsArrayList()) {
                                                            if (!ingredientChecked.get(n)) {
                                                                commentsDataSource.createComment(APOSTROPHE_PATTERN.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                                                ingredientChecked.set(n, true);
                                                            }
                                                            n++;
                                                        }
                                                        commentsDataSource.close();
                                                        allInShoppingList = true;

                                                        Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    if (BaseValues.newTransition) {
                                                                        navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                    } else {
                                                                        FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                                                        ShoppingList toFragment = new ShoppingList();

                                                                        try {
                                                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                        transaction.replace(R.id.frame_container, toFragment);
                                                                        transaction.addToBackStack(BaseValues.shoppingListTitle);
                                                                        transaction.commit();

                                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                                    }
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        }).show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    try {
                                                        notifyDataSetChanged();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.share_no), null)
                                            .show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

                actionButtonsHolder.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        if (!isAnimating) {
                            try {
                                isAnimating = true;
                                animateClick(v);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                        isAnimating = false;

                        try {
                            shareRecipe();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            Bundle params = new Bundle();
                            params.putString("content_type", "recipe");
                            params.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.logEvent("share", params);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                actionButtonsHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!isPinned) {
                            try {
                                isPinned = true;
                                animateClick(v);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                        isPinned = false;
                        try {
                            if (BaseValues.firstWearNotification) {
                                AlertDialog.Builder builder;

                                builder = new AlertDialog.Builder(context);

                                builder.setTitle(context.getString(R.string.open_on_watch))
                                        .setMessage(context.getString(R.string.watch_tutorial))
                                        .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                    BaseValues.firstWearNotification = false;
                                                    if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED &&
                                                            context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                                        shareToWatch();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        })
                                        .setIcon(R.drawable.ic_wear)
                                        .show();
                            } else {
                                if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED &&
                                        context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle", true)) {
                                    shareToWatch();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                actionButtonsHolder.servingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        if (!isCollapsed) {
                            try {
                                isCollapsed = true;
                                animateClick(v);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            isCollapsed = false;

                            try {
                                if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(((MainActivity) context),
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            331);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            AlertDialog resetDialog = new AlertDialog.Builder(context).setCancelable(true).setMessage(context.getString(R.string.you_can_options_print))
                                    .setPositiveButton(context.getString(R.string.print), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    final String urlPrefix = BaseValues.deeplinkUrlPrefix;
                                                    AlertDialog viewDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(context.getString(R.string.premiumFeature))
                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                            .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        if (BaseValues.trialLeftPrint != 0) {
                                                                            generatePdf("print");
                                                                            BaseValues.DecrementTrialsCountPrint();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        dialog.cancel();
                                                                        ((MainActivity) context).openDeepLink("recipeapp.example/premium", context.getString(R.string.premium_title), false, navController);
                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).create();

                                                    viewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    viewDialog.show();
                                                } else {
                                                    try {
                                                        generatePdf("print");
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton(context.getString(R.string.downloadPDF), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int label) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            try {
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    final String urlPrefix = BaseValues.deeplinkUrlPrefix;
                                                    AlertDialog viewDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(context.getString(R.string.premiumFeature))
                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                            .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        generatePdf("save");
                                                                        BaseValues.DecrementTrialsCountPrint();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        dialog.cancel();
                                                                        ((MainActivity) context).openDeepLink("recipeapp.example/premium", context.getString(R.string.premium_title), false, navController);
                                                                        try {
                                                                            BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                        } catch (Exception ex) {
                                                                            ex.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            }).create();

                                                    viewDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                        @Override
                                                        public void onShow(DialogInterface dialog) {
                                                            try {
                                                                if (BaseValues.trialLeftPrint == 0) {
                                                                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                    viewDialog.show();
                                                } else {
                                                    try {
                                                        generatePdf("save");
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).create();
                            resetDialog.show();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }
}
