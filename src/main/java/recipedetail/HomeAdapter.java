/*
 * Feeds a vertical home-screen RecyclerView whose rows are a hero pager, a strip of top chips,
 * horizontal carousels of categories and banners, category cards with recipe tiles, single banner
 * tiles and native-ad slots. Every adapter position is its own view type: viewTypes maps a
 * position to a layout code, and itemIndexes maps it to an index in the data list that code reads.
 * Three nested adapters draw the hero pages and the two kinds of carousels, and they share this
 * class's image loader, navigation objects and display options. Nearly every tap either opens a
 * deep link or runs the category-ad calls on MainActivity before navigating to a grid or recipe
 * screen. Holder creation records row positions in refreshPositions and bannerListPosition, which
 * refreshFollowingStatus and setFeaturedBanner later use to re-bind just those rows.
 */
package recipedetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import app.premium.PremiumHomeDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

/**
 * Rows are built from position-indexed lists handed in at construction, so the caller must keep
 * viewTypes and itemIndexes at least itemCount long and in step with the data lists.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ImageLoader imageLoader;
    /**
     * Fixed at construction and returned unchanged by getItemCount, so a change in the number of
     * rows needs a new adapter instance.
     */
    private final int itemCount;
    /**
     * Array of hero page objects read by HeroPagerAdapter through the keys "img", "name",
     * "category", "displayflag" and "premiumflag".
     */
    private final JSONArray heroJson;
    /**
     * Array of chip objects bound in the type-12 row, read through the keys "name", "category",
     * "displayflag" and "premiumflag".
     */
    private final JSONArray topChipJson;
    private final ArrayList<Banner> banners;
    /**
     * Layout code per adapter position: 11 hero, 12 chips, 13 and 15 category carousels, 14 and 16
     * banner carousels, 145 featured banners, 17 native ad, 3 category card, 4 banner tile, 444
     * empty banner.
     */
    private final ArrayList<Integer> viewTypes;
    /**
     * Per-position index into the list the row's code reads, for example catLists for code 13,
     * secondCatLists for 15, or banners for 4.
     */
    private final ArrayList<Integer> itemIndexes;
    private final FragmentManager fragmentManager;
    private Context context;
    private ArrayList<Category> categories;
    private DisplayImageOptions cardImageOptions, heroImageOptions;
    /**
     * Horizontal inset in pixels for the hero pager; the constructor overwrites this default with
     * a share of the screen width.
     */
    private int padding = 20;
    private ArrayList<CatList> catLists, secondCatLists;
    private ArrayList<BannerList> bannerLists, secondBannerLists;
    /**
     * Positions whose row was created as a native-ad slot (code 17), each added once.
     */
    private ArrayList<Integer> nativeAdPositions = new ArrayList<>();
    /**
     * Positions of code-13 rows whose list index is 0 or 1, filled as their holders are created.
     */
    private ArrayList<Integer> categoryPositions = new ArrayList<Integer>();
    /**
     * One random ad slot (1, 2 or 3) per category list, indexed by list index and read by
     * CategoryListAdapter as its adPosition.
     */
    private ArrayList<Integer> randomStyles = new ArrayList<>();
    /**
     * Positions of category-carousel rows (codes 13 and 15) that refreshFollowingStatus re-binds
     * after reloading follow flags.
     */
    private ArrayList<Integer> refreshPositions = new ArrayList<>();
    private BannerList featuredBannerList;
    private float screenWidth;
    private Activity activity;
    private int spacing=5;
    /**
     * Position of the featured-banner row (code 145), recorded when its holder is created; stays 0
     * until then.
     */
    private int bannerListPosition = 0;
    /**
     * A single pager adapter shared by every bind of the hero row, so the pages are not rebuilt
     * when that row re-binds.
     */
    private HeroPagerAdapter heroAdapter;
    private LayoutInflater inflater;
    private boolean initialized = true;
    private int mode = 0;
    /**
     * When true, position 4 of a category card leaves out its second recipe tile in
     * onBindViewHolder.
     */
    private boolean adsEnabled;

    NavController navController;


    /**
     * Only stores references to the lists and arrays, derives display options and spacing, and
     * draws the random ad slots; it does no binding, and the lists it receives are read later when
     * rows bind and when taps happen.
     */
    public HomeAdapter(JSONArray heroJson, JSONArray topChipJson, ArrayList<Category> categories, ArrayList<Banner> banners, int itemCount, ArrayList<Integer> viewTypes, ArrayList<Integer> itemIndexes, int[] adpositions, Typeface typeFacetitle1, Typeface typeFacetitle2, Typeface typeFacefavs, FragmentManager fragmentManager, ImageLoader imageLoader, LayoutInflater inflater, int mode, Context context, Activity activity, boolean adsEnabled, float screenWidth, ArrayList<CatList> catLists, ArrayList<BannerList> bannerLists, Typeface typeFaceGothamBold, BannerList featuredBannerList, NavController navController, ArrayList<CatList> secondCatLists, ArrayList<BannerList> secondBannerLists) {

        this.heroJson = heroJson;
        this.topChipJson = topChipJson;
        this.categories = categories;
        this.banners = banners;
        this.itemCount = itemCount;
        this.viewTypes = viewTypes;
        this.itemIndexes = itemIndexes;
        this.fragmentManager = fragmentManager;
        this.imageLoader = imageLoader;
        this.inflater = inflater;
        this.mode = mode;
        this.context = context;
        this.activity = activity;
        this.navController = navController;
        this.adsEnabled = adsEnabled;
        // Options for single banner tiles: cached in memory and on disk, fading in over 800 ms,
        // and showing the banner placeholder while loading, for an empty URL and on failure.
        cardImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .showImageOnLoading(R.drawable.banner_default).build();

        // Same caching and fade-in as the banner options but with the recipe placeholder; used
        // only for hero pages.
        heroImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.recipe_default2)
                .showImageOnFail(R.drawable.recipe_default2)
                .showImageOnLoading(R.drawable.recipe_default2).build();


        // The inset is 10% of the screen width on phones and 20% on other devices; for a 1080 px
        // width that gives 108 px on a phone and 216 px otherwise.
        padding = (int) (0.1 * screenWidth);
        if (!BaseValues.isPhone) {
            padding = (int) (0.2 * screenWidth);
        }
        this.screenWidth = screenWidth;
        // Spacing is a quarter of the inset on phones and half of it elsewhere; with the widths
        // above that is 108 / 4 = 27 px and 216 / 2 = 108 px.
        spacing = padding / 2 / 2;
        if (!BaseValues.isPhone) {
            spacing = padding / 2;
        }
        this.catLists = catLists;
        this.secondCatLists = secondCatLists;
        this.secondBannerLists = secondBannerLists;
        this.bannerLists = bannerLists;
        this.featuredBannerList = featuredBannerList;

        // Built before any binding so that the hero row can attach it straight away; its page
        // count comes from heroJson.
        heroAdapter = new HeroPagerAdapter(context);

        // One slot is drawn per first-list entry plus per second-list entry, for example 4 + 3 = 7
        // draws, each 1 to 3. Lookups use the list index, so a first and a second list with the
        // same index read the same slot. With both lists null no slot is drawn.
        if (secondCatLists != null && catLists != null) {

            for (int i = 0; i < catLists.size() + secondCatLists.size(); i++) {
                randomStyles.add(new Random().nextInt(3) + 1);
            }
        } else if (catLists != null) {
            for (int i = 0; i < catLists.size(); i++) {
                randomStyles.add(new Random().nextInt(3) + 1);
            }
        }


    }


    /**
     * The row count given to the constructor, not derived from any of the data lists.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView passes the
     * position as viewType to onCreateViewHolder and never reuses one row's holder for another
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Inflates the layout for a row's code and records some rows' positions for later partial
     * refreshes; codes not listed fall through to default and return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // viewType here is the adapter position (see getItemViewType), so this reads the row's
        // layout code.
        int vType = viewTypes.get(viewType);

        switch (vType) {
            case 11:
                View heroView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_hero_tile_viewpager, parent, false);
                vh = new HeroViewHolder(heroView);
                break;
            case 12:
                View topchipView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.topchip_wrap_view, parent, false);
                vh = new TopChipViewHolder(topchipView);
                break;
            case 13:
                View parentView1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_category_lists_cards, parent, false);
                vh = new CategoryListViewHolder(parentView1);

                try {
                    // The contains check keeps one entry per position if the same row's holder is
                    // created again.
                    if (!categoryPositions.contains(viewType) && itemIndexes.get(viewType) < 2) {
                        categoryPositions.add(viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Registers this carousel row so that refreshFollowingStatus can re-bind it.
                    if (!refreshPositions.contains(viewType)) {
                        refreshPositions.add(viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 15:
                View parentView3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_category_lists_cards, parent, false);
                vh = new CategoryListViewHolder(parentView3);

                try {
                    // Code-15 rows are recorded here as well, so refreshFollowingStatus re-binds
                    // second-list carousels too.
                    if (!refreshPositions.contains(viewType)) {
                        refreshPositions.add(viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes 14 and 16 use the banner-carousel layout with the same holder type as category
            // carousels; fields absent from that layout stay null after findViewById.
            case 14:
                View parentView2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(parentView2);
                break;
            case 16:
                View parentView4 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(parentView4);
                break;
            case 17:
                View nativeAdView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_cards_nativead, parent, false);
                // Only the ad layout is inflated here; onBindViewHolder has no case for code 17,
                // so the row keeps its inflated content.
                vh = new NativeAdViewHolder(nativeAdView);

                try {
                    if (!nativeAdPositions.contains(viewType)) {
                        nativeAdPositions.add(viewType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                View categoryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_category_cards, parent, false);
                vh = new CategoryViewHolder(categoryView);

                if (viewType == 4) {
                    try {
                        if (adsEnabled) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                View parentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_cards, parent, false);
                vh = new BannerViewHolder(parentView);
                break;
            // A placeholder banner row; onBindViewHolder has no case for code 444, so nothing is
            // bound into it.
            case 444:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_cards_empty, parent, false);
                vh = new BannerViewHolder(emptyView);

                break;
            case 145:
                View featuredView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_lists_cards, parent, false);
                vh = new CategoryListViewHolder(featuredView);
                // Remembering the position lets setFeaturedBanner re-bind just this row when new
                // featured data arrives.
                bannerListPosition = viewType;

                break;
            default:
                break;
        }

        return vh;
    }

    /**
     * Swaps in the featured list and re-binds the row recorded at bannerListPosition; a null list
     * makes that row hide its containers on bind. If the featured row's holder was never created,
     * position 0 is the one notified.
     */
    public void setFeaturedBanner(BannerList featuredBannerList) {
        try {
            Log.e("oncreate", "refresharticles");
            this.featuredBannerList = featuredBannerList;
            notifyItemChanged(bannerListPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the follow flag of every child category in the first-level lists from the local
     * database, then re-binds each recorded carousel row. Children of secondCatLists are not
     * updated here; their rows are re-bound with the flags they already hold. The context must be
     * a MainActivity.
     */
    public void refreshFollowingStatus() {
        Log.e("newGridData", "updateCatListFollowings");
        try {
            ((MainActivity) context).baseValues.db_sqlite_operations_clearables.openReadable();
            for (int i = 0; i < catLists.size(); i++) {
                for (int j = 0; j < catLists.get(i).getChildCatArrayList().size(); j++) {
                    // Each child is looked up by its dbname; for example 3 lists of 5 children
                    // make 15 isFollowing queries.
                    catLists.get(i).getChildCatArrayList().get(j).setFollowing(((MainActivity) context).baseValues.db_sqlite_operations_clearables.isFollowing(catLists.get(i).getChildCatArrayList().get(j).getDbname()));

                }
            }
            ((MainActivity) context).baseValues.db_sqlite_operations_clearables.close();
            // Notifying only the recorded positions re-binds the carousels without rebuilding the
            // hero, chip or banner rows.
            for (Integer i : refreshPositions) {
                notifyItemChanged(i);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a row according to its layout code, reading data through itemIndexes at the same
     * position; most branches catch their own exceptions and hide part of the row instead of
     * failing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int vType = viewTypes.get(position);
        switch (vType) {
            case 11:
                HeroViewHolder heroViewHolder = (HeroViewHolder) holder;
                try {

                    // The same pager adapter instance is attached on every bind, so its pages and
                    // click handlers stay tied to heroJson.
                    heroViewHolder.pager.setAdapter(heroAdapter);

                    heroViewHolder.pager.setClipToPadding(false);
                    // With clipping off and only a right inset of twice the padding, the first
                    // page sits flush left and the next page shows on the right; for padding 108
                    // the right inset is 216 px.
                    heroViewHolder.pager.setPadding(0, 0, padding * 2, 0);
                    // Each bind adds another listener; all of them apply the same padding rule, so
                    // extra ones repeat identical settings.
                    heroViewHolder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            try {
                                // Page 0 keeps the right-only inset; any later page gets an equal
                                // inset on both sides (108 px each in the example) so that both
                                // neighbours show.
                                if (arg0 == 0) {
                                    heroViewHolder.pager.setClipToPadding(false);
                                    heroViewHolder.pager.setPadding(0, 0, padding * 2, 0);
                                } else {
                                    heroViewHolder.pager.setClipToPadding(false);
                                    heroViewHolder.pager.setPadding(padding, 0, padding, 0);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    // Any failure while setting up the pager hides it, leaving an empty row.
                    e.printStackTrace();
                    try {
                        heroViewHolder.pager.setVisibility(View.GONE);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            case 12:
                TopChipViewHolder topChipViewHolder = (TopChipViewHolder) holder;
                try {

                    // Removing old chips first keeps a re-bind from adding a second set into the
                    // same flexbox.
                    topChipViewHolder.chipLayout.removeAllViews();
                    // An empty chip layout goes first as leading space, and another is added after
                    // the loop as trailing space.
                    ViewGroup ff = (ViewGroup) LayoutInflater.
                            from(context).inflate(R.layout.new_topchip_new_chips_empty, topChipViewHolder.chipLayout, false);

                    topChipViewHolder.chipLayout.addView(ff);

                    // Each chip is inflated and wired before the premium filter below decides
                    // whether it is actually added, so filtered-out chips are built but never
                    // attached.
                    for (int j = 0; j < topChipJson.length(); j++) {
                        // The final copy of the loop index lets the click listener read the same
                        // chip object when tapped.
                        final int i = j;
                        ViewGroup separator = (ViewGroup) LayoutInflater.
                                from(context).inflate(R.layout.new_topchip_new_chips, topChipViewHolder.chipLayout, false);

                        TextView textView = separator.findViewById(R.id.topchiptext);
                        textView.setText(topChipJson.getJSONObject(i).getString("name"));
                        separator.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                try {
                                    // Values carrying the deep-link marker go straight to
                                    // MainActivity.openDeepLink with the chip name, skipping the
                                    // ad calls and screen navigation.
                                    if (topChipJson.getJSONObject(i).getString("category").contains("recipes.example")) {
                                        ((MainActivity) context).openDeepLink(topChipJson.getJSONObject(i).getString("category"), topChipJson.getJSONObject(i).getString("name"), false, navController);

                                    } else {
                                        try {
                                            // While no category ad has been shown yet, the
                                            // first-category interstitial is logged and both
                                            // static ad counters are reset to 0 before the ad
                                            // calls below.
                                            if (MainActivity.categoryShown == false) {
                                                ((MainActivity) context).logInterstitialShown("First category");
                                                MainActivity.categoryIndex = 0;
                                                MainActivity.categoryAdCount = 0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The network ad is tried only after the offline-ad call
                                        // returns without throwing; a throw from either is printed
                                        // and navigation still goes ahead.
                                        try {
                                            ((MainActivity) context).showOfflineAd("category ad");
                                            try {
                                                ((MainActivity) context).showNetworkAd("category ad");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        // With the new transition the grid screen opens through
                                        // the NavController with fade animations; the bundle
                                        // carries a new Category built from the chip's "category"
                                        // and "name" plus the type "category".
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();

                                            Category category = new Category();
                                            category.setDbname(topChipJson.getJSONObject(i).getString("category"));
                                            category.setName(topChipJson.getJSONObject(i).getString("name"));
                                            bundle.putSerializable("category", category);
                                            bundle.putString("type", "category");
                                            navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                        } else {
                                            // The older path hides the fragment tagged as the home
                                            // item and adds a new GridFragment on top in
                                            // frame_container, with a back-stack entry named after
                                            // the chip.
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment catfragment = new GridFragment();
                                            try {
                                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle bundle = new Bundle();

                                            Category category = new Category();
                                            category.setDbname(topChipJson.getJSONObject(i).getString("category"));
                                            category.setName(topChipJson.getJSONObject(i).getString("name"));
                                            bundle.putSerializable("category", category);
                                            bundle.putString("type", "category");
                                            catfragment.setArguments(bundle);
                                            transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                            transaction.add(R.id.frame_container, catfragment);
                                            transaction.addToBackStack(topChipJson.getJSONObject(i).getString("name"));
                                            transaction.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Analytics runs in its own try after navigation, so the tap is
                                // logged even when opening the screen failed.
                                try {
                                    BaseValues.logAnalytics("Home Page Interactions", "Topchip clicked", topChipJson.getJSONObject(i).getString("name") + " #" + topChipJson.getJSONObject(i).getString("category"), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The chip colour defaults to white and is replaced by "displayflag" only
                        // when that value contains '#'; a missing key keeps white.
                        boolean flag = true;
                        String color = "#FFFFFF";
                        try {
                            if (topChipJson.getJSONObject(i).getString("displayflag").contains("#")) {
                                color = topChipJson.getJSONObject(i).getString("displayflag");
                            }
                        } catch (Exception e) {
                            // no usable displayflag: keep the default color
                        }
                        // Every path through the body sets flag to false, so this loop runs
                        // exactly once; a colour string that parseColor rejects leaves the card's
                        // own background.
                        while (flag) {
                            try {
                                ((CardView) separator.findViewById(R.id.topchipview)).setCardBackgroundColor(Color.parseColor(color));
                                flag = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                flag = false;
                            }
                        }


                        flag = true;
                        while (flag) {
                            try {
                                // A missing "premiumflag" makes getString throw, which is mapped
                                // to "all" so that the chip is shown to everyone.
                                String premiumflag = null;
                                boolean premreadyflag = true;
                                try {
                                    premiumflag = topChipJson.getJSONObject(i).getString("premiumflag");
                                } catch (Exception e) {
                                    premreadyflag = false;
                                }
                                if (!premreadyflag) {
                                    premiumflag = "all";
                                }
                                try {
                                    // "premium" chips show only when premium or referalPremium is
                                    // set; "nonpremium" only when neither is set; "nonadfree" only
                                    // when premium, referalPremium and removeads_IAP are all
                                    // unset. Example: "nonadfree" with only removeads_IAP true
                                    // stays hidden.
                                    if (premiumflag != null && !premiumflag.isEmpty() && !premiumflag.equals("all")) {
                                        if (premiumflag.equals("premium") && (!BaseValues.premium && !BaseValues.referalPremium)) {
                                            flag = false;
                                        } else if (premiumflag.equals("nonpremium") && (BaseValues.premium || BaseValues.referalPremium)) {
                                            flag = false;
                                        } else if (premiumflag.equals("nonadfree") && (BaseValues.premium || BaseValues.referalPremium || BaseValues.removeads_IAP)) {
                                            flag = false;
                                        } else if (premiumflag.equals("premium") || premiumflag.equals("nonpremium") || premiumflag.equals("nonadfree")) {
                                            topChipViewHolder.chipLayout.addView(separator);
                                            flag = false;
                                        } else {
                                            // unknown flags are not shown
                                            flag = false;
                                        }
                                    } else {
                                        // Empty, null or "all" flags always add the chip.
                                        topChipViewHolder.chipLayout.addView(separator);
                                        flag = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    flag = false;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                flag = false;
                            }
                        }

                    }
                    ViewGroup dummy = (ViewGroup) LayoutInflater.
                            from(context).inflate(R.layout.new_topchip_new_chips_empty, topChipViewHolder.chipLayout, false);

                    topChipViewHolder.chipLayout.addView(dummy);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 13:
                final CategoryListViewHolder listViewHolder1 = (CategoryListViewHolder) holder;
                try {
                    // Reads the first-level list chosen by this row's index; an index out of range
                    // is caught below and hides the row.
                    CatList catList = catLists.get(itemIndexes.get(position));
                    Log.d("categoryDataOld", catList.getName() + " ,pos: " + itemIndexes.get(position) + " , postion: " + position);
                    listViewHolder1.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    // The list index is passed so that the inner adapter can pick this list's
                    // random ad slot from randomStyles.
                    listViewHolder1.recyclerView.setAdapter(new CategoryListAdapter(catList.getChildCatArrayList(), itemIndexes.get(position)));
                    listViewHolder1.heading.setText(catList.getName());
                } catch (Exception e) {
                    try {
                        // Hiding the outer layout is the fallback for any bind failure, so a bad
                        // list leaves a collapsed row instead of a half-filled carousel.
                        listViewHolder1.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case 145:
                CategoryListViewHolder featuredViewHolder1 = (CategoryListViewHolder) holder;
                try {
                    // A null featured list hides both containers; a later non-null list shows them
                    // again here, which is why both are set back to visible before binding.
                    if (featuredBannerList != null) {
                        featuredViewHolder1.catRelLayout.setVisibility(View.VISIBLE);
                        featuredViewHolder1.cardRel2.setVisibility(View.VISIBLE);
                        featuredViewHolder1.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        // setHasFixedSize tells the horizontal list that its own size does not
                        // depend on the adapter's contents.
                        featuredViewHolder1.recyclerView.setHasFixedSize(true);
                        featuredViewHolder1.recyclerView.setAdapter(new BannerListAdapter(featuredBannerList.getChildCatArrayList()));
                        featuredViewHolder1.heading.setText(featuredBannerList.getName());
                    } else {
                        try {
                            featuredViewHolder1.cardRel2.setVisibility(View.GONE);
                            featuredViewHolder1.catRelLayout.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        featuredViewHolder1.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;

            case 14:
                final CategoryListViewHolder listViewHolder2 = (CategoryListViewHolder) holder;
                try {
                    // A null entry at this index leaves the row as inflated, without a list or
                    // heading; an index out of range is caught and hides the row.
                    BannerList bannerList = bannerLists.get(itemIndexes.get(position));
                    if (bannerList != null) {
                        listViewHolder2.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        listViewHolder2.recyclerView.setHasFixedSize(true);
                        listViewHolder2.recyclerView.setAdapter(new BannerListAdapter(bannerList.getChildCatArrayList()));
                        listViewHolder2.heading.setText(bannerList.getName());
                    }

                } catch (Exception e) {
                    try {
                        listViewHolder2.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case 15:
                final CategoryListViewHolder listViewHolder3 = (CategoryListViewHolder) holder;
                // Unlike code 13, this branch has no try, so secondCatLists and this row's index
                // must be valid when the row binds.
                CatList catList2 = secondCatLists.get(itemIndexes.get(position));
                Log.d("categoryData", catList2.getName() + " ,pos: " + itemIndexes.get(position) + " , postion: " + position);
                listViewHolder3.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                listViewHolder3.recyclerView.setAdapter(new CategoryListAdapter(catList2.getChildCatArrayList(), itemIndexes.get(position)));
                listViewHolder3.heading.setText(catList2.getName());
                break;
            case 16:
                final CategoryListViewHolder listViewHolder4 = (CategoryListViewHolder) holder;
                try {
                    // Second-level banner list bound exactly like code 14, including the
                    // hide-on-failure fallback.
                    BannerList bannerList2 = secondBannerLists.get(itemIndexes.get(position));
                    if (bannerList2 != null) {
                        listViewHolder4.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        listViewHolder4.recyclerView.setHasFixedSize(true);
                        listViewHolder4.recyclerView.setAdapter(new BannerListAdapter(bannerList2.getChildCatArrayList()));
                        listViewHolder4.heading.setText(bannerList2.getName());
                    }

                } catch (Exception e) {
                    try {
                        listViewHolder4.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case 3:
                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                try {
                    // A category card shows the name, a button for the whole category and up to
                    // four recipe tiles taken from the start of the category's recipe list.
                    final Category categoryItem = categories.get(itemIndexes.get(position));
                    if (categoryItem != null) {
                        categoryViewHolder.heading.setText(categoryItem.getName());
                        // The button opens the whole category, with the same deep-link, ad and
                        // navigation steps as a chip tap.
                        categoryViewHolder.cardRel2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                try {
                                    if (categoryItem.getDbname().contains("recipes.example")) {
                                        ((MainActivity) context).openDeepLink(categoryItem.getDbname(), categoryItem.getName(), false, navController);

                                    } else {
                                        try {
                                            if (MainActivity.categoryShown == false) {
                                                ((MainActivity) context).logInterstitialShown("First category");
                                                MainActivity.categoryIndex = 0;
                                                MainActivity.categoryAdCount = 0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            ((MainActivity) context).showOfflineAd("category ad");
                                            try {
                                                ((MainActivity) context).showNetworkAd("category ad");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        if (BaseValues.newTransition) {

                                            Bundle bundle = new Bundle();
                                            try {
                                                // The first recipe's image becomes the category
                                                // image before it is passed on; a category without
                                                // recipes keeps its own image because the error is
                                                // caught.
                                                categoryItem.setImgUrl(categoryItem.getRecipeArraylist().get(0).getImgUrl());
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            bundle.putSerializable("category", categoryItem);
                                            bundle.putString("type", "category");
                                            navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                        } else {
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment catfragment = new GridFragment();
                                            try {
                                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Bundle bundle = new Bundle();

                                            try {
                                                categoryItem.setImgUrl(categoryItem.getRecipeArraylist().get(0).getImgUrl());
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }
                                            bundle.putSerializable("category", categoryItem);
                                            bundle.putString("type", "category");
                                            catfragment.setArguments(bundle);
                                            transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                            transaction.add(R.id.frame_container, catfragment);
                                            transaction.addToBackStack(categoryItem.getName());
                                            transaction.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Home Page Interactions", "Category MORE button clicked", categoryItem.getName() + " #" + categoryItem.getDbname(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        // The same list object is captured by every tile listener, so taps read
                        // whatever it holds at tap time.
                        final ArrayList<Recipe> recipes = categoryItem.getRecipeArraylist();
                        try {
                            // Tile k shows recipe k; a missing recipe makes get throw, and the
                            // catch hides that tile.
                            categoryViewHolder.titleText1.setText(recipes.get(0).getRecipeName());
                            imageLoader.displayImage(recipes.get(0).getImgUrl(), categoryViewHolder.imageView1);

                            categoryViewHolder.cardLayout1.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    try {
                                        // Recipe taps check the recipe's short code for the
                                        // deep-link marker and open it with the app title;
                                        // otherwise they open the recipe screen with no ad calls.
                                        if (recipes.get(0).getShortCode().contains("recipes.example")) {
                                            ((MainActivity) context).openDeepLink(recipes.get(0).getShortCode(), BaseValues.appnameTitle, false, navController);

                                        } else {
                                            if (BaseValues.newTransition) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(0));
                                                // The whole Recipe object goes into the bundle under
                                                // "recipe" for the recipe destination.
                                                navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                Fragment recipeFragment = new RecipeFragment();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(0));
                                                recipeFragment.setArguments(bundle);
                                                transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                                transaction.add(R.id.frame_container, recipeFragment);
                                                transaction.addToBackStack(recipes.get(0).getRecipeName());
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + (0), recipes.get(0).getRecipeName() + " #" + recipes.get(0).getShortCode(), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // The tile is set visible again after a successful fill so that a
                            // re-bind with data restores a tile hidden earlier.
                            categoryViewHolder.cardLayout1.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                categoryViewHolder.cardLayout1.setVisibility(View.GONE);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        // The second tile is filled only when ads are off or this row is not at
                        // position 4; in that one case its view is neither filled nor hidden by
                        // this code.
                        if (!adsEnabled || position != 4) {
                            try {
                                categoryViewHolder.titleText2.setText(recipes.get(1).getRecipeName());
                                imageLoader.displayImage(recipes.get(1).getImgUrl(), categoryViewHolder.imageView2);

                                categoryViewHolder.cardLayout2.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        try {
                                            if (recipes.get(1).getShortCode().contains("recipes.example")) {
                                                ((MainActivity) context).openDeepLink(recipes.get(1).getShortCode(), BaseValues.appnameTitle, false, navController);

                                            } else {
                                                if (BaseValues.newTransition) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(1));
                                                    navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                } else {
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment recipeFragment = new RecipeFragment();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(1));
                                                    recipeFragment.setArguments(bundle);
                                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                                    transaction.add(R.id.frame_container, recipeFragment);
                                                    transaction.addToBackStack(recipes.get(1).getRecipeName());
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + (1), recipes.get(1).getRecipeName() + " #" + recipes.get(1).getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                categoryViewHolder.cardLayout2.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    categoryViewHolder.cardLayout2.setVisibility(View.GONE);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }

                        // Third tile, recipe index 2; a category with 2 recipes hides it because
                        // get(2) throws.
                        try {
                            categoryViewHolder.titleText3.setText(recipes.get(2).getRecipeName());
                            imageLoader.displayImage(recipes.get(2).getImgUrl(), categoryViewHolder.imageView3);

                            categoryViewHolder.cardLayout3.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    try {
                                        if (recipes.get(2).getShortCode().contains("recipes.example")) {
                                            ((MainActivity) context).openDeepLink(recipes.get(2).getShortCode(), BaseValues.appnameTitle, false, navController);

                                        } else {
                                            if (BaseValues.newTransition) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(2));
                                                navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                Fragment recipeFragment = new RecipeFragment();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(2));
                                                recipeFragment.setArguments(bundle);
                                                transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                                transaction.add(R.id.frame_container, recipeFragment);
                                                transaction.addToBackStack(recipes.get(2).getRecipeName());
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + (2), recipes.get(2).getRecipeName() + " #" + recipes.get(2).getShortCode(), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            categoryViewHolder.cardLayout3.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                categoryViewHolder.cardLayout3.setVisibility(View.GONE);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        // The fourth tile is filled only on non-phone devices; on phones this code
                        // leaves it as inflated.
                        if (!BaseValues.isPhone) {
                            try {
                                categoryViewHolder.titleText4.setText(recipes.get(3).getRecipeName());
                                imageLoader.displayImage(recipes.get(3).getImgUrl(), categoryViewHolder.imageView4);

                                categoryViewHolder.cardLayout4.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        try {
                                            if (recipes.get(3).getShortCode().contains("recipes.example")) {
                                                ((MainActivity) context).openDeepLink(recipes.get(3).getShortCode(), BaseValues.appnameTitle, false, navController);

                                            } else {
                                                if (BaseValues.newTransition) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(3));
                                                    navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                } else {
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment recipeFragment = new RecipeFragment();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(3));
                                                    recipeFragment.setArguments(bundle);
                                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                                    transaction.add(R.id.frame_container, recipeFragment);
                                                    transaction.addToBackStack(recipes.get(3).getRecipeName());
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + (3), recipes.get(3).getRecipeName() + " #" + recipes.get(3).getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                categoryViewHolder.cardLayout4.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    categoryViewHolder.cardLayout4.setVisibility(View.GONE);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        categoryViewHolder.catRelLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case 4:
                final BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                try {
                    // Banner image with the banner options, so loading, empty and failed loads all
                    // show the banner placeholder.
                    imageLoader.displayImage(banners.get(itemIndexes.get(position)).getImgUrl(), bannerViewHolder.image, cardImageOptions);
                    try {
                        bannerViewHolder.title.setText(banners.get(itemIndexes.get(position)).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Banners flagged to hide text collapse the text layout; nothing in this
                        // bind makes it visible again.
                        if (banners.get(itemIndexes.get(position)).isDisplayTextFalse()) {
                            bannerViewHolder.layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The listener re-reads the banner through position at tap time, so it uses
                    // the current lists rather than a copy from bind time.
                    bannerViewHolder.card.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {

                            try {
                                if (banners.get(itemIndexes.get(position)).getDbName().contains("recipes.example")) {
                                    ((MainActivity) context).openDeepLink(banners.get(itemIndexes.get(position)).getDbName(), banners.get(itemIndexes.get(position)).getName(), false, navController);

                                } else {
                                    try {
                                        if (MainActivity.categoryShown == false) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryIndex = 0;
                                            MainActivity.categoryAdCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).showOfflineAd("category ad");
                                        try {
                                            ((MainActivity) context).showNetworkAd("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();

                                        Category category = new Category();
                                        // The grid screen gets a new Category holding the banner's
                                        // dbname, name and image URL.
                                        category.setDbname(banners.get(itemIndexes.get(position)).getDbName());
                                        category.setName(banners.get(itemIndexes.get(position)).getName());
                                        category.setImgUrl(banners.get(itemIndexes.get(position)).getImgUrl());
                                        bundle.putSerializable("category", category);
                                        bundle.putString("type", "category");
                                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                    } else {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        Fragment catfragment = new GridFragment();
                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle bundle = new Bundle();

                                        Category category = new Category();
                                        category.setDbname(banners.get(itemIndexes.get(position)).getDbName());
                                        category.setName(banners.get(itemIndexes.get(position)).getName());
                                        category.setImgUrl(banners.get(itemIndexes.get(position)).getImgUrl());
                                        bundle.putSerializable("category", category);
                                        bundle.putString("type", "category");
                                        catfragment.setArguments(bundle);
                                        transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                        transaction.add(R.id.frame_container, catfragment);
                                        transaction.addToBackStack(category.getName());
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Home Page Interactions", "Banner tile clicked", banners.get(itemIndexes.get(position)).getName() + " #" + banners.get(itemIndexes.get(position)).getDbName(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // If the image call or listener setup throws, the image view is hidden and
                        // the rest of the tile stays.
                        bannerViewHolder.image.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies hero pages from heroJson, one inflated card per entry, each opening its category on
     * tap; the views themselves serve as page keys.
     */
    private class HeroPagerAdapter extends PagerAdapter {
        private Context mContext;

        /**
         * Only the context is kept; it is used for inflating pages.
         */
        public HeroPagerAdapter(Context context) {
            try {
                mContext = context;
                context.getResources();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // Page count follows the current length of heroJson on each call.
            return heroJson.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        /**
         * Builds one page: image, optional caption, favourite badge, a leading spacer on page 0,
         * and the tap handler. If inflation or the first JSON reads throw, the catch prints the
         * error and null or a partly set-up page is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {

            ViewGroup inflate = null;
            try {
                inflate = (ViewGroup) LayoutInflater.
                        from(mContext).inflate(R.layout.new_hero_cards, collection,
                                false);
                // The page is added to the pager before being returned, which PagerAdapter
                // requires for a view that is also its own key.
                collection.addView(inflate);
                CardView rel = (CardView) inflate.findViewById(R.id.banner_rel);
                try {
                    imageLoader.displayImage(heroJson.getJSONObject(position).getString("img"), (ImageView) inflate.findViewById(R.id.heroimageView), heroImageOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The caption is shown only when "displayflag" is exactly "true"; any other value
                // keeps the inflated state.
                if (heroJson.getJSONObject(position).has("displayflag")) {
                    if (heroJson.getJSONObject(position).getString("displayflag") != null && heroJson.getJSONObject(position).getString("displayflag").equals("true")) {
                        ((TextView) inflate.findViewById(R.id.bannertext)).setText(heroJson.getJSONObject(position).getString("name"));
                        inflate.findViewById(R.id.bannertext).setVisibility(View.VISIBLE);
                    }
                }

                try {
                    // "premium" or "nonpremium" shows the favourite badge, any other non-empty
                    // value makes it invisible while keeping its space, and an empty value shows
                    // it. A missing key throws and leaves the badge as inflated.
                    String premiumflag = heroJson.getJSONObject(position).getString("premiumflag");
                    if (premiumflag != null && !premiumflag.isEmpty()) {
                        if (premiumflag.equals("premium") || premiumflag.equals("nonpremium")) {
                            inflate.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                        }else{
                            inflate.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                        }
                    }else{
                        inflate.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // INVISIBLE on page 0 keeps the spacer's space before the first card; GONE on
                    // the other pages removes it.
                    View paddingView = inflate.findViewById(R.id.hero_padding_view);
                    if (position == 0) {
                        paddingView.setVisibility(View.INVISIBLE);
                    } else {
                        paddingView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hero taps follow the chip pattern: deep link for marked categories, otherwise ad
                // calls and then the grid screen with name, dbname and "img".
                rel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        try {
                            if (heroJson.getJSONObject(position).getString("category").contains("recipes.example")) {
                                ((MainActivity) context).openDeepLink(heroJson.getJSONObject(position).getString("category"), heroJson.getJSONObject(position).getString("name"), false, navController);

                            } else {
                                try {
                                    if (MainActivity.categoryShown == false) {
                                        ((MainActivity) context).logInterstitialShown("First category");
                                        MainActivity.categoryIndex = 0;
                                        MainActivity.categoryAdCount = 0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).showOfflineAd("category ad");
                                    try {
                                        ((MainActivity) context).showNetworkAd("category ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();

                                    Category category = new Category();
                                    category.setDbname(heroJson.getJSONObject(position).getString("category"));
                                    category.setName(heroJson.getJSONObject(position).getString("name"));
                                    try {
                                        category.setImgUrl(heroJson.getJSONObject(position).getString("img"));
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    bundle.putSerializable("category", category);
                                    bundle.putString("type", "category");
                                    navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                } else {
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    Fragment catfragment = new GridFragment();
                                    try {
                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Bundle bundle = new Bundle();

                                    Category category = new Category();
                                    category.setDbname(heroJson.getJSONObject(position).getString("category"));
                                    category.setName(heroJson.getJSONObject(position).getString("name"));
                                    try {
                                        category.setImgUrl(heroJson.getJSONObject(position).getString("img"));
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    bundle.putSerializable("category", category);
                                    bundle.putString("type", "category");
                                    catfragment.setArguments(bundle);
                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                    transaction.add(R.id.frame_container, catfragment);
                                    transaction.addToBackStack(category.getName());
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                }
                            }
                            // This analytics call sits inside the outer try, so it is skipped
                            // whenever opening the link or navigating throws.
                            try {
                                BaseValues.logAnalytics("Home Page Interactions", "Hero tile clicked", heroJson.getJSONObject(position).getString("name") + " #" + heroJson.getJSONObject(position).getString("category"), false);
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

            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes exactly the view that instantiateItem added, matching the view-as-key
            // scheme.
            collection.removeView((View) view);
        }

        /**
         * Page title is the entry's "name", or an empty string if that cannot be read.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return heroJson.getJSONObject(position).getString("name");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Horizontal carousel of child categories with a spacer at each end and one native-ad slot
     * placed at a randomly drawn position among the first items.
     */
    public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int adPosition;
        int itemCount = 0, selectedPosition = 0;
        String debugTag = "";

        private ArrayList<Category> categories;

        /**
         * Reads the list size and this list's ad slot; if randomStyles has no entry for the index,
         * the catch leaves adPosition at 0 while categories and itemCount are already set.
         */
        public CategoryListAdapter(ArrayList<Category> categories, Integer selectedCategoryIndex) {
            try {
                this.categories = categories;
                // Two extra slots cover the leading spacer and the ad; the trailing spacer is
                // added in getItemCount.
                this.itemCount = this.categories.size() + 2;
                adPosition = randomStyles.get(selectedCategoryIndex);
                this.selectedPosition = selectedCategoryIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * viewType is the position: 0 and itemCount give spacer cards, adPosition gives the ad
         * layout, and every other position gives a category card.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            try {
                // The spacer check comes first, so an ad slot equal to 0 or to itemCount still
                // yields a spacer.
                if (viewType != itemCount && viewType != 0) {
                    if (viewType == adPosition) {

                        View emptyView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.new_catlist_native_ads, parent, false);
                        vh = new NativeAdItemViewHolder(emptyView);


                    } else {

                        View parentView1 = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.new_catlist_single_card, parent, false);
                        vh = new CategoryItemViewHolder(parentView1);

                    }
                } else {
                    View emptyView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.catlist_single_card_empty, parent, false);
                    vh = new CategoryItemViewHolder(emptyView);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vh;
        }

        /**
         * Total rows are the children plus three: 5 children with ad slot 2 give itemCount 7 and
         * positions 0 to 7, where 7 is the trailing spacer.
         */
        @Override
        public int getItemCount() {
            return itemCount + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Per-position types again, so each carousel cell keeps the layout chosen for its
            // position.
            return position;
        }

        /**
         * Binds only the category cells; position 0, the ad slot and positions from itemCount on
         * are left as inflated.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position != 0) {
                try {
                    if (position == adPosition
                            || position >= itemCount) {
                        return;
                    } else {
                        // skip the leading spacer and, past the ad slot, the ad item
                        int pos;
                        // With 5 children and ad slot 2, positions 1, 3, 4, 5, 6 map to data
                        // indexes 0, 1, 2, 3, 4.
                        if (position > adPosition) {
                            pos = position - 1 - 1;
                        } else {
                            pos = position - 1;
                        }
                        try {
                            Log.e("categoryDatanew", "pos1: " + pos + " ,pos: " + position + " ,adpos: " + adPosition + " , size: " + itemCount);
                            final CategoryItemViewHolder categoryItemViewHolder = (CategoryItemViewHolder) holder;


                            // The card is made visible before any field is set, and each field
                            // below has its own try so that one bad value does not blank the rest.
                            categoryItemViewHolder.cardSingle.setVisibility(View.VISIBLE);

                            try {

                                imageLoader.displayImage(categories.get(pos).getImgUrl(), categoryItemViewHolder.image);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                categoryItemViewHolder.title.setText(categories.get(pos).getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // The count text is shown as given and collapsed when empty; a
                                // null count throws and is caught.
                                categoryItemViewHolder.count.setText(categories.get(pos).getCount());
                                if (categories.get(pos).getCount().isEmpty()) {
                                    categoryItemViewHolder.count.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // Categories flagged to hide text lose the overlay that carries
                                // the title.
                                if (categories.get(pos).isDisplayTextFalse()) {
                                    categoryItemViewHolder.overlay.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Captured data index so the listener reads the category that was
                            // bound to this cell.
                            final int clickIndex = pos;
                            categoryItemViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Log.e("categoryData", "clicked item: " + clickIndex);
                                    try {
                                        // A category whose display type is "newCategoryPremium"
                                        // opens the premium dialog instead of navigating; this
                                        // check runs before the deep-link test.
                                        if (categories.get(clickIndex).getDisplayType().equals("newCategoryPremium")) {
                                            try {
                                                DisplayMetrics metrics = new DisplayMetrics();
                                                // The dialog is sized from the activity's current
                                                // display width in pixels.
                                                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                                int width = metrics.widthPixels;

                                                Dialog dialog = new PremiumHomeDialog(context, activity, width, "newCategoryPremium");
                                                dialog.create();
                                                dialog.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (categories.get(clickIndex).getDbname().contains("recipes.example")) {
                                            ((MainActivity) context).openDeepLink(categories.get(clickIndex).getDbname(), categories.get(clickIndex).getName(), false, navController);

                                        } else {
                                            try {
                                                if (MainActivity.categoryShown == false) {
                                                    ((MainActivity) context).logInterstitialShown("First category");
                                                    MainActivity.categoryIndex = 0;
                                                    MainActivity.categoryAdCount = 0;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                ((MainActivity) context).showOfflineAd("category ad");
                                                try {
                                                    ((MainActivity) context).showNetworkAd("category ad");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } catch (Exception e) {
                                                try {
                                                    e.printStackTrace();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                            if (BaseValues.newTransition) {
                                                Bundle bundle = new Bundle();

                                                // The bound Category object itself goes into the
                                                // bundle rather than a new copy.
                                                bundle.putSerializable("category", categories.get(clickIndex));
                                                bundle.putString("type", "category");
                                                navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                Fragment catfragment = new GridFragment();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("category", categories.get(clickIndex));
                                                bundle.putString("type", "category");
                                                catfragment.setArguments(bundle);
                                                transaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                                transaction.add(R.id.frame_container, catfragment);
                                                transaction.addToBackStack(categories.get(clickIndex).getName());
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("Home Page Interactions", "Scroll Category Tile clicked", categories.get(clickIndex).getName() + " #" + categories.get(clickIndex).getDbname(), false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Holds the views of a carousel category card; also used for spacer cells, where ids
         * absent from that layout give null fields.
         */
        class CategoryItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title, count;
            final ImageView image;
            final CardView cardSingle, premiumCard;
            View mainLayout;
            final ProgressWheel progress;
            final RelativeLayout overlay;

            public CategoryItemViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.cattitletext1);
                count = (TextView) view.findViewById(R.id.recipe_count_label);
                image = (ImageView) view.findViewById(R.id.catimageView1);
                cardSingle = (CardView) view.findViewById(R.id.cardSingleList);
                premiumCard = (CardView) view.findViewById(R.id.premium_button_layout);
                mainLayout = view.findViewById(R.id.mMainLinCards);
                progress = (ProgressWheel) view.findViewById(R.id.progress_wheel);
                overlay = (RelativeLayout) view.findViewById(R.id.overlayRel);

            }
        }

        /**
         * Holds the views of the in-carousel ad layout; the inner adapter creates it but does not
         * bind it.
         */
        class NativeAdItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title, favsText;
            final ImageView icon;
            final CardView card;
            final View layout;

            public NativeAdItemViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.cattitletext1);
                favsText = (TextView) view.findViewById(R.id.catfavstext1);
                icon = (ImageView) view.findViewById(R.id.appinstall_app_icon);
                card = (CardView) view.findViewById(R.id.cardSingleList);
                layout = view.findViewById(R.id.mMainLinCards);
            }
        }
    }

    /**
     * Horizontal carousel of banner cards with an empty spacer at each end and no ad slot.
     */
    public class BannerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount = 0;

        private ArrayList<Category> categories;

        public BannerListAdapter(ArrayList<Category> categories) {
            try {
                this.categories = categories;
                // Two extra rows for the spacers; a null list throws before this assignment,
                // leaving itemCount 0 and an empty carousel.
                this.itemCount = this.categories.size() + 2;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // The first and last positions get the empty spacer layout; for 3 banners that is
            // positions 0 and 4.
            if (viewType == 0 || viewType == itemCount - 1) {
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_cards_single_empty, parent, false);
                vh = new BannerItemViewHolder(emptyView);
            } else {
                View parentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_banner_cards_single, parent, false);
                vh = new BannerItemViewHolder(parentView);
            }
            return vh;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * Per-position types make viewType equal the position checked in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Binds every non-spacer position to data index position minus 1, so 3 banners fill
         * positions 1 to 3 from indexes 0 to 2.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int dataIndex = 0;

            if (position != 0 && position != itemCount - 1) {
                try {
                    dataIndex = position - 1;
                    final BannerItemViewHolder bannerItem = (BannerItemViewHolder) holder;
                    bannerItem.card.setVisibility(View.VISIBLE);
                    try {
                        // The display type sets the favourite badge: "premium" or "nonpremium"
                        // shows it, any other non-empty value makes it invisible, and null or
                        // empty shows it.
                        String premiumFlag = categories.get(dataIndex).getDisplayType();

                        if (premiumFlag != null && !premiumFlag.isEmpty()) {
                            if (premiumFlag.equals("premium") || premiumFlag.equals("nonpremium")) {
                                Log.d("bannerDataChilds",dataIndex+ ". " + categories.get(dataIndex).getDisplayType());
                                // favouriteLayout already has this id, and View.findViewById
                                // returns the view itself when the id matches, so this reaches the
                                // same badge view.
                                bannerItem.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                            }else{
                                Log.d("bannerDataChilds",dataIndex+ " - " + categories.get(dataIndex).getDisplayType());
                                bannerItem.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                            }
                        }else{
                            Log.d("bannerDataChilds",dataIndex+ ". " + categories.get(dataIndex).getDisplayType());
                            bannerItem.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        imageLoader.displayImage(categories.get(dataIndex).getImgUrl(), bannerItem.image);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        bannerItem.title.setText(categories.get(dataIndex).getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {


                        // Text-hidden banners lose both the caption block and its gradient.
                        if (categories.get(dataIndex).isDisplayTextFalse()) {
                            bannerItem.lin.setVisibility(View.GONE);
                            bannerItem.gradient.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Captured data index so the listener reads the banner that was bound to this
                    // cell.
                    final int feturedPosition = dataIndex;

                    bannerItem.card.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                Log.d("bannerDataNew",feturedPosition + ". " + categories.get(feturedPosition).getDbname() + " , " + categories.get(feturedPosition).getDisplayType());
                                // Display type "newBannerPremium" opens the premium dialog; it is
                                // checked before the deep-link test.
                                if (categories.get(feturedPosition).getDisplayType().equals("newBannerPremium")) {
                                    try {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        int width = metrics.widthPixels;

                                        Dialog dialog = new PremiumHomeDialog(context, activity, width, "newBannerPremium");
                                        dialog.create();
                                        dialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (categories.get(feturedPosition).getDbname().contains("recipes.example")) {
                                    ((MainActivity) context).openDeepLink(categories.get(feturedPosition).getDbname(), categories.get(feturedPosition).getName(), false, navController);

                                } else {
                                    try {
                                        if (MainActivity.categoryShown == false) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryIndex = 0;
                                            MainActivity.categoryAdCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).showOfflineAd("category ad");
                                        try {
                                            ((MainActivity) context).showNetworkAd("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();

                                        bundle.putSerializable("category", categories.get(feturedPosition));
                                        bundle.putString("type", "category");
                                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                    } else {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        Fragment catfragment = new GridFragment();
                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("category", categories.get(feturedPosition));
                                        bundle.putString("type", "category");
                                        catfragment.setArguments(bundle);
                                        // Unlike the other older-path taps, this one replaces the
                                        // contents of frame_container instead of hiding the home
                                        // fragment and adding on top.
                                        transaction.replace(R.id.frame_container, catfragment);
                                        transaction.addToBackStack(categories.get(feturedPosition).getName());
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("Home Page Interactions", "Scroll Banner clicked", categories.get(feturedPosition).getName() + " #" + categories.get(feturedPosition).getDbname(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Holds the views of a banner card in the carousel; the spacer layout may lack some of
         * these ids, leaving those fields null.
         */
        private class BannerItemViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final ImageView image;
            View favouriteLayout;
            final CardView card;
            View lin, gradient;

            public BannerItemViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.bannertext);
                lin = view.findViewById(R.id.banner_lin);
                gradient = view.findViewById(R.id.banner_lin_gradient);
                favouriteLayout = view.findViewById(R.id.favourite_button_layout);
                image = (ImageView) view.findViewById(R.id.bannerimageView);
                card = (CardView) view.findViewById(R.id.banner_rel);
            }
        }
    }

    /**
     * Holds the hero row's views; only the pager is used by this adapter's binding.
     */
    public static class HeroViewHolder extends RecyclerView.ViewHolder {
        public TextView heroText;
        public CardView heroCard;
        public ViewPager pager;
        public View heroLayout;

        public HeroViewHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.viewpager);
            heroText = (TextView) itemView.findViewById(R.id.herotext);
            heroCard = (CardView) itemView.findViewById(R.id.hero_rel);
            heroLayout = itemView.findViewById(R.id.hero_lin);
        }
    }

    /**
     * Holds the flexbox that the chip row clears and refills on each bind.
     */
    public static class TopChipViewHolder extends RecyclerView.ViewHolder {
        public FlexboxLayout chipLayout;

        public TopChipViewHolder(View itemView) {
            super(itemView);
            chipLayout = (FlexboxLayout) itemView.findViewById(R.id.flexibox);
        }
    }

    /**
     * Holds a single banner tile; used for code 4 and for the empty code-444 layout.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public CardView card;
        public View layout;

        public BannerViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.bannerimageView);
            title = (TextView) itemView.findViewById(R.id.bannertext);
            card = (CardView) itemView.findViewById(R.id.banner_rel);
            layout = itemView.findViewById(R.id.banner_lin);
        }
    }

    /**
     * Shared holder for all carousel rows (codes 13, 14, 15, 16, 145) across two layouts; binding
     * uses the list, heading and the two outer containers.
     */
    public static class CategoryListViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public TextView heading;
        public TextView moreButton;
        public RelativeLayout catRelLayout;
        public RelativeLayout cardRel2;
        public CardView moreCardView;
        public View linCardsContainer;

        public CategoryListViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.catHeading);
            moreButton = (TextView) itemView.findViewById(R.id.moreButton);
            catRelLayout = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);
            cardRel2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
            linCardsContainer = itemView.findViewById(R.id.lin_cards_container);
            moreCardView = (CardView) itemView.findViewById(R.id.moreCardView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);
        }
    }

    /**
     * Holds a category card's heading, button container and four recipe tiles, each tile with its
     * own layout, title and image.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public View cardLayout1;
        public TextView heading;
        public TextView moreButton;
        public View catRelLayout;
        public View cardRel2;
        public View linCardsContainer;
        public View moreCardView;
        public View cardLayout2;
        public View cardLayout3;
        public View cardLayout4;
        public TextView titleText1;
        public TextView titleText2;
        public TextView titleText3;
        public TextView titleText4;
        public TextView favsText1;
        public TextView favsText2;
        public TextView favsText3;
        public TextView favsText4;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.catHeading);
            moreButton = (TextView) itemView.findViewById(R.id.moreButton);
            catRelLayout = itemView.findViewById(R.id.catRelLayout);
            cardRel2 = itemView.findViewById(R.id.cat_rel2);
            linCardsContainer = itemView.findViewById(R.id.lin_cards_container);
            moreCardView = itemView.findViewById(R.id.moreCardView);
            cardLayout1 = itemView.findViewById(R.id.mMainLinCards);
            cardLayout2 = itemView.findViewById(R.id.mMainLinCards2);
            cardLayout3 = itemView.findViewById(R.id.mMainLinCards3);
            cardLayout4 = itemView.findViewById(R.id.mMainLinCards4);

            titleText1 = (TextView) itemView.findViewById(R.id.cattitletext1);
            titleText2 = (TextView) itemView.findViewById(R.id.cattitletext2);
            titleText3 = (TextView) itemView.findViewById(R.id.cattitletext3);
            titleText4 = (TextView) itemView.findViewById(R.id.cattitletext4);
            favsText1 = (TextView) itemView.findViewById(R.id.catfavstext1);
            favsText2 = (TextView) itemView.findViewById(R.id.catfavstext2);
            favsText3 = (TextView) itemView.findViewById(R.id.catfavstext3);
            favsText4 = (TextView) itemView.findViewById(R.id.catfavstext4);
            imageView1 = (ImageView) itemView.findViewById(R.id.catimageView1);
            imageView2 = (ImageView) itemView.findViewById(R.id.catimageView2);
            imageView3 = (ImageView) itemView.findViewById(R.id.catimageView3);
            imageView4 = (ImageView) itemView.findViewById(R.id.catimageView4);
        }
    }


    /**
     * Holds the views of the code-17 native-ad row; onBindViewHolder does not fill them.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView headline, body, price, store, callToAction;
        public View adLayout;
        public CardView cardView;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.appinstall_app_icon);
            headline = (TextView) itemView.findViewById(R.id.appinstall_headline);
            body = (TextView) itemView.findViewById(R.id.appinstall_body);
            price = (TextView) itemView.findViewById(R.id.appinstall_price);
            store = (TextView) itemView.findViewById(R.id.appinstall_store);
            cardView = (CardView) itemView.findViewById(R.id.moreCardView);
            callToAction = (TextView) itemView.findViewById(R.id.appinstall_call_to_action);
            adLayout = itemView.findViewById(R.id.adviewLinear);
        }
    }

}
