/*
 * Shows one recipe's detail page inside the main activity and fills it from the local SQLite
 * store, falling back to the network when the store lacks the recipe. onViewCreated reads the
 * recipe and flags from the fragment arguments, wires the sparkle button and ad fields, then
 * starts RecipeLoadTask. The task looks the recipe up by short code in the background and builds
 * two parallel lists, section types and section counts, that drive RecipeDetailAdapter. If the
 * lookup fails, onPostExecute calls fetchRecipeDetails, which stores the server's recipes and
 * starts the task again, limited by loadAttempts and retryCount. Lifecycle callbacks keep the host
 * activity's toolbar, bottom sheets and snackbar in step with the page.
 */
package com.garrivia.chickenfree.MainFragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import cz.msebera.android.httpclient.Header;

import assistant.AssistantDialogHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import webview.ImageLoadScrollListener;
import webview.ScrollPromptDialog;

import recipedetail.RecipeDetailAdapter;

/**
 * Fragment that depends on being hosted by MainActivity for most of its work; every cast to
 * MainActivity is wrapped in a try block, so under another host those steps are skipped and only
 * their stack traces are printed.
 */
public class RecipeFragment extends Fragment {
    /**
     * Overlay view passed to the adapter so that rows can use it; it is looked up once in
     * onViewCreated.
     */
    public View transparentView;
    /**
     * Starts as the serialized argument and is replaced by the fuller database copy once
     * RecipeLoadTask finds it.
     */
    public Recipe recipe;
    /**
     * When true, scrolling far or reaching the bottom of the list opens the scroll prompt dialog.
     */
    public boolean itemPremium = false;
    boolean promptShown = false;
    boolean firstRecipeLogged = false;
    public boolean popupShown = false;
    /**
     * Set in onViewCreated when either the recipe's category or the global popup setting enables a
     * pop-in ad; the four ad strings below are only filled in that case.
     */
    public boolean hasPopInAd = false;
    public String adImg = "", adText = "", adDeeplink = "", adPackage = "";
    /**
     * Parsed from the recipe's pop-in ad string, and only when the category-level ad applies.
     */
    public JSONObject popInAdJson = null;
    /**
     * Taken from baseValues in onViewCreated; each use opens and closes it around a single read or
     * write.
     */
    DB_Sqlite_Operations dbOperations;
    ImageLoader imageLoader;
    BaseValues baseValues;
    RecyclerView recyclerView;
    RecipeDetailAdapter recipeAdapter;
    ProgressWheel progressWheel;
    RelativeLayout nativeAdLayout;
    ImageView nativeAdImage;
    /**
     * resumed follows the fragment's visible state and is set in onPause, onResume and at the end
     * of onViewCreated; recipeAdShown keeps the result of the last offline or network ad call.
     */
    boolean resumed = true, loadedOnce = false, recipeAdShown = false;
    boolean wasPaused = false;
    boolean analyticsLogged = false;
    /**
     * Raised at the start of each doInBackground run; fetchRecipeDetails starts another load only
     * while it is below 3.
     */
    int loadAttempts = 0;
    /**
     * Counts network fallbacks from onPostExecute; once it reaches 2, a further failure shows an
     * error dialog instead of fetching again.
     */
    int retryCount = 0;
    boolean relatedInDb = false;
    /**
     * sectionTypes and sectionCounts are parallel lists; index i of each together describes row i
     * of the recycler, so they must always be appended in pairs.
     */
    ArrayList<String> sectionTypes;
    ArrayList<Integer> sectionCounts;
    /**
     * Stays null unless the stored sparkle data holds an entry whose code matches the code derived
     * from the recipe image address.
     */
    ArrayList<SparkleRecipeData> sparkleData = null;
    Category category = null;
    CardView sparkleFab;
    /**
     * Both come from fragment arguments and decide whether a watch dialog or a print dialog pops
     * up shortly after the page loads.
     */
    boolean openOnWatch = false, printRecipe = false;
    static final Uri appLinkPrefix = Uri.parse("android-app://" + BaseValues.appname + "/http/recipebox.example/recipe/");
    /**
     * Found in onCreateView and handed to the adapter and to the meal-plan snackbar action.
     */
    private NavController navController;

    /**
     * Back-press handling: if either bottom sheet of the activity is expanded, its state is passed
     * to the matching setter and the press is used up; only when neither sheet is expanded, or
     * reading them throws first, is the activity's own back handling called.
     */
    private void restoreMainMenus() {
        boolean restored = false;
        try {
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                ((MainActivity) getActivity()).setPrimarySheetExpanded(true);
                restored = true;
            }
            if (((MainActivity) getActivity()).bottomSheetB.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                ((MainActivity) getActivity()).setSecondarySheetExpanded(true);
                restored = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // restored stays false if the cast or state read throws before a sheet is found expanded,
        // so a broken sheet lookup still falls through to normal back handling.
        if (!restored) {
            try {
                ((MainActivity) getActivity()).handleBackPress();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The callback is created enabled, so while this fragment is at least started it takes
            // every back press ahead of the default handling.
            OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        restoreMainMenus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // Registering with this fragment as the lifecycle owner removes the callback when
                // the fragment is destroyed, so it never outlives the page.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout must contain the progress wheel, recycler, sparkle card and native ad views
        // that onViewCreated looks up by id.
        View view = inflater.inflate(R.layout.recipe_fragment, container, false);
        // Needs the fragment to sit in a NavHostFragment; if it does not, the call throws and view
        // creation fails.
        navController = NavHostFragment.findNavController(this);
        return view;
    }

    /**
     * Downloads recipe data from recipeURL, saves every complete recipe in the response to the
     * database, and for the "mainRecipe" type starts RecipeLoadTask again so the page rereads the
     * store. With loadAttempts counting each task run, a recipe missing three times in a row is
     * not fetched into another reload loop.
     */
    public void fetchRecipeDetails(String recipeURL, final String type) {
        // The caller's URL must already carry a query string, since the parameter is joined with
        // an ampersand.
        recipeURL = recipeURL + "&diet=app";
        try {
            String deeplinkUrlPrefix = BaseValues.deeplinkUrlPrefix;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request runs through the shared async HTTP client held by baseValues; the handlers
        // below run on the thread the client delivers results to.
        baseValues.get_asyncObj().get(recipeURL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before being parsed as
                // JSON.
                String result = new String(responseBody);
                ArrayList<Recipe> recipes = new ArrayList<>();

                // The store is opened writable before parsing, so every recipe read from this
                // response goes in through one open connection.
                dbOperations.openWritable();
                try {
                    JSONObject json = new JSONObject(result);
                    // The response must be an object with a "recipes" array; a missing array or
                    // invalid JSON goes to the outer catch, which hides the progress wheel and
                    // skips the reload.
                    JSONArray data = json.getJSONArray("recipes");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jRecipe = data.getJSONObject(i);
                        Recipe recipe = new Recipe();
                        try {
                            // id, name, ingredients and directions are required; if any is
                            // missing, getString throws, that one recipe is dropped by the inner
                            // catch and the loop goes on with the next.
                            recipe.setShortCode(jRecipe.getString("id"));
                            recipe.setRecipeName(jRecipe.getString("name"));
                            recipe.setIngredients(jRecipe.getString("ingredients"));
                            recipe.setDirectionsJobj(jRecipe.getString("directions"));
                            // Image, duration, servings and calories are optional and default to
                            // an empty string when the key is absent.
                            try {
                                recipe.setImgUrl(jRecipe.getString("img"));
                            } catch (Exception e) {
                                recipe.setImgUrl("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setDuration(jRecipe.getString("duration"));
                            } catch (Exception e) {
                                recipe.setDuration("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setServings(jRecipe.getString("serves"));
                            } catch (Exception e) {
                                recipe.setServings("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setCalorieValue(jRecipe.getString("calorie"));
                            } catch (Exception e) {
                                recipe.setCalorieValue("");
                                e.printStackTrace();
                            }
                            // Only reached when all four required fields were read, so the list
                            // holds complete recipes only.
                            recipes.add(recipe);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // All parsed recipes are inserted in one call; an empty response array inserts
                    // an empty list.
                    dbOperations.insertRecipe(recipes);
                    dbOperations.close();
                    // Example: the first task run sets loadAttempts to 1 and fails, this fetch
                    // succeeds and starts a second run (2); if that fails too, the next fetch
                    // still starts a third run (3), and after that no further reload is started
                    // from here.
                    if (type != null && type.equals("mainRecipe") && loadAttempts < 3) {
                        new RecipeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } catch (Exception e) {
                    // A parse failure only hides the spinner; no dialog is shown on this path.
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                    e.printStackTrace();

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                    // For other types the failure is silent apart from the hidden spinner.
                    if (type != null && type.equals("mainRecipe")) {
                        // isOnline decides which dialog is shown: offline gives the retry dialog,
                        // online gives the plain error dialog.
                        AlertDialog alert = !BaseValues.isOnline(getActivity(), true) ? buildNoConnectionDialog()
                                : buildErrorDialog();
                        alert.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

        });
    }

    /**
     * Builds, without showing, the offline dialog; retry checks connectivity again, while cancel,
     * the back key or touching outside all leave the page through the activity's back handling.
     */
    public AlertDialog buildNoConnectionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // While still offline a fresh copy of this same dialog is
                                    // shown, so the user can keep retrying; once online only
                                    // RecipeLoadTask runs again, which reads the local store and
                                    // falls back to the network if the recipe is still missing.
                                    if (!BaseValues.isOnline(getActivity(), true)) {
                                        buildNoConnectionDialog().show();
                                    } else {
                                        //retry the download
                                        new RecipeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                try {
                                    // Goes through the activity's back handling, so the fragment's
                                    // own back callback gets this press too.
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // setCancelable(true) lets the back key or an outside touch dismiss the
                    // dialog; this makes that case leave the page like the cancel button does.
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog alert = dialog.create();
        return alert;
    }

    /**
     * Builds, without showing, the dialog used when the device is online but the recipe could not
     * be loaded; both the OK button and cancelling leave the page.
     */
    public AlertDialog buildErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setCancelable(true)
                .setTitle(R.string.sorry)
                .setMessage(R.string.error_loading_recipePage)
                .setPositiveButton(R.string.ok_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Leaving is the only action offered, since this page has
                                    // nothing to show without a recipe.
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        AlertDialog alert = dialog.create();
        return alert;
    }

    @Override
    public void onPause() {
        try {
            // Marks the page as no longer in front before the sheet states are synced.
            resumed = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same bottom-sheet check as the back handler and the recycler touch listener, run so
            // the activity's sheet state is recorded before the fragment pauses.
            if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                ((MainActivity) getActivity()).setPrimarySheetExpanded(true);
            }
            if (((MainActivity) getActivity()).bottomSheetB.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                ((MainActivity) getActivity()).setSecondarySheetExpanded(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    /**
     * Prepares the host activity's chrome for the recipe page each time it comes to the front,
     * then handles two one-shot signals: a meal plan created elsewhere and an ingredient
     * conversion done by the adapter.
     */
    @Override
    public void onResume() {
        try {
            Log.e("onResume", "recipefragment");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the scroll panel with the same arguments the scroll listener uses for upward
        // scrolls.
        try {

            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).assistantIcon.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before the other steps so it holds even if a later step throws.
        try {
            resumed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toolbar and search view are hidden while the recipe page shows and are brought back
        // by other screens.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            if (recipe != null) {
                boolean forkedItem = recipe.getType().equals("forks") ? true : false;
            }
            // When recipe is null this throws and the outer catch skips the app-bar expansion
            // below too.
            getActivity().setTitle(recipe.getRecipeName());
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //show snackbar
        try {
            // mealPlanCreated is a static flag raised elsewhere; it is cleared at once so the
            // confirmation snackbar shows only on the first resume after a plan is made.
            if (baseValues != null && BaseValues.mealPlanCreated) {
                BaseValues.mealPlanCreated = false;
                try {
                    Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.planner_confirmed), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.view_plans), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The global newTransition flag picks the navigation path: the
                                    // navigation graph with fade animations, or a manual fragment
                                    // replace with slide animations.
                                    if (BaseValues.newTransition) {
                                        NavOptions navOptions = new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build();
                                        navController.navigate(R.id.mealPlanFragmentDestination, null, navOptions);
                                    } else {
                                        // Fallback path swaps the meal planner into
                                        // frame_container by hand.
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment mealPlanFragment = new MealPlannerFragment();
                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left,
                                                    android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ft.replace(R.id.frame_container, mealPlanFragment);
                                        // Putting the transaction on the back stack lets back
                                        // return to this recipe page.
                                        ft.addToBackStack(getString(R.string.mealplanner_title));
                                        ft.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                    // The up arrow and title are changed after either path, and
                                    // only when the activity has an action bar.
                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        getActivity().setTitle(getString(R.string.mealplanner_title));
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Runs on the same one-shot signal as the snackbar; if the adapter is not
                    // built yet, the call throws and is only logged.
                    recipeAdapter.saveIngredientsAsComments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // converted is raised by the adapter; the ingredients dialog is reopened once on
            // resume and the flag cleared so it does not show again.
            if (recipeAdapter != null && recipeAdapter.converted) {
                recipeAdapter.showIngredientsDialog();
                recipeAdapter.converted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onResume();

    }

    @Override
    public void onDestroy() {
        try {
            // Clears the adapter's conversion flag so a later resume does not reopen the
            // ingredients dialog for a page being destroyed.
            if (recipeAdapter != null) {
                recipeAdapter.converted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Main setup, which depends on order: baseValues must be set before dbOperations is read from
     * it, the recipe argument must be read before the fork handling, and the recycler and
     * imageLoader must exist before RecipeLoadTask starts. Each step sits in its own try block, so
     * a failing step leaves later ones to run with whatever state was set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            transparentView = view.findViewById(R.id.transparentView);

            try {
                progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Text-to-speech is set up on the activity only once, the first time any recipe
                // page opens.
                if (((MainActivity) getActivity()).textToSpeech == null) {
                    ((MainActivity) getActivity()).initTextToSpeech();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside MainActivity, or if reading the field throws, a standalone BaseValues is
            // built from the activity so later steps still have one.
            try {
                if (getActivity() instanceof MainActivity) {
                    baseValues = ((MainActivity) getActivity()).baseValues;
                } else {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }

            try {
                // The "recipe" argument is required; without it the code below throws and every
                // step up to the load task is skipped by the catch.
                recipe = (Recipe) getArguments().getSerializable("recipe");
                itemPremium = getArguments().getBoolean("itemPremium", false);

                sparkleFab = (CardView) view.findViewById(R.id.sparkleFabCardView);

                // The sparkle button is offered only for English; the scroll listener applies the
                // same language rule.
                if(BaseValues.selected_language.equals("en")){
                    sparkleFab.setVisibility(View.VISIBLE);
                }else {
                    sparkleFab.setVisibility(View.GONE);
                }

                sparkleFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Counts sparkle taps in the app's shared preferences, so the count
                        // carries across pages and restarts.
                        int openCount = getActivity()
                                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                .getInt("sparkleOpenCount", 0) + 1;

                        getActivity()
                                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                .edit().putInt("sparkleOpenCount", openCount).apply();

                        // Opens the sparkle screen directly when the premium flag is set or on the
                        // first three taps: a first tap reads 0, stores 1 and 1 < 4 opens; the
                        // fourth tap stores 4 and gets the assistant dialog instead.
                        if (getActivity()
                                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                .getBoolean("assistantNewPremium", false) || openCount < 4) {

                            Intent sparkleIntent = new Intent(getActivity(), MagicSparkleActivity.class);
                            sparkleIntent.putExtra("mRecipe", recipe);
                            sparkleIntent.putExtra("editMarkDown", false);
                            getActivity().startActivity(sparkleIntent);

                        } else {
                            try {

                                DisplayMetrics metrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                int deviceWidth = metrics.widthPixels;

                                // The dialog is sized from the display width in pixels read just
                                // above.
                                Dialog assistantDialog = new AssistantDialogHost(getContext(), getActivity(), deviceWidth, new AssistantDialogHost.AssistantDialogCallback() {
                                    @Override
                                    public void onDismiss() {

                                        // Example: a fourth tap with no premium flag reaches this
                                        // dialog; on dismiss the same test is made with that tap's
                                        // count of 4, so the sparkle screen opens only if the
                                        // premium flag was set while the dialog was open.
                                        if (!getActivity()
                                                .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                                .getBoolean("assistantNewPremium", false) && openCount >= 4) {
                                            return;
                                        }

                                        Intent sparkleIntent = new Intent(getActivity(), MagicSparkleActivity.class);
                                        sparkleIntent.putExtra("mRecipe", recipe);
                                        sparkleIntent.putExtra("editMarkDown", false);
                                        getActivity().startActivity(sparkleIntent);

                                    }
                                });

                                // create() is called before show() so the dialog builds its
                                // content first.
                                assistantDialog.create();
                                assistantDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });


                try {
                    // A missing flag reads as false, so the page opens normally without the watch
                    // dialog.
                    openOnWatch = getArguments().getBoolean("openonwatch", false);
                    Log.e("openonwatch", openOnWatch + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    try {
                        printRecipe = getArguments().getBoolean("printrecipe", false);
                        Log.e("printrecipe", printRecipe + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The category stays null if the argument is absent and is passed to the
                        // adapter as it is.
                        category = (Category) getArguments().getSerializable("category");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Example: short code "abc-fork2" is kept in short_code_original, the type
                        // becomes "forks" and the short code becomes "abc", so the database lookup
                        // uses the base code while the full one stays available.
                        if (recipe.getShortCode().contains("-fork")) {
                            //it's a forked recipe
                            recipe.setType("forks");
                            // split takes a regular expression, but "-fork" has no special
                            // characters, so it matches the literal text.
                            String strippedCode = recipe.getShortCode().split("-fork")[0];
                            recipe.setShort_code_original(recipe.getShortCode());
                            // An empty prefix leaves the short code as it was.
                            if (strippedCode != null && !strippedCode.isEmpty()) {
                                recipe.setShortCode(strippedCode);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        //first check if it is enabled for specific category item
                        if (recipe.isPopinADCatEnabled()) {
                            // A pop-in ad set on the recipe's category wins over the global popup
                            // ad; only this path also reads the extra ad JSON.
                            adImg = recipe.getAdImg();
                            adText = recipe.getAdText();
                            adDeeplink = recipe.getAdDeeplink();
                            adPackage = recipe.getAdPackage();
                            hasPopInAd = true;
                            //get popup ad text
                            try {
                                // A malformed ad string leaves popInAdJson null while hasPopInAd
                                // stays true.
                                popInAdJson = new JSONObject(recipe.getmPopInAdString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (BaseValues.popupAdEnabled) {
                            // Global fallback copies the ad fields cached on baseValues.
                            adImg = baseValues.adImg;
                            adText = baseValues.adText;
                            adDeeplink = baseValues.adDeeplink;
                            adPackage = baseValues.adPackage;
                            hasPopInAd = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The native ad container starts hidden whatever the ad flags say.
                        nativeAdLayout = (RelativeLayout) view.findViewById(R.id.relTapNativeAd);
                        nativeAdImage = (ImageView) view.findViewById(R.id.nativeAdImg);
                        //hidden by default
                        nativeAdLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // Kept on the field so the same loader goes to the adapter and the scroll
                        // listener.
                        if (imageLoader == null) {
                            imageLoader = ImageLoader.getInstance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        getActivity().setTitle(recipe.getRecipeName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Requires baseValues to be set by the block above; a null store here throws
                    // and skips the load task.
                    dbOperations = baseValues.db_sqlite_operations;
                    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_recipe);

                    //check for touch events on recyclerView to hide expanded bottom sheets
                    recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        // Any touch on the list syncs expanded sheet states with the activity
                        // before the list scrolls.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            try {
                                if (((MainActivity) getActivity()).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                                    ((MainActivity) getActivity()).setPrimarySheetExpanded(true);

                                }
                                if (((MainActivity) getActivity()).bottomSheetB.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                    ((MainActivity) getActivity()).setSecondarySheetExpanded(true);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Returning false lets the recycler still handle the touch as a normal
                            // scroll or tap.
                            return false;
                        }
                    });

                    //Run task to load recipe
                    new RecipeLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // analyticsLogged keeps these events, and the offline ad, to once per fragment
                    // instance even if the view is rebuilt.
                    if (!analyticsLogged) {

                        try {
                            BaseValues.logAnalytics("Recipe Page", (recipe.getRecipeName() + " #" + recipe.getShortCode()),
                                    "Language- " + BaseValues.selected_language
                                            + "Country- " + BaseValues.simcountry, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //show offline ad
                        try {
                            // The offline ad call returns whether an ad was shown; the result is
                            // kept in recipeAdShown.
                            recipeAdShown = ((MainActivity) getActivity()).showOfflineAd("recipe ad");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) getActivity()).analytics.logEvent("select_content", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle params = new Bundle();
                            params.putString("item_id", recipe.getShortCode());
                            params.putString("item_name", recipe.getRecipeName());
                            params.putString("item_category", "recipe");
                            ((MainActivity) getActivity()).analytics.logEvent("view_item", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    // Set after the block whether or not each event succeeded, so failed events
                    // are not tried again.
                    analyticsLogged = true;

                    //Log Interstitial shown
                    if (!firstRecipeLogged && BaseValues.premium == false && BaseValues.removeads_IAP == false) {
                        try {
                            // The flag is raised before the call so a throw inside still stops it
                            // from repeating for this instance.
                            firstRecipeLogged = true;
                            // Only when no category page has been shown first is this counted as
                            // the first-recipe interstitial, after which the activity's static
                            // category ad counters are reset to zero.
                            if (MainActivity.categoryShown == false) {
                                ((MainActivity) getActivity()).logInterstitialShown("First recipe");

                                //set catindex back to zero
                                MainActivity.categoryIndex = 0;
                                MainActivity.categoryAdCount = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {

                    //show popIn Ad
                    if (hasPopInAd) {
                        // The ad image is cached on disk and in memory and fades in over 800 ms;
                        // nativeAdImage must have been found above or the catch skips it.
                        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                                .cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                .resetViewBeforeLoading(true).build();
                        ImageLoader.getInstance().displayImage(adImg,
                                nativeAdImage, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                        // The flag is written before the shortcuts are built, so the app's dynamic
                        // shortcuts are set up at most once per install, even if building them
                        // then fails.
                        if (!getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE).getBoolean("shortcutscreated", false)) {

                            getActivity().getSharedPreferences(getActivity().getPackageName(), Activity.MODE_PRIVATE).edit().putBoolean("shortcutscreated", true).apply();

                            // ShortcutManager needs API 25 (N_MR1), which the version check above
                            // ensures.
                            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);

                            //favourite shortcut
                            Intent favouritesIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.recipebox.example/favourites"));
                            favouritesIntent.setPackage(getActivity().getPackageName());

                            // Each shortcut's intent is limited to this app's own package, so the
                            // link opens inside the app rather than a chooser.
                            ShortcutInfo favouritesShortcut = new ShortcutInfo.Builder(getActivity(), "favourites")

                                    .setShortLabel(getString(R.string.fav_tiles))
                                    .setLongLabel(getString(R.string.favourites_label_long))
                                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.fav_shortcutfeature))
                                    .setIntent(favouritesIntent)
                                    .build();

                            List<ShortcutInfo> shortcuts = new ArrayList<>();
                            shortcuts.add(favouritesShortcut);

                            //shoppingList shortcut
                            Intent shopListIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.recipebox.example/shoppinglist"));
                            shopListIntent.setPackage(getActivity().getPackageName());

                            ShortcutInfo shopListShortCut = new ShortcutInfo.Builder(getActivity(), "shoppinglist")

                                    .setShortLabel(getString(R.string.shop_list_title))
                                    .setLongLabel(getString(R.string.shopping_label_long))
                                    .setIcon(Icon.createWithResource(getActivity(), R.drawable.shoplist_shortcutfeature))
                                    .setIntent(shopListIntent)
                                    .build();

                            shortcuts.add(shopListShortCut);


                            // Replaces any dynamic shortcuts the app had with these two.
                            shortcutManager.setDynamicShortcuts(shortcuts);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after all setup, whatever failed inside.
        resumed = true;
    }
    /**
     * Loads the recipe from the local store and builds the adapter off the main thread, then
     * attaches it or falls back to the network in onPostExecute. It reads and writes the outer
     * fragment's fields, so each run replaces sectionTypes, sectionCounts, sparkleData and
     * recipeAdapter.
     */
    public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raised by any exception in doInBackground, including the deliberate one when the recipe
         * is not in the store.
         */
        boolean loadFailed = false;

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before the background work, so the layout manager is in
                // place before the adapter is set.
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Counted first so every run counts, even one that fails right away.
            loadAttempts++;

            try {
                dbOperations.openReadable();
                // Looked up by the short code, which for forked recipes was already stripped in
                // onViewCreated.
                Recipe dbRecipe = dbOperations.selectRecipe(recipe.getShortCode());
                try {
                    // The stored copy carries over the type set by the fork handling; if nothing
                    // was found the call throws and is ignored, and the null check below handles
                    // it.
                    dbRecipe.setType(recipe.getType());
                } catch (Exception e) {

                }

                try {
                    // Asks the store whether related recipes exist for this code, treating any
                    // error as none.
                    relatedInDb = dbOperations.relatedInDb(recipe.getShortCode());
                } catch (Exception e) {
                    relatedInDb = false;
                    e.printStackTrace();
                }

                dbOperations.close();

                // A miss throws so loadFailed is set and onPostExecute falls back to the network.
                if (dbRecipe != null) {
                    //get recipeDetails from Recipe table
                    recipe = dbRecipe;

                } else {

                    throw new Exception();
                }

                // New lists are built on each run, so a retry never adds to an earlier run's rows.
                sectionTypes = new ArrayList<>();
                sectionCounts = new ArrayList<>();

                //add main image to sectionTypes, then each subsequent section count
                sectionTypes.add("mainImg");
                // Each section row pairs a type with a count; most rows use 0, while ingredient
                // rows carry their index.
                sectionCounts.add(0);

                try {
                    //check if calorie Json is empty, it may come back as []
                    if (recipe.getCalorieJsonString() != null && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                        // A value of "[]" is not a JSON object, so the parse throws and no
                        // composition row is added.
                        JSONObject calJobj = new JSONObject(recipe.getCalorieJsonString());
                        // getString throws on a missing key, so the null tests never match; the
                        // row is added only when carb, fat and cal are all present, not empty and
                        // not "0".
                        if (calJobj.getString("carb") == null || calJobj.getString("fat") == null || calJobj.getString("cal") == null
                                || calJobj.getString("carb").equals("") || calJobj.getString("carb").equals("0") || calJobj.getString("fat").equals("0") || calJobj.getString("fat").equals("") || calJobj.getString("cal").equals("") || calJobj.getString("cal").equals("0")) {

                        } else {
                            Log.d("CalorieJson", "is not null");

                            sectionTypes.add("composition");
                            sectionCounts.add(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //check if cocktail Json is empty, it may come back as []
                    if (recipe.getcocktailJsonString() != null && !recipe.getcocktailJsonString().equals("") && !recipe.getcocktailJsonString().equals("null")) {
                        // The string gets the closing quote and brace added when it lacks that
                        // pair; the parse only checks the result is valid JSON before the cocktail
                        // row is added, and an invalid string throws and adds nothing.
                        String cktJSonString = recipe.getcocktailJsonString();
                        //check if string contains "}
                        try {
                            if (cktJSonString.contains("\"}")) {

                            } else {
                                cktJSonString += "\"}";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        JSONObject calJobj = new JSONObject(cktJSonString);
                        sectionTypes.add("cocktailItem");
                        sectionCounts.add(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //check if calorie Json is empty, it may come back as []
                    if (recipe.getCalorieJsonString() != null && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                        // Same nutrition check as above, repeated so the multiply-count row
                        // follows the cocktail row under the same condition.
                        JSONObject calJobj = new JSONObject(recipe.getCalorieJsonString());
                        if (calJobj.getString("carb") == null || calJobj.getString("fat") == null || calJobj.getString("cal") == null
                                || calJobj.getString("carb").equals("") || calJobj.getString("carb").equals("0") || calJobj.getString("fat").equals("0") || calJobj.getString("fat").equals("") || calJobj.getString("cal").equals("") || calJobj.getString("cal").equals("0")) {

                        } else {
                            sectionTypes.add("multiplycount");
                            sectionCounts.add(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //check if calorie Json is empty, it may come back as []
                    if (recipe.getCalorieJsonString() != null && !recipe.getCalorieJsonString().equals("") && !recipe.getCalorieJsonString().equals("null")) {
                        // Third copy of the nutrition check; when it passes, the calorie row is
                        // added after the multiply-count row.
                        JSONObject calJobj = new JSONObject(recipe.getCalorieJsonString());
                        if (calJobj.getString("carb") == null || calJobj.getString("fat") == null || calJobj.getString("cal") == null
                                || calJobj.getString("carb").equals("") || calJobj.getString("carb").equals("0") || calJobj.getString("fat").equals("0") || calJobj.getString("fat").equals("") || calJobj.getString("cal").equals("") || calJobj.getString("cal").equals("0")) {

                        } else {
                            sectionTypes.add("calorie");
                            sectionCounts.add(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Native Admob ad section
                try {
                    // Native ad row only for users without premium or the ad-removal purchase,
                    // when enabled globally and the device is online.
                    if (!BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.enableNativeAdRecipe && BaseValues.isOnline(getContext(), false)) {
                        sectionTypes.add("nativeAdmobAd");
                        // This row is paired with 911 instead of 0.
                        sectionCounts.add(911);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //search recipeCode in magic sparkle data when opening a recipe.
                String recipeCodeImgUrl = recipe.getImgUrl();
                // Example: an image address ending "/abc123-large.jpg" gives start after the last
                // slash and end at the last hyphen, so recipeCode is "abc123"; with no hyphen
                // after the last slash, end is not greater than start and the code is empty.
                int start = recipeCodeImgUrl.lastIndexOf("/") + 1;
                int end = recipeCodeImgUrl.lastIndexOf("-");
                String recipeCode = end > start ? recipeCodeImgUrl.substring(start, end) : "";
                Log.d("MagicSparkleItem", "recipeCode: " + recipeCode);

                // The stored sparkle data is a JSON array string in shared preferences, with an
                // empty default.
                String magicSparkleData = getActivity()
                        .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                        .getString("magicSparkleData", "");
                // The substring test is a quick filter; the loop below still needs an exact
                // RecipeCode match.
                if (!recipeCode.isEmpty() && magicSparkleData.contains(recipeCode)) {
                    Log.d("ingredientsData", "recipe code exists: " + recipeCode);
                    // Invalid stored JSON throws to the outer catch, which fails the whole load
                    // and sends it to the network fallback.
                    JSONArray magicSparkleDataArray = new JSONArray(magicSparkleData);
                    Log.d("ingredientsData", "data length: " + magicSparkleDataArray.length());
                    for (int i = 0; i < magicSparkleDataArray.length(); i++) {
                        JSONObject jsonObject = magicSparkleDataArray.getJSONObject(i);
                        String recode = jsonObject.getString("RecipeCode");
                        // A fresh list is made on every pass, so at the break it holds only the
                        // matching entry's rows; if nothing matches exactly it ends as the empty
                        // list from the last pass.
                        sparkleData = new ArrayList<>();
                        // Each matching row must have all four keys; a missing one throws and
                        // fails the load.
                        if (recode.equals(recipeCode)) {
                            JSONArray jArray = jsonObject.getJSONArray("RecipeData");
                            for (int j = 0; j < jArray.length(); j++) {
                                jsonObject = jArray.getJSONObject(j);
                                Log.d("recipeHeading", "json : " + jsonObject);
                                sparkleData.add(j, new SparkleRecipeData(
                                        jsonObject.getString("missingIngredients"),
                                        jsonObject.getString("dietaryList"),
                                        jsonObject.getString("markDown"),
                                        jsonObject.getString("recipeHeading")

                                ));

                            }
                            // The sparkle row is added only for English, in line with the sparkle
                            // button's visibility.
                            if (BaseValues.selected_language.equals("en")) {

                                //Add Magic Sparkle Page
                                sectionTypes.add("sparklePage");
                                sectionCounts.add(0);

                            }
                            // Stops at the first entry with this code.
                            break;
                        }
                    }
                }

                // Ingredients get a title row, then one row per ingredient whose count is its
                // index, so the adapter can find the ingredient for each row.
                sectionTypes.add("ingredientsTitle");
                sectionCounts.add(0);
                for (int i = 0; i < recipe.getIngredientsArrayList().size(); i++) {
                    sectionTypes.add("ingredients");
                    sectionCounts.add(i);
                }
                // The remaining rows come in a fixed order: cooking options, related, meal plan,
                // directions title, directions body and explore.
                sectionTypes.add("optionsStartCooking");
                sectionCounts.add(0);

                sectionTypes.add("related");
                sectionCounts.add(0);

                sectionTypes.add("optionsMealPlan");
                sectionCounts.add(0);

                sectionTypes.add("directionsTitle");
                sectionCounts.add(0);
                sectionTypes.add("directions");
                sectionCounts.add(0);

                try {
                    //Add Explore section
                    sectionTypes.add("explore");
                    sectionCounts.add(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    //DMCA block
                    if (!BaseValues.selected_language.equals("ar")) {
                        sectionTypes.add("dmca");
                        sectionCounts.add(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Needs a non-null type; the stored copy got its type from the serialized recipe
                // above.
                boolean forkedItem = false;
                if (!recipe.getType().isEmpty() && recipe.getType().equals("forks")) {
                    forkedItem = true;
                }

                // Built here off the main thread, so the adapter's constructor must not touch
                // views; it is attached in onPostExecute, and needs MainActivity for rootLayout.
                recipeAdapter = new RecipeDetailAdapter(getActivity(), recipe, sectionCounts, sectionTypes, 1,
                        baseValues, forkedItem, ((MainActivity) getActivity()).rootLayout, null, null, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, transparentView, RecipeFragment.this, itemPremium, recyclerView, getActivity(), category, navController, sparkleData);

            } catch (Exception e) {
                // Any failure above, including a missing recipe, bad sparkle data or a failed
                // adapter build, lands here.
                loadFailed = true;
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Three outcomes: a failure with retries left fetches from the network, success
                // attaches the adapter, and a failure with no retries left shows an error dialog.
                if (loadFailed && retryCount < 2) {
                    //rerun
                    try {
                        // A network ad may be shown while the fallback fetch runs.
                        recipeAdShown = ((MainActivity) getActivity()).showNetworkAd("recipe ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Raised before fetching, so after two fallbacks a third failure reaches the
                    // error dialog.
                    retryCount++;
                    progressWheel.setVisibility(View.VISIBLE);

                    // The server address is stored Base64-encoded and decoded here at runtime.
                    String imgServer = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                    // The page parameter carries the recipe's short code, stripped of any fork
                    // suffix.
                    String baseURL = imgServer + "?type=" + "recipes" + "&page=" + recipe.getShortCode();
                    String loadURL;

                    // The forks parameter depends on the recipe's import source, not on its type.
                    if (recipe.getImportSource() != null && recipe.getImportSource().equals("forks")) {
                        loadURL = baseURL + "&forks=1";
                    } else {
                        loadURL = baseURL;
                    }

                    // baseValues appends its own shared query parameters, so the URL already has a
                    // query string when "&diet=app" is added.
                    loadURL += baseValues.append_UrlParameters();

                    // The "mainRecipe" type makes a successful fetch start RecipeLoadTask again,
                    // closing the retry loop.
                    fetchRecipeDetails(loadURL, "mainRecipe");

                } else if (!loadFailed) {


                    try {
                        Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                                R.anim.scale_up);

                        Animation bottomDown = AnimationUtils.loadAnimation(getContext(),
                                R.anim.scale_down);

                        // The first listener hands the image loader to a scroll listener for the
                        // list.
                        recyclerView.addOnScrollListener(new ImageLoadScrollListener(imageLoader, true, true));

                        //scroll listener for the premium prompt and the sparkle button
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            // Rough measure of downward scrolling: each callback with positive dy
                            // adds one and any other dy takes one away.
                            int scrollCount = 0;


                            // One prompt dialog is built per listener and reused for every
                            // showing.
                            ScrollPromptDialog progressDialog = new ScrollPromptDialog(getActivity(), recyclerView, getActivity());

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                try {

                                    //check if user scrolls beyond set limit
                                    if (dy > 0) {
                                        // Example: on a premium recipe, the twenty-sixth net
                                        // downward callback makes the count 26, which is over 25,
                                        // so the prompt shows and the count restarts at 0.
                                        scrollCount++;
                                        //show popup dialog counter
                                        if (itemPremium && scrollCount > 25) {
                                            // promptShown records that the prompt appeared at
                                            // least once.
                                            promptShown = true;
                                            scrollCount = 0;
                                            progressDialog.create();
                                            progressDialog.show();
                                        }
                                    } else {
                                        // dy of zero also takes one away, so the count can go
                                        // below zero.
                                        scrollCount--;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Log.d("scaleItem", "" + dy);
                                    // Scrolling down shows the sparkle button with the scale-up
                                    // animation, and scrolling up hides it, for English only; the
                                    // activity's scroll panel is toggled either way.
                                    if (dy > 0) {
                                        //toggle transparent sparkle view
                                        if(BaseValues.selected_language.equals("en")){
                                            if (sparkleFab.getVisibility() == View.INVISIBLE || sparkleFab.getVisibility() == View.GONE) {
                                                sparkleFab.setVisibility(View.VISIBLE);
                                                sparkleFab.startAnimation(bottomUp);
                                            }
                                        }

                                        ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);

                                    } else if (dy < 0) {
                                        //hide item

                                        if(BaseValues.selected_language.equals("en")){

                                            if (sparkleFab.getVisibility() == View.VISIBLE) {
                                                sparkleFab.startAnimation(bottomDown);
                                                // Hiding waits 300 ms so the scale-down animation
                                                // can play before the button is set to GONE.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sparkleFab.setVisibility(View.GONE);
                                                    }
                                                }, 300);
                                            }
                                        }

                                        ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                                try {
                                    // canScrollVertically(1) is false at the bottom of the list.
                                    if (!recyclerView.canScrollVertically(1)) {
                                        //at bottom
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            // A premium recipe short enough to reach the bottom in
                                            // fewer than 25 net downward callbacks still shows the
                                            // prompt when scrolling stops there.
                                            if (itemPremium && scrollCount < 25) {
                                                promptShown = true;
                                                progressDialog.create();
                                                progressDialog.show();

                                            }
                                        }
                                    }
                                    // Returning to the top resets the count so the next downward
                                    // run starts again from zero.
                                    if (!recyclerView.canScrollVertically(-1)) {
                                        //at top
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                                            scrollCount = 0;

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // Set after the listeners so the list and its scroll handling go live
                        // together.
                        recyclerView.setAdapter(recipeAdapter);

                        //set other activity title
                        try {
                            getActivity().setTitle(recipe.getRecipeName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //close progress dialog if it's open
                        progressWheel.setVisibility(View.GONE);

                        //Save recipeCode in recent recipe Codes in shared prefs
                        try {
                            // Records the recipe in a comma-joined list of recent codes, newest
                            // first.
                            SharedPreferences sharedPrefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                            String recipeCodes = sharedPrefs.getString("recentRecipeCodes", "");

                            // The first code is stored bare; later ones are put in front with a
                            // comma unless the string already contains them.
                            if (recipeCodes.isEmpty()) {
                                recipeCodes = recipe.getShortCode();
                            } else {
                                if (!recipeCodes.contains(recipe.getShortCode())) {
                                    recipeCodes = recipe.getShortCode() + "," + recipeCodes;
                                }
                            }

                            sharedPrefs.edit().putString("recentRecipeCodes", recipeCodes).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            CountDownTimer timer;

                            // Only one of watch or print mode takes effect, and watch wins if both
                            // are set.
                            if (openOnWatch) {
                                // The timer finishes after 400 ms; the 1000 ms tick interval is
                                // longer than that, so only onFinish does any work.
                                timer = new CountDownTimer(400, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        try {
                                            recipeAdapter.showWearNotificationDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                            } else if (printRecipe) {

                                //check permission, and request if not determined
                                try {
                                    // Print mode asks for storage write permission first if it is
                                    // not yet granted; the print dialog still shows after the
                                    // delay whatever the answer.
                                    if (ContextCompat.checkSelfPermission(getActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        // The request is made on the activity, so the result for
                                        // code 331 is delivered to the activity, not to this
                                        // fragment.
                                        ActivityCompat.requestPermissions((MainActivity) getActivity(), new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                331);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }


                                // Same 400 ms delay as the watch dialog before offering print or
                                // save.
                                timer = new CountDownTimer(400, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        try {
                                            AlertDialog.Builder printDialog = new AlertDialog.Builder(getActivity())
                                                    .setCancelable(true)
                                                    .setMessage(getActivity().getString(R.string.you_can_options_print))
                                                    .setPositiveButton(getActivity().getString(R.string.print),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    try {
                                                                        // Both buttons call the adapter's PDF generator,
                                                                        // with "print" or "save" as the mode.
                                                                        recipeAdapter.generatePdf("print");
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(getActivity().getString(R.string.downloadPDF),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {
                                                                    try {
                                                                        recipeAdapter.generatePdf("save");
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                            AlertDialog printAlert = printDialog.create();
                                            printAlert.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                            } else {
                                // Without watch or print mode no timer is needed and the method
                                // ends here.
                                return;
                            }
                            // Started on the main thread, so onFinish can show dialogs directly.
                            timer.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        progressWheel.setVisibility(View.GONE);
                        // After the fallbacks are used up the progress wheel is hidden and the
                        // offline or error dialog is shown, both of which let the user leave the
                        // page.
                        AlertDialog alert = !BaseValues.isOnline(getActivity(), true) ? buildNoConnectionDialog()
                                : buildErrorDialog();
                        // display dialog
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
