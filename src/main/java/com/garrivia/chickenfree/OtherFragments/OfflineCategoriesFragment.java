/*
 * Shows the user's offline categories in a grid, or an empty-state hint when there are none.
 * onCreateView inflates the layout and looks up the NavController, which onViewCreated and the
 * hint's tutorial click later use. onViewCreated reads every offline category from the local
 * database, copies four fields of each into parallel arrays indexed by list position, and hands
 * those arrays to the grid adapter. onResume hides the activity's toolbar and search view and sets
 * the title, and a scroll listener on the grid drives the activity's scroll panel as the user
 * scrolls. Back presses are routed to the host MainActivity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.List;

import recipedetail.OfflineCategoriesAdapter;

public class OfflineCategoriesFragment extends Fragment {


    /**
     * Parallel arrays filled in onViewCreated: slot p of each holds one field of the p-th offline
     * category, so the adapter can read a category across all four by a shared index. They have
     * 500 slots; for a category at index 500 or later each write throws inside its own try, so
     * that category is left out of every array.
     */
    String[] recipeLists;
    String[] dbNames;
    String[] categoryNames;
    String[] topChips;


    /**
     * Taken from the host MainActivity when there is one, so its database helper is reused;
     * otherwise, or if that lookup throws, a new instance is built for this screen.
     */
    BaseValues baseValues;


    GridView gridView;
    ProgressWheel progressWheel;


    String query = "";

    int selectedIndex = 0;
    /**
     * Stays null until onViewCreated finds the view; calling showEmptyHint before then throws on
     * the first lookup, and the outer catch swallows it.
     */
    RelativeLayout emptyHint = null;

    private NavController navController;

    /**
     * Fills the empty-state view for the given context and makes it visible. Only "Offline" is
     * handled; any other value matches no case and leaves the hint untouched, and a null value
     * throws at the switch and is caught.
     */
    public void showEmptyHint(String where) {


        try {
            switch (where) {

                case "Offline":

                    ((ImageView) emptyHint.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.offline_melon);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt)).setText(R.string.no_offline);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(R.string.make_offline);

                    // The tutorial chip is set up only for English; for other languages it keeps
                    // whatever visibility the layout gives it.
                    if (BaseValues.selected_language.equals("en")) {


                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Two navigation paths: with newTransition the NavController
                                    // opens the web-view destination with a fade in and out,
                                    // otherwise a WebViewFragment is swapped in through
                                    // MainActivity's fragment helper. Both pass the same page
                                    // through the "url" argument.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "https://maker.example/stories/offline-walkthrough");
                                        bundle.putString("title", "Collections tutorial");
                                        NavOptions options =
                                      new NavOptions.Builder()
                                              .setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).
                                                build();


                                        navController.navigate(R.id.webViewFragmentDestination, bundle, options);

                                    } else {
                                        Fragment fragment = new WebViewFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "https://maker.example/stories/offline-walkthrough");
                                        fragment.setArguments(bundle);
                                        bundle.putBoolean("params", false);
                                        bundle.putString("title", "Tutorial");
                                        MainActivity.replaceFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);
                                    }
                                    BaseValues.logAnalytics("Tutorials", "Offline cats tutorials webview opened", BaseValues.selected_language, false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                    }

                    // The hint is shown and the analytics event logged on every "Offline" call,
                    // whatever the language.
                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Offline cats empty hint shown", BaseValues.selected_language, false);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // Registered below with this fragment as LifecycleOwner, so the dispatcher uses it
            // only while the fragment is at least started and drops it when the fragment is
            // destroyed. Being enabled, it takes the press from the default handling; if the host
            // is not a MainActivity the cast throws, is caught, and the press does nothing.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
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
                requireActivity().getOnBackPressedDispatcher().addCallback(
                        this, // LifecycleOwner
                        callback
                );
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mealplanner, container,
                false);

        // Looked up here, before onViewCreated runs, because the adapter and the tutorial click
        // both need this controller.
        navController = NavHostFragment.findNavController(OfflineCategoriesFragment.this);

        return view;

    }

    @Override
    public void onResume() {
        // Set title bar

        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

            getActivity().setTitle(getString(R.string.offline_title));

            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Kept in its own try so the scroll panel is still reset if the toolbar block above
        // failed; the flags match the ones the grid's scroll listener sends when scrolling up.
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {


            // The arrays are recreated on every view creation, so coming back to this screen
            // starts from empty slots.
            recipeLists = new String[500];
            dbNames = new String[500];
            topChips = new String[500];

            categoryNames = new String[500];

            try {
                if (getActivity() instanceof MainActivity) {
                    baseValues = ((MainActivity) getActivity()).baseValues;
                } else {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }


            progressWheel = (ProgressWheel) view
                    .findViewById(R.id.progress_wheel);

            try {
                emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();


            }


            gridView = (GridView) view
                    .findViewById(R.id.mainListView);


            // The database is opened for reading before the select. The list may be null or empty,
            // and both lead to the empty hint further down.
            baseValues.db_sqlite_operations_logs.openReadable();

            List<Category> offlinePlansList = baseValues.db_sqlite_operations_logs.selectALLOfflineCats();

            Category offlineplan = null;

            if (offlinePlansList != null && offlinePlansList.size() > 0) {

                for (int p = 0; p < offlinePlansList.size(); p++) {


                    try {
                        offlineplan = offlinePlansList.get(p);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        String datetoConvert = offlineplan.getName();

                        // Upper-cases only the first character: "soups" becomes "Soups". An empty
                        // name throws on substring(0, 1) and a null name throws on the call, so
                        // that slot stays null.
                        categoryNames[p] = datetoConvert.substring(0, 1).toUpperCase()
                                + datetoConvert.substring(1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        dbNames[p] = offlineplan.getDbname();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        recipeLists[p] = offlineplan.getRecipelist_extended();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        topChips[p] = offlineplan.getTopChips();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            }


            try {
                // If the list is null, size() throws here and the event is skipped; the catch lets
                // the rest of setup go on.
                BaseValues.logAnalytics("Offline Categories", "Offline Categories Pages", "number of plans= " + offlinePlansList.size(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                // View.OnScrollChangeListener exists only from API 23, so on older devices the
                // grid does not drive the scroll panel.
                if (Build.VERSION.SDK_INT >= 23) {
                    gridView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View view, int i, int scrollY, int i2, int oldScrollY) {
                            // A downward move (scrollY larger than before) passes true as the
                            // first flag; anything else, including no change, passes false, the
                            // value onResume also uses.
                            if (scrollY > oldScrollY) {
                                //Scrolling down
                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //Scrolling up
                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                if (offlinePlansList == null || offlinePlansList.size() == 0) {
                    //handle empty

                    showEmptyHint("Offline");


                } else {
                    // categoryNames goes in twice, and the count is the list size, so the adapter
                    // sees the first size slots of each array.
                    OfflineCategoriesAdapter offlinePlanAdapter = new OfflineCategoriesAdapter(getActivity(), 1, categoryNames, categoryNames, recipeLists, null, baseValues, offlinePlansList.size(), getActivity(), dbNames, topChips, null, (MainActivity) getActivity(), baseValues.db_sqlite_operations_logs, navController);
                    gridView.setAdapter(offlinePlanAdapter);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
