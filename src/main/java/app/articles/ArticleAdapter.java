/*
 * Shows articles as cards with a title, a sentence and a remote image, and opens an article when
 * its card is tapped. Binding in onBindViewHolder attaches a click listener that builds the
 * article address from the item id plus parameters from BaseValues, then hands it to
 * openWhenOnline. That method checks connectivity. When online it goes straight to openArticle,
 * which passes the address and the NavController to MainActivity.openDeepLink. When offline it
 * shows a retry dialog that repeats the same check each time Retry is pressed.
 */
package app.articles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;

import androidx.navigation.NavController;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    /**
     * Used to inflate rows, build dialogs and read strings; openArticle also needs it to be a
     * MainActivity.
     */
    Context context;
    /**
     * Only the reference is stored, so the caller's list is the one that getItemCount and binding
     * read.
     */
    ArrayList<Article> items;
    /**
     * Passed unchanged to openDeepLink for every article opened.
     */
    NavController linkHandler;
    BaseValues baseValues;

    public ArticleAdapter(Context context, ArrayList<Article> items, NavController handler, BaseValues values) {
        this.context = context;
        this.items = items;
        linkHandler = handler;
        baseValues = values;
    }

    /**
     * Builds the offline dialog but does not show it, and returns null if building throws. Because
     * it is not cancelable, the back key or an outside tap can't close it; only Retry or Cancel
     * can. Retry runs the connectivity check again and, while still offline, shows a fresh dialog,
     * so the user loops until online or cancels.
     */
    private AlertDialog createRetryDialog(final String url, final Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                if (isOnline(context)) {
                                    openArticle(url, context);
                                } else {
                                    createRetryDialog(url, context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Online means an active network that reports itself connected; no active network (null) gives
     * false. If the lookup itself throws, true is returned, so callers go ahead and try to open
     * the article.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Entry point for a card tap: the check comes first so an offline tap shows the retry dialog
     * instead of calling openDeepLink.
     */
    public void openWhenOnline(final String url, final Context context) {
        try {
            if (isOnline(context)) {
                openArticle(url, context);
            } else {
                createRetryDialog(url, context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
        // Text and image binding have their own try so that a failure there still lets the click
        // listener below be attached.
        try {
            Log.d("holdererror", "it comes in holder : " + position);
            holder.titleText.setText(items.get(position).getTitle());
            holder.sentenceText.setText(items.get(position).getSentence());
            Glide.with(holder.itemView)
                    .load(items.get(position).getImageUrl())
                    .into(holder.image);
        } catch (Exception e) {
            Log.d("holdererror", "it comes in holder error : " + e.getMessage());
            e.printStackTrace();
        }
        try {
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item id selects the article, and the BaseValues parameters are
                        // appended as-is after it.
                        String articleUrl = "http://redirect.example/openurl/https://articles.example/reader/play/readingRoomNew.html?id=" + items.get(position).getId() + baseValues.append_UrlParameters();
                        openWhenOnline(articleUrl, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Log.d("fgweg", "error: ");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return items.size();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_item_layout, parent, false);
        Log.d("holdererror", "it comes here");
        return new ArticleViewHolder(view);
    }

    /**
     * Casts context to MainActivity; any other context throws ClassCastException, which is caught
     * and logged, so nothing opens.
     */
    public void openArticle(String url, Context context) {
        try {
            Log.d("articleurl", "ur;: " + url);
            ((MainActivity) context).openDeepLink(url, "", false, linkHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
