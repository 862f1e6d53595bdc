/*
 * Shows a list of markdown recipe sections as cards in a RecyclerView. Each card has an optional
 * heading, the section's markdown rendered with Markwon, and two tappable cards. The edit card
 * opens RecipeEditorActivity with that section's markdown and the shared Recipe. The show-more
 * card opens MarkDownReaderActivity with the whole list and the tapped position. Before
 * navigating, both taps log an analytics event carrying the language stored under "lang" in the
 * app's private preferences, which falls back to "en".
 */
package recipedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MarkDownReaderActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

public class RecipeMarkdownAdapter extends RecyclerView.Adapter<RecipeMarkdownAdapter.MarkdownViewHolder> {
    Context context;
    /**
     * The constructor stores the caller's list reference, and every bind and getItemCount read it
     * directly.
     */
    ArrayList<SparkleRecipeData> recipes;
    Activity activity;
    /**
     * Sent unchanged as the "mRecipe" extra to both target activities.
     */
    Recipe recipe;

    public RecipeMarkdownAdapter(Activity activity, Context context, ArrayList<SparkleRecipeData> recipes, Recipe recipe){
        this.activity = activity;
        this.context = context;
        this.recipes = recipes;
        this.recipe = recipe;
    }

    @NonNull
    @Override
    public MarkdownViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_sparkle_markdown_item, parent, false);
        return new RecipeMarkdownAdapter.MarkdownViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarkdownViewHolder holder, final int position) {
        // A heading of only whitespace counts as empty and is hidden with GONE, so it takes no
        // space in the card.
        if(recipes.get(position).getRecipeHeading().trim().equals("")) {
            Log.d("recipeHeading", "empty");
            holder.recipeHeading.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so a holder hidden for an earlier empty heading must be made
            // visible again here.
            holder.recipeHeading.setVisibility(View.VISIBLE);
            Log.d("recipeHeading", "val : " + recipes.get(position).getRecipeHeading());
            holder.recipeHeading.setText(recipes.get(position).getRecipeHeading().trim());
        }
        // Render the markdown text into the view
        Markwon.builder(activity).usePlugin(SoftBreakAddsNewLinePlugin.create()).build().setMarkdown(holder.markdownText, recipes.get(position).getMarkDown());
        // The listener keeps the position it is given at bind time.
        holder.editMarkDownCard.setOnClickListener(new ItemClickListener(position));
        holder.showMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging sits in its own try, so an analytics failure still lets the reader open.
                try{
                    Bundle bundle = new Bundle();
                    SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    bundle.putString("language", preferences.getString("lang", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("MarkDownShowMore", bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    Intent in = new Intent(activity, MarkDownReaderActivity.class);
                    in.putExtra("mRecipe", recipe);
                    // The full list and the index are both sent, rather than only the tapped item.
                    in.putExtra("sparkleRecipeData", recipes);
                    in.putExtra("position", position);
                    activity.startActivity(in);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class MarkdownViewHolder extends RecyclerView.ViewHolder {
        TextView markdownText;
        TextView recipeHeading;
        CardView editMarkDownCard;
        CardView showMoreCard;
        CardView sparkleCard;

        public MarkdownViewHolder(View itemView) {
            super(itemView);
            recipeHeading = itemView.findViewById(R.id.recipeHeading);
            markdownText = itemView.findViewById(R.id.markdown_text);
            editMarkDownCard = itemView.findViewById(R.id.editMarkDown);
            showMoreCard = itemView.findViewById(R.id.showMore);
            sparkleCard = itemView.findViewById(R.id.sparkleCardView);
        }
    }


    /**
     * Handles taps on the edit card, using the position fixed when the row was bound; clicks on
     * views with any other id are ignored.
     */
    private class ItemClickListener implements View.OnClickListener{
        int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.editMarkDown) {
                try{
                    Bundle bundle = new Bundle();
                    SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    bundle.putString("language", preferences.getString("lang", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("MarkDownEditIcon", bundle);

                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent in = new Intent(activity, RecipeEditorActivity.class);
                in.putExtra("mRecipe", recipe);
                // Only this section's markdown is sent, tagged with topic "recipe" and action
                // "update" for the editor.
                in.putExtra("markDown", recipes.get(position).getMarkDown());
                in.putExtra("topic", "recipe");
                in.putExtra("action", "update");
                activity.startActivity(in);
            }
        }
    }
}
