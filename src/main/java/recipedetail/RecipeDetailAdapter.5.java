package recipedetail;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import java.util.ArrayList;
import java.util.regex.Pattern;

import u0.j_2;
import u0.s_2;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    RecipeFragment recipeFragment;
    final Recipe recipe;
    final ArrayList<String> ingredientLabels;

    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'",
            Pattern.LITERAL);
    private final FragmentManager fragmentManager;
    private int pendingCount;
    private ImageLoader imageLoader;

    j_2 navController;
    ArrayList<Recipe> relatedRecipes;
    int imageUploadsPosition;

    public boolean converted = false;

    ArrayList<Collection> collections =  new ArrayList<>();
    int count = 0;
    Context context;
    String[] cachedKeys = new String[100];
    boolean busy = false;
    String title;

    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public ImageView plusImage;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = itemView.findViewById(R.id.imagePlus);
            ingredientText = itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = itemView.findViewById(R.id.rel_ingretext);
            ingredientBackground = itemView.findViewById(R.id.rel_ingretextBG);
        }
    }

    public static class DirectionHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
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

    public static class IngredientPopupHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        LinearLayout directionLayout;

        public IngredientPopupHolder(View itemView) {
            super(itemView);
            ingredientText = itemView.findViewById(R.id.ingretextPOP1212);
            directionLayout = itemView.findViewById(R.id.lindir);
        }
    }

    public static class ReportHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportHolder(View itemView) {
            super(itemView);
            ingredientText = itemView.findViewById(R.id.ingretextPOP1212);
            reportLayout = itemView.findViewById(R.id.report_rel);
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
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class ForkCountHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView favouriteButton;
        CardView forkButton;

        public ForkCountHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = itemView.findViewById(R.id.fork_count_label);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            forkButton = itemView.findViewById(R.id.fork_button_layout);
        }
    }

    public static class CommentHeaderHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView commentsWriteNew;
        public TextView infoTitle;
        LinearLayout commentRel;
        View customView;

        public CommentHeaderHolder(View itemView) {
            super(itemView);

            commentsTitle = itemView.findViewById(R.id.commentsTitle);
            commentsWriteNew = itemView.findViewById(R.id.commentsWriteNew);
            infoTitle = itemView.findViewById(R.id.infoTitleDesc);
            commentRel = itemView.findViewById(R.id.comment_rel);
            customView = itemView.findViewById(R.id.cus_view_dir);
        }
    }

    public static class CommentsHolder extends RecyclerView.ViewHolder {
        public TextView comment1;
        public TextView comment2;
        public TextView comment3;
        public TextView commentUser1;
        public TextView commentUser2;
        public TextView commentUser3;

        public TextView commentsHeader;
        public TextView commentsTitle;
        public TextView writeNewButton;
        public RelativeLayout commentLayout1;
        public RelativeLayout commentLayout2;
        public RelativeLayout commentLayout3;
        LinearLayout commentRel;

        public CommentsHolder(View itemView) {
            super(itemView);

            comment1 = itemView.findViewById(R.id.commentscomment1);
            commentUser1 = itemView.findViewById(R.id.commentsUser1);
            comment2 = itemView.findViewById(R.id.commentscomment2);
            commentUser2 = itemView.findViewById(R.id.commentsUser2);
            comment3 = itemView.findViewById(R.id.commentscomment3);
            commentUser3 = itemView.findViewById(R.id.commentsUser3);



            commentsHeader = itemView.findViewById(R.id.commentsHeader);
            commentsTitle = itemView.findViewById(R.id.commentsTitle);
            writeNewButton = itemView.findViewById(R.id.commentsWriteNew);
            commentLayout1 = itemView.findViewById(R.id.comments_layout1);
            commentLayout2 = itemView.findViewById(R.id.comments_layout2);
            commentLayout3 = itemView.findViewById(R.id.comments_layout3);
            commentRel = itemView.findViewById(R.id.comment_rel);
        }
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RelativeLayout categoryLayout;
        public RelativeLayout categoryLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;
        public RecyclerView categoryList;

        public CategoryHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.catHeading);
            categoryLayout = itemView.findViewById(R.id.catRelLayout);
            categoryLayout2 = itemView.findViewById(R.id.cat_rel2);
            cardsContainer = itemView.findViewById(R.id.lin_cards_container);
            moreCard = itemView.findViewById(R.id.moreCardView);
            categoryList = itemView.findViewById(R.id.catlist_recycleView);
        }
    }

    public static class ShareHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareLayout;

        public ShareHolder(View itemView) {
            super(itemView);
            shareText = itemView.findViewById(R.id.sharerecipe_1);
            shareLayout = itemView.findViewById(R.id.shareView);
        }
    }

    public static class ImagesHolder extends RecyclerView.ViewHolder {
        public LinearLayout imagesContainer;
        public CardView cardView;
        public TextView text;
        public TextView imagesTitle;
        public HorizontalScrollView horizontalScroll;

        public ImagesHolder(View itemView) {
            super(itemView);
            imagesContainer = itemView.findViewById(com.foodsearchx.R.id.linear);
            cardView = itemView.findViewById(R.id.card_view);
            text = itemView.findViewById(R.id.textView);
            imagesTitle = itemView.findViewById(R.id.imagesTitle);
            horizontalScroll = itemView.findViewById(R.id.horizontal_scroll);
        }
    }

    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.relTapNativeAd);
            adImage = itemView.findViewById(R.id.nativeAdImg);
        }
    }

    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> items;
        int shownCount = 0;
        boolean showAllRecipes = true;

        public RelatedRecipesAdapter(ArrayList<Recipe> items){
            this.items = items;
            // skip the pending recipes unless fewer than four would remain
            shownCount = items.size() - RecipeDetailAdapter.this.pendingCount;
            if(shownCount<4){
                shownCount = items.size();
                showAllRecipes = false;
            }
        }

        @Override
        public int getItemViewType(int position){
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            try {
                View relatedRecipeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_related, parent, false);
                viewHolder = new RelatedRecipeHolder(relatedRecipeView);
            }catch (Exception e){
                e.printStackTrace();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int clickIndex = position + RecipeDetailAdapter.this.pendingCount;
            try {
                if(!showAllRecipes){
                    clickIndex = position;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                RelatedRecipeHolder viewHolder = (RelatedRecipeHolder) holder;
                viewHolder.gridCard.setVisibility(View.VISIBLE);
                try {
                    RecipeDetailAdapter.this.imageLoader.displayImage(items.get(clickIndex).getImgUrl(), viewHolder.thumbImage);
                } catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    viewHolder.dishName.setText(items.get(clickIndex).getRecipeName());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    viewHolder.timeText.setText(items.get(clickIndex).getDuration());
                }catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    viewHolder.ratingBar.setRating(items.get(clickIndex).getRating());
                    viewHolder.ratingBar.setVisibility(View.VISIBLE);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                int finalClickIndex = clickIndex;
                viewHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (items.get(finalClickIndex).getShortCode().contains("recipehub.example")) {
                                ((MainActivity) parentAdapter().context).openDeepLink(items.get(finalClickIndex).getShortCode(), items.get(finalClickIndex).getRecipeName(), false, parentAdapter().navController);
                                return;
                            }
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                Recipe recipe = parentAdapter().relatedRecipes.get(finalClickIndex);
                                try {
                                    recipe.setmPopInAdString(parentAdapter().recipeFragment.popInAdJson.toString());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putSerializable("recipe", recipe);
                                parentAdapter().navController.M(R.id.recipeFragmentDestination, bundle, new s_2.a_2()
                                        .b(android.R.anim.fade_in)
                                        .c(android.R.anim.fade_out)
                                        .a());
                            } else {
                                FragmentTransaction fragmentTransaction = parentAdapter().fragmentManager.q();
                                Fragment recipeFragment = new RecipeFragment();
                                try {
                                    fragmentTransaction.t(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                Recipe recipe = parentAdapter().relatedRecipes.get(finalClickIndex);

                                try {
                                    recipe.setmPopInAdString(parentAdapter().recipeFragment.popInAdJson.toString());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }

                                bundle.putSerializable("recipe", recipe);
                                recipeFragment.setArguments(bundle);
                                fragmentTransaction.r(R.id.frame_container, recipeFragment);
                                fragmentTransaction.h(recipe.getRecipeName());
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) parentAdapter().context).purchaseFlowCode = (finalClickIndex + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fragmentTransaction.i();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            try {
                return shownCount;
            }catch (Exception e){
                e.printStackTrace();
                return 0;
            }
        }

        class RelatedRecipeHolder extends RecyclerView.ViewHolder{
            final TextView dishName;
            final TextView timeText;
            final RatingBar ratingBar;
            final ImageView thumbImage;
            final CardView gridCard;

            public RelatedRecipeHolder(View itemView) {
                super(itemView);
                dishName = (TextView) itemView.findViewById(R.id.dishname);
                timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                thumbImage = (ImageView) itemView.findViewById(R.id.thumb1);
                gridCard = (CardView) itemView.findViewById(R.id.grid_card);
            }
        }

        final RecipeDetailAdapter parentAdapter(){
            return RecipeDetailAdapter.this;
        }
    }

    public static class CocktailDetailHolder extends RecyclerView.ViewHolder {

        public TextView descText;
        public TextView strengthValue;
        public TextView originValue;
        public TextView potSizeValue;
        public TextView bakingMethodValue;
        public TextView dietTypeValue;
        public TextView difficultyValue;
        public TextView servesValue;
        public TextView equipHeading;
        RecyclerView equipList;
        RelativeLayout strengthLayout;

        CardView strengthCard;
        CardView originCard;
        CardView potSizeCard;
        CardView bakingMethodCard;
        CardView dietTypeCard;
        CardView difficultyCard;

        public TextView headingText;
        public TextView tempText;
        public TextView tempValText;
        LinearLayout tempLayout;

        public CocktailDetailHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.descCocktailsText);
            strengthValue = itemView.findViewById(R.id.strength__cock_Val);
            originValue = itemView.findViewById(R.id.val_cock_origin);
            potSizeValue = itemView.findViewById(R.id.pot_size_Val);
            bakingMethodValue = itemView.findViewById(R.id.baking_method_Val);
            dietTypeValue = itemView.findViewById(R.id.diet_type_Val);
            difficultyValue = itemView.findViewById(R.id.val_difficulty);
            servesValue = itemView.findViewById(R.id.val_cock_Serves);
            equipHeading = itemView.findViewById(R.id.equipHeadingText);
            equipList = itemView.findViewById(R.id.cocktailEquips);
            strengthLayout = itemView.findViewById(R.id.strength_layout);

            strengthCard = itemView.findViewById(R.id.strength_card);
            originCard = itemView.findViewById(R.id.origin_card);
            potSizeCard = itemView.findViewById(R.id.pot_size_card);
            bakingMethodCard = itemView.findViewById(R.id.baking_method_card);
            dietTypeCard = itemView.findViewById(R.id.diet_type_card);
            difficultyCard = itemView.findViewById(R.id.difficulty_card);

            headingText = itemView.findViewById(R.id.headingText);
            tempText = itemView.findViewById(R.id.tempText);
            tempValText = itemView.findViewById(R.id.tempValText);
            tempLayout = itemView.findViewById(R.id.tempLayout);
        }
    }

    public static class NutritionHolder extends RecyclerView.ViewHolder {

        public TextView calValue;
        public TextView calText;
        public TextView fatValue;
        public TextView fatText;
        public TextView proteinValue;
        public TextView proteinText;
        public TextView carbsValue;
        public TextView carbsText;

        public NutritionHolder(View itemView) {
            super(itemView);
            calValue = itemView.findViewById(R.id.val_cal);
            calText = itemView.findViewById(R.id.text_cal);
            fatValue = itemView.findViewById(R.id.val_fat);
            fatText = itemView.findViewById(R.id.text_fat);
            proteinValue = itemView.findViewById(R.id.val_protien);
            proteinText = itemView.findViewById(R.id.text_protien);
            carbsValue = itemView.findViewById(R.id.val_carbs);
            carbsText = itemView.findViewById(R.id.text_carbs);
        }
    }

}
