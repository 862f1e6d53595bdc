package recipedetail;

import android.content.Intent;
import android.view.View;

import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.MagicSparkle.MagicSparkleActivity;

/**
 * The edit card of a stored Magic Sparkle version in the reader (MarkdownAdapter): opens Magic Sparkle in edit mode
 * with the diets or the swapped ingredients that version was made for, which MagicSparkleActivity reads
 * (extras editMarkDown, dietaryList / missingIngredients) to preselect them.
 */
class MarkdownClickListener implements View.OnClickListener {
    private final MarkdownAdapter adapter;
    private final int position;

    MarkdownClickListener(MarkdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SparkleRecipeData data = adapter.recipes.get(position);
        Intent in = new Intent(adapter.activity, MagicSparkleActivity.class);
        in.putExtra("mRecipe", adapter.recipe);
        in.putExtra("editMarkDown", true);
        in.putExtra("dietaryList", data.getDietaryList());
        in.putExtra("missingIngredients", data.getMissingIngredients());
        adapter.activity.startActivity(in);
    }
}
