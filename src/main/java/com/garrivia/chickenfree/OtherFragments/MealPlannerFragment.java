/*
 * Shows the user's saved meal plans in a grid. When the view is created, it reads all plans
 * through mealplanner_SqlOperations and reorders them so plans whose time has not passed come
 * first and past plans follow. Past plans get a shared label, and the plan fields are copied into
 * parallel arrays for MealPlannerAdapter. If there are no plans, an empty hint is shown instead,
 * with a tutorial chip when the language is English. Back presses, onResume and grid scrolling
 * call into MainActivity, so the code expects getActivity() to be a MainActivity; exceptions along
 * the way are caught and printed.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;

import java.util.ArrayList;
import java.util.List;

import recipedetail.MealPlannerAdapter;

public class MealPlannerFragment extends Fragment {
    /**
     * Parallel arrays where index i in each one describes the same plan in display order. With 500
     * slots, a plan beyond index 499 throws in the fill loop; that item's catch skips it, so it is
     * neither stored nor counted.
     */
    String[] imageUrls, urls, recipeNames, dates, times, titles;
    /**
     * One entry per plan in display order: the plan's display date the first time that date
     * appears, otherwise an empty string, so only the first plan of each date group carries a
     * header value.
     */
    ArrayList<String> displayDates;
    BaseValues baseValues;
    String query = "";
    int unused = 0;
    int last_seen_mealplan = 0;
    GridView gridView;
    RelativeLayout emptyHint = null;
    /**
     * Reset to 0 before filling, then counts the plans whose fields were fully copied into the
     * arrays.
     */
    private int imagesLoaded = 0;
    /**
     * Set in onCreateView and used by the tutorial click and the adapter, so it is only valid once
     * the view has been created.
     */
    private NavController navController;
    ProgressWheel progressWheel;


    /**
     * Only the "mealplan" value does anything; any other string matches no case and leaves the
     * hint hidden. emptyHint must already be found in onViewCreated, otherwise the resulting
     * exception is caught and printed.
     */
    public void showEmptyHint(String from) {
        try {
            switch (from) {
                case "mealplan":
                    ((ImageView) emptyHint.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.meal_plan_default);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt)).setText(R.string.mealplan_empty);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(R.string.mealplan_help);
                    if(BaseValues.selected_language.equals("en")) {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String url = "http://mealapp.example/stories/meal-planner-walkthrough";
                                    // Two navigation routes: with newTransition it uses the
                                    // navigation graph's web view destination with fade
                                    // animations, otherwise it builds a WebViewFragment and swaps
                                    // it in through MainActivity.replaceFragment.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        bundle.putString("title", "Meal plan tutorial");
                                        navController.navigate(R.id.webViewFragmentDestination, bundle,
                                                        new NavOptions.Builder()
                                                                .setEnterAnim(android.R.anim.fade_in)
                                                                .setExitAnim(android.R.anim.fade_out)
                                                                .build());
                                    } else {
                                        Fragment fragment = new WebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        fragment.setArguments(bundle);
                                        bundle.putBoolean("params", false);
                                        bundle.putString("title", "Tutorial");
                                        MainActivity.replaceFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);
                                    }
                                    BaseValues.logAnalytics("Tutorials", "Mealplan tutorials webview opened", BaseValues.selected_language, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Mealplan empty hint shown", BaseValues.selected_language, false);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Passing this fragment as the lifecycle owner keeps the callback active only while
            // the fragment is started and removes it when the fragment is destroyed, so back
            // presses reach handleBackPress only while this screen is showing.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mealplanner, container, false);
        // Looks up the controller of the enclosing navigation host and keeps it for the tutorial
        // link and the adapter.
        navController = NavHostFragment.findNavController(this);
        return view;
    }

    /**
     * Each time the screen returns, it hides the toolbar and search view, expands the app bar
     * without animation and puts the scroll panel into the same state the grid uses when scrolling
     * up.
     */
    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.mealplanner_title));
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Reallocated on every view creation so a recreated view never shows entries left from
            // an earlier load.
            imageUrls = new String[500];
            urls = new String[500];
            recipeNames = new String[500];
            dates = new String[500];
            displayDates = new ArrayList<String>();
            times = new String[500];
            titles = new String[500];
            try {
                // Reuses MainActivity's BaseValues when hosted there, otherwise creates a separate
                // instance.
                baseValues = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).baseValues : new BaseValues(getActivity(), null, null);
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            progressWheel = view.findViewById(R.id.progress_wheel);
            try {
                emptyHint = view.findViewById(R.id.emptyHint);
                // Hidden by default; only showEmptyHint makes it visible again.
                emptyHint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            gridView = view.findViewById(R.id.mainListView);

            mealplanner_SqlOperations operations = new mealplanner_SqlOperations(getActivity());
            // The store is opened before the query and closed after the arrays are filled.
            operations.open();
            imagesLoaded = 0;
            List<mealplanner_Comment> allMealPlans = operations.getAllMealPlans();
            List<mealplanner_Comment> latestmealPlans = new ArrayList<>();
            List<mealplanner_Comment> list = allMealPlans;
            int size = list.size();
            // One timestamp taken before the loop, so every plan is compared against the same
            // instant.
            long currentTime = System.currentTimeMillis();
            ArrayList<Integer> ints_of_olds = new ArrayList<Integer>();
            // Upcoming plans are listed first, past plans are appended after them
            for (int i = 0; i < size; i++) {
                try {
                    try {
                        // A plan is past only when its time is strictly earlier than now. For
                        // example, a 09:00 plan viewed at 10:00 is past, while one equal to now
                        // stays upcoming. If reading the date throws, the plan goes into neither
                        // list and is not shown.
                        if (currentTime > list.get(i).getActualDate().getTime()) {
                            // The label is stored on the plan object itself; the fill loop later
                            // reads it back to mark dates and group headers.
                            list.get(i).setDate_display(getString(R.string.new_past_reminders));

                            // Indices are kept rather than objects. They point into allMealPlans,
                            // which is the same list as list, so past plans keep their query
                            // order.
                            ints_of_olds.add(i);
                            Log.e("mealplan", "old");
                        } else {
                            Log.e("mealplan", "latest");
                            latestmealPlans.add(list.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
            // Past plans are appended after all upcoming ones. For example, query order [A past, B
            // upcoming, C past] becomes [B, A, C].
            for (int j = 0; j < ints_of_olds.size(); j++) {
                latestmealPlans.add(allMealPlans.get(ints_of_olds.get(j)));
            }
            }catch (Exception e){e.printStackTrace();}
            // Counts past plans, so latestmealPlans.size() - old_dates given to the adapter is the
            // number of upcoming plans.
            int old_dates = 0;
            for (int i = 0; i < latestmealPlans.size(); i++) {
                try {
                    titles[i] = latestmealPlans.get(i).getPlanner_title();
                    recipeNames[i] = latestmealPlans.get(i).getRecipe_name();
                    urls[i] = latestmealPlans.get(i).geturl();
                    imageUrls[i] = latestmealPlans.get(i).getImgurl();
                    times[i] = latestmealPlans.get(i).getTime();
                    dates[i] = latestmealPlans.get(i).getDate();
                    try {
                        // A past plan shows the shared label instead of its own date. In the
                        // example, dates becomes [B's date, label, label] and old_dates is 2.
                        if (latestmealPlans.get(i).getDate_display().equals(getString(R.string.new_past_reminders))) {
                            dates[i] = getString(R.string.new_past_reminders);
                            old_dates++;
                        }
                    }catch (Exception e){e.printStackTrace();
                    }
                    try {
                        // Continuing the example, displayDates becomes [B's display date, label,
                        // ""], so the past group gets one header value and later past plans get
                        // none.
                        displayDates.add(!displayDates.contains(latestmealPlans.get(i).getDate_display())?latestmealPlans.get(i).getDate_display():"");

                    }catch (Exception e){e.printStackTrace();
                    }
                    // Reached only when every field above was copied, so a plan whose copy threw
                    // is not counted.
                    imagesLoaded++;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            operations.close();
            try {
                BaseValues.logAnalytics("MealPlanner", "View mealplans", "number of plans= " + latestmealPlans.size(), true);
            }catch (Exception e){e.printStackTrace();
            }
            try {
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Starts at 0 and holds the first visible position from the previous callback;
                    // comparing it with the new position gives the scroll direction.
                    private int lastFirstItem;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        try {
                            // For example, going from position 2 to 3 counts as scrolling down and
                            // calls toggleScrollPanel(true, ...), while 3 back to 2 calls it with
                            // false. An unchanged position leaves the panel alone.
                            if (lastFirstItem < firstVisibleItem) {
                                Log.d("aefawfaw", "scrolling down ");
                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (lastFirstItem > firstVisibleItem) {
                                Log.d("aefawfaw", "scrolling up ");
                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            lastFirstItem = firstVisibleItem;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With no plans, the hint is shown and the method returns before any adapter is
                // set, so the grid stays empty.
                if (latestmealPlans.size() != 0) {
                } else {
                    showEmptyHint("mealplan");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int i=0;
            // Passes the arrays along with the plan count, the number of copied plans and the
            // upcoming count. urls is given twice, and i + 1 is always 1 here.
            gridView.setAdapter(new MealPlannerAdapter(getActivity(), i + 1, urls, titles, imageUrls, urls, baseValues, latestmealPlans.size(), getActivity(), recipeNames, dates, times, (MainActivity) getActivity(), displayDates,imagesLoaded,latestmealPlans.size()-old_dates,navController));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
