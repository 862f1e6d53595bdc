/*
 * Drives the scrollable recipe detail page. It is a RecyclerView adapter whose rows are named by
 * the ingredientLabels list, so the label at a position picks both the layout in
 * onCreateViewHolder and the branch that fills it in onBindViewHolder. The constructor seeds
 * per-ingredient shopping-list flags from the local comments store and, when online, starts
 * background loads for extra attributes and comments; each load later refreshes its own row. Click
 * handlers read and write the shared recipe, the ingredientChecked list, SQLite helpers reached
 * through BaseValues and remote endpoints. They then move to other screens through the
 * NavController or through fragment transactions, depending on BaseValues.newTransition. Most
 * action buttons run their listener twice per tap: the first call sets a flag and plays
 * animateClick, and the second call, made when that animation ends, does the work.
 */
package recipedetail;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import assistant.AssistantDialogHost;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import cz.msebera.android.httpclient.Header;
import webview.ScrollPromptDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Adapter for the Recipe detail page
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matches a literal apostrophe. Ingredient text goes through it before several shopping-list
     * lookups and inserts, so "baker's yeast" is searched and stored as "bakers yeast". The
     * constructor's duplicate check, the add-all and remove-all paths, saveIngredientsAsComments
     * and the servings rewrite all strip the text this way before they reach the store.
     */
    private static final Pattern APOSTROPHE_PATTERN = Pattern.compile("'", Pattern.LITERAL);
    private static final Pattern pattern = Pattern.compile("\\*\\*");
    boolean isHeaderShown;
    boolean isFooterShown;
    boolean isCommentsShown;
    boolean isRelatedShown;
    boolean isInfoShown;
    boolean isStepsShown;
    boolean isIngredientsShown;
    /**
     * Copied from the hosting MainActivity in the constructor. Related-recipe clicks write a new
     * value into the activity's own field, not into this copy, so only a detail adapter built
     * after such a click sees the new number.
     */
    private int purchaseFlowCode = 0;
    public boolean isWrong = false;
    /**
     * Every collection shown in the favourites bottom sheet. It is reloaded from the collections
     * database each time that sheet is rebuilt, and each card's click handler reads it through the
     * index it captured when the card was made, so the list must not be replaced while those cards
     * are on screen.
     */
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Names of the collections that currently hold this recipe. The sheet replaces it from the
     * database when it is built, card taps add and remove names in place, and syncCollections
     * sends its comma-joined form to the server, so the list always reflects the latest local
     * toggles.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    int imageCount = 0;
    String[] imageUrls = new String[100];
    String[] imageCaptions = new String[100];
    boolean isScrolling = false;
    boolean isLoading = false;
    boolean isRefreshing = false;
    /**
     * 0 while the new-collection name field is empty or holds a name that already exists, 1 once
     * the typed name is usable. The text watcher in showCollectionsPanel sets it on every
     * keystroke, and the Done card creates a collection only when it reads 1.
     */
    int newCollectionState = 0;
    /**
     * True only when every ingredient of the recipe is on the shopping list. The options row reads
     * it on each bind to choose between its remove-all and add-all variants, and the bulk actions
     * and saveIngredientsAsComments set it after they change the list.
     */
    Boolean allInShoppingList = false;
    /**
     * One flag per ingredient, in the same order as recipe.getIngredientsArrayList(), telling
     * whether that ingredient is on the shopping list. Ingredient rows reach it through
     * ingredientIndexes, while the bulk actions and the servings rewrite walk it by plain index,
     * so it must keep one entry per ingredient.
     */
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    /**
     * Whether the local store holds any shopping-list entry for this recipe name. It is set in the
     * constructor and checked again after a servings update, where it decides whether the list
     * entries are rewritten with the new quantities.
     */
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
    private UserComments currentComment = null;
    boolean isCommentPosted = false;
    /**
     * Cast to MainActivity in many places. With any other context those casts throw, and the
     * surrounding catch blocks swallow the failure, so the affected feature does nothing and no
     * error reaches the user.
     */
    Context context;
    /**
     * True for a downloaded copy of a recipe. The constructor then keys collections and their sync
     * by the short code plus "-fork" instead of the plain short code.
     */
    Boolean isDownloaded;
    /**
     * Read by adapter position for rows labelled "ingredients", giving the index of the ingredient
     * shown in that row. It therefore needs an entry at every such position, and each entry must
     * be a valid index into the recipe's ingredient list and into ingredientChecked.
     */
    final ArrayList<Integer> ingredientIndexes;
    /**
     * One label per adapter position. Its size is the item count, and its strings choose the
     * layout in onCreateViewHolder and the bind branch in onBindViewHolder, so both methods depend
     * on it staying unchanged while rows are on screen.
     */
    final ArrayList<String> ingredientLabels;
    /**
     * Shared app state reached through this object: the favourites and collections databases, the
     * HTTP clients and the common URL parameters added to every request built in this adapter.
     */
    private final BaseValues baseValues;
    /**
     * The recipe on screen. Several actions change it: the constructor sets its
     * short_code_original, offline binding swaps its image URL for the thumbnail, and a servings
     * update rewrites its ingredients.
     */
    final Recipe recipe;
    /**
     * Used for the older navigation path, replacing the content of frame_container with a fragment
     * and adding it to the back stack, whenever BaseValues.newTransition is false.
     */
    private final FragmentManager fragmentManager;
    Activity activity;
    /**
     * When true, the favourite and meal-plan buttons on the main image row show a
     * ScrollPromptDialog instead of doing their normal work.
     */
    public boolean isWatchMode;
    RecyclerView recyclerView;
    /**
     * The view most snackbars in this adapter are anchored to.
     */
    final View rootView;
    /**
     * Pages for the sparkle row. That row reverses this list in place each time it binds and then
     * hands it to its pager adapter.
     */
    ArrayList<SparkleRecipeData> sparkleRecipes;
    /**
     * Taken from MainActivity.recipeList in the constructor. If the cast to MainActivity fails it
     * stays null, and the related rows then behave as if there were no related recipes.
     */
    ArrayList<Recipe> relatedRecipes;
    /**
     * May be null when passed in; onBindViewHolder then falls back to the ImageLoader singleton
     * before any image is loaded.
     */
    private ImageLoader imageLoader;
    View headerView;
    RecipeFragment recipeFragment;
    NavController navController;
    /**
     * Local store that keeps shopping-list entries, which its methods call comments. Every use
     * here opens it first and closes it afterwards, so no connection is held between taps.
     */
    private final CommentsDataSource commentsDataSource;
    /**
     * Same object as baseValues.db_sqlite_operations, used for favourites. Each use opens it
     * readable or writable and closes it when done.
     */
    DB_Sqlite_Operations dbOperations;
    /**
     * options shows the default recipe drawable while loading, for an empty URI and on failure;
     * docked_options has the same disk and memory caching and 800 ms fade but no placeholder, and
     * is used for the ad image.
     */
    DisplayImageOptions options, docked_options;
    // fields of the other slices
    boolean isCollapsed;
    /**
     * Two-tap guard flags, each owned by one button or pair of buttons: the first call sets the
     * flag and plays animateClick, and the call made when the fade ends clears it and does the
     * work. This one belongs to the meal-plan button; isCollapsed above plays the same role for
     * the print and PDF button.
     */
    boolean mealPlanPending;
    /**
     * Two-tap guard shared by the favourite clicker and the servings button on the main image row,
     * so both of those listeners read and clear the same flag.
     */
    boolean favouritePending;
    /**
     * Two-tap guard for the middle share button of the options row.
     */
    boolean isAnimating;
    /**
     * Two-tap guard for the send-to-watch button of the options row.
     */
    boolean isPinned;
    /**
     * Two-tap guard used by both the add-all and the remove-all shopping-list listeners of the
     * options row.
     */
    boolean isDetached;
    private int count = 0;
    /**
     * Set to true once an ingredient picked in the conversion dialog opens the converter page.
     */
    public boolean converted = false;
    /**
     * Number of leading related recipes that RelatedRecipesAdapter leaves out, as long as at least
     * four recipes would still remain.
     */
    int pendingCount = 0;
    String[] cachedKeys = new String[100], cachedLabels = new String[100];
    boolean contentFlag = false;
    /**
     * When set, the next favourite action reloads the main image with the default options and
     * clears it. While it is set, binding the main image row does not start its own image load.
     */
    boolean imagePendingFlag = false;
    boolean dbsetdata = false;
    int refreshCount = 0;
    boolean dataLoaded;
    /**
     * Set once the related strip has its adapter, so later binds of that row neither rebuild the
     * strip nor hide it.
     */
    boolean exploreLoaded;
    /**
     * Same once-only guard for the explore strip: set when the category adapter is attached.
     */
    boolean flagE;
    Boolean isEnabled;
    String pendingTag;
    int screenWidth;
    ArrayList<String> stepsList;
    ArrayList<String> tagNames;
    Boolean isEnabledFlag = false;
    /**
     * While true, the attribute and comment loads skip refreshing their rows after they finish.
     */
    boolean imagePending = false;

    String labelText;
    String imageType;
    /**
     * Adapter positions recorded in onCreateViewHolder. Because getItemViewType returns the
     * position itself, the viewType received there is the row's position, and these values can be
     * passed straight to notifyItemChanged.
     */
    int commentsPosition, infoPosition, relatedPosition, imageUploadsPosition;
    /**
     * Position of the native ad row, recorded the same way when its holder is created.
     */
    private Integer adPosition;
    boolean isBusy = false;
    String title;
    String extraText;



    /**
     * Stores the given recipe, views, helpers and navigation objects, derives the fork-aware short
     * code, builds one shopping-list flag per ingredient, prepares two image option sets and, when
     * online, starts the attribute and comment loads. The order matters: the comments store must
     * be open before the shopping-list checks and is closed once they finish.
     */
    public RecipeDetailAdapter(Context context, Recipe pRecipe, ArrayList<Integer> ingredientIndexes, ArrayList<String> pIngredientLabels, int servings2, BaseValues pBaseValues, Boolean isDownloaded, View pView, Typeface regularTypeFace, Typeface boldTypeFace, Typeface thinTypeFace, Typeface mediumTypeFace, Typeface typeFace_italic, FragmentManager pFragmentManager, ImageLoader mImageLoader, View pHeaderView, RecipeFragment pRecipeFragment, boolean isWatchMode, RecyclerView pRecyclerView, Activity activity, Category category, NavController pNavController, ArrayList<SparkleRecipeData> pSparkleRecipes) {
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
            // Related recipes and the purchase flow code come from the hosting MainActivity. If
            // context is not one, the cast throws before either value is set, relatedRecipes stays
            // null and purchaseFlowCode keeps 0.
            relatedRecipes = ((MainActivity) context).recipeList;
            this.purchaseFlowCode = ((MainActivity) context).purchaseFlowCode;

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = mImageLoader;
        this.headerView = pHeaderView;
        this.recipeFragment = pRecipeFragment;
        this.navController = pNavController;

        // The store is opened here only for the shopping-list checks below and closed again as
        // soon as they finish.
        this.commentsDataSource= new CommentsDataSource(context);
        commentsDataSource.open();
        // dbOperations is taken from BaseValues, so favourites here share one database helper with
        // the rest of the app.
        dbOperations = baseValues.db_sqlite_operations;
        // Asks whether the store has any entry for this recipe name; only then are the ingredients
        // checked one by one.
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        // Read once; the loops below produce one flag per ingredient from this count.
        int size= recipe.getIngredientsArrayList().size();
        try {
            if (isDownloaded) {
                // Collections and their sync use short_code_original: a downloaded recipe with
                // short code "abc" is keyed as "abc-fork", any other recipe as "abc".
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
                // flagB turns true as soon as one ingredient is missing from the list. If it never
                // does, allInShoppingList is set; with an empty ingredient list the loop doesn't
                // run, so that also happens.
                Boolean flagB = false;
                for (int j = 0; j < size; j++) {
                    // Apostrophes are stripped before the lookup, matching the form the bulk add
                    // paths store, so "baker's yeast" is checked as "bakers yeast".
                    Matcher matcherApos = APOSTROPHE_PATTERN.matcher(recipe.getIngredientsArrayList().get(j));
                    String alteredIngredient = matcherApos.replaceAll("");
                    if (commentsDataSource.checkDuplicate(alteredIngredient, recipe.getRecipeName())) {
                        // add(j, ...) appends here, since j equals the list's current size on each
                        // pass of this loop.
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
                // On any failure an unchecked flag is appended for each ingredient, so later reads
                // by ingredient index still find entries.
                for (int k = 0; k < size; k++) {
                    ingredientChecked.add(false);
                }
            }

        } else {
            // Not on the list at all: every ingredient starts unchecked.
            for (int j = 0; j < size; j++) {
                ingredientChecked.add(false);
            }
        }

        // Closed here; later taps open the store again for their own work.
        commentsDataSource.close();

        // Both option sets cache on disk and in memory and fade images in over 800 ms;
        // resetViewBeforeLoading clears the view before each new load.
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
        // Both loads start only when the device is online. They go to the thread pool executor so
        // they run side by side instead of one after another, and each refreshes its own row when
        // it finishes.
        if (BaseValues.isOnline(context, false)) {
            try {
                new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Sends this recipe's current collection membership to the server. collectionNames2 is
     * comma-joined, so ["Quick","Dinner"] goes out as "Quick,Dinner", and null or an empty list
     * sends an empty value. The request also carries short_code_original, the caller's timestamp
     * and the shared URL parameters. action 1 marks an addition, and only then does a successful
     * reply record the collection as synced in the local collections table; failures and retries
     * are ignored, so local changes stay as they are whatever the server answers.
     */
    private void syncCollections(Recipe recipe, ArrayList<String> collectionNames2, String collectionName, int action, String timeStamp) {
        try {
            String myCollections = "";
            if (collectionNames2 != null && collectionNames2.size() > 0) {
                for (int i = 0; i < collectionNames2.size(); i++) {
                    try {
                        // A comma goes before every name except the first, so a single name is
                        // sent bare.
                        if (i != 0) {
                            myCollections += ",";
                        }
                        myCollections += collectionNames2.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The endpoint address is stored Base64-encoded and decoded on each call.
            String s3 = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT));
            // Each value is URL-encoded before it is appended; the shared parameters come from
            // BaseValues already formatted as a query fragment.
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
                        // Only additions are recorded as synced; removals, sent with action 0,
                        // leave the local synced table unchanged.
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

    /**
     * Reports a favourite change for recipe.getShortCode() to the server: favStatus 1 sets it, 0
     * clears it. The click handler has already written the local favourite row with a third
     * argument of 0; a successful reply writes the same status again with 1 there, and a failed
     * request leaves only the earlier write.
     */
    private void setFavourite(int favStatus, Recipe recipe) {
        // The endpoint address is stored Base64-encoded; the query names the action, the page code
        // and the new status.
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
                    // The database is opened writable for this single write and closed right after
                    // it.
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

    /**
     * Turns the activity's bottom bar into a new-collection form: the recipe image, a name field,
     * and a button whose text and colour follow whether the typed name is new. Typing sets
     * newCollectionState and the Done card acts on it. Existing names are read once when the form
     * opens, so names created elsewhere while it is showing aren't taken into account.
     */
    private void showCollectionsPanel(final ArrayList<String> pCollections) {
        try {
            final LinearLayout collectionsLayout;
            // Names to check typed text against; the watcher below compares every keystroke with
            // this list.
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // The form always opens in the unusable state, so Done does nothing until a valid name
            // is typed.
            newCollectionState = 0;

            collectionsLayout = (LinearLayout) ((MainActivity) context).bottomBar.findViewById(R.id.linCollections);
            try {
                // Clears whatever cards a previous use of the bar left in this layout.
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
                // Index 3 of topchip_colors marks the button as inactive and index 0 as active;
                // the text watcher below switches between the same two entries.
                int[] colorList = context.getResources().getIntArray(R.array.topchip_colors);
                buttonDone.setCardBackgroundColor(colorList[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final EditText newCollection = (EditText) (((MainActivity) context).bottomBar.findViewById(R.id.newCollectionEdittext));
            try {
                // The name field is made visible here; the bar it sits in is shared with other
                // features.
                newCollection.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Done tap. The secondary sheet is expanded afterwards whether or not a collection was
            // created.
            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only a usable name creates anything: the collection is inserted together
                        // with this recipe, added to collectionNames, and synced with action 1, so
                        // a successful reply marks it synced.
                        if (newCollectionState == 1) {
                            Collection c = new Collection();
                            c.setName(newCollection.getText().toString());
                            // One timestamp is shared by the local insert and the sync request.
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

                // Runs on every keystroke. The typed text and its lower-case form are compared
                // with the stored names, so with "desserts" stored, typing "Desserts" keeps the
                // Cancel state and Done does nothing; an empty field also keeps it.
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
                            // State 1 arms the Done card and the active colour is applied with it.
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
                            // Back to the unusable state with the inactive colour.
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

            // The keyboard request is posted to the field's message queue so it runs after the
            // focus change has been dispatched; the requestFocus call below triggers it as the
            // form opens.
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
                // Focusing the field when the form opens fires the listener above, which shows the
                // keyboard.
                newCollection.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a multi-page notification for a paired wearable: a main page with the recipe name and,
     * if cached, its thumbnail, one page per direction step, and a last page holding a share
     * action. It uses the "Others" channel and notification id 1, so each call replaces the
     * previous watch notification. Any failure is logged and the snackbar is then not shown.
     */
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
                // The thumbnail comes only from the memory cache. If nothing is cached, get(0)
                // throws, the catch swallows it, and the notification goes out without a large
                // icon.
                icon = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0);
                mainNotificationBuilder.setLargeIcon(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // One extra watch page per direction step
            ArrayList<Notification> pages = new ArrayList<>();
            Notification secondPageNotification;
            // Each direction step becomes its own BigTextStyle page carrying the step's full text
            // under a step title.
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

            // The share intent on the last page opens the system share flow with a fixed message;
            // FLAG_ACTIVITY_NEW_TASK is needed because it is started from outside an activity.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            String shareBody = "#cookbook" + " " + "https://share.example/recipes" + " " + "#thecookbk";

            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            PendingIntent pendingIntent;

            // FLAG_IMMUTABLE is only available from API 23, so older devices get FLAG_ONE_SHOT
            // alone; one-shot means the pending intent can be used once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }

            pages.add(
                    new NotificationCompat.Builder(
                            context, "Others")
                            .addAction(R.drawable.ic_share, "share", pendingIntent)
                            .build());

            // The extender attaches the step pages and the share page to the main notification, so
            // the wearable shows them as pages after the main one.
            Notification twoPageNotification =
                    mainNotificationBuilder
                            .extend(new NotificationCompat.WearableExtender()
                                    .addPages(pages))
                            .build();

            // A fixed id, so a later call replaces this notification instead of adding another.
            int notificationId = 1;
            // Issue the notification with notification manager.
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, twoPageNotification);

            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create a pdf document
     */
    private static PdfDocument createRecipePdf(String title, String time, String serves,
                                                String imgUrl, Bitmap src, ArrayList<String> content,
                                                ArrayList<String> direction,Context context) {
        // Lays out the recipe as a PDF with text drawn at fixed point positions and returns it
        // unwritten; savePdf then writes and closes it. Below API 23 it returns null, which
        // PdfExportTask treats as nothing to save. Blank or "-" time and servings are replaced by
        // a space so drawText always gets a string.
        if (Build.VERSION.SDK_INT >= 23) {

            if (serves == null || serves.equals("-"))
                serves = " ";
            if (time == null || time.equals("-"))
                time = " ";

            // A4, colour, no minimum margins; these attributes are what PrintedPdfDocument is
            // built from.
            PrintAttributes atr = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("ExampleCo", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            PdfDocument document = new PrintedPdfDocument(context, atr);

            // Integer division runs before scaling to points: A4's 11690 by 8270 mils become 11
            // and 8 inches, so pages are 576 points wide and 792 high.
            int screenHeight = atr.getMediaSize().getHeightMils()/1000 * 72 ;
            int screenLength = atr.getMediaSize().getWidthMils()/1000 * 72 ;

            // crate a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(screenLength, screenHeight, 1).create();

            // create a new page from the PageInfo
            PdfDocument.Page page = document.startPage(pageInfo);

            // repaint the user\'s text into the page
            Canvas canvas = page.getCanvas();

            // One Paint is reused for all text, with its size changed before each block.
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // from is the baseline of the title: 80 without an image, moved to 280 once an image
            // is drawn.
            int from = 80;
            if (src != null){
                Bitmap srcSquare = null;
                // Crops the largest centred square. A 1200x800 landscape image starts at x = 600 -
                // 400 = 200 and takes 800x800; a portrait image is cropped the same way along its
                // height.
                if (src.getWidth() >= src.getHeight()){
                    srcSquare = Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0,
                            src.getHeight(), src.getHeight());
                }else{

                    srcSquare = Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2,
                            src.getWidth(), src.getWidth());
                }
                // The rectangle is set again right away, so the square is drawn scaled into 50,20
                // to 500,360.
                Rect dest = new Rect(50, 0, 800, 400);
                dest.set(50, 20, 500, 360);
                canvas.drawBitmap(srcSquare, null, dest, paint);
                from = 280;
            }


            // Title at 18 points; the labels and values below sit 40 and 70 points under it,
            // labels at x 50 and values at x 120.
            paint.setTextSize(18);
            canvas.drawText(title, 50, from, paint);

            paint.setTextSize(14);
            canvas.drawText("Duration - ", 50, from + 40, paint);
            paint.setTextSize(14);
            canvas.drawText(time, 120, from + 40, paint);

            paint.setTextSize(14);
            canvas.drawText("Serves   - ", 50, from + 70, paint);
            paint.setTextSize(12);
            canvas.drawText(serves, 120, from + 70, paint);

            paint.setTextSize(16);
            canvas.drawText("Ingredients required", 50, from + 110, paint);
            // Ingredients, a fixed marker string and then the directions form one list, so a
            // single loop handles paging and wrapping; the marker is drawn as the directions
            // heading.
            java.util.ArrayList<String> all = new java.util.ArrayList<>();
            all.addAll(content);
            all.add("Directions for Preparation");
            all.addAll(direction);

            // The text cursor starts 120 points below the title, just under the ingredients
            // heading.
            int ypos = from + 120;
            for (int i = 0; i < all.size(); i++) {
                // A failure on one entry is swallowed, so the remaining entries still draw.
                try {
                    // Before every entry except the marker, a new page starts when the cursor is
                    // past 690, or past 635 for the final entry; the cursor then resets to 30 on
                    // the fresh page.
                    if (!all.get(i).equals("Directions for Preparation"))
                        if (ypos > 690 || (ypos > 635 && all.size() == i + 1)) {
                            document.finishPage(page);
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            ypos = 30;
                        }
                    // The heading gets 44 points of space above and 10 more below, and has no
                    // page-break check of its own.
                    if (all.get(i).equals("Directions for Preparation")) {
                        ypos += 44;
                        paint.setTextSize(16);
                        canvas.drawText("Directions for Preparation", 50, ypos, paint);
                        ypos += 10;
                    } else {
                        if (all.get(i).length() > 70) {
                            int start = 0;
                            int end = 70;
                            int np = (all.get(i).length() / 70) + 1;
                            for (int j = 0; j < np; j++) {
                                if (j == 0)
                                    ypos += 28;
                                else
                                    ypos += 20;
                                paint.setTextSize(14);
                                if (j + 1 != np)
                                    canvas.drawText(all.get(i).substring(start, end) + "-", 50, ypos, paint);
                                else
                                    canvas.drawText(all.get(i).substring(start), 50, ypos, paint);
                                start += 70;
                                end += 70;
                            }
                        } else {
                            // Short entries take one line, 28 points below the previous one.
                            ypos += 28;
                            paint.setTextSize(14);
                            canvas.drawText(all.get(i), 50, ypos, paint);
                        }
                    }
                } catch (Exception e) {
                }
            }

            paint.setTextSize(14);
            // The link and the launcher icon, drawn into 260,690 to 320,750, go on whichever page
            // is current when the loop ends.
            canvas.drawText(imgUrl, 155, 770, paint);
            try {
                Bitmap resources = BitmapFactory.decodeResource(context.getResources(), com.foodsearchx.R.mipmap.ic_launcher);

                canvas.drawBitmap(resources, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // do final processing of the page
            document.finishPage(page);
            // savePdf closes the returned document after writing it.
            return document;

        }
        // Reached only below API 23.
        return null;

    }



    /**
     * Numbers tabs from 1, so the first page's tab reads "1" and the fifth "5".
     */
    private static void setTabTitle(TabLayout.Tab tab, int index) {
        String title = String.valueOf(index + 1);
        tab.setText(title);
    }

    /**
     * One row per label; ingredientIndexes must cover the same positions for the ingredient rows.
     */
    @Override
    public int getItemCount() {
        return ingredientLabels.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never hands one
     * row's holder to another row. onCreateViewHolder maps the type back through ingredientLabels,
     * and the positions it records for the info and comments rows are real adapter positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }



    /**
     * Opens the PDF saved by savePdf in an external viewer. Both use the recipe name plus ".pdf"
     * in the app's external Downloads directory, so the names match. Only runs on API 23 and
     * above, and any failure is dropped without a message.
     */
    public void openPdf(){

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                final File pdf = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");

                // FileProvider serves the file under the authority "<package>.provider", which
                // must match the provider the app declares.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdf);
                Intent openPdf = new Intent(Intent.ACTION_VIEW);
                openPdf.setDataAndType(path, "application/pdf");

                try {
                    openPdf.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Read access is also granted explicitly to every activity that can view the
                    // PDF, using the same URI.
                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(openPdf, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // NO_HISTORY keeps the viewer out of the activity stack once the user leaves it.
                openPdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(openPdf);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sends the PDF already saved for recipeName to the system print service. It lays nothing out
     * itself, so PdfExportTask calls it only after savePdf succeeds. The job name joins the app
     * name and the recipe name.
     */
    @TargetApi(19)
    public void printRecipe(final Context context,final String recipeName){
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                String jobName = context.getString(com.foodsearchx.R.string.app_name) + " " + recipeName;

                printManager.print(jobName, new PrintDocumentAdapter() {

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;

                        try {

                            // Reads the same Downloads file that savePdf wrote, so recipeName must
                            // be the name used for the save.
                            File file = new File(RecipeDetailAdapter.this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipeName + ".pdf");

                            input = new FileInputStream(file);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // Copies in 1 KB chunks until read returns zero or less, then reports
                            // every page as written.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                        } catch (FileNotFoundException ee) {
                        } catch (Exception e) {
                        } finally {
                            try {
                                // Both streams are closed in finally whether or not the copy
                                // succeeded.
                                if (input != null)
                                    input.close();
                                if (output != null)
                                    output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                        // A cancelled layout is reported and nothing more happens; otherwise one
                        // document is described and reported as changed.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                        callback.onLayoutFinished(pdi, true);
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes document to "<name>.pdf" in the app's external Downloads directory and closes it,
     * returning true on success. Any failure returns false, and below API 23 it returns false
     * without writing. The document cannot be used again after this call.
     */
    public boolean savePdf(final String name,final PdfDocument document) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {

                Log.d("RecipeRecyclerAdapter","saving to disc");
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
                // write the document content
                document.writeTo(new FileOutputStream(file));

                // Closing releases the document; PdfExportTask keeps its reference but doesn't use
                // it after this.
                document.close();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * share the recipe on system share options
     */
    public void shareRecipe() {
        // Builds a custom chooser with one explicit ACTION_SEND intent per matching app, shaped
        // per app family and reordered so some targets come first. The first intent becomes the
        // chooser's own target and the rest go into EXTRA_INITIAL_INTENTS. If no handler remains
        // after filtering, get(0) throws and the outer catch ends the call with nothing shown.
        try {
            Resources resources = context.getResources();
            String shareMessage;
            // The link carries the recipe's short code.
            String recipeLink = "http://recipes.example/recipe/" + recipe.getShortCode();

            shareMessage = recipe.getRecipeName() + " \n" + context.getString(R.string.share_recipe_message) + " " +
                    context.getString(com.foodsearchx.R.string.app_name) + " \n" + recipeLink + " \n #recipebook";
            // In English a shorter message quoting the recipe name replaces the localized text
            // built above.
            if (BaseValues.selected_language.equals("en")) {
                shareMessage = "Enjoy \'"+ recipe.getRecipeName()+"\'"+" from " + context.getString(com.foodsearchx.R.string.app_name)+".  #recipebook \n"+ recipeLink;
            }
                // The subject is used only for the mail apps handled below.
                String subject = recipe.getRecipeName() + " " + context.getString(com.foodsearchx.R.string.app_name) +" #recipebook";

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                final PackageManager pm = context.getPackageManager();
                // Every app that accepts a plain-text send, with no filter flags.
                final List<ResolveInfo> matches = pm.queryIntentActivities(share, 0);
                final List<LabeledIntent> intents = new ArrayList<LabeledIntent>();

                try {
                    DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                for (int i = 0; i < matches.size(); i++) {

                    final ResolveInfo info = matches.get(i);
                    String packageName = info.activityInfo.packageName;

                    // Packages whose name contains any of these three substrings are left out of
                    // the chooser.
                    if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc"))
                        continue;

                    // Each target gets its own explicit intent aimed at that app's activity.
                    Intent triggeredIntent = new Intent();
                    ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
                    triggeredIntent.setComponent(comp);
                    triggeredIntent.setAction(Intent.ACTION_SEND);

                    // Two social app families get plain text only; two mail app families also get
                    // the subject and the message/rfc822 type; every other app gets plain text.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {

                        triggeredIntent.setType("text/plain");
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        triggeredIntent.setAction(Intent.ACTION_SEND);
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        triggeredIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        triggeredIntent.setType("message/rfc822");
                    } else {
                        try {

                            triggeredIntent.setType("text/plain");
                        } catch (Exception e) {
                            triggeredIntent.setType("text/plain");
                            e.printStackTrace();
                        }
                        triggeredIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    }


                    // Packages containing "bluetooth" go to the front. Known messaging apps are
                    // inserted at index 1 once the list has an entry, so they sit just after
                    // whatever is first. Everything else is appended in query order.
                    if (packageName.contains("bluetooth")) {

                        intents.add(0, new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    } else if (intents.size()>0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike")
                            || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        intents.add(1, new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    } else {
                        intents.add(new LabeledIntent(triggeredIntent, packageName, info.loadLabel(pm), info.icon));
                    }

                }
                // The chooser takes the first intent as its target and the rest as extras;
                // removing it first keeps that app from appearing twice.
                Intent chooser = Intent.createChooser(intents.get(0), resources.getString(R.string.share_Recipe));
                intents.remove(0);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
                context.startActivity(chooser);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable dialog without a title listing every ingredient. Picking one opens the
     * unit converter for it through IngredientListAdapter, which also closes this dialog.
     */
    public void showIngredientsDialog() {
        try {
            final Dialog dialog = new android.app.Dialog(context);

            try {
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(com.garrivia.arabicrecipes.R.layout.converter_chooser_list);
            TextView text = null;
            try {
                text = dialog.findViewById(R.id.catHeading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //pass the values to the list view
            ListView listView = dialog.findViewById(R.id.listView_ingredients);
            // The adapter gets the list and its size separately, and its getCount reports that
            // size.
            listView.setAdapter(new IngredientListAdapter(context, 1, recipe.getIngredientsArrayList(),
                    recipe.getIngredientsArrayList().size(), dialog));


            //show dialog
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Explains the watch feature. Continue clears the first-run flag in the stored preferences and
     * in BaseValues, then sends to the watch only when notification permission is granted and the
     * "push_toggle" preference, default true, is on. Cancel only closes the dialog.
     */
    public void showWearNotificationDialog(){
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))

                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                //set config pref to false
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;

                                //send notification if push notification is on
                                if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                                    if(context.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("push_toggle",true)
                                    )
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

                    .setIcon(2131231339)


                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills a row by its label. Only labels with a case here get data or listeners; the rest, such
     * as "mainVideo", "comments", "imageUploads" and "nativeAdmobAd", fall to default and keep
     * their inflated state. Listeners are set on every bind and replace any from an earlier bind
     * of the same holder.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // The loader passed in may be null; the singleton takes its place before any row loads
            // an image.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The label at this position must match the one used in onCreateViewHolder, since each
        // case casts the holder to the type created for that label.
        switch (ingredientLabels.get(position)) {
            case "mainImg":
                MainImageViewHolder mainImageViewHolder = (MainImageViewHolder) viewHolder;

                try {
                    // The recipe name goes into the row's title view.
                    mainImageViewHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The sparkle card is offered only when the app language is English.
                if (BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.sparkleCardView.setVisibility(View.VISIBLE);
                } else {
                    mainImageViewHolder.sparkleCardView.setVisibility(View.GONE);
                }
                mainImageViewHolder.sparkleCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each tap is counted in the activity's preferences before anything opens.
                        // With the premium flag off, taps 1 to 3 open the sparkle screen directly;
                        // from the fourth tap an assistant dialog shows instead.
                        int openCount = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .getInt("sparkleOpenCount", 0) + 1;
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .edit()
                                .putInt("sparkleOpenCount", openCount)
                                .apply();

                        if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                                .getBoolean("assistantNewPremium", false) || openCount < 4) {
                            Intent intent = new Intent(activity, MagicSparkleActivity.class);
                            // The whole recipe is passed as an extra, with markdown editing turned
                            // off.
                            intent.putExtra("mRecipe", recipe);
                            intent.putExtra("editMarkDown", false);
                            activity.startActivity(intent);
                        } else {
                            try {
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int displayWidth = displayMetrics.widthPixels;
                                // The dialog is given the screen width in pixels and a callback
                                // run when it closes.
                                Dialog dialog1 = new AssistantDialogHost(context, activity, displayWidth, new AssistantDialogHost.AssistantDialogCallback() {
                                    @Override
                                    public void onDismiss() {
                                        // openCount keeps this tap's value, 4 or more, so here
                                        // only a premium flag set while the dialog was open can
                                        // start the sparkle screen.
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
                        // The line starts as the duration, then servings override it: "30 min" and
                        // "4" give "30 min | Serves 4", no duration gives "Serves 4", and with
                        // neither the app name is shown. Servings of null, empty, "-" or "null"
                        // are ignored.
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
                        // Any failure while formatting falls back to the app name.
                        mainImageViewHolder.timeText.setText(context.getString(com.foodsearchx.R.string.app_name));
                        ex.printStackTrace();
                    }

                    // The icon reflects the stored favourite state; the database is opened
                    // readable for this one check and closed again.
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
                    // The rating comes straight from the recipe.
                    mainImageViewHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The favourite icon is tagged with a fixed string.
                mainImageViewHolder.favouriteButtonLayout.setTag("favfav");

                // Favourite tap. In watch mode a prompt dialog shows instead. Otherwise the first
                // call only sets favouritePending and plays animateClick, whose end calls this
                // listener again; that second call clears the flag and does the work.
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
                            // The icon is disabled while the action runs and enabled again at the
                            // end of this handler, even when a step in between fails.
                            mainImageViewHolder.favouriteButtonLayout.setEnabled(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // Static flags on MainActivity tell other screens that favourites and
                            // collections may have changed.
                            MainActivity.favouritesChanged = true;
                            MainActivity.collectionsChanged = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // A pending image is loaded now, and its URL is put in the tag so the
                        // binding check below sees it as done.
                        if (imagePendingFlag) {
                            imagePendingFlag = false;
                            try {
                                imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.recipeImage, options);
                                mainImageViewHolder.recipeImage.setTag(recipe.getImgUrl());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        try {
                            // The database stays open writable for both branches and is closed
                            // after them.
                            dbOperations.openWritable();

                            // Logs the stored purchase flags and counter; nothing here changes
                            // behaviour.
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false));
                            Log.d("fawefa", "cookbookPremiumTest: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false));
                            Log.d("fawefa", "monthlySubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false));
                            Log.d("fawefa", "sixMonthSubscribed: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false));
                            Log.d("fawefa", "favRecipeCount: " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0));

                            // Not yet a favourite: add it, subject to the limit below. Otherwise
                            // the else branch offers removal.
                            if (!dbOperations.isFavourited(recipe)) {
                                // Any one of five purchase flags lifts the limit. favRecipeCount
                                // is raised when a favourite is added here and lowered when one is
                                // removed, so it tracks the favourites set from this screen.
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
                                        // Allowed: the icon turns red, the counter goes up, and
                                        // the favourite is stored locally before the server is
                                        // told.
                                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.favred);

                                        try {
                                            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ((
                                                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0)) + 1)).apply();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        dbOperations.insertFavourite(recipe, 1, 0);
                                        String message;
                                        // The first two favourites, with favcount 0 and 1, get the
                                        // offline-saving message; later ones get the plain
                                        // confirmation.
                                        if (BaseValues.favcount < 2)
                                            message = context.getString(R.string.save_fav_offline);
                                        else message = context.getString(R.string.fav_set_message);
                                        BaseValues.IncrFavCount();
                                        setFavourite(1, recipe);

                                        try {
                                            // Two analytics events, the second including the SIM
                                            // country in its action text.
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                            BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited" + "  " + "country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // The message is copied to a final local so the heading's
                                        // click handler can show it later.
                                        final String finalMessage = message;

                                        try {
                                            // Rebuilds the collections strip of the activity's
                                            // bottom layout: old cards are cleared and the scroll
                                            // goes back to the start.
                                            final LinearLayout layout1 = (LinearLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.linCollections);
                                            try {
                                                layout1.removeAllViews();
                                                ((HorizontalScrollView) ((MainActivity) context).bottomLayout.findViewById(R.id.horizontal_scroll1)).scrollTo(0, 0);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            final TextView heading = (TextView) ((MainActivity) context).bottomLayout.findViewById(R.id.catHeading2);
                                            RelativeLayout createNew = (RelativeLayout) ((MainActivity) context).bottomLayout.findViewById(R.id.cat_rel22);
                                            // The heading reads Cancel until a collection is
                                            // toggled, then Done.
                                            heading.setText(R.string.cancel);
                                            final LayoutInflater layoutInflater = LayoutInflater.from(context);
                                            // Tapping the heading area expands the primary sheet
                                            // and shows the favourite message with a link to all
                                            // collections.
                                            createNew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        ((MainActivity) context).setPrimarySheetExpanded(true);
                                                        Snackbar.make(mainImageViewHolder.recipeImage, finalMessage, Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // Opens the collections screen with a Category whose
                                                                    // name and dbname are both the localized word for
                                                                    // collections and with type "collections".
                                                                    if (BaseValues.newTransition) {
                                                                        Bundle b = new Bundle();
                                                                        Category category = new Category();
                                                                        category.setDbname(context.getString(R.string.collections));
                                                                        category.setName(context.getString(R.string.collections));
                                                                        b.putSerializable("category", category);
                                                                        b.putString("type", "collections");
                                                                        navController.navigate(R.id.collectionFragmentDestination, b, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                                    } else {
                                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                                                // Loads the names of collections already holding
                                                // this recipe, by its fork-aware short code. A null
                                                // result becomes an empty list so the contains, add
                                                // and remove calls below work.
                                                collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            // Every collection to show as a card, read with this
                                            // recipe's fork-aware key.
                                            collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());

                                            try {
                                                // The first card always offers a new collection;
                                                // without a login it opens onboarding instead of the
                                                // form.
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

                                            // One card per collection, each capturing its index
                                            // for its click handler.
                                            for (int i = 0; i < collections.size(); i++) {
                                                final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);
                                                final int index = i;

                                                try {
                                                    // A value containing ".jpg", ".webp" or "http" is
                                                    // loaded as an image URL. Anything else is looked up
                                                    // as a drawable name, with the collection's own
                                                    // resource id used if that lookup throws.
                                                    if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(collections.get(i).getImgUrl(), (ImageView) classCard.findViewById(R.id.thumb1));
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
                                                // Cards start unmarked and get the tick and grey
                                                // layer only if the recipe is already in that
                                                // collection.
                                                classCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                classCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                if (collectionNames.contains(collections.get(i).getName())) {
                                                    classCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) classCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.done_all);
                                                    classCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }
                                                // Toggles membership: the recipe is removed from or
                                                // inserted into that collection locally, the card is
                                                // updated, and the new name list is synced with
                                                // state 0 for a removal or 1 for an addition.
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
                                                            // One timestamp is shared by the local insert and
                                                            // the sync.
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
                                    // Counts favourites up to 10. The in-app review flow is
                                    // requested when the count reaches 1 and again at 5; after 10
                                    // the counter stops changing.
                                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) < 10) {
                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("recipeFavCount", ((
                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0)) + 1)).apply();

                                        if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 5
                                                || context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("recipeFavCount", 0) == 1) {

                                            ReviewManager manager;
                                            manager = ReviewManagerFactory.create(context);
                                            Task<ReviewInfo> requestReview = manager.requestReviewFlow();
                                            // The flow launches only if the review info request
                                            // succeeded; its completion is not used.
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
                                // Already a favourite: the same strip is built, but the heading
                                // starts as Remove.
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

                                            // state 1 means the recipe is still in some collection
                                            // and the heading says Done; the tap then only expands
                                            // the sheet. Otherwise a confirmation dialog offers to
                                            // remove the favourite.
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
                                                                        // Confirming removal lowers favRecipeCount, stores
                                                                        // status 0 locally, reports it to the server,
                                                                        // removes the recipe from every collection and syncs
                                                                        // an empty collection list.
                                                                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("favRecipeCount", ((
                                                                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("favRecipeCount", 0)) - 1)).apply();
                                                                    } catch (Exception ex) {
                                                                        ex.printStackTrace();
                                                                    }
                                                                    try {
                                                                        mainImageViewHolder.favouriteButtonLayout.setImageResource(R.drawable.mt_favoutline);
                                                                        dbOperations.insertFavourite(recipe, 0, 0);
                                                                        Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                        // Tells other screens to reload their favourites.
                                                                        BaseValues.refresh_favourites = true;
                                                                        setFavourite(0, recipe);
                                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                        String timeStamp = String.valueOf(System.currentTimeMillis());

                                                                        // null names are sent as an empty list with action
                                                                        // 0, so nothing is recorded as synced.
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
                                        // The same membership load as in the add branch, again
                                        // with null turned into an empty list.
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

                                    // Cards are built exactly as in the add branch; their click
                                    // handlers also update the heading.
                                    for (int i = 0; i < collections.size(); i++) {
                                        final ViewGroup classCard = (ViewGroup) layoutInflater.inflate(R.layout.collections_card, layout1, false);
                                        final int index = i;

                                        try {
                                            if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                imageLoader.displayImage(collections.get(i).getImgUrl(), (ImageView) classCard.findViewById(R.id.thumb1));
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
                                                    // Same toggle as the add branch: the local table and
                                                    // the card change first, then the name list is
                                                    // synced.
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
                                                    // The heading shows Remove while no collection holds
                                                    // the recipe and Done otherwise, which also decides
                                                    // what a tap on the heading does.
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
                            // Closes the database opened writable before the branch.
                            dbOperations.close();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // Enabled again after either branch, matching the disable at the start
                            // of the handler.
                            mainImageViewHolder.favouriteButtonLayout.setEnabled(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                try {
                    // The load is skipped when the view's tag already holds this URL, so a rebind
                    // doesn't restart the fade-in.
                    if (mainImageViewHolder.recipeImage.getTag() == null || !mainImageViewHolder.recipeImage.getTag().equals(recipe.getImgUrl())) {

                        if ((!imagePendingFlag)) {
                            // Offline with no disk-cached full image: the thumbnail is shown and
                            // becomes the recipe's image URL, so later shares, favourites and
                            // binds use it.
                            if (!BaseValues.isOnline(context, false) && DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {
                                imageLoader.displayImage(recipe.getThumb_url(), mainImageViewHolder.recipeImage, options);
                                try {
                                    recipe.setImgUrl(recipe.getThumb_url());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                mainImageViewHolder.recipeImage.setTag(recipe.getThumb_url());
                            } else {
                                imageLoader.displayImage(recipe.getImgUrl(), mainImageViewHolder.recipeImage, options);
                                mainImageViewHolder.recipeImage.setTag(recipe.getImgUrl());
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Servings are reduced to their digits: "Serves 4" gives 4. Text with no digits
                // leaves an empty string, parseInt throws and hasServings becomes false; a null
                // value ends the same way.
                int servingsCount = 1;
                boolean hasServings = true;
                try {
                    String serves = recipe.getServings().replaceAll("[^0-9]", "");
                    servingsCount = Integer.parseInt(serves);
                } catch (Exception ex) {
                    hasServings = false;
                }

                // The converter button stays visible only in English with a positive servings
                // count.
                if (!BaseValues.selected_language.equals("en") || !hasServings || servingsCount == 0) {
                    mainImageViewHolder.converterButtonLayout.setVisibility(View.INVISIBLE);
                }

                if (!BaseValues.selected_language.equals("en")) {
                    mainImageViewHolder.converterButtonLayout.setVisibility(View.INVISIBLE);
                }

                // Opens the ingredient dialog on the second, animation-driven call. This button
                // shares favouritePending with the favourite clicker above.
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

                // Meal-plan tap with its own two-tap flag. It needs a login, otherwise onboarding
                // opens; then the meal planner opens with this recipe.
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
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                                    // Logged after the navigation starts, whichever path was
                                    // taken.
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

                // The serves dialog listener gets this adapter, the parsed servings count and
                // whether parsing succeeded.
                mainImageViewHolder.converterButtonLayout.setOnClickListener(new ServesDialogClickListener(this, servingsCount, hasServings));

                break;
            case "nativead":
                try {
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
                    // The ad image and link are read from the recipe fragment; docked_options
                    // shows no placeholder.
                    imageLoader.displayImage(recipeFragment.adImg, nativeAdHolder.adImage, docked_options);

                    nativeAdHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String deeplink = recipeFragment.adDeeplink;
                                String adPackage = recipeFragment.adPackage;
                                // For the cooking-mode package the recipe code is added as a query
                                // parameter: "x" becomes "x?code=abc" and "x?a=1" becomes
                                // "x?a=1&code=abc".
                                if (adPackage != null && adPackage.equals("cookingmode") && deeplink != null) {
                                    if (deeplink.contains("?"))
                                        deeplink = deeplink + "&code=" + recipe.getShortCode();
                                    else deeplink = deeplink + "?code=" + recipe.getShortCode();
                                }

                                try {
                                    // Three analytics events record the open, the deep link and
                                    // the image URL.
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
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.adImg, true);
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
                // ingredientIndexes turns the adapter position into an ingredient index, which
                // picks both the text and the shopping-list flag for this row.
                if (!ingredientChecked.get(ingredientIndexes.get(position))) {
                    resource = R.drawable.mt_shoppingadd;
                } else {
                    resource = R.drawable.mt_shoppingadded;
                }
                plusImageView.setImageResource(resource);

                ingredientHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));

                // Even ingredient indexes get the alternate background. With one view type per
                // position this holder is only ever rebound to the same row.
                if (ingredientIndexes.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }
                // A tap toggles this ingredient in the shopping list: an existing entry is
                // deleted, otherwise one is created, and the flag, icon and remote list follow.
                // The store is opened for the tap and closed at the end even if a step fails.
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
                                    // The remote list is told about the removal with the
                                    // ingredient text and false.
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
                                // The added message offers a link straight to the shopping list.
                                Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG).setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.shoppingFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                                    // The remote list is told about the addition with the
                                    // ingredient text and true.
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

                    // Each missing or empty value hides its own text view.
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
                    // Grams become calories at 4 per gram for carbohydrate and protein and 9 for
                    // fat, then shares are shown. Fat takes the remainder so the three add to 100:
                    // 30 g, 20 g and 10 g give 120, 80 and 90, total 290, so carbs 12000/290 = 41,
                    // protein 8000/290 = 27 and fat 100 - 68 = 32.
                    boolean fatHasValue = false, proteinHasValue = false, carbHasValue = false;
                    CompositionViewHolder compositionViewHolder = (CompositionViewHolder) viewHolder;
                    int carbTotalCal = 0, proteinTotalCal = 0, fatTotalCal = 0;
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Values must be whole numbers; text such as "12.5" makes parseInt throw,
                        // and the catch leaves the strip as inflated.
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

                    // If the values present all total zero, the division below throws and is
                    // caught the same way.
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
                        // When only fat is present the other two stay 0 and fat shows 100%.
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
                        // A line break goes after each "% ", so "40% ABV" shows on two lines.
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
                        // Servings, when present, are shown as given.
                        cocktailDetailHolder.servesValue.setText(recipe.getServings().toString());
                    } else {
                        cocktailDetailHolder.servesValue.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The temperature block is shown only when a temperature value is present.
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
                        // Equipment is a comma-separated string; "shaker, jigger" gives "shaker"
                        // and " jigger", since items are kept exactly as split.
                        String equipmentArray[] = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipmentList = new ArrayList<>();
                        for (int i = 0; i < equipmentArray.length; i++) {
                            equipmentList.add(i, equipmentArray[i]);
                        }
                        // Nested scrolling is turned off so the list moves with the outer page.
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
                    // Each of title, name and desc fills its view when present; a missing key
                    // makes getString throw, which its catch absorbs. The block is made clickable
                    // only if at least one of them was shown.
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
                                            // The click opens the "deeplink" value through
                                            // MainActivity.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null) {
                                                ((MainActivity) context).openDeepLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                // The custom view is shown only with the attribute block.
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
                                // The report is logged before any navigation.
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // Opens a report page in the web view, with the recipe code and
                                // shared parameters added to a Base64-stored address;
                                // newTransition picks the NavController over a fragment
                                // transaction.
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

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                            // The share button reuses the same chooser as the options row.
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
                            // Also logs a standard "share" event with content type and item id.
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

                // Reverses sparkleRecipes in place before handing it to the pager adapter.
                Collections.reverse(sparkleRecipes);
                RecipeMarkdownAdapter adapter = new RecipeMarkdownAdapter(activity, this.context, sparkleRecipes, recipe);
                tabsHolder.viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

                tabsHolder.viewPager.setAdapter(adapter);

                TabLayout tabLayout = tabsHolder.tabLayout;
                ViewPager2 viewPager = tabsHolder.viewPager;
                // Tabs are labelled by setTabTitle, starting at 1.
                TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = (TabLayout.Tab tab, int i) -> {
                    setTabTitle(tab, i);
                };
                TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                        tabConfigurationStrategy);
                tabLayoutMediator.attach();
                try {
                    // One page hides the tab strip; two pages give each tab 28 and 12 margins;
                    // more pages give the outer tabs 8 and inner ones 4 horizontally. The loops
                    // reach the tab views through the TabLayout's first child.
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
                IngredientPopupHolder directionHolder = (IngredientPopupHolder) viewHolder;
                // The steps are added only once; a holder that already has children is left as it
                // is on a rebind.
                if (directionHolder.directionLayout.getChildCount() > 0) {
                    return;
                }
                directionHolder.directionLayout.removeAllViews();
                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {

                    ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionHolder.directionLayout, false);

                    TextView ingredientsText = (TextView) container.findViewById(R.id.ingretextPOP1212);
                    TextView ingredientsCount = (TextView) container.findViewById(R.id.ingreCount);

                    ingredientsText.setText(recipe.getDirectionsArrayList().get(i));
                    // Steps are numbered from 1.
                    ingredientsCount.setText(String.valueOf(i + 1));

                    directionHolder.directionLayout.addView(container);
                }

                break;

            case "RelatedTitle":
                DirectionHolder relatedTitleHolder = (DirectionHolder) viewHolder;
                // The heading shows only when related recipes exist.
                if (relatedRecipes != null && relatedRecipes.size() > 0)
                    relatedTitleHolder.subtitle.setVisibility(View.VISIBLE);
                else
                    relatedTitleHolder.subtitle.setVisibility(View.GONE);

                break;

            case "related":
                CategoryHolder relatedHolder = (CategoryHolder) viewHolder;
                try {
                    if ((relatedRecipes == null || relatedRecipes.size() == 0) && lastPosition == 0) {
                        lastPosition = 1;
                    }
                    // More than two related recipes are needed. The first successful bind sets
                    // exploreLoaded, and later binds neither rebuild nor hide the strip.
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
                    // Same for the categories held by MainActivity: more than two are needed,
                    // flagE is set once the strip is filled, and otherwise the strip is hidden.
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

                // This holder's favouriteButton starts cooking mode: a web page with
                // hidetoolbar=true, the recipe title, and the "cookingmode" flag set.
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

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                            // On the first fork the prompt offers a tutorial: Yes opens it, No
                            // goes straight to forking. Both clear the first-fork flag, and later
                            // forks get a plain Continue or Cancel prompt.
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
                                                    // Forking opens ImportActivity in native-import
                                                    // mode, with the short code plus "&isnative=1" as
                                                    // its url extra.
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
                                // The prompt can't be dismissed by tapping outside; one of its
                                // buttons must be used.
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

                // allInShoppingList picks this row's variant: remove-all when every ingredient is
                // on the list, add-all otherwise. The listener is chosen here, so the variant only
                // switches on the next bind, which notifyDataSetChanged triggers.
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
                                // Asks for confirmation before removing every ingredient of this
                                // recipe from the list.
                                new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.remove_all_ing))
                                        .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                        .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                try {
                                                    commentsDataSource.open();

                                                    int n = 0;
                                                    // Deletes each ingredient's entry by its
                                                    // apostrophe-free text and clears its flag, walking
                                                    // both lists by the same index.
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
                                                    // The remote list is sent "1" in place of an
                                                    // ingredient, with false for removal.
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
                                    // Asks for confirmation before adding every ingredient.
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.add_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    try {
                                                        commentsDataSource.open();

                                                        int n = 0;
                                                        // Only unchecked ingredients are added, so entries
                                                        // already on the list aren't created twice.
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
                                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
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
                                                        // Same remote call with true for the addition.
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

                        // Middle share button with its own two-tap flag.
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
                        // Watch button with its own two-tap flag.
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
                            // On first use the same explanation as showWearNotificationDialog
                            // comes first; afterwards the notification is sent directly when
                            // permission and the push preference allow it.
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

                        // Print and PDF button, guarded by isCollapsed.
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
                                // Write permission is requested when missing, with request code
                                // 331; the dialog below opens whatever the answer.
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
                                                // Without premium, and with the premium option
                                                // available, a trial dialog shows trialLeftPrint and
                                                // offers Try or Upgrade; otherwise the PDF is made
                                                // straight away.
                                                if (!BaseValues.premium && BaseValues.premiumOptionAvailable) {

                                                    final String urlPrefix = BaseValues.deeplinkUrlPrefix;
                                                    AlertDialog viewDialog = new AlertDialog.Builder(context).setCancelable(true).setTitle(context.getString(R.string.premiumFeature))
                                                            .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                            .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        // A trial is used only when some remain; the show
                                                                        // listener below also disables Try once none are
                                                                        // left.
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
                                                                // With no trials left the Try button is disabled as
                                                                // soon as the dialog appears.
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
                                                                        // Save and print use the same trialLeftPrint
                                                                        // counter.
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
                            // Print is the dialog's positive choice and Download PDF its negative
                            // one.
                            resetDialog.show();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Inflates the layout for the label at viewType, which is the row position. A few labels also
     * record that position for later notifyItemChanged calls. An unknown label returns null.
     */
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
                // Kept so the related row's position is known.
                relatedPosition = viewType;
                return viewHolder;
            case "comments":
                mainView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                viewHolder = new CommentsHolder(mainView);
                // The comments load refreshes this position once it finishes.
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
                // The attribute load refreshes this position once it finishes.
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


    /**
     * Fetches extra recipe attributes and stores the "attr" object on the recipe as a string,
     * which the info row reads. The request runs inside doInBackground on the client from
     * get_syncObj; after it returns, onPostExecute refreshes the info row unless imagePending is
     * set.
     */
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... filesBytes) {

            try {
                String mediaText;
                // The address is stored Base64-encoded; the page code and type=attr pick this
                // recipe's attributes.
                mediaText = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(mediaText, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(responseBody));
                                // A reply without "attr", or with bad JSON, is ignored and the
                                // recipe keeps its earlier info.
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
                    // infoPosition is the position recorded when the info row's holder was made.
                    notifyItemChanged(infoPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades the view and then calls its click listener. The two-tap listeners rely on this: their
     * first call sets a flag and starts the fade, and the call made from here finds the flag set
     * and does the work. Without fillAfter the view goes back to full opacity when the fade ends.
     */
    void animateClick(final View tempButton) {
        try {
            AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.25f); // fade to a quarter opacity, then trigger the click
            // The listener runs again 200 ms after the tap.
            fadeAnimation.setDuration(200);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        // callOnClick calls the view's own listener directly.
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

    /**
     * Loads the server's comments into a fresh UserComments: the total count and each comment's
     * name and value by index. Afterwards the comments row is refreshed unless imagePending is
     * set.
     */
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... filesBytes) {

            try {
                // A new object is made on every run, replacing whatever an earlier load stored.
                currentComment = new UserComments();
                String mediaText = "https://recipes.example/api/comments.php?type=json&code=";
                mediaText = mediaText + recipe.getShortCode() + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(mediaText, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (responseBody != null) {
                            try {
                                // Bad JSON or a missing key stops the parse; entries already set
                                // stay.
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
                    // commentsPosition is the position recorded when the comments holder was made.
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Common entry for print and save: type is passed to PdfExportTask, which decides what follows
     * the save. Below API 23 only a not-available snackbar is shown.
     */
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

                // A short wait message shows while the task builds the file.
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

    /**
     * Adds every unchecked ingredient to the shopping list under this recipe, marks all flags true
     * and refreshes the adapter so the icons and the options row update. The store is opened for
     * the loop and closed afterwards.
     */
    public void saveIngredientsAsComments() {

        try {
            String comment;
            commentsDataSource.open();
            int index = 0;
            for (String s : recipe.getIngredientsArrayList()) {
                // Checked ingredients are skipped, so nothing is added twice.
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

    /**
     * After a save, asks whether to open the PDF: yes calls openPdf, no does nothing. Only shown
     * on API 23 and above.
     */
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

    /**
     * Holder for the "mainImg" row: title, duration and servings line, recipe image, rating,
     * favourite icon, and the meal-plan, servings, converter and sparkle controls wired in
     * onBindViewHolder.
     */
    public static class MainImageViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView categoryName;
        ImageView mainImage;
        ImageView recipeImage;
        ImageView favouriteButtonLayout;
        View clicker;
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
            clicker = view.findViewById(R.id.clicker);
            mealPlanButtonLayout = view.findViewById(R.id.mealplan_button_layout);
            servingsButtonLayout = view.findViewById(R.id.servings_button_layout);
            converterButtonLayout = view.findViewById(R.id.converter_button_layout);
            ratingBar = view.findViewById(R.id.ratingBar);
            sparkleCardView = view.findViewById(R.id.sparkleCardView);

        }
    }

    /**
     * Text and bar pairs for the three macronutrient shares of the "composition" row.
     */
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

    /**
     * Holder for "optionsStartCooking": its favouriteButton starts cooking mode and forkButton
     * starts a fork.
     */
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

    /**
     * Holder for "optionsMealPlan": favouriteButton adds or removes all ingredients,
     * converterButton shares, followButton sends to the watch and servingsButton offers print or
     * PDF.
     */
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

    /**
     * Holder for "sparklePage": a pager with its tab strip.
     */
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

    /**
     * Used by the "info" row: commentsTitle, commentsWriteNew and infoTitle show the attribute
     * title, name and description.
     */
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

    /**
     * Holder for one "ingredients" row: text, shopping-list icon and a tap area.
     */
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

    /**
     * Holder for the "ingredientsTitle" row.
     */
    public static class SubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public SubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Holder for the "directionsTitle" row.
     */
    public static class DirectionSubtitleHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public DirectionSubtitleHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }


    /**
     * Holder for the "mainVideo" row.
     */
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

    /**
     * Holder for the "nativeAdmobAd" row.
     */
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

    /**
     * Used by the "RelatedTitle" row, whose subtitle shows only when related recipes exist.
     */
    public static class DirectionHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionHolder(View itemView) {
            super(itemView);
            subtitle = itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Used by the "directions" row: directionLayout gets one inflated view per step.
     */
    public static class IngredientPopupHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        LinearLayout directionLayout;

        public IngredientPopupHolder(View itemView) {
            super(itemView);
            ingredientText = itemView.findViewById(R.id.ingretextPOP1212);
            directionLayout = itemView.findViewById(R.id.lindir);
        }
    }

    /**
     * Holder for the "dmca" row, whose reportLayout opens the report page.
     */
    public static class ReportHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportHolder(View itemView) {
            super(itemView);
            ingredientText = itemView.findViewById(R.id.ingretextPOP1212);
            reportLayout = itemView.findViewById(R.id.report_rel);
        }
    }

    /**
     * Holder for the "comments" row, with three comment and user slots.
     */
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

    /**
     * Shared by the "related" and "explore" rows; each puts its own adapter in catList.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView catHeading;
        public RelativeLayout catLayout;
        public RelativeLayout categoryLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;
        public RecyclerView catList;

        public CategoryHolder(View itemView) {
            super(itemView);
            catHeading = itemView.findViewById(R.id.catHeading);
            catLayout = itemView.findViewById(R.id.catRelLayout);
            categoryLayout2 = itemView.findViewById(R.id.cat_rel2);
            cardsContainer = itemView.findViewById(R.id.lin_cards_container);
            moreCard = itemView.findViewById(R.id.moreCardView);
            catList = itemView.findViewById(R.id.catlist_recycleView);
        }
    }

    /**
     * Holder for the "share" row.
     */
    public static class ShareHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareLayout;

        public ShareHolder(View itemView) {
            super(itemView);
            shareText = itemView.findViewById(R.id.sharerecipe_1);
            shareLayout = itemView.findViewById(R.id.shareView);
        }
    }

    /**
     * Holder for the "imageUploads" row.
     */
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

    /**
     * Holder for the "nativead" row.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.relTapNativeAd);
            adImage = itemView.findViewById(R.id.nativeAdImg);
        }
    }

    /**
     * Horizontal strip of related recipes in the "related" row. It can leave out the first
     * pendingCount items; both the number shown and the item each position reads are worked out
     * from that count.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> items;
        int shownCount = 0;
        boolean showAllRecipes = true;

        public RelatedRecipesAdapter(ArrayList<Recipe> items){
            this.items = items;
            // skip the pending recipes unless fewer than four would remain
            shownCount = items.size() - RecipeDetailAdapter.this.pendingCount;
            // For example, 10 items with pendingCount 3 show 7 and keep showAllRecipes true; 5
            // items with pendingCount 3 would leave 2, so all 5 show and showAllRecipes turns
            // false.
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
            // Position to item: while skipping, position 0 reads item pendingCount, which is item
            // 3 in the example above; otherwise positions map straight across.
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

                // The index is copied to a final local for the click handler.
                int finalClickIndex = clickIndex;
                viewHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Short codes containing that host are opened as deep links instead of
                            // recipe screens.
                            if (items.get(finalClickIndex).getShortCode().contains("recipehub.example")) {
                                ((MainActivity) parentAdapter().context).openDeepLink(items.get(finalClickIndex).getShortCode(), items.get(finalClickIndex).getRecipeName(), false, parentAdapter().navController);
                                return;
                            }
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // The tapped recipe comes from the outer relatedRecipes list, the
                                // same list this adapter was built with, and carries the
                                // fragment's pop-in ad JSON when there is one.
                                Recipe recipe = parentAdapter().relatedRecipes.get(finalClickIndex);
                                try {
                                    recipe.setmPopInAdString(parentAdapter().recipeFragment.popInAdJson.toString());
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                bundle.putSerializable("recipe", recipe);
                                parentAdapter().navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder()
                                        .setEnterAnim(android.R.anim.fade_in)
                                        .setExitAnim(android.R.anim.fade_out)
                                        .build());
                            } else {
                                FragmentTransaction fragmentTransaction = parentAdapter().fragmentManager.beginTransaction();
                                Fragment recipeFragment = new RecipeFragment();
                                try {
                                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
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
                                fragmentTransaction.replace(R.id.frame_container, recipeFragment);
                                fragmentTransaction.addToBackStack(recipe.getRecipeName());
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The fragment-transaction path also stores index + 1 as
                                // MainActivity's purchase flow code, so the third item stores 3; a
                                // detail adapter built later reads it in its constructor.
                                try {
                                    ((MainActivity) parentAdapter().context).purchaseFlowCode = (finalClickIndex + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fragmentTransaction.commit();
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
                // The count set in the constructor.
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

        /**
         * Lets the click handler reach the enclosing adapter's fields.
         */
        final RecipeDetailAdapter parentAdapter(){
            return RecipeDetailAdapter.this;
        }
    }

    /**
     * Holder for the "cocktailItem" row: one value, and in most cases a card, per cocktail
     * attribute, plus description, temperature and equipment list.
     */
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

    /**
     * Holder for the "calorie" row's four values.
     */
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

    /**
     * Builds and saves the recipe PDF off the main thread. Back on the main thread it prints the
     * file for "print" or offers to open it for "save"; if the save failed, or the action is
     * something else, nothing follows.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        String action;
        PdfDocument document;
        boolean saved = false;

        public PdfExportTask(String str) {
            this.action = str;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                Bitmap bitmap = null;
                // "save1" exports with the recipe image taken from the memory cache
                if (this.action.equals("save1")) {
                    // Only "save1" takes the image from the memory cache; other actions produce a
                    // document without an image, and a cache miss also leaves the bitmap null.
                    try {
                        bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(RecipeDetailAdapter.this.recipe.getImgUrl(), ImageLoader.getInstance().getMemoryCache()).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The footer link is built from the short code, and the file is named after the
                // recipe.
                this.document = RecipeDetailAdapter.createRecipePdf(RecipeDetailAdapter.this.recipe.getRecipeName(), RecipeDetailAdapter.this.recipe.getDuration(), RecipeDetailAdapter.this.recipe.getServings(), "http://recipes.example/recipe/" + RecipeDetailAdapter.this.recipe.getShortCode(), bitmap, RecipeDetailAdapter.this.recipe.getIngredientsArrayList(), RecipeDetailAdapter.this.recipe.getDirectionsArrayList(), RecipeDetailAdapter.this.context);
                PdfDocument pdfDocument = this.document;
                if (pdfDocument != null) {
                    this.saved = RecipeDetailAdapter.this.savePdf(RecipeDetailAdapter.this.recipe.getRecipeName(), pdfDocument);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            try {
                // Print reads the saved file, so it runs only after the save succeeded.
                if (this.saved) {
                    if (this.action.equals("print")) {
                        RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                        recipeDetailAdapter.printRecipe(recipeDetailAdapter.context, RecipeDetailAdapter.this.recipe.getRecipeName());
                    } else if (this.action.equals("save")) {
                        RecipeDetailAdapter.this.showDownloadDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the scaler endpoint to adjust the recipe's ingredients by adjustment, then stores the
     * new ingredients and rewrites the shopping list from them. updated is set in the response
     * handler and read in onPostExecute.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {
        boolean updated = false;
        int adjustment;

        public ServingsUpdateTask(int i) {
            this.adjustment = i;
        }

        @Override
        protected void onPreExecute() {
            // A calculating message shows before the request starts.
            try {
                ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar(RecipeDetailAdapter.this.context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                // The decoded address is split at its first "?". A property value replaces the
                // part before it while the query part is kept, so a value P gives P followed by
                // the original query.
                String scalerUrl = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", 0));
                // the scaler's fixed address is a setting: system property recipe.scaler.url (runs and tests point it at the API stand-in)
                scalerUrl = System.getProperty("recipe.scaler.url", scalerUrl.substring(0, scalerUrl.indexOf('?'))) + scalerUrl.substring(scalerUrl.indexOf('?'));
                // The adjustment, the short code and the shared parameters are added after that
                // query.
                RecipeDetailAdapter.this.baseValues.get_syncObj().get(scalerUrl + "&adjust=" + this.adjustment + "&code=" + RecipeDetailAdapter.this.recipe.getShortCode() + RecipeDetailAdapter.this.baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
                        try {
                            JSONObject jSONObject = new JSONObject(new String(bArr));
                            // setNewIngredientsServing reports whether the recipe changed; a bad
                            // reply leaves updated false.
                            ServingsUpdateTask.this.updated = RecipeDetailAdapter.this.recipe.setNewIngredientsServing(jSONObject.getString("ingredients"), ServingsUpdateTask.this.adjustment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            try {
                String string = RecipeDetailAdapter.this.context.getString(R.string.serves_changed);
                try {
                    // On success the shopping-list check is run again, and the new ingredients and
                    // servings are stored under the short code.
                    if (this.updated) {
                        RecipeDetailAdapter.this.commentsDataSource.open();
                        RecipeDetailAdapter recipeDetailAdapter = RecipeDetailAdapter.this;
                        recipeDetailAdapter.inShoppingList = Boolean.valueOf(recipeDetailAdapter.commentsDataSource.checkRecipeInShoppingList(RecipeDetailAdapter.this.recipe.getRecipeName()));
                        RecipeDetailAdapter.this.commentsDataSource.close();
                        try {
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.openWritable();
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.updateIngredientsServings(RecipeDetailAdapter.this.recipe.getIngredients(), RecipeDetailAdapter.this.recipe.getServings(), RecipeDetailAdapter.this.recipe.getShortCode());
                            RecipeDetailAdapter.this.baseValues.db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the recipe is on the list, all its entries are removed and the
                        // checked ones are made again from the new ingredient text at the same
                        // index, so quantities follow the new servings.
                        if (RecipeDetailAdapter.this.inShoppingList.booleanValue()) {
                            try {
                                // The message gains a note that the list changed too.
                                string = string + " , " + RecipeDetailAdapter.this.context.getString(R.string.shoplist_updated);
                                RecipeDetailAdapter.this.commentsDataSource.open();
                                try {
                                    RecipeDetailAdapter.this.commentsDataSource.deleteAllComments(RecipeDetailAdapter.this.recipe.getRecipeName());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                int i = 0;
                                for (String str : RecipeDetailAdapter.this.recipe.getIngredientsArrayList()) {
                                    if (RecipeDetailAdapter.this.ingredientChecked.get(i).booleanValue()) {
                                        CommentsDataSource commentsDataSource = RecipeDetailAdapter.this.commentsDataSource;
                                        String replaceAll = RecipeDetailAdapter.APOSTROPHE_PATTERN.matcher(str).replaceAll("");
                                        RecipeDetailAdapter recipeDetailAdapter2 = RecipeDetailAdapter.this;
                                        commentsDataSource.createComment(replaceAll, recipeDetailAdapter2.recipe.getRecipeName(), recipeDetailAdapter2.recipe.getShortCode());
                                    }
                                    i++;
                                }
                                RecipeDetailAdapter.this.commentsDataSource.close();
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                RecipeDetailAdapter.this.notifyDataSetChanged();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar(string, false, null, "", "");
                    } else {
                        ((MainActivity) RecipeDetailAdapter.this.context).showSnackbar("Sorry, Failed to update servings", false, null, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is refreshed in both cases so the rows show the current ingredients.
                RecipeDetailAdapter.this.notifyDataSetChanged();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    
    /**
     * Horizontal strip of categories in the "explore" row. A tap opens a deep link when the
     * category's dbname contains that host, otherwise the grid screen for that category.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Category> categories;

        public CategoryAdapter(ArrayList<Category> arrayList) {
            this.categories = arrayList;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getItemCount() {
            try {
                return this.categories.size();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            try {
                return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_grid_card_explore, viewGroup, false));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            try {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
                categoryViewHolder.favouriteLayout.setVisibility(View.VISIBLE);
                try {
                    // A category without an image URL has its image view hidden.
                    if (this.categories.get(i).getImgUrl() == null || this.categories.get(i).getImgUrl().isEmpty()) {
                        categoryViewHolder.recipeImage.setVisibility(View.GONE);
                    } else {
                        RecipeDetailAdapter.this.imageLoader.displayImage(this.categories.get(i).getImgUrl(), categoryViewHolder.recipeImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    categoryViewHolder.countLabel.setText(this.categories.get(i).getName());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                categoryViewHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Throwable th;
                        try {
                            // Deep-link categories skip both navigation paths.
                            if (CategoryAdapter.this.categories.get(i).getDbname().contains("recipes.example")) {
                                ((MainActivity) RecipeDetailAdapter.this.context).openDeepLink(CategoryAdapter.this.categories.get(i).getDbname(), CategoryAdapter.this.categories.get(i).getName(), false, navController);
                            } else if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                Category category  = CategoryAdapter.this.categories.get(i);
                                Log.d("itemcat", "mcategory: "+category.getDbname());
                                Log.d("itemcat", "mcategory: "+category.getName());
                                bundle.putSerializable("category", category);
                                bundle.putString("type", "category");
                                navController.navigate(R.id.gridFragmentDestination,bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }
                            else {
                                try {
                                    FragmentTransaction beginTransaction = RecipeDetailAdapter.this.fragmentManager.beginTransaction();
                                    GridFragment gridFragment = new GridFragment();
                                    try {
                                        beginTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Bundle bundle2 = new Bundle();
                                    Category category = CategoryAdapter.this.categories.get(i);
                                    bundle2.putSerializable("category", category);
                                    bundle2.putString("type", "category");
                                    gridFragment.setArguments(bundle2);
                                    beginTransaction.replace(R.id.frame_container, gridFragment);
                                    beginTransaction.addToBackStack(category.getName());
                                    try {
                                        BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    beginTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                } catch (Exception e2) {
                                    th = e2;
                                    th.printStackTrace();
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                            th = e2;
                            th.printStackTrace();
                            return;
                        }
                    }
                });
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView countLabel;
            final ImageView recipeImage;
            final CardView favouriteLayout;

            public CategoryViewHolder(View view) {
                super(view);
                this.countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
                this.recipeImage = (ImageView) view.findViewById(R.id.recipe_img);
                this.favouriteLayout = view.findViewById(R.id.favourite_button_layout);
            }
        }
    }

    
    /**
     * One text row per equipment string of the cocktail row.
     */
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipments;

        public EquipmentAdapter(ArrayList<String> arrayList) {
            StringBuilder sb = new StringBuilder();
            sb.append(arrayList.size());
            sb.append(" is total  size");
            Log.d("equipments", sb.toString());
            this.equipments = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.equipments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            try {
                return new EquipmentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cocktail_equip_content, viewGroup, false));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((EquipmentViewHolder) viewHolder).equipmentText.setText((CharSequence) this.equipments.get(i));
        }

        class EquipmentViewHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;

            public EquipmentViewHolder(View view) {
                super(view);
                this.equipmentText = (TextView) view.findViewById(R.id.cocktailEquipText);
            }
        }
    }

    
    /**
     * Backs the ingredient chooser dialog. getCount reports the size passed in, and every row is
     * inflated fresh without reusing the incoming view.
     */
    public class IngredientListAdapter extends ArrayAdapter<String> {
        final int itemCount;
        ArrayList<String> ingredients;
        Dialog dialog;

        public IngredientListAdapter(Context context, int i, ArrayList<String> arrayList, int i2, Dialog dialog) {
            super(context, i, arrayList);
            // The count shown is fixed when the adapter is made.
            this.itemCount = i2;
            this.ingredients = arrayList;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return this.itemCount;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) RecipeDetailAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            new View(RecipeDetailAdapter.this.context);
            // A new row is inflated on every call.
            View inflate = layoutInflater.inflate(R.layout.converter_text_layout, null);

            try {
                String str = this.ingredients.get(i);
                TextView textView = (TextView) inflate.findViewById(R.id.ingretextPOP);
                try {
                    inflate.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(str);
                // Even rows get a light grey background.
                if (i % 2 == 0) {
                    inflate.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                // A tap closes the dialog and opens the converter page with the ingredient
                // URL-encoded as UTF-8, so "2 cups flour" becomes "2+cups+flour", plus the recipe
                // code and shared parameters.
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=",0));
                                url += "&ing=" + URLEncoder.encode(str, "UTF-8");
                                url += "&code=" + recipe.getShortCode();
                                url += baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            }else {
                                Fragment webViewFragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=",0));
                                url += "&ing=" + URLEncoder.encode(str, "UTF-8");
                                url += "&code=" + recipe.getShortCode();
                                url += baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                webViewFragment.setArguments(bundle);
                                FragmentTransaction beginTransaction = RecipeDetailAdapter.this.fragmentManager.beginTransaction();
                                beginTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                beginTransaction.replace(R.id.frame_container, webViewFragment, "Convert");
                                beginTransaction.addToBackStack("Convert");
                                beginTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            // Set after either navigation path has started.
                            converted = true;
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Convert", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inflate;
        }
    }
}
