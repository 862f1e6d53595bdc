/*
 * Shows a scrolling list made of a top card, category chips, ad slots and collection cards, driven
 * by parallel lists. viewTypes names the kind of row at each position, and itemIndexes maps that
 * same position to an index into either the chips JSON array or the collections list.
 * getItemViewType returns the position itself, so onCreateViewHolder receives a position, picks a
 * layout from viewTypes and wraps it in a holder, which onBindViewHolder then fills. A tap on a
 * chip or a collection either hands a deep link to MainActivity or opens a GridFragment for the
 * chosen category, then logs the first category and asks MainActivity for ads. Almost every step
 * has its own try/catch that only prints the stack trace, so one failing field leaves the rest of
 * the row bound.
 */
package recipedetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

/**
 * Adapter showing the top card, top chips, ad slots and collection cards in the recyclerview
 */
public class CollectionsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kind per position: "topCard", "topChip", "topChipList", "nativeAD" or
     * "nativeADAdvanced", with any other value treated as a collection card. Its size is the item
     * count, and itemIndexes must be at least as long because onBindViewHolder reads both lists at
     * the same position.
     */
    private final ArrayList<String> viewTypes;
    private final ArrayList<Collection> collections;
    /**
     * Per position, the index into chips for "topChip" rows or into collections for collection
     * cards. Every other row kind still needs an entry, because onBindViewHolder reads it before
     * it checks the kind.
     */
    private final ArrayList<Integer> itemIndexes;
    /**
     * Chip entries, each read for its "name" and "category" strings. "category" holds either a
     * deep link, recognised by a host substring, or a database name that becomes the dbname of the
     * Category opened on tap.
     */
    private final JSONArray chips;
    /**
     * Controls the top card. "search", "favourites" and "forks" inflate the empty top card layout.
     * "categorycollection", "search" and "forks" return before any binding. A null value gets the
     * full layout and full binding.
     */
    private final String listType;
    private final FragmentManager fragmentManager;
    CollectionsFragment collectionsFragment;
    boolean loaded =false;
    /**
     * Loads remote collection thumbnails into card image views when the image string looks like a
     * URL or an image file name.
     */
    private final ImageLoader imageLoader;
    boolean ready=false;
    /**
     * Used to inflate chip views, resolve drawable names and read the "recipes" string. Click
     * handlers reach MainActivity through the context field instead.
     */
    MainActivity activity;
    private final Category topCategory;
    /**
     * Cast to MainActivity in every click handler. If it is any other Context, the cast throws
     * inside the handler's try, and the tap only prints a stack trace.
     */
    Context context;
    /**
     * Used for navigation when BaseValues.newTransition is set. It is also passed to
     * MainActivity.openDeepLink for deep-link chips and collections.
     */
    NavController navController;

    /**
     * Shown as the top card's recipe count. When it is zero, the followers count field shows "-"
     * in place of collectionsTotal.
     */
    private int collectionCount;
    private int collectionsTotal;
    /**
     * Background palette for "topChip" cards, indexed by itemIndex % 4. Fewer than four entries
     * makes the lookup throw for some chips, and the catch then keeps the layout's own color.
     */
    private int[] cardColors;



    private final BaseValues baseValues;
    private static final Pattern doubleStarPattern = Pattern.compile("\\*\\*");


    /**
     * Stored from the constructor. None of the binding steps shown read it.
     */
    private boolean showAds=false;
    /**
     * Positions for which an advanced native ad holder was inflated. Each position is kept at most
     * once.
     */
    private ArrayList<Integer> seenPositions=new ArrayList<>();


    /**
     * Keeps references to the given lists, JSON array and collaborators as they are, so later
     * changes to those objects show up on the next bind or click. The three Typeface arguments are
     * not kept.
     */
    public CollectionsGridAdapter(ArrayList<Collection> collections, JSONArray chips,
                                  ArrayList<String> viewTypes, ArrayList<Integer> itemIndexes,
                                  String listType, int[] cardColors, Typeface mTypeface,
                                  Typeface catTypeface, Typeface topCardTypeface, FragmentManager manager,
                                  ImageLoader imageLoader, CollectionsFragment collectionsFragment,
                                  boolean loaded,
                                  MainActivity activity, Category topCategory,
                                  int collectionCount, int collectionsTotal, final BaseValues baseValues, boolean showAds, Context mContext, NavController navController) {

        this.cardColors = cardColors;
        this.collections = collections;
        this.chips = chips;
        this.viewTypes = viewTypes;
        this.itemIndexes = itemIndexes;
        this.listType = listType;
        this.fragmentManager = manager;
        this.imageLoader = imageLoader;
        this.collectionsFragment =collectionsFragment;
        this.loaded =loaded;
        this.activity = activity;
        this.topCategory = topCategory;
        this.collectionCount = collectionCount;
        this.collectionsTotal = collectionsTotal;
        this.baseValues = baseValues;
        this.showAds = showAds;
        this.context = mContext;
        this.navController= navController;

        // without an image of its own, the top category borrows one from a random collection
        try{
            // A null topCategory, or fewer than two collections, makes this block throw, because
            // nextInt needs a positive bound and size()-1 is then zero or negative. The catch only
            // prints the trace, so the top category keeps its missing image.
            if(topCategory.getImgUrl()==null||topCategory.getImgUrl().isEmpty()){
                topCategory.setImgUrl(collections.get(new Random().nextInt(collections.size()-1)).getImgUrl());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * One row per entry of viewTypes, whatever the size of collections or chips.
     */
    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Using the position as the view type gives every position its own type. RecyclerView
     * therefore only reuses a holder at the same position, and onCreateViewHolder can treat its
     * type argument as a position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView;

        RecyclerView.ViewHolder holder = null;
        if(viewTypes.get(i).equals("topCard")) {
            // The null check comes first, so a null listType inflates the full top card instead of
            // throwing.
            if(listType!=null&&(listType.equals("search")||listType.equals("favourites")||listType.equals("forks"))) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_top_card_empty, parent, false);
            }else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_top_card, parent, false);
            }
            return new TopCardViewHolder(itemView);
        } else if(viewTypes.get(i).equals("topChip")){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_topchip_new_chips, parent, false);
            return new TopChipViewHolder(itemView);
        }
        else if(viewTypes.get(i).equals("topChipList")){
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topchip_wrap_view_grid, parent, false);
            return new TopChipListViewHolder(itemView);

        }else if(viewTypes.get(i).equals("nativeAD")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_grid_final, parent, false);
            return new NativeAdViewHolder(itemView);

        }else if(viewTypes.get(i).equals("nativeADAdvanced")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_single_nativead_card, parent, false);
            // The holder is kept in a local so the position can be recorded before returning it.
            holder =  new NativeAdAdvancedViewHolder(itemView);
            // remember which positions hold advanced native ads
            try {
                // The contains check stops duplicates when RecyclerView creates a new holder for a
                // position it has seen before.
                if (!seenPositions.contains(i)) {
                    seenPositions.add(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
             return holder;
        }else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_collections_card, parent, false);
            return new MealPlannerAdapterHolder(itemView);

        }
    }


    /**
     * This method is used to bind all the elements in the adapter
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for every row kind, so a position missing from itemIndexes throws here before any
        // kind-specific binding.
        final int itemIndex = itemIndexes.get(position);
        if (viewTypes.get(position).equals("topCard")) {
            final TopCardViewHolder vHolder = (TopCardViewHolder) holder;
            // These list types keep whatever text the inflated layout already has. "search" and
            // "forks" also got the empty layout in onCreateViewHolder.
            if(listType!=null&&(listType.equals("categorycollection")||listType.equals("search")||listType.equals("forks"))){
                return;
            }
            try{
                // The follow and download buttons are hidden for the collections top card.
                vHolder.followButtonLayout.setVisibility(View.GONE);
                vHolder.downloadButtonLayout.setVisibility(View.GONE);
                try{
                    // Each field has its own try, so a view missing from the layout skips only
                    // that field.
                    vHolder.categoryName.setText(context.getString(R.string.new_your_collections));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    vHolder.followersCountLabel.setText(context.getString(R.string.collections));
                    // The followers slot is reused to show the total number of collections, under
                    // the collections label.
                    vHolder.followersCount.setText(String.valueOf(collectionsTotal));
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The recipe slot shows collectionCount. For example, collectionsTotal 12 and
                    // collectionCount 0 give "0" here, and the next block replaces the 12 in the
                    // followers slot with "-".
                    vHolder.recipeCount.setText(String.valueOf(collectionCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    // A zero collectionCount blanks the followers count with "-". Otherwise the
                    // recipe count is written again with the same value.
                    if(collectionCount ==0){
                        vHolder.followersCount.setText("-");
                    }else {
                        vHolder.recipeCount.setText(String.valueOf(collectionCount));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(viewTypes.get(position).equals("topChipList")){
            final TopChipListViewHolder vHolder = (TopChipListViewHolder) holder;
            try {
                // The chip layout is cleared first, because binding the same holder again would
                // otherwise add a second full set of chips.
                vHolder.chipsLayout.removeAllViews();
                for (int i = 0; i < chips.length(); i++) {
                    // Inflated without attaching, with the FlexboxLayout as parent for layout
                    // params. The view is added after its listener is set.
                    final View itemView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.topchip_new_chips, vHolder.chipsLayout, false);
                    TextView topChipText = itemView.findViewById(R.id.topchiptext);
                    // The chip label is the JSON "name" as given, unlike the single "topChip"
                    // rows, which show it in upper case.
                    topChipText.setText(chips.getJSONObject(i).getString("name"));
                    CardView topChipLayoutview = itemView.findViewById(R.id.topchipview);
                    // Chips in the wrapped list all share one grey background, so they do not use
                    // cardColors.
                    topChipLayoutview.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                    // The loop index is copied into a final local so the click listener reads the
                    // entry for its own chip.
                    final int finalI = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // A category string containing the deep-link host goes to
                                // MainActivity.openDeepLink with the chip name. Any other value is
                                // treated as a category database name.
                                if (chips.getJSONObject(finalI).getString("category").contains("recipehub.example")) {
                                    ((MainActivity) context).openDeepLink(chips.getJSONObject(finalI).getString("category"), chips.getJSONObject(finalI).getString("name"), false,navController);

                                } else {
                                    // This static flag chooses between NavController navigation
                                    // with fade animations and a manual FragmentTransaction with
                                    // slide animations. Both paths pass a Category and the type
                                    // "category" in the arguments bundle.
                                    if (BaseValues.newTransition) {
                                        Bundle categoryBundle = new Bundle();
                                        Category currentCategory = new Category();
                                        currentCategory.setDbname(chips.getJSONObject(finalI).getString("category"));
                                        currentCategory.setName(chips.getJSONObject(finalI).getString("name"));
                                        categoryBundle.putSerializable("category", currentCategory);
                                        categoryBundle.putString("type", "category");

                                        navController.navigate(R.id.gridFragmentDestination, categoryBundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    } else {
                                        // The legacy path replaces the frame_container content
                                        // with a new GridFragment.
                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                        Fragment fragment = new GridFragment();
                                        try {
                                            ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        final Bundle bundle = new Bundle();
                                        Category currentCategory = new Category();
                                        currentCategory.setDbname(chips.getJSONObject(finalI).getString("category"));
                                        currentCategory.setName(chips.getJSONObject(finalI).getString("name"));
                                        bundle.putSerializable("category", currentCategory);
                                        bundle.putString("type", "category");
                                        fragment.setArguments(bundle);

                                        ft.replace(R.id.frame_container, fragment);
                                        // The back stack entry is named after the chip, so Back
                                        // returns to this list.
                                        ft.addToBackStack(chips.getJSONObject(finalI).getString("name"));
                                        ft.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    try {
                                        // While MainActivity.firstCategoryLogged is false, each
                                        // category opened logs "First category" and resets the
                                        // static category index and ad counters. The flag is not
                                        // changed here.
                                        if (!MainActivity.firstCategoryLogged) {
                                            ((MainActivity) context).logInterstitialShown("First category");
                                            MainActivity.categoryIndex = 0;
                                            MainActivity.categoryAdCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The network ad is only requested after showOfflineAd returns
                                    // normally. If the offline ad throws, the outer catch skips
                                    // both.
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
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The analytics event is sent even when the navigation above
                                // failed, because it sits in a separate try. Its label is the
                                // name, a space, "#" and the category, for example "Soups
                                // #soups_db".
                                BaseValues.logAnalytics("topchip category page", "Topchip clicked", chips.getJSONObject(finalI).getString("name") + " #" + chips.getJSONObject(finalI).getString("category"), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    vHolder.chipsLayout.addView(itemView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        else if (viewTypes.get(position).equals("topChip")) {

            final TopChipViewHolder vHolder = (TopChipViewHolder) holder;
            // A chip index past the end of chips leaves the holder as inflated. For example, with
            // three chips, itemIndex 3 returns here.
            if (chips.length() <= itemIndex) return;
            try {
                // The single-chip rows show the name in upper case.
                String name=chips.getJSONObject(itemIndex).getString("name");
                if(name!=null) {
                    name=name.toUpperCase();
                }
                vHolder.topChipText.setText(name);
                // The category string is stored as the view's tag. The click handler still reads
                // it again from chips.
                vHolder.topChipView.setTag(chips.getJSONObject(itemIndex).getString("category"));

                vHolder.topChipView.setVisibility(View.VISIBLE);
                try {
                    // The color repeats every four chips. For example, itemIndex 6 uses
                    // cardColors[2].
                    vHolder.topChipView.setCardBackgroundColor(cardColors[itemIndex % 4]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                vHolder.topChipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // itemIndex is final, so the listener always opens the chip bound at
                            // this position, read again from chips at tap time.
                            if (chips.getJSONObject(itemIndex).getString("category").contains("recipehub.example")) {
                                ((MainActivity) context).openDeepLink(chips.getJSONObject(itemIndex).getString("category"),chips.getJSONObject(itemIndex).getString("name"),false,navController);
                            } else {
                                // The navigation, logging and ad steps are the same as for the
                                // wrapped chip list.
                                if (BaseValues.newTransition) {
                                    Bundle categoryBundle = new Bundle();
                                    Category currentCategory = new Category();
                                    currentCategory.setDbname(chips.getJSONObject(itemIndex).getString("category"));
                                    currentCategory.setName(chips.getJSONObject(itemIndex).getString("name"));
                                    categoryBundle.putSerializable("category", currentCategory);
                                    categoryBundle.putString("type", "category");
                                    navController.navigate(R.id.gridFragmentDestination, categoryBundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    Fragment fragment = new GridFragment();
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    try {
                                        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final Bundle bundle = new Bundle();
                                    Category currentCategory = new Category();
                                    currentCategory.setDbname(chips.getJSONObject(itemIndex).getString("category"));
                                    currentCategory.setName(chips.getJSONObject(itemIndex).getString("name"));
                                    bundle.putSerializable("category", currentCategory);
                                    bundle.putString("type", "category");
                                    fragment.setArguments(bundle);

                                    ft.replace(R.id.frame_container, fragment);
                                    // The back stack name is the chip's name, taken through the
                                    // Category just built.
                                    ft.addToBackStack(currentCategory.getName());
                                    ft.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                                try {
                                    if (!MainActivity.firstCategoryLogged) {
                                        ((MainActivity) context).logInterstitialShown("First category");
                                        MainActivity.categoryIndex=0;
                                        MainActivity.categoryAdCount=0;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).showOfflineAd("category ad");
                                    try{
                                        ((MainActivity) context).showNetworkAd("category ad");
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                });


            }catch (Exception e){
                e.printStackTrace();
            }

        }else if (viewTypes.get(position).equals("nativeAD")) {
            NativeAdViewHolder vHolder = (NativeAdViewHolder) holder;

        } else if (viewTypes.get(position).equals("nativeADAdvanced")) {

        }
        else{
            // Collection card binding. The whole block is in one outer try, so an itemIndex
            // outside collections skips the card entirely.
            try {
                final MealPlannerAdapterHolder vHolder = (MealPlannerAdapterHolder) holder;
                if (collections.get(itemIndex) != null) {
                    try {
                        // Image strings containing ".jpg", ".webp" or "http", in any letter case,
                        // go to the ImageLoader. For example, "Cakes.WEBP" is loaded remotely,
                        // while "dessert_img" is looked up as a bundled drawable.
                        if (collections.get(itemIndex).getImgUrl() != null && !collections.get(itemIndex).getImgUrl().isEmpty() && (collections.get(itemIndex).getImgUrl().toLowerCase().contains(".jpg")||collections.get(itemIndex).getImgUrl().toLowerCase().contains(".webp")||collections.get(itemIndex).getImgUrl().toLowerCase().contains("http"))) {
                            imageLoader.displayImage(collections.get(itemIndex).getImgUrl(), vHolder.thumbImage, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String url, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String url, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String url, View view, final Bitmap loadedImage) {


                                }

                                @Override
                                public void onLoadingCancelled(String url, View view) {

                                }
                            });
                        } else {
                            // the image name refers to a bundled drawable
                            try{
                                // The image string is used as a drawable resource name in the
                                // activity's package.
                                int resID = activity.getResources().getIdentifier(collections.get(itemIndex).getImgUrl(), "drawable", activity.getPackageName());
                                vHolder.thumbImage.setImageResource(resID);
                            }catch (Exception e){
                                // getImgResource is only used when the identifier lookup or
                                // setImageResource throws.
                                vHolder.thumbImage.setImageResource(collections.get(itemIndex).getImgResource());
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        vHolder.dishName.setText(collections.get(itemIndex).getName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // The subtitle is the recipe count, a space and the "recipes" string. For
                        // example, a count of 8 gives "8 " followed by that string.
                        vHolder.timeText.setText(collections.get(itemIndex).getRecipeCount()+" "+activity.getString(R.string.recipes));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The listener reads the collection again from the list at tap time, so the
                    // card opens whatever entry is at itemIndex then.
                    vHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Collection collection = collections.get(itemIndex);
                                // A collection opens when it has recipes, or when its deep link
                                // mentions "fork" or "favourites". For example, a count of 0 with
                                // a deep link containing "favourites" still opens, and every other
                                // empty collection shows the snackbar. A null deep link with a
                                // zero count throws here, so no snackbar appears.
                                if(collection.getRecipeCount()>0||collection
                                .getDeeplink().contains("fork")||collection
                                .getDeeplink().contains("favourites")){
                                    // A non-empty deep link is checked further. An empty or null
                                    // one opens the collection's category page.
                                    if (collection.getDeeplink() != null && ! collection.getDeeplink().isEmpty()) {
                                        // Only deep links on the host that are not "/collections/"
                                        // paths go to openDeepLink. Collection paths and links on
                                        // other hosts open the collection as a category page.
                                        if (( ! collection.getDeeplink().contains("/collections/"))&&collection.getDeeplink().contains("recipehub.example")) {
                                            ((MainActivity) context).openDeepLink(collection.getDeeplink(), collection.getName(), false, navController);
                                        } else {

                                            // The collection is opened as a Category named after
                                            // it, with the collection image.
                                            if(BaseValues.newTransition){
                                                Bundle categoryBundle = new Bundle();
                                                Category category=new Category();
                                                category.setName(collection.getName());
                                                category.setImgUrl(collection.getImgUrl());
                                                // The dbname is the collection name plus
                                                // "-collection". For example, "Breakfast" becomes
                                                // "Breakfast-collection".
                                                category.setDbname(collection.getName()+"-collection");
                                                categoryBundle.putSerializable("category",category);
                                                // "categorycollection" is also a listType that makes
                                                // the top card skip its binding.
                                                categoryBundle.putString("type","categorycollection");
                                                navController.navigate(R.id.gridFragmentDestination,categoryBundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                            } else {
                                                // Same legacy FragmentTransaction path as for chips,
                                                // with the back stack entry named after the
                                                // collection.
                                                Fragment fragment = new GridFragment();
                                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                                try {
                                                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                final Bundle bundle = new Bundle();
                                                Category category=new Category();
                                                category.setName(collection.getName());
                                                category.setImgUrl(collection.getImgUrl());
                                                category.setDbname(collection.getName()+"-collection");
                                                bundle.putSerializable("category",category);
                                                bundle.putString("type","categorycollection");
                                                fragment.setArguments(bundle);

                                                ft.replace(R.id.frame_container, fragment );
                                                ft.addToBackStack(category.getName());
                                                ft.commit();
                                                Log.e("fragmenttransaction","fragmenttransaction");
                                            }

                                            try {
                                                if (!MainActivity.firstCategoryLogged) {
                                                    ((MainActivity) context).logInterstitialShown("First category");
                                                    MainActivity.categoryIndex=0;
                                                    MainActivity.categoryAdCount=0;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try{
                                                ((MainActivity) context).showOfflineAd("category ad");
                                                try {
                                                    ((MainActivity) context).showNetworkAd("category ad");
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }catch (Exception e){
                                                try{
                                                    e.printStackTrace();
                                                }catch (Exception e1){
                                                    e1.printStackTrace();
                                                }

                                            }
                                        }

                                    }
                                    else {

                                        // With no deep link, the collection opens the same
                                        // category page, followed by the same logging and ad
                                        // steps.
                                        if(BaseValues.newTransition){
                                            Bundle categoryBundle = new Bundle();
                                            Category category=new Category();
                                            category.setName(collection.getName());
                                            category.setImgUrl(collection.getImgUrl());
                                            category.setDbname(collection.getName()+"-collection");
                                            categoryBundle.putSerializable("category",category);
                                            categoryBundle.putString("type","categorycollection");
                                            navController.navigate(R.id.gridFragmentDestination,categoryBundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                        } else {
                                            Fragment fragment = new GridFragment();
                                            FragmentTransaction ft = fragmentManager.beginTransaction();
                                            try {
                                                ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final Bundle bundle = new Bundle();
                                            Category category=new Category();
                                            category.setName(collection.getName());
                                            category.setImgUrl(collection.getImgUrl());
                                            category.setDbname(collection.getName()+"-collection");
                                            bundle.putSerializable("category",category);
                                            bundle.putString("type","categorycollection");
                                            fragment.setArguments(bundle);

                                            ft.replace(R.id.frame_container, fragment );
                                            ft.addToBackStack(category.getName());
                                            ft.commit();
                                            Log.e("fragmenttransaction","fragmenttransaction");
                                        }

                                        try {
                                            if (!MainActivity.firstCategoryLogged) {
                                                ((MainActivity) context).logInterstitialShown("First category");
                                                MainActivity.categoryIndex=0;
                                                MainActivity.categoryAdCount=0;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try{
                                            ((MainActivity) context).showOfflineAd("category ad");
                                            try {
                                                ((MainActivity) context).showNetworkAd("category ad");
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e){
                                            try{
                                                e.printStackTrace();
                                            }catch (Exception e1){
                                                e1.printStackTrace();
                                            }

                                        }
                                    }

                                }else {
                                    // Shown on MainActivity's rootLayout when the collection has
                                    // no recipes and its deep link mentions neither forks nor
                                    // favourites.
                                    Snackbar.make(((MainActivity) context).rootLayout, activity.getString(R.string.no_recipes_collection), Snackbar.LENGTH_SHORT).show();

                                }
                            }catch (Exception e){
                                try{
                                    e.printStackTrace();
                                }catch (Exception e1){
                                    e1.printStackTrace();
                                }

                            }
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Holds the views of the advanced native ad card layout. onBindViewHolder fills none of them
     * for this row kind.
     */
    private class NativeAdAdvancedViewHolder extends RecyclerView.ViewHolder {
        final CardView cardView;
        final TextView titleText;
        final TextView favsText;
        final ImageView thumbImage;
        final ImageView dummyImage;
        public TextView timeText;
        final ImageView appIconImage;
        final LinearLayout mainCardsLayout, adViewLayout;

        public NativeAdAdvancedViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.cattitletext1);
            favsText = itemView.findViewById(R.id.catfavstext1);
            thumbImage = itemView.findViewById(R.id.catimageView1);
            dummyImage = itemView.findViewById(R.id.dummy_img);
            appIconImage = itemView.findViewById(R.id.appinstall_app_icon);
            cardView = itemView.findViewById(R.id.cardSingleList);
            mainCardsLayout = itemView.findViewById(R.id.mMainLinCards);
            adViewLayout = itemView.findViewById(R.id.adviewLinear);
            timeText=itemView.findViewById(R.id.time_text_grid);

        }
    }

    /**
     * Holds the linear layout that serves as the ad container in the grid native ad layout.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adLinearLayout;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            adLinearLayout = itemView.findViewById(R.id.linNativeGrid);

        }
    }

    /**
     * One chip card in a "topChip" row. It gets its text, tag, color and click listener in
     * onBindViewHolder.
     */
    public static class TopChipViewHolder extends RecyclerView.ViewHolder {
		public TextView topChipText;
		public CardView topChipView;
        public TopChipViewHolder(View itemView) {
            super(itemView);

            topChipView = itemView.findViewById(R.id.topchipview);
            topChipText = itemView.findViewById(R.id.topchiptext);
        }
    }
    /**
     * The FlexboxLayout that onBindViewHolder clears and refills with one inflated chip view per
     * chips entry.
     */
    public static class TopChipListViewHolder extends RecyclerView.ViewHolder {
		public FlexboxLayout chipsLayout;
        public TopChipListViewHolder(View itemView) {
            super(itemView);

            chipsLayout = itemView.findViewById(R.id.flexibox);
        }
    }

    /**
     * Looks up every top card view once. onBindViewHolder only uses the name, counts, count label
     * and the follow and download layouts.
     */
    public static class TopCardViewHolder extends RecyclerView.ViewHolder {
		final TextView followersCountLabel;
		final TextView categoryName;
		final TextView followersCount;
		final TextView recipeCountLabel;
		final TextView followCountLabel;
		final TextView recipeCount;
		final View followButtonLayout;
		final ImageView downloadImage;
		final TextView downloadCountLabel;
		final ImageView followImage;
		final View downloadButtonLayout;

        public TopCardViewHolder(View itemView) {
            super(itemView);



        followersCountLabel = itemView.findViewById(R.id.followers_count_label);
        categoryName = itemView.findViewById(R.id.category_name);
        followersCount = itemView.findViewById(R.id.followers_count);
        recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
        followCountLabel = itemView.findViewById(R.id.follow_count_label);
        recipeCount = itemView.findViewById(R.id.recipe_count);
        followButtonLayout = itemView.findViewById(R.id.follow_button_layout);
        downloadImage = itemView.findViewById(R.id.download_img);
        downloadCountLabel = itemView.findViewById(R.id.download_count_label);
        followImage = itemView.findViewById(R.id.follow_img);
        downloadButtonLayout = itemView.findViewById(R.id.download_button_layout);
        }
    }

    /**
     * Collection card views: the name, the recipe count line, the thumbnail and the clickable card
     * root.
     */
    public static class MealPlannerAdapterHolder extends RecyclerView.ViewHolder {
		final TextView dishName;
		final TextView timeText;
		final ImageView thumbImage;
		final View gridCard;

        public MealPlannerAdapterHolder(View itemView) {
            super(itemView);

            dishName = itemView.findViewById(R.id.dishname);
            timeText = itemView.findViewById(R.id.time_text_grid);
            thumbImage = itemView.findViewById(R.id.thumb1);
            gridCard = itemView.findViewById(R.id.grid_card);

        }
    }
}
