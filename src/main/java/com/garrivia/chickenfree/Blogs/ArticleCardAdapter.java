/*
 * Binds a list of ArticleItem values to card rows in a RecyclerView. Each card gets a Glide-loaded
 * image, a name and a description, and a purchase overlay whose visibility comes from five premium
 * flags in the package-named SharedPreferences. onCreateViewHolder picks a layout from the section
 * string and from getItemViewType, which gives only position 0 its own type. Tapping a card opens
 * the article through MainActivity's deep-link handler when any premium flag is set; otherwise it
 * starts OnBoardingMainActivity by one of two routes chosen at random. Opening goes through
 * openArticle, which checks connectivity first and otherwise shows a retry dialog that repeats
 * until the device is online or the user cancels.
 */
package com.garrivia.chickenfree.Blogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.Random;

public class ArticleCardAdapter extends RecyclerView.Adapter<ArticleCardAdapter.ViewHolder> {

    /**
     * Used for inflating, Glide requests, preference lookups and starting activities. openReader
     * casts it to MainActivity, so articles open only when it is that activity.
     */
    Context context;
    /**
     * Passed unchanged to MainActivity.openDeepLink each time an article is opened.
     */
    NavController navController;
    int itemIndex = 0;
    String title = "";
    String subtitle = "";
    int offset = 0;
    boolean isPopular = false;
    /**
     * Caches the six child views of one card so binding does not repeat findViewById. Every layout
     * chosen in onCreateViewHolder needs these ids; a missing id leaves the field null, and later
     * calls on it throw.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        CardView cardView;
        ImageView imageView;
        TextView nameView;
        TextView descriptionView;
        /**
         * Made invisible in onBindViewHolder when any premium flag is set.
         */
        View purchaseBackground;
        /**
         * Made visible in onBindViewHolder when no premium flag is set.
         */
        ImageView subPurchaseImageView;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.articleCardView);
            imageView = (ImageView) itemView.findViewById(R.id.articleImageView);
            nameView = (TextView) itemView.findViewById(R.id.articleName);
            descriptionView = (TextView) itemView.findViewById(R.id.discription);
            purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
            subPurchaseImageView = (ImageView) itemView.findViewById(R.id.subPurchaseImageView);
        }
    }

    /**
     * Held by reference, not copied. getItemCount and every bind read it directly, so outside
     * changes show only after the matching RecyclerView notify call.
     */
    ArrayList<ArticleItem> articleList;
    /**
     * Matched with contains rather than equality in onCreateViewHolder, so any string that
     * includes a keyword such as discover selects that branch.
     */
    String section;
    public ArticleCardAdapter(Context context, ArrayList<ArticleItem> articles, String section, NavController navController) {
        this.context = context;
        this.articleList = articles;
        this.section = section;
        this.navController = navController;
    }
    /**
     * Builds a non-cancelable dialog. Retry opens the url if the device is now online, or else
     * builds and shows a fresh copy of this dialog, so the user loops until connected or taps
     * Cancel. Returns null if building throws, and the caller's show then throws inside the
     * caller's own try.
     */
    private AlertDialog buildNoConnectionDialog(final Context context, final String url, final int position) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection)).setMessage(context.getString(R.string.no_internet)).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (isOnline(context)) {
                            openReader(url,context);
                        } else {
                            buildNoConnectionDialog(context, url, position).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return alertDialog;
    }
    /**
     * True only when an active network exists and reports connected. If the connectivity lookup
     * throws, it returns true, so the caller goes on to open the reader.
     */
    public boolean isOnline(final Context context) {
        try {
            final NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Entry point for card taps: opens the reader at once when online, otherwise shows the retry
     * dialog, which carries the same url.
     */
    public void openArticle(final Context context, final String url, final int position){
        try {
            if (isOnline(context)) {
                openReader(url,context);
            } else {
                buildNoConnectionDialog(context,url,position).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills one card in separate steps. Image, name and description each sit in their own try, so
     * a failure in one does not stop the others or the setting of the click listener.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            RequestBuilder<Drawable>requestBuilder;

            // A null or empty image URL loads the placeholder drawable itself instead of a remote
            // image.
            if (articleList.get(position).getImageUrl() != null && !articleList.get(position).getImageUrl().equals("")){
                // For a URL with a query string only the part before the first '?' is loaded; for
                // example a.jpg?w=200 splits into a.jpg and w=200, and a.jpg is requested. The
                // catch handles a missing placeholder resource by building the request with the
                // full URL.
                if(articleList.get(position).getImageUrl().contains("?")){
                    try {
                        String url = articleList.get(position).getImageUrl();
                        String[] array = url.split("\\?");
                        String imageURL = array[0];
                        requestBuilder = Glide.with(this.context).load(imageURL)
                                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null));
                    }catch (Resources.NotFoundException e){
                        requestBuilder = Glide.with(this.context).load(articleList.get(position).getImageUrl())
                                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null));
                    }
                }else {
                    requestBuilder = Glide.with(this.context).load(articleList.get(position).getImageUrl())
                            .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null));
                }
            }else {
                requestBuilder = Glide.with(this.context).load(R.drawable.tile_default_diet)
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null));
            }
            // Glide clears any earlier request bound to this ImageView before starting, so a
            // recycled holder shows the image of the row now being bound.
            requestBuilder.into(viewHolder.imageView);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Bound positions run from 0 to size-1, so this block runs for every row.
        if (position != articleList.size()) {
            // The five flags are checked in order, and the first one set hides the overlay. Value
            // 4 is View.INVISIBLE, so the overlay keeps its layout space.
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                viewHolder.purchaseBackground.setVisibility(4);
            }
            else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) {
                viewHolder.purchaseBackground.setVisibility(4);
            }
            else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)) {
                viewHolder.purchaseBackground.setVisibility(4);
            }
            else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                viewHolder.purchaseBackground.setVisibility(4);
            }
            else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                viewHolder.purchaseBackground.setVisibility(4);
            }
            else {
                // With no premium flag set, the small purchase image is shown on the card.
                viewHolder.subPurchaseImageView.setVisibility(View.VISIBLE);
            }
        }
        try {
            viewHolder.nameView.setText(articleList.get(position).getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            viewHolder.descriptionView.setText(articleList.get(position).getDescription());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The listener uses the position captured at bind time. The same five flags, checked at
        // tap time, decide between opening the article and sending the user to onboarding.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false)) {
                        // The article id is appended to a fixed reader address, and the full
                        // string goes through openArticle to the deep-link handler.
                        String url = "http://links.example/openurl/https://articles.example/play/readingRoomNew.html?id="+articleList.get(position).getId();
                        openArticle(context,url,position);
                    }
                    else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false)) {
                        String url = "http://links.example/openurl/https://articles.example/play/readingRoomNew.html?id="+articleList.get(position).getId();
                        openArticle(context,url,position);
                    }
                    else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("cookbookPremiumTest", false)) {
                        String url = "http://links.example/openurl/https://articles.example/play/readingRoomNew.html?id="+articleList.get(position).getId();
                        openArticle(context,url,position);
                    }
                    else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)) {
                        String url = "http://links.example/openurl/https://articles.example/play/readingRoomNew.html?id="+articleList.get(position).getId();
                        openArticle(context,url,position);
                    }
                    else if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                        String url = "http://links.example/openurl/https://articles.example/play/readingRoomNew.html?id="+articleList.get(position).getId();
                        openArticle(context,url,position);
                    }
                    else {
                        // nextInt(2) returns 0 or 1 with equal odds. Each non-premium tap
                        // therefore takes one of two routes into OnBoardingMainActivity, each
                        // recording a different PremiumBuyFrom value and fromCardView extra.
                        Random random = new Random();
                        int cookbookPremiumPopupNum = random.nextInt(2);
                        if(cookbookPremiumPopupNum == 0){
                            try {
                                // apply writes to disk asynchronously but updates the in-memory
                                // preferences at once, so the activity started next can already
                                // read the tag.
                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromArticleList").apply();
                                Intent intentPremium = new Intent(context, OnBoardingMainActivity.class);
                                intentPremium.putExtra("fromCardView", "fromCardView");
                                context.startActivity(intentPremium);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromMilanPremium").apply();
                                Intent intentMilanPremium = new Intent(context, OnBoardingMainActivity.class);
                                intentMilanPremium.putExtra("fromCardView","fromMilanPremium");
                                context.startActivity(intentMilanPremium);
                            }catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Position 0 (viewType 0) gets a first-item layout variant. Sections containing discover or
     * popularCategories use the trending-now pair; all others, including newlyAdded, use the
     * content-new pair. newlyAdded is tested first, so a string containing both newlyAdded and
     * discover uses the content pair.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflate the custom layout
        if(!section.contains("newlyAdded")){
            if(section.contains("discover")) {
                if (viewType != 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.article_trending_now, parent, false);
                }else {
                    view = LayoutInflater.from(context).inflate(R.layout.article_trending_now_first, parent, false);
                }
            }else if(section.contains("trendingCategories")) {
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                }
            }else if(section.contains("popularCategories")) {
                isPopular= true;
                if (viewType != 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.article_trending_now, parent, false);
                }else {
                    view = LayoutInflater.from(context).inflate(R.layout.article_trending_now_first, parent, false);
                }
            }else if(section.contains("morecategory")) {
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                }
            }else {
                if (viewType == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
                }
            }
        } else {
            if (viewType != 0) {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new, parent, false);
            }else {
                view = LayoutInflater.from(context).inflate(R.layout.article_content_new_first, parent, false);
            }
        }


        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }
    /**
     * Calls MainActivity.openDeepLink with the url, an empty string, false and the NavController.
     * If context is not a MainActivity, the cast throws, the error is printed, and nothing opens.
     */
    public void openReader(final String url, final Context context){
        try {
            ((MainActivity) context).openDeepLink(url, "", false, navController);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only the first row gets a separate type, which is what lets onCreateViewHolder give it its
     * own layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
    /**
     * Reads the size of the list passed to the constructor on each call.
     */
    @Override
    public int getItemCount() {
        return articleList.size();
    }
}
