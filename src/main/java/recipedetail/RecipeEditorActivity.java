package recipedetail;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a stored Magic Sparkle version of a recipe (opened from the recipe screen's sparkle card with extras mRecipe,
 * markDown, topic "recipe", action "update"): saving writes the edited markdown over that version in the
 * {@code magicSparkleData} pref, under the recipe code MarkDownActivity stored it with.
 */
public class RecipeEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_editor);

        Recipe recipe = (Recipe) getIntent().getSerializableExtra("mRecipe");
        String markDown = getIntent().getStringExtra("markDown");
        EditText editText = findViewById(R.id.markdownEditText);
        editText.setText(markDown);

        findViewById(R.id.saveMarkDownButton).setOnClickListener(v -> {
            updateSparkleData(recipe, markDown, editText.getText().toString());
            finish();
        });
    }

    private void updateSparkleData(Recipe recipe, String oldMarkDown, String newMarkDown) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String imgUrl = recipe.getImgUrl();
        String recipeCode = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("-"));
        try {
            JSONArray history = new JSONArray(prefs.getString("magicSparkleData", "[]"));
            for (int i = 0; i < history.length(); i++) {
                if (!history.getJSONObject(i).getString("RecipeCode").equals(recipeCode)) continue;
                JSONArray versions = history.getJSONObject(i).getJSONArray("RecipeData");
                for (int j = 0; j < versions.length(); j++) {
                    JSONObject version = versions.getJSONObject(j);
                    if (version.getString("markDown").equals(oldMarkDown)) version.put("markDown", newMarkDown);
                }
            }
            prefs.edit().putString("magicSparkleData", history.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
