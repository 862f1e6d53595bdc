/*
 * Shows a shopping list built from the records in a CommentsDataSource, where each record carries
 * a recipe name, a comma-separated ingredient string and a comma-separated string of check flags.
 * onViewCreated and reloadItems both read every record and flatten it into four parallel lists:
 * one title row, then one row per ingredient. ShoppingAdapter draws those lists by position, and
 * itemCount sets how many rows it reports. Tapping an ingredient toggles its strike-through,
 * writes the flag back to the data source and adjusts uncheckedCount, which the header of the
 * first row shows. An empty list can be seeded with a sample recipe, which is deleted again once a
 * real recipe appears; the fragment expects a MainActivity host for its toolbar, panels, back
 * handling and BaseValues.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows are rebuilt from the database each time the view is created or reloadItems runs, and the
 * fields below are the state those passes and the adapter share.
 */
public class ShoppingList extends Fragment {


    ListView listView;
    /**
     * Per-record arrays filled by index from commentList, so index i in each of them matches
     * record i; they are sized for 1000 records and are rebuilt on every load.
     */
    String[] comments;
    String[] categories;
    String[] urls;
    /**
     * Comma-separated flags that line up by position with the comma-separated ingredients in
     * comments, where "1" means checked and "0" means unchecked.
     */
    String[] checks;
    /**
     * Row kind per list position: "title" for a recipe header, "timeText" for an ingredient.
     * rowTexts, rowHighlights and rowChecks are grown in the same steps, so one position indexes
     * all four lists.
     */
    ArrayList<String> rowTypes;
    ArrayList<String> rowTexts;
    /**
     * For ingredient rows this holds the check flag ("0" or "1"). For title rows it holds the
     * record's url value instead, which keeps the lists the same length.
     */
    ArrayList<String> rowChecks;
    List<Comment> commentList;
    CommentsDataSource dataSource;
    /**
     * Returned by ShoppingAdapter.getCount, so it must be set to rowTypes.size() after every
     * rebuild or the adapter would ask for positions the lists don't have.
     */
    int itemCount = 0;
    /**
     * True marks rows that get the alternate background. The value flips from one recipe to the
     * next, so neighbouring recipes are told apart.
     */
    ArrayList<Boolean> rowHighlights = new ArrayList<Boolean>();
    BaseValues baseValues;
    /**
     * Kept on the fragment instance rather than the view, so the open event and the offline ad
     * fire once even if the view is created again.
     */
    boolean analyticsSent = false;

    RelativeLayout emptyHint = null;
    NavController navController;
    /**
     * Counts title rows; only onViewCreated resets and increments it.
     */
    private int titleCount = 0;
    /**
     * Number of unchecked ingredients across all recipes. The first row's header shows it, and
     * each tap on an ingredient changes it by one.
     */
    private int uncheckedCount = 0;
    /**
     * Cleared when onViewCreated shows the sample-recipe offer itself, so reloadItems doesn't
     * raise the same dialog again for this fragment instance.
     */
    boolean canAddSample= true;


    /**
     * Registers a back handler owned by this fragment, so the dispatcher uses it only while the
     * fragment is started and drops it when the fragment is destroyed; each press is handed to
     * MainActivity.handleBackPress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Created enabled, so it intercepts back presses as soon as it is registered.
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

                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved language before inflating, so the layout's strings resolve in that locale.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The language is read from the preferences file named after the package, under
            // "lang", with "en" as the default; for English the current locale is left as it is.
            SharedPreferences lang = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String language = lang.getString("lang", "en");
            Locale locale = new Locale(language);

            if (!language.equals("en"))
                MainActivity.applyLocale(getActivity(), locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.shopping_layout, container, false);

        // Cached here because onViewCreated and the empty-hint click both navigate with it to open
        // the tutorial.
        navController = NavHostFragment.findNavController(ShoppingList.this);

        return view;


    }

    /**
     * reloadItems stores a newly opened data source in this field each time it runs, so this
     * closes whichever instance the field holds last.
     */
    @Override
    public void onDestroy() {


        try {
            dataSource.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Each call on MainActivity sits in its own try block, so a failure in one of them doesn't
     * skip the rest.
     */
    @Override
    public void onResume() {

        try {
            Log.e("onResume", "shoppinglistfragment");

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {

            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.shop_list_title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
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

    /**
     * Runs once the view exists. It loads the records, flattens them into rows, attaches the
     * scroll listener and the adapter, and then picks one of three paths: the first-run tutorial,
     * the empty-list sample offer, or sample cleanup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Hidden until showEmptyHint decides the list is empty or holds only the sample.
            emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
            emptyHint.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {

                // The analytics and language values come from the host activity; the later calls
                // on baseValues each sit in their own try block.
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fresh arrays and lists are made each time the view is created, so rows from an
            // earlier view don't carry over.
            comments = new String[1000];
            checks = new String[1000];
            urls = new String[1000];
            categories = new String[1000];
            rowTypes = new ArrayList<String>();
            rowTexts = new ArrayList<String>();
            rowHighlights = new ArrayList<Boolean>();
            rowChecks = new ArrayList<String>();


            // Kept in the field because the dialogs and click handlers below write through this
            // same instance.
            dataSource = new CommentsDataSource(getActivity());
            dataSource.open();
            commentList = dataSource.getAllComments();
            int p = 0;

            // p always equals i here, so the four arrays line up index for index with commentList.
            for (int i = 0; i < commentList.size(); i++) {
                comments[p] = commentList.get(i).getComment();
                categories[p] = commentList.get(i).getCat();
                urls[p] = commentList.get(i).geturl();
                checks[p] = commentList.get(i).getCheck();
                p++;
            }

            try {
                getActivity().setTitle(getString(R.string.shop_list_title));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counters restart before the rows are rebuilt, and uncheckedCount then grows by one
            // for each "0" flag it meets.
            titleCount = 0;
            uncheckedCount = 0;
            // Example: with records A and B, all of A's rows get false and all of B's rows get
            // true, so only B's rows are drawn in the alternate color.
            boolean switchColor = false;
            boolean hasNormalRecipe = false;
            boolean hasSampleRecipe = false;
            for (int i = 0; i < commentList.size(); i++) {

                // a failing recipe is skipped without switching the row color
                try {
                    // The title row comes first for each record, so the adapter can always find a
                    // recipe's name by walking up from any of its ingredient rows.
                    rowTypes.add("title");
                    titleCount++;
                    rowTexts.add(categories[i]);
                    rowHighlights.add(switchColor);
                    rowChecks.add(urls[i]);

                    // A recipe whose name contains the localized sample word in parentheses counts
                    // as the sample; any other name counts as a real recipe.
                    if (categories[i].contains("(" + getString(R.string.sample) + ")"))
                        hasSampleRecipe = true;
                    else
                        hasNormalRecipe = true;
                    // Example: the comment "milk,eggs,flour" with the checks "0,1" gives three
                    // ingredient rows: milk flagged "0", eggs flagged "1", and flour with no
                    // matching flag.
                    String[] inrgds = comments[i].split(",");
                    String[] checksArray = checks[i].split(",");
                    for (int j = 0; j < inrgds.length; j++) {
                        // Any type other than "title" is drawn as an ingredient row by the
                        // adapter.
                        rowTypes.add("timeText");
                        try {
                            rowTexts.add(inrgds[j]);
                            rowHighlights.add(switchColor);

                            try {
                                // When checksArray is shorter than inrgds, this index throws and
                                // the catch stores "0". In the example above, flour then shows as
                                // unchecked but isn't added to uncheckedCount.
                                rowChecks.add(checksArray[j]);

                                try {
                                    if (checksArray[j].equals("0"))
                                        uncheckedCount++;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                rowChecks.add("0");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            break;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                switchColor = !switchColor;
            }


            // getCount returns this value, so the adapter shows one row per entry in rowTypes,
            // titles included, not the 1000 slots of comments.
            itemCount = rowTypes.size();

            listView = (ListView) view.findViewById(R.id.shoppingListView);

            try {
                // A one-element array, so the anonymous listener can change the remembered value
                // between calls.
                final int[] mLastFirstVisibleItem = {0};

                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        try {
                            // A rising first visible index means the list moved toward its end.
                            // Example: going from 3 to 5 calls toggleScrollPanel(true, false,
                            // true), going from 5 to 3 calls it with false first, and an unchanged
                            // index does nothing.
                            if (mLastFirstVisibleItem[0] < firstVisibleItem) {
                                Log.d("aefawfaw", "scrolling down ");

                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            if (mLastFirstVisibleItem[0] > firstVisibleItem) {

                                Log.d("aefawfaw", "scrolling up ");

                                try {
                                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            mLastFirstVisibleItem[0] = firstVisibleItem;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getView is overridden and reads only the fragment's row lists, so this array serves
            // only as the adapter's backing list, while getCount decides the size.
            listView.setAdapter(new ShoppingAdapter(getActivity(),
                    1, comments));

            // Runs once per fragment instance, and the item count it logs includes title rows as
            // well as ingredients.
            if (analyticsSent == false) {
                try {
                    baseValues.logAnalytics(
                            "ShoppingList",
                            "Language- " + baseValues.selected_language,
                            "number of items= " + itemCount,
                            true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ((MainActivity) getActivity()).showOfflineAd("shopping list");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            analyticsSent = true;


            // First visit: the flag is saved before leaving, so the tutorial opens only once. The
            // shopping list is popped off the back stack and the tutorial web view is navigated to
            // with a fade in its place.
            if (getActivity().getSharedPreferences(getActivity().getPackageName(), 0).getBoolean("shoppingtutorial", false) == false) {
                getActivity().getSharedPreferences(getActivity().getPackageName(), 0).edit()
                        .putBoolean("shoppingtutorial", true).apply();

                try {
                    navController.popBackStack();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                bundle.putString("title", "Shopping tutorial");
                navController.navigate(R.id.webViewFragmentDestination, bundle,  new NavOptions
                        .Builder()
                        .setEnterAnim(android.R.anim.fade_in)
                        .setExitAnim(android.R.anim.fade_out)
                        .build());

            } else {
                // Empty list: the hint is shown and a dialog that can't be dismissed offers a
                // sample recipe. canAddSample is cleared so that a later reloadItems on an empty
                // list shows only the hint.
                if (itemCount == 0) {
                    canAddSample= false;
                    showEmptyHint("shoppinglist");

                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.shop_list_empty))
                            .setCancelable(false)
                            .setMessage(getString(R.string.shoplist))
                            .setIcon(2131231310)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {

                                        // Inserts five sample ingredients under the sample recipe
                                        // name, then marks lemon juice, flour and salt as checked
                                        // through UpdateComment(recipe, ingredient, "1"), which
                                        // leaves bananas and baking soda unchecked. reloadItems
                                        // then redraws the list from the database.
                                        dataSource.createComment(("1 1/2 cups bananas mashed ripe"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                        dataSource.createComment(("2 teaspoons lemon juice"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                        dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("2 teaspoons lemon juice"), "1");
                                        dataSource.createComment(("3 cups flour"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                        dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("3 cups flour"), "1");
                                        dataSource.createComment(("1/2 teaspoons baking soda"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                        dataSource.createComment(("1/4 teaspoon salt"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                        dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("1/4 teaspoon salt"), "1");
                                        reloadItems();

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }
                            })
                            .show();

                } else if (hasNormalRecipe && hasSampleRecipe) {
                    // the sample recipe is dropped once a real recipe exists
                    try {
                        dataSource.deleteAllComments(("Banana Cake (" + getString(R.string.sample) + ")"));
                        // reloadItems runs the scan again; with the sample gone it finds only real
                        // recipes, so it doesn't delete a second time.
                        reloadItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!hasNormalRecipe && hasSampleRecipe) {
                    // Only the sample recipe is present: its rows stay in the list and the hint is
                    // shown as well.
                    showEmptyHint("shoppinglist");

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds all row state from the database and replaces the adapter; it runs after the sample
     * is inserted or deleted and after delete-all. It parses the records the same way
     * onViewCreated does but leaves titleCount alone, and it calls itself once more when it
     * removes the sample recipe.
     */
    void reloadItems() {
        try {
            comments = new String[1000];
            checks = new String[1000];
            urls = new String[1000];
            categories = new String[1000];
            rowTypes = new ArrayList<String>();
            rowTexts = new ArrayList<String>();
            rowHighlights = new ArrayList<Boolean>();
            rowChecks = new ArrayList<String>();


            // Each reload opens a new data source and stores it in the field, so handlers that run
            // later write through this newest instance.
            dataSource = new CommentsDataSource(getActivity());
            dataSource.open();
            commentList = dataSource.getAllComments();
            int p = 0;

            for (int i = 0; i < commentList.size(); i++) {
                comments[p] = commentList.get(i).getComment();
                categories[p] = commentList.get(i).getCat();
                urls[p] = commentList.get(i).geturl();
                checks[p] = commentList.get(i).getCheck();
                p++;
            }

            try {
                getActivity().setTitle(getString(R.string.shop_list_title));

            } catch (Exception e) {
                e.printStackTrace();
            }
            uncheckedCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            // If loading fails, the method stops here before the adapter is replaced.
            return;
        }

        try {
            boolean switchColor = false;
            boolean hasNormalRecipe = false;
            boolean hasSampleRecipe = false;
            for (int i = 0; i < commentList.size(); i++) {

                // a failing recipe is skipped without switching the row color
                try {
                    rowTypes.add("title");
                    rowTexts.add(categories[i]);
                    rowHighlights.add(switchColor);
                    rowChecks.add(urls[i]);

                    if (categories[i].contains("(" + getString(R.string.sample) + ")"))
                        hasSampleRecipe = true;
                    else
                        hasNormalRecipe = true;
                    String[] inrgds = comments[i].split(",");
                    String[] checksArray = checks[i].split(",");
                    for (int j = 0; j < inrgds.length; j++) {
                        rowTypes.add("timeText");
                        try {
                            rowTexts.add(inrgds[j]);
                            rowHighlights.add(switchColor);

                            try {
                                rowChecks.add(checksArray[j]);

                                try {
                                    if (checksArray[j].equals("0"))
                                        uncheckedCount++;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                rowChecks.add("0");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            break;

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                switchColor = !switchColor;
            }

            itemCount = rowTypes.size();

            // Here the hint is shown before canAddSample is checked, so an empty list always gets
            // the hint even when the sample dialog is suppressed.
            if (itemCount == 0) {
                showEmptyHint("shoppinglist");

                if (canAddSample) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.shop_list_empty))
                            .setCancelable(false)
                            .setMessage(getString(R.string.shoplist))
                            .setIcon(2131231310)
                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // canAddSample is read again when the button is pressed, not
                                    // only when the dialog was built.
                                    if(canAddSample){
                                        try {

                                            dataSource.createComment(("1 1/2 cups bananas mashed ripe"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                            dataSource.createComment(("2 teaspoons lemon juice"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                            dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("2 teaspoons lemon juice"), "1");
                                            dataSource.createComment(("3 cups flour"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                            dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("3 cups flour"), "1");
                                            dataSource.createComment(("1/2 teaspoons baking soda"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                            dataSource.createComment(("1/4 teaspoon salt"), ("Banana Cake (" + getString(R.string.sample) + ")"), getString(R.string.sample));
                                            dataSource.UpdateComment(("Banana Cake (" + getString(R.string.sample) + ")"), ("1/4 teaspoon salt"), "1");
                                            reloadItems();

                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }
                                    }

                                }
                            })
                            .show();
                }

            } else if (hasNormalRecipe && hasSampleRecipe) {
                // the sample recipe is dropped once a real recipe exists
                try {
                    dataSource.deleteAllComments(("Banana Cake (" + getString(R.string.sample) + ")"));
                    // The nested reload finds no sample left, so this recursion goes only one
                    // level deep.
                    reloadItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!hasNormalRecipe && hasSampleRecipe) {
                showEmptyHint("shoppinglist");

            }

            // A nested reloadItems call may have replaced rowTypes, so the count is read again
            // before the adapter is rebuilt over the current lists.
            itemCount = rowTypes.size();
            listView.setAdapter(new ShoppingAdapter(getActivity(),
                    1, comments));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each position from the fragment's parallel row lists rather than from the array given
     * to super. It inflates a new view on every call and ignores convertView, so the tags and
     * listeners set below never belong to a recycled row.
     */
    public class ShoppingAdapter extends ArrayAdapter<String> {
        final ShoppingList shoppingList = ShoppingList.this;

        public ShoppingAdapter(Context context, int textViewResourceId,
                               String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = null;
            try {
                // Position 0 is a title whenever rows exist, because each record adds its title
                // row first. It gets the header layout, which holds share, delete-all and the
                // unchecked count.
                if (rowTypes.get(position).equals("title")) {


                    if (position == 0) {
                        view = inflater.inflate(R.layout.new_recipe_shoplist,
                                null);

                        try {
                            View share = view.findViewById(R.id.share_global);
                            View deleteAll = view.findViewById(R.id.delete_all_global);
                            TextView recipe_count = (TextView) view.findViewById(R.id.recipe_count);


                            try {
                                recipe_count.setText(String.format("%d", uncheckedCount));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // With nothing left unchecked, delete-all is hidden. INVISIBLE
                                // keeps its space in the header layout, and since each call
                                // inflates a new view, it shows again once the count rises.
                                if (uncheckedCount == 0) {
                                    deleteAll.setVisibility(View.INVISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            deleteAll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {

                                        // Deleting everything needs premium. Other users get an
                                        // upsell dialog that records where the purchase flow began
                                        // and then opens OnBoardingMainActivity.
                                        if (!BaseValues.premium) {

                                            new AlertDialog.Builder(getActivity())
                                                    .setCancelable(true)
                                                    .setTitle(R.string.new_discovered_premium)
                                                    .setPositiveButton(getString(R.string.premium_title), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int whichButton) {

                                                            try {
                                                                getActivity().getSharedPreferences(getActivity().getPackageName(), 0).edit()
                                                                        .putString("PremiumBuyFrom", "PremiumBuyFromShoppingList").apply();

                                                                Intent intentt = new Intent(getActivity(),
                                                                        OnBoardingMainActivity.class);
                                                                intentt.putExtra("fromCardView",
                                                                        "fromCardView");

                                                                getActivity().startActivity(intentt);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }).create().show();
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(getString(R.string.confirm))
                                                    .setMessage(getString(R.string.delete_all_shoplist))
                                                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                // Clears the stored list and rebuilds the rows. The
                                                                // success dialog then sends a back press, which
                                                                // reaches MainActivity.handleBackPress through the
                                                                // callback registered in onCreate.
                                                                dataSource.deleteAllShoppingList();
                                                                reloadItems();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                baseValues.logAnalytics(
                                                                        "ShoppingList",
                                                                        "Shopping list delete all",
                                                                        "Language- " + baseValues.selected_language
                                                                                + " Country- " + baseValues.simcountry,
                                                                        false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                new AlertDialog.Builder(getActivity())
                                                                        .setCancelable(false)
                                                                        .setTitle(R.string.new_delete_all_success)
                                                                        .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                                                try {
                                                                                    getActivity().onBackPressed();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }

                                                                            }
                                                                        }).create().show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Do nothing.
                                                }
                                            }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        StringBuilder temp = new StringBuilder();
                                        temp.append("Shopping list: " + "\n\r");
                                        // Builds plain text from the rows in order. Each title
                                        // starts a "Recipe:" block followed by the localized
                                        // ingredients heading, and j restarts at 1 so ingredients
                                        // are numbered per recipe. Example: the rows Cake, flour,
                                        // eggs give "Recipe: Cake", the heading, then "1. flour"
                                        // and "2. eggs".
                                        int j = 1;

                                        for (int i = 0; i < rowTexts.size(); i++) {
                                            try {

                                                try {
                                                    if (rowTypes.get(i).equals("title")) {
                                                        temp.append("\n\r" + "Recipe: " + rowTexts.get(i) + "\n\r" + "\n\r"
                                                                + getString(R.string.ingredients));
                                                        j = 1;

                                                    } else {
                                                        temp.append("\n\r" + j + ". " + rowTexts.get(i));
                                                        j++;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");


                                        String sub = getString(R.string.shop_list_share_text) + " " + getString(com.foodsearchx.R.string.app_name);

                                        // The footer appends the invite text and the referral id
                                        // held in BaseValues after the list.
                                        String footer = "\n\n\r" + getString(R.string.get_app) + " " + getString(R.string.share_url_with_invite) + BaseValues.referalId;
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, temp.toString() + footer);
                                        // The chooser lets the user pick any app that accepts
                                        // text/plain; its title is left empty.
                                        startActivity(Intent.createChooser(sendIntent, ""));

                                        try {
                                            baseValues.logAnalytics(
                                                    "ShoppingList",
                                                    "Shopping list share",
                                                    "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry,
                                                    false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Titles after the first use the plain recipe header layout, which has no
                        // share, delete-all or count.
                        view = inflater.inflate(
                                R.layout.recipe_shoplist, null);
                    }

                    TextView temp2 = (TextView) view.findViewById(R.id.subtitledir2);

                    try {
                        temp2.setText(rowTexts.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only highlighted recipes get the alternate color; the rest keep the
                        // layout's background.
                        if (rowHighlights.get(position)) {
                            temp2.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    temp2.setOnClickListener(new ShoppingListOptionsClickListener(this, position));


                } else {

                    view = inflater.inflate(R.layout.shoppinglist_ingredients,
                            null);

                    TextView txtView = (TextView) view
                            .findViewById(R.id.ingretextPOP);

                    txtView.setText(rowTexts.get(position));

                    // A newly inflated view has no tag, so it starts as unchecked ("1") and
                    // switches to "2" below when rowChecks holds "1". The click handler reads this
                    // tag to decide which way to toggle.
                    if (txtView.getTag() == null)
                        txtView.setTag("1");

                    if (rowChecks.get(position).equals("1")) {
                        txtView.setPaintFlags(txtView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        txtView.setTag("2");
                    }

                    try {
                        if (rowHighlights.get(position)) {
                            txtView.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    view.setOnLongClickListener(new DeleteOneLongClickListener(this, position));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tag "1" marks an unchecked ingredient, "2" a checked one
                            if (txtView.getTag().toString().equals("1")) {
                                try {

                                    // The owning recipe is the nearest title above this row.
                                    // Example: with rows [Cake, flour, eggs], tapping position 2
                                    // checks 1 and then 0, and finds Cake. Every ingredient row
                                    // comes after its title, so the walk stops at index 0 at the
                                    // latest.
                                    int top = position - 1;
                                    while (!rowTypes.get(top).equals("title")) {
                                        top--;
                                    }

                                    txtView.setPaintFlags(txtView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    txtView.setTag("2");
                                    // The data source is addressed by recipe name and ingredient
                                    // text, not by row position.
                                    dataSource.UpdateComment(rowTexts.get(top), rowTexts.get(position), "1");

                                    try {
                                        rowChecks.set(position, "1");

                                        // Redrawing rebuilds the header view too, so its count
                                        // follows the new uncheckedCount.
                                        uncheckedCount--;
                                        ShoppingAdapter.this.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        baseValues.logAnalytics(
                                                "ShoppingList",
                                                "Shopping list check ingredient",
                                                "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry,
                                                false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // Same upward search for the recipe title as in the check branch;
                                // clearing the flag writes "0" to the data source and adds one
                                // back to uncheckedCount.
                                int top = position - 1;
                                while (!rowTypes.get(top).equals("title")) {
                                    top--;
                                }

                                txtView.setPaintFlags(txtView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                txtView.setTag("1");
                                dataSource.UpdateComment(rowTexts.get(top), rowTexts.get(position), "0");

                                try {
                                    rowChecks.set(position, "0");

                                    uncheckedCount++;
                                    ShoppingAdapter.this.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    baseValues.logAnalytics(
                                            "ShoppingList",
                                            "Shopping list un-check ingredient",
                                            "Language- " + baseValues.selected_language + " Country- " + baseValues.simcountry,
                                            false);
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

            return view;

        }
    }


    /**
     * Handles only the "shoppinglist" hint type; any other value does nothing. The tutorial chip
     * is labelled and wired only when the language is English, but the hint itself becomes visible
     * for every language.
     */
    public void showEmptyHint(String hintType) {
        try {

            switch (hintType) {
                case "shoppinglist":
                    if (baseValues.selected_language.equals("en")) {
                        TextView topchiptextTutorial = (TextView) emptyHint.findViewById(R.id.topchiptextTutorial);
                        topchiptextTutorial.setText(R.string.view_tutorial);

                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // With newTransition set, the tutorial opens through the
                                    // navigation graph as it does on the first visit. Otherwise a
                                    // WebViewFragment is swapped in through
                                    // MainActivity.replaceFragment.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                                        bundle.putString("title", "Shopping tutorial");
                                        navController.navigate(R.id.webViewFragmentDestination, bundle, new NavOptions
                                                .Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }

                                try {
                                    Fragment webViewFragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", "http://tutorials.example/stories/shoppinglist-walkthrough");
                                    webViewFragment.setArguments(bundle);
                                    bundle.putBoolean("params", false);

                                    bundle.putString("title", "Tutorial");

                                    MainActivity.replaceFragment(webViewFragment, "Tutorial", getActivity().getSupportFragmentManager(), false);


                                    BaseValues.logAnalytics("Tutorials", "Mealplan tutorials webview opened",
                                            BaseValues.selected_language, false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    emptyHint.setVisibility(View.VISIBLE);
                    // Logged every time the hint is shown, including after each reload that finds
                    // the list empty.
                    BaseValues.logAnalytics("Tutorials", "ShoppingList empty hint shown", BaseValues.selected_language, false);


                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
