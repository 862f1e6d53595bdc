/*
 * Renders a list of recipe sections, each an optional heading over a body written in Markdown.
 * Every section also gets an edit card, whose click goes to a MarkdownClickListener that carries
 * this adapter and the row position.
 */
package recipedetail;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

public class MarkdownAdapter extends RecyclerView.Adapter<MarkdownAdapter.MarkdownViewHolder> {
 
    ArrayList<SparkleRecipeData> recipes;
    /**
     * Activity context that the Markwon renderer is built from.
     */
    Activity activity;
    Context context;
    Recipe recipe;

    public MarkdownAdapter(Activity activity, Context context, ArrayList<SparkleRecipeData> recipes, Recipe recipe){
        this.activity = activity;
        this.context = context;
        this.recipe = recipe;
        this.recipes = recipes;
    }

    @Override
    public void onBindViewHolder(final MarkdownViewHolder vh, final int position) {


        // Blank or whitespace-only headings hide the view entirely; otherwise the trimmed text is
        // shown, and VISIBLE is set again because a recycled holder may have been hidden.
        if(recipes.get(position).getRecipeHeading().trim().equals("")){
            Log.d("recipeHeading","empty");
            vh.headingView.setVisibility(View.GONE);
        }else{
            vh.headingView.setVisibility(View.VISIBLE);
            Log.d("recipeHeading","val : "+recipes.get(position).getRecipeHeading());
            vh.headingView.setText(recipes.get(position).getRecipeHeading().trim());
        }

        // A Markwon instance is built on each bind; SoftBreakAddsNewLinePlugin turns single line
        // breaks in the Markdown into visible new lines instead of joining them into one
        // paragraph.
        Markwon.builder(activity)
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .build()
                .setMarkdown(vh.textView, recipes.get(position).getMarkDown());

        // A new listener is made on every bind so the click carries the current position, since
        // recycled holders move between rows.
        vh.editCard.setOnClickListener(new MarkdownClickListener(this, position));

    }

    @Override
    public MarkdownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.every_sparkle_markdown_item, parent, false);
        return new MarkdownViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    public static class MarkdownViewHolder extends RecyclerView.ViewHolder{
        TextView headingView;
        TextView textView;
        CardView editCard;
        public MarkdownViewHolder(View itemView) {
            super(itemView);
            headingView = (TextView)itemView.findViewById(R.id.markdown_head);
            textView = (TextView)itemView.findViewById(R.id.markdown_text);
            editCard = (CardView)itemView.findViewById(R.id.editMarkDownCard);
        }
    }


}
