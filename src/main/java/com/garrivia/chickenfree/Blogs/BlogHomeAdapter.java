/*
 * Lays out a home screen as a vertical list of rows: a stories row at position 0, then up to five
 * horizontally scrolling article rows. The constructor splits the given article list once into
 * consecutive slices of pageSize items (newly added, discover, trending, popular) and routes
 * whatever is left into moreCategories. getItemCount derives the row count from the same size
 * thresholds, and onBindViewHolder uses them again to pick each row's slice by position. Because
 * getItemViewType returns the position, onCreateViewHolder inflates the stories layout only for
 * row 0 and the article layout for every other row, so a threshold change must be made in all
 * three places together.
 */
package com.garrivia.chickenfree.Blogs;

import stories.StoryAdapter;
import stories.Story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import androidx.navigation.NavController;

public class BlogHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * The five section lists are filled only in the constructor. categories keeps the caller's
     * list reference, so the later size checks in getItemCount and onBindViewHolder read its
     * current size while the slices stay as first built.
     */
    ArrayList<ArticleItem> categories,newlyAddedCategories = new ArrayList<>(),discoverCategories = new ArrayList<>(), trendingCategories = new ArrayList<>(), popularCategories = new ArrayList<>(), moreCategories = new ArrayList<>();
    NavController navController;
    ArrayList<String> headings;
    int counter = 0;
    String sortKey = "", title= "";
    /**
     * Number of items each section row takes from categories: 5, or 10 once the list holds more
     * than 50 items.
     */
    int pageSize = 5;
    /**
     * Stays true while every section so far was full; the first section that runs short sets it
     * false, so later else branches add nothing and the leftover tail lands in moreCategories only
     * once.
     */
    boolean pending = true;
    ArrayList<Story> stories = null;
    public BlogHomeAdapter(Context context, ArrayList<ArticleItem> categories, NavController navController, ArrayList<String> headings, ArrayList<Integer> layoutCodes) {
        this.context = context;
        this.categories = categories;
        this.navController = navController;
        this.headings = headings;
        try
        {
            // For example, 60 items give a pageSize of 10, while exactly 50 items give 5.
            if(this.categories.size() > 50)
            {
                pageSize = 10;
            } else {
                pageSize = 5;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // This size() call is outside the try, so categories must be non-null or the constructor
        // throws.
        Log.d("holdererror", "articleCategories size: " +  this.categories.size());

            // Each section takes the next pageSize items; once the list runs short,
            // the remainder goes to moreCategories only once.
            if(this.categories.size() > pageSize)
            {

                for(int i = 0 ; i < pageSize; i++)
                {
                    newlyAddedCategories.add(i, this.categories.get(i));
                }
            } else {
                // With 3 items and pageSize 5, all three land in newlyAddedCategories and pending
                // turns false, so every later else branch skips and moreCategories stays empty.
                if(pending) {
                    int j = 0;
                    for (int i = 0; i < this.categories.size(); i++, j++) {
                        newlyAddedCategories.add(j,this.categories.get(i));
                    }
                }
                pending = false;
            }

            if(this.categories.size() > pageSize * 2)
            {
                int d = 0;
                for(int i = pageSize ; i < pageSize*2; i++,d++)
                {
                    // Only reached when at least pageSize*2+1 items exist, so get(i) stays in
                    // range.
                    discoverCategories.add(d, this.categories.get(i));
                }
            } else {

                // With 8 items, items 5 to 7 go to moreCategories. Adding at index d works because
                // moreCategories is still empty on this first and only fill.
                if (pending) {
                    int d = 0;
                    for (int i = pageSize; i < this.categories.size(); i++, d++) {
                        moreCategories.add(d, this.categories.get(i));
                    }
                }
                pending = false;
            }

           if(this.categories.size() > pageSize * 3)
           {
               int t = 0;
               for(int i = pageSize * 2; i < pageSize*3; i++)
               {
                   trendingCategories.add(t, this.categories.get(i));
                   t++;
               }
           } else {
               // With 12 items, newly added holds 0 to 4, discover 5 to 9, and this branch puts 10
               // and 11 into moreCategories.
               if (pending) {
                   int t = 0;
                   for (int i = pageSize * 2; i < this.categories.size(); i++, t++) {
                       moreCategories.add(t, this.categories.get(i));
                   }
               }
               pending = false;
           }
           if(this.categories.size() > pageSize * 4)
           {
               int p = 0;
               for(int i = pageSize *3; i < pageSize *4; i++,p++)
               {
                   popularCategories.add(p, this.categories.get(i));
               }
           } else {
               if (pending) {
                   int p = 0;
                   for (int i = pageSize * 3; i < this.categories.size(); i++, p++) {
                       moreCategories.add(p, this.categories.get(i));
                   }
               }
               pending = false;
           }
           // Both branches put the items from pageSize*4 to the end into moreCategories, so with
           // 23 items and pageSize 5 popular holds 15 to 19 and more holds 20 to 22.
           if(this.categories.size() > pageSize * 5)
           {
               int q = 0;
               // Unlike the earlier sections, this loop has no pageSize cap and takes every
               // remaining item.
               for(int i = pageSize *4; i < this.categories.size(); i++,q++)
               {
                   moreCategories.add(q, this.categories.get(i));
               }
           } else {
               if (pending) {
                   int q = 0;
                   for (int i = pageSize * 4; i < this.categories.size(); i++, q++) {
                       moreCategories.add(q, this.categories.get(i));
                   }
               }
               pending = false;
           }
    }

    /**
     * Fills the stories row only when stories is non-null and non-empty. Otherwise nothing is
     * touched and the row keeps the visibility set in its inflated layout. Any exception is
     * printed and swallowed.
     */
    public void bindStories(StoriesViewHolder holder)
    {

        try {
            if(stories != null && stories.size() > 0) {
                holder.storiesLayout.setVisibility(View.VISIBLE);
                holder.storiesHeadText.setVisibility(View.VISIBLE);
                // Seeding with the day of the month gives the same permutation on a given day. The
                // shuffle works in place on the field, so each rebind permutes the already
                // shuffled order again.
                Collections.shuffle(stories,new Random(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                holder.storiesRecyclerView.setHasFixedSize(true);
                holder.storiesRecyclerView.setItemViewCacheSize(20);
                holder.storiesRecyclerView.setDrawingCacheEnabled(true);
                holder.storiesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.storiesRecyclerView.setLayoutManager(layoutManager);

                // A fresh adapter is built on every bind over the same stories list.
                StoryAdapter adapter = new StoryAdapter(context, stories);

                holder.storiesRecyclerView.setAdapter(adapter);
            }
        }catch(Exception e) {e.printStackTrace();}

    }
    /**
     * One row for stories plus one per populated section. For example, with pageSize 5: 23 items
     * give 6, 18 give 5, 12 give 4, 8 give 3. With 5 or fewer items it is 2 when headings is
     * non-empty, else 1, in which case only the stories row is shown even though
     * newlyAddedCategories was filled.
     */
    @Override
    public int getItemCount() {
        if(categories.size() > pageSize * 4)
        {
            return 6;
        } else {
            if (categories.size() > pageSize * 3) {
                return 5;
            } else {
                if (categories.size() > pageSize * 2) {
                    return 4;
                } else {
                    if (categories.size() > pageSize) {
                        return 3;
                    } else {
                        if (headings.size() > 0) return 2;
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * Each row gets its own view type, so RecyclerView never hands a holder from one row to
     * another. onCreateViewHolder depends on type 0 meaning the stories row.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The casts below rely on onCreateViewHolder giving a StoriesViewHolder only at position
        // 0. A ClassCastException would be caught and printed here, leaving the row unbound.
        try
        {
            if(position == 0) {
                bindStories((StoriesViewHolder)holder);
            }
            else if (position == 1) {
                // Row 1 always shows the newly added slice.
                bindArticle((ArticleViewHolder) holder, position, this.newlyAddedCategories);
            } else if(position == 2) {
                ArticleViewHolder newholder = ((ArticleViewHolder) holder);
                try {
                    Log.d("holdererror", "inside 2");
                    newholder.headText.setText("Discover");

                    newholder.articleRecyclerView.setHasFixedSize(true);
                    newholder.articleRecyclerView.setItemViewCacheSize(20);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    newholder.articleRecyclerView.setLayoutManager(layoutManager);
                    ArticleCardAdapter adapter;
                    // When the list has no more than pageSize*2 items, getItemCount makes this the
                    // last row, and it shows the leftover items. For example, 8 items show items 5
                    // to 7 under the Discover heading.
                    if(categories.size() > pageSize * 2) {
                         adapter = new ArticleCardAdapter(context, discoverCategories, "discover", navController);
                    } else {
                         adapter = new ArticleCardAdapter(context, moreCategories, "morecategory", navController);
                    }
                    newholder.articleRecyclerView.setAdapter(adapter);
                    try
                    {
                        // Visibility is set after the adapter, so a failure in any earlier step
                        // falls to the outer catch, which hides the row instead.
                        newholder.articleLayout.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // A failed bind hides the whole row rather than leaving a heading over an
                    // empty list.
                    newholder.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else if(position == 3) {
                ArticleViewHolder newholder = ((ArticleViewHolder) holder);
                try {
                    Log.d("holdererror", "inside 3");
                    newholder.headText.setText("Trending Now");
                    newholder.articleRecyclerView.setHasFixedSize(true);
                    newholder.articleRecyclerView.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    newholder.articleRecyclerView.setLayoutManager(layoutManager);
                    ArticleCardAdapter adapter;
                    // With 12 items this is the last row and shows items 10 and 11 from
                    // moreCategories under the Trending Now heading.
                    if(categories.size() > pageSize * 3) {
                        adapter = new ArticleCardAdapter(context, trendingCategories, "trendingCategories", navController);
                    } else {
                        adapter = new ArticleCardAdapter(context, moreCategories, "trendingCategories", navController);
                    }
                    newholder.articleRecyclerView.setAdapter(adapter);
                    try
                    {
                        newholder.articleLayout.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    newholder.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else if(position == 4) {
                ArticleViewHolder newholder = ((ArticleViewHolder) holder);
                try {
                    Log.d("holdererror", "inside 4");
                    newholder.headText.setText("Popular Near You");
                    newholder.articleRecyclerView.setHasFixedSize(true);
                    newholder.articleRecyclerView.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    newholder.articleRecyclerView.setLayoutManager(layoutManager);
                    ArticleCardAdapter adapter;
                    // With 18 items this is the last row and shows items 15 to 17 from
                    // moreCategories under the Popular Near You heading.
                    if(categories.size() > pageSize * 4) {
                        adapter = new ArticleCardAdapter(context, popularCategories, "popularCategories", navController);
                    } else {
                        adapter = new ArticleCardAdapter(context, moreCategories, "morecategory", navController);
                    }
                    newholder.articleRecyclerView.setAdapter(adapter);
                    try
                    {
                        newholder.articleLayout.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    newholder.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else if(position == 5) {
                // This row exists only when the list has more than pageSize*4 items, and then
                // moreCategories holds every item from pageSize*4 on.
                ArticleViewHolder newholder = ((ArticleViewHolder) holder);
                try {
                    Log.d("holdererror", "inside 5");
                    newholder.headText.setText("More");
                    newholder.articleRecyclerView.setHasFixedSize(true);
                    newholder.articleRecyclerView.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    newholder.articleRecyclerView.setLayoutManager(layoutManager);
                    ArticleCardAdapter adapter = new ArticleCardAdapter(context, moreCategories, "morecategory", navController);
                    newholder.articleRecyclerView.setAdapter(adapter);
                    try
                    {
                        newholder.articleLayout.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    newholder.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } else {
                // getItemCount never exceeds 6, so positions above 5 do not arise; if they did,
                // they would bind the same way as row 5.
                ArticleViewHolder newholder = ((ArticleViewHolder) holder);
                try {
                    Log.d("holdererror", "inside 6");
                    newholder.headText.setText("More");
                    newholder.articleRecyclerView.setHasFixedSize(true);
                    newholder.articleRecyclerView.setItemViewCacheSize(20);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    newholder.articleRecyclerView.setLayoutManager(layoutManager);
                    ArticleCardAdapter adapter = new ArticleCardAdapter(context, moreCategories, "morecategory", navController);
                    newholder.articleRecyclerView.setAdapter(adapter);
                    try
                    {
                        newholder.articleLayout.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    newholder.articleLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

        } catch(Exception e) {
            e.printStackTrace();
        }

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType equals the position, so only row 0 gets the stories layout.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_stories_home_layout, parent, false);
            holder = new StoriesViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.articles_recycler_view, parent, false);
            holder = new ArticleViewHolder(view);
        }
        return holder;

    }

    /**
     * Binds the first article row with the Newly Added heading from the newlyAddedCategories
     * field, using the same horizontal setup and hide-on-failure handling as the other article
     * rows.
     */
    public void bindArticle (ArticleViewHolder holder, int position,ArrayList<ArticleItem> categories)
    {
        ArticleViewHolder newholder = holder;

        try {
            newholder.headText.setText("Newly Added");
            Log.d("holdererror", "inside 1");
            newholder.articleRecyclerView.setHasFixedSize(true);
            newholder.articleRecyclerView.setItemViewCacheSize(20);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            newholder.articleRecyclerView.setLayoutManager(layoutManager);

            ArticleCardAdapter adapter = new ArticleCardAdapter(context, newlyAddedCategories, "newlyAdded", navController);

            newholder.articleRecyclerView.setAdapter(adapter);
            try
            {
                newholder.articleLayout.setVisibility(View.VISIBLE);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            newholder.articleLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's heading, inner list and container once. The ids must exist in
     * articles_recycler_view, since the bind code uses these fields without null checks.
     */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView headText;
        RecyclerView articleRecyclerView;
        RelativeLayout articleLayout;
        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headText = itemView.findViewById(R.id.headText);
            this.articleRecyclerView = itemView.findViewById(R.id.articleRv);
            this.articleLayout = itemView.findViewById(R.id.articleLayout);
        }
    }

    /**
     * Looks up the stories row's views once from learn_stories_home_layout. bindStories toggles
     * storiesLayout and storiesHeadText and fills storiesRecyclerView.
     */
    public static class StoriesViewHolder extends RecyclerView.ViewHolder {
        RecyclerView storiesRecyclerView;
        TextView storiesHeadText;
        RelativeLayout storiesLayout;

        StoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.storiesLayout = itemView.findViewById(R.id.storiesLayout);
            this.storiesRecyclerView = itemView.findViewById(R.id.stories_recycler_view);
            this.storiesHeadText = itemView.findViewById(R.id.stories_head_text);
        }
    }
}
