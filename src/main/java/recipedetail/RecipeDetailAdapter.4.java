package recipedetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final ArrayList<String> ingredientLabels;

    Context context;
    int count = 0;
    boolean dataLoaded = false;
    int commentsPosition, infoPosition, relatedPosition, imageUploadsPosition;
    private Integer adPosition;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View mainView;
        switch (ingredientLabels.get(viewType)) {
            case "mainImg":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_detailed_img_layout, parent, false);
                viewHolder = new MainImageViewHolder(mainView);
                return viewHolder;
            case "mainVideo":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detailed_img_layout_video, parent, false);
                viewHolder = new VideoViewHolder(mainView);
                return viewHolder;
            case "optionsStartCooking":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_like_to_cook, parent, false);
                viewHolder = new ForkCountHolder(mainView);
                return viewHolder;
            case "optionsMealPlan":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_button_set2, parent, false);
                viewHolder = new ActionButtonsHolder(mainView);
                return viewHolder;
            case "related":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                viewHolder = new CategoryHolder(mainView);
                relatedPosition = viewType;
                return viewHolder;
            case "comments":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                viewHolder = new CommentsHolder(mainView);
                commentsPosition = viewType;
                return viewHolder;
            case "nativead":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_popuplike, parent, false);
                viewHolder = new NativeAdHolder(mainView);
                return viewHolder;
            case "dmca":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                viewHolder = new ReportHolder(mainView);
                return viewHolder;
            case "explore":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                viewHolder = new CategoryHolder(mainView);
                return viewHolder;
            case "share":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_recipe, parent, false);
                viewHolder = new ShareHolder(mainView);
                return viewHolder;
            case "info":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recipeinfo_layout, parent, false);
                viewHolder = new CommentHeaderHolder(mainView);
                infoPosition = viewType;
                return viewHolder;
            case "cocktailItem":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_details, parent, false);
                viewHolder = new CocktailDetailHolder(mainView);
                return viewHolder;
            case "calorie":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calorie_strip, parent, false);
                viewHolder = new NutritionHolder(mainView);
                return viewHolder;
            case "multiplycount":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nutrition_info_title, parent, false);
                viewHolder = new MultiplyCountHolder(mainView);
                return viewHolder;
            case "ingredientsTitle":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredients_list, parent, false);
                viewHolder = new SubtitleHolder(mainView);
                return viewHolder;
            case "ingredients":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredient_text_layout, parent, false);
                viewHolder = new IngredientHolder(mainView);
                return viewHolder;
            case "directionsTitle":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_directions_list, parent, false);
                viewHolder = new DirectionSubtitleHolder(mainView);
                return viewHolder;
            case "RelatedTitle":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.related_title, parent, false);
                viewHolder = new DirectionHolder(mainView);
                return viewHolder;
            case "imageUploads":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imageslide, parent, false);
                viewHolder = new ImagesHolder(mainView);
                imageUploadsPosition = viewType;
                return viewHolder;
            case "directions":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.directions_text_layout, parent, false);
                viewHolder = new IngredientPopupHolder(mainView);
                return viewHolder;
            case "composition":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.composition_strip, parent, false);
                viewHolder = new CompositionViewHolder(mainView);
                return viewHolder;
            case "sparklePage":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sparkle_recycler_view_item, parent, false);
                viewHolder = new TabsHolder(mainView);
                return viewHolder;
            case "nativeAdmobAd":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);
                viewHolder = new AdViewHolder(mainView);
                try {
                    adPosition = viewType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return viewHolder;
        }
        return null;
    }


    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... filesBytes) {

            try {
                String mediaText;
                mediaText = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(mediaText, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                recipe.setInfoJsonArray(jsonObject.getJSONObject("attr").toString());
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if(!imagePending) {
                    notifyItemChanged(infoPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void animateClick(final View tempButton) {
        try {
            AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.25f); // fade to a quarter opacity, then trigger the click
            fadeAnimation.setDuration(200);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        tempButton.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            tempButton.startAnimation(fadeAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... filesBytes) {

            try {
                currentComment = new UserComments();
                String mediaText = "https://recipes.example/api/comments.php?type=json&code=";
                mediaText = mediaText + recipe.getShortCode() + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(mediaText, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                currentComment.setTotal_count(jsonObject.getString("count"));
                                JSONArray jsonArray = jsonObject.getJSONArray("comments");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    currentComment.setUserComment(object.getString("name"), object.getString("value"), i);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                if (!imagePending) {
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void generatePdf(String type) {
        try {
            BaseValues.logAnalytics("Improvements", type + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {

            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {

                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                new PdfExportTask(type).execute();
            }
            else
            {
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void saveIngredientsAsComments() {

        try {
            String comment;
            commentsDataSource.open();
            int index = 0;
            for (String s : recipe.getIngredientsArrayList()) {
                if (!ingredientChecked.get(index)) {
                    Matcher match = APOSTROPHE_PATTERN.matcher(s);
                    comment = match.replaceAll("");
                    String recipeName = recipe.getRecipeName();
                    String shortCode = recipe.getShortCode();
                    commentsDataSource.createComment(comment, recipeName, shortCode);
                    ingredientChecked.set(index, true);
                }
                index = index + 1;
            }
            commentsDataSource.close();
            allInShoppingList = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDownloadDialog() {

        int currentapiVersion2 = Build.VERSION.SDK_INT;
        if (currentapiVersion2 >= android.os.Build.VERSION_CODES.M) {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Recipe Saved to Downloads.");
                builder.setMessage("Do you want to open the file ?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            openPdf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDownload = builder.create();
                alertDownload.show();
            } catch (Exception ignored) {

            }
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {

        public TextView multiplyCount;

        public MultiplyCountHolder(View view) {
            super(view);
            multiplyCount = view.findViewById(R.id.multiply_count);
        }
    }

    public static class MainImageViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView categoryName;
        ImageView mainImage;
        ImageView recipeImage;
        View favouriteButtonLayout;
        View mealPlanButtonLayout;
        View servingsButtonLayout;
        View converterButtonLayout;
        CardView sparkleCardView;
        RatingBar ratingBar;

        MainImageViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.category_name);
            mainImage = view.findViewById(R.id.mainimg);
            recipeImage = view.findViewById(R.id.recipe_img);
            timeText = view.findViewById(R.id.time_text_grid);
            favouriteButtonLayout = view.findViewById(R.id.favourite_button_layout);
            mealPlanButtonLayout = view.findViewById(R.id.mealplan_button_layout);
            servingsButtonLayout = view.findViewById(R.id.servings_button_layout);
            converterButtonLayout = view.findViewById(R.id.converter_button_layout);
            ratingBar = view.findViewById(R.id.ratingBar);
            sparkleCardView = view.findViewById(R.id.sparkleCardView);

        }
    }

    public static class CompositionViewHolder extends RecyclerView.ViewHolder {

        public TextView carbsPercentage;
        public ProgressBar carbsProgressBar;
        public TextView proteinPercentage;
        public ProgressBar proteinProgressBar;
        public TextView fatPercentage;
        public ProgressBar fatProgressBar;
        public TextView compositionText;
        public CardView carbsCard;
        public CardView proteinCard;
        public CardView fatCard;


        public CompositionViewHolder(View view) {
            super(view);
            carbsPercentage = view.findViewById(R.id.carbs_perentage);
            carbsProgressBar = view.findViewById(R.id.carbsProgressBar);

            proteinPercentage = view.findViewById(R.id.protein_perentage);
            proteinProgressBar = view.findViewById(R.id.proteinProgressBar);

            fatPercentage = view.findViewById(R.id.fat_perentage);
            fatProgressBar = view.findViewById(R.id.fatProgressBar);

            compositionText = view.findViewById(R.id.compositionText);
            carbsCard = view.findViewById(R.id.carbs_card);
            proteinCard = view.findViewById(R.id.protein_card);
            fatCard = view.findViewById(R.id.fat_card);
        }
    }

    public static class ForkCountHolder extends RecyclerView.ViewHolder {

        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView forkButton;
        CardView favouriteButton;

        public ForkCountHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = itemView.findViewById(R.id.fork_count_label);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            forkButton = itemView.findViewById(R.id.fork_button_layout);
        }
    }

    public static class ActionButtonsHolder extends RecyclerView.ViewHolder {

        TextView recipeCountLabel;
        RelativeLayout favouriteButton;
        RelativeLayout servingsButton;
        RelativeLayout followButton;
        RelativeLayout converterButton;
        ImageView recipeImage;

        public ActionButtonsHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class TabsHolder extends RecyclerView.ViewHolder {

        public TextView subHeadingText;
        public ViewPager2 viewPager;
        public TabLayout tabLayout;

        public TabsHolder(View itemView) {
            super(itemView);

            subHeadingText = itemView.findViewById(R.id.subHeadingText);


            viewPager = itemView.findViewById(R.id.viewPager);
            tabLayout = itemView.findViewById(R.id.tabLayoutRecipe);


        }
    }

    public static class CommentHeaderHolder extends RecyclerView.ViewHolder {

        public TextView commentsTitle;
        public TextView commentsWriteNew;
        public TextView infoTitle;
        View customView;
        LinearLayout commentRel;

        public CommentHeaderHolder(View itemView) {
            super(itemView);
            commentsTitle = itemView.findViewById(R.id.commentsTitle);
            commentsWriteNew = itemView.findViewById(R.id.commentsWriteNew);
            infoTitle = itemView.findViewById(R.id.infoTitleDesc);
            commentRel = itemView.findViewById(R.id.comment_rel);
            customView = itemView.findViewById(R.id.cus_view_dir);
        }
    }

    public static class IngredientHolder extends RecyclerView.ViewHolder {

        public LinearLayout ingredientBackground;
        public RelativeLayout ingredientLayout;
        public ImageView plusImage;
        public TextView ingredientText;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public DirectionSubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView favImage;
        public TextView timeText;
        public TextView mainTitle;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mainTitle = itemView.findViewById(R.id.maintitle);
            favImage = itemView.findViewById(R.id.imagefav1sd);
            timeText = itemView.findViewById(R.id.timetext);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adLayout;
        public CardView moreCardView;
        public TextView headline;
        public ImageView appIcon;
        public TextView price;
        public RatingBar starsRating;
        public TextView callToAction;

        public AdViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.appinstall_app_icon);
            headline = itemView.findViewById(R.id.appinstall_headline);
            price = itemView.findViewById(R.id.appinstall_price);
            starsRating = itemView.findViewById(R.id.appinstall_stars);
            moreCardView = itemView.findViewById(R.id.moreCardView);
            callToAction = itemView.findViewById(R.id.appinstall_call_to_action);
            adLayout = itemView.findViewById(R.id.adviewLinear);
        }
    }
}
