package recipedetail;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import u0.j_2;

public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Pattern APOSTROPHE = Pattern.compile("'", Pattern.LITERAL);
    private static final Pattern pattern = Pattern.compile("\\*\\*");
    boolean isHeaderShown;
    boolean isFooterShown;
    boolean isCommentsShown;
    boolean isRelatedShown;
    boolean isInfoShown;
    boolean isStepsShown;
    boolean isIngredientsShown;
    private int purchaseFlowCode = 0;
    public boolean isWrong = false;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    int imageCount = 0;
    String[] imageUrls = new String[100];
    String[] imageCaptions = new String[100];
    boolean isScrolling = false;
    boolean isLoading = false;
    boolean isRefreshing = false;
    int newCollectionState = 0;
    Boolean allInShoppingList = false;
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    Boolean inShoppingList = false;
    boolean isPlaying = false;
    boolean isPaused = false;
    boolean isFinished = false;
    int sectionCount = 0;
    Boolean seasonal = false;
    int lastPosition = -1;
    int selectedPosition = -1;
    int expandedPosition = -1;
    int highlightedPosition = -1;
    boolean flag = false;
    boolean isExpanded = false;
    String videoUrl = null;
    Boolean incomplete = false;
    String mediaType = "img";
    int imageWidth = 0;
    int imageHeight = 0;
    int scrollOffset = 0;
    ArrayList<String> tags = new ArrayList<>(2);
    String displayMode = "normal";
    Boolean need_processing = false;
    int cacheCount;
    Boolean need_servings = false;
    Boolean isVegan = false;
    Boolean isVegetarian = false;
    Boolean isGlutenFree = false;
    String[] allergens = null;
    int commentCount = 0;
    int likeCount = 0;
    String commentText = null;
    ArrayList<String> secondaryTags = new ArrayList<>(2);
    ArrayList<String> suggestions = new ArrayList<>(21);
    Boolean contentReview = false;
    boolean isDismissed = false;
    private Integer selectedRating = -1;
    private UserComments userComment = null;
    boolean isCommentPosted = false;
    Context context;
    Boolean isDownloaded;
    final ArrayList<Integer> ingredientIndexes;
    final ArrayList<String> ingredientLabels;
    private final BaseValues baseValues;
    final Recipe recipe;
    private final androidx.fragment.app.f0_2 fragmentManager;
    Activity activity;
    public boolean isWatchMode;
    RecyclerView recyclerView;
    final View rootView;
    ArrayList<SparkleRecipeData> sparkleRecipes;
    ArrayList<Recipe> relatedRecipes;
    private ImageLoader imageLoader;
    View headerView;
    RecipeFragment recipeFragment;
    j_2 navController;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations dbOperations;
    DisplayImageOptions options, docked_options;


    public RecipeDetailAdapter(Context context, Recipe pRecipe, ArrayList<Integer> ingredientIndexes, ArrayList<String> pIngredientLabels, int servings2, BaseValues pBaseValues, Boolean isDownloaded, View pView, Typeface regularTypeFace, Typeface boldTypeFace, Typeface thinTypeFace, Typeface mediumTypeFace, Typeface typeFace_italic, androidx.fragment.app.f0_2 pFragmentManager, ImageLoader mImageLoader, View pHeaderView, RecipeFragment pRecipeFragment, boolean isWatchMode, RecyclerView pRecyclerView, Activity activity, Category category, j_2 pNavController, ArrayList<SparkleRecipeData> pSparkleRecipes) {
        super();
        this.context = context;
        this.isDownloaded = isDownloaded;
        this.ingredientIndexes = ingredientIndexes;
        this.ingredientLabels = pIngredientLabels;
        this.cacheCount = 0;
        this.baseValues = pBaseValues;
        this.recipe = pRecipe;
        this.fragmentManager = pFragmentManager;
        this.activity = activity;
        this.isWatchMode = isWatchMode;
        this.recyclerView = pRecyclerView;
        this.rootView = pView;
        this.sparkleRecipes = pSparkleRecipes;
        try {
            relatedRecipes = ((MainActivity) context).recipeList;
            this.purchaseFlowCode = ((MainActivity) context).purchaseFlowCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = mImageLoader;
        this.headerView = pHeaderView;
        this.recipeFragment = pRecipeFragment;
        this.navController = pNavController;

        this.commentsDataSource= new CommentsDataSource(context);
        commentsDataSource.open();
        dbOperations = baseValues.db_sqlite_operations;
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int size= recipe.getIngredientsArrayList().size();
        try {
            if (isDownloaded) {
                recipe.setShort_code_original(recipe.getShortCode() + "-fork");
            } else {
                recipe.setShort_code_original(recipe.getShortCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks which ingredients of the recipe are already in the shopping list
        if (inShoppingList) {
            try {
                Boolean flagB = false;
                for (int j = 0; j < size; j++) {
                    Matcher matcherApos = APOSTROPHE.matcher(recipe.getIngredientsArrayList().get(j));
                    String alteredIngredient = matcherApos.replaceAll("");
                    if (commentsDataSource.checkDuplicate(alteredIngredient, recipe.getRecipeName())) {
                        ingredientChecked.add(j, true);
                    } else {
                        ingredientChecked.add(j, false);
                        flagB = true;
                    }
                }
                if (!flagB) {
                    allInShoppingList = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int k = 0; k < size; k++) {
                    ingredientChecked.add(false);
                }
            }

        } else {
            for (int j = 0; j < size; j++) {
                ingredientChecked.add(false);
            }
        }

        commentsDataSource.close();

        try {
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2)
                    .showImageOnLoading(R.drawable.recipe_default2).build();
            docked_options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (BaseValues.isOnline(context, false)) {
            try {
                new PrefetchImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new RefreshCommentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void syncCollections(Recipe recipe, ArrayList<String> collectionNames2, String collectionName, int action, String timeStamp) {
        try {
            String myCollections = "";
            if (collectionNames2 != null && collectionNames2.size() > 0) {
                for (int i = 0; i < collectionNames2.size(); i++) {
                    try {
                        if (i != 0) {
                            myCollections += ",";
                        }
                        myCollections += collectionNames2.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            String s3 = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT));
            s3 = s3 + "?code=" + URLEncoder.encode(recipe.getShort_code_original()) + "&added_time=" + URLEncoder.encode(timeStamp) + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(myCollections);
            baseValues.get_asyncObj().get(s3, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    try {
                        if (action == 1) {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections(collectionName, recipe.getShort_code_original());
                            baseValues.db_sqlite_operations_collections.close();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setFavourite(int favStatus, Recipe recipe) {
        String s3 = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
        s3 = s3 + "?type=" + "setFavourite" + "&page=" + recipe.getShortCode() + "&favstatus=" + favStatus + baseValues.append_UrlParameters();
        baseValues.get_asyncObj().get(s3, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    dbOperations.openWritable();
                    dbOperations.insertFavourite(recipe, favStatus, 1);
                    dbOperations.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

        });

    }

    private void showCollectionsPanel(final ArrayList<String> pCollections) {
        try {
            final LinearLayout collectionsLayout;
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            newCollectionState = 0;

            collectionsLayout = (LinearLayout) ((MainActivity) context).bottomBar.findViewById(R.id.linCollections);
            try {
                collectionsLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                imageLoader.displayImage(recipe.getImgUrl(), (ImageView) (((MainActivity) context).bottomBar.findViewById(R.id.newCollectionImageView)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final TextView buttonCancel = (TextView) ((MainActivity) context).bottomBar.findViewById(R.id.moreButton);
            final TextView buttonLabel = (TextView) ((MainActivity) context).bottomBar.findViewById(R.id.catHeading);
            final CardView buttonDone = (CardView) (((MainActivity) context).bottomBar.findViewById(R.id.moreCardView));
            try {
                int[] colorList = context.getResources().getIntArray(R.array.topchip_colors);
                buttonDone.setCardBackgroundColor(colorList[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final EditText newCollection = (EditText) (((MainActivity) context).bottomBar.findViewById(R.id.newCollectionEdittext));
            try {
                newCollection.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(context);
            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (newCollectionState == 1) {
                            Collection c = new Collection();
                            c.setName(newCollection.getText().toString());
                            String currentTime = String.valueOf(System.currentTimeMillis());
                            baseValues.db_sqlite_operations_collections.insertCollection(c, recipe.getImgUrl(), recipe.getShort_code_original(), recipe.getRecipeName(), currentTime);


                            collectionNames.add(c.getName());
                            syncCollections(recipe, collectionNames, c.getName(), 1, currentTime);
                        }
                        ((MainActivity) context).setSecondarySheetExpanded(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            newCollection.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A new, non-empty name that does not exist yet turns the button into "done"
                    if ((!s.toString().isEmpty()) && (!allCollectionNames.contains(s.toString())) && (!allCollectionNames.contains(s.toString().toLowerCase()))) {
                        try {
                            buttonCancel.setText(R.string.done_label);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            newCollectionState = 1;
                            int[] colorList = context.getResources().getIntArray(R.array.topchip_colors);
                            buttonDone.setCardBackgroundColor(colorList[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            buttonCancel.setText(R.string.cancel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            newCollectionState = 0;
                            int[] colorList = context.getResources().getIntArray(R.array.topchip_colors);
                            buttonDone.setCardBackgroundColor(colorList[3]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ((MainActivity) context).setSecondarySheetExpanded(false);

            newCollection.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    newCollection.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager inputmgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputmgr.showSoftInput(newCollection, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });

            try {
                newCollection.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void shareToWatch() {
        try {

            String url = recipe.getThumb_url();
            ArrayList<String> steps = recipe.getDirectionsArrayList();
            final Bitmap icon;

            NotificationCompat.Builder mainNotificationBuilder = null;
            mainNotificationBuilder =
                    new NotificationCompat.Builder(
                            context, "Others")
                            .setSmallIcon(R.drawable.ic_question)
                            .setContentTitle(recipe.getRecipeName())
                            .setContentText("Swipe to read directions on watch");

            try {
                icon = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0);
                mainNotificationBuilder.setLargeIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // One extra watch page per direction step
            ArrayList<Notification> pages = new ArrayList<>();
            Notification secondPageNotification;
            for (int i = 0; i < steps.size(); i++) {
                NotificationCompat.BigTextStyle secondPageStyle = new NotificationCompat.BigTextStyle();
                secondPageStyle.setBigContentTitle("Step " + i + " of " + steps.size())
                        .bigText(steps.get(i));
                secondPageNotification =
                        new NotificationCompat.Builder(
                                context, "Others")
                                .setStyle(secondPageStyle)
                                .build();
                pages.add(secondPageNotification);
            }

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            String shareBody = "#cookbook" + " " + "https://share.example/recipes" + " " + "#thecookbk";

            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            PendingIntent pendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            }

            pages.add(
                    new NotificationCompat.Builder(
                            context, "Others")
                            .addAction(R.drawable.ic_share, "share", pendingIntent)
                            .build());

            Notification twoPageNotification =
                    mainNotificationBuilder
                            .extend(new NotificationCompat.WearableExtender()
                                    .addPages(pages))
                            .build();

            int notificationId = 1;
            // Issue the notification with notification manager.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, twoPageNotification);

            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
