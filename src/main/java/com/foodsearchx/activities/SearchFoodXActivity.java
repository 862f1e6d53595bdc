package com.foodsearchx.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import java.util.ArrayList;

/**
 * The recipe search of the home-screen widget (NewWidget.MultifunctionalWidget: "explore" and "voice search";
 * in the original a screen of the com.foodsearchx module): a search box over the recipes the app has stored;
 * a result opens in MainActivity. Opened with action "ACTION_SEND" and extra fromWidget=true, it first asks
 * for the query by voice.
 */
public class SearchFoodXActivity extends Activity {
    static final int VOICE_REQUEST = 4721;

    EditText queryView;
    TextView emptyView;
    ListView resultsView;
    final ArrayList<Recipe> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_food_x);
        queryView = findViewById(R.id.searchFoodXQuery);
        emptyView = findViewById(R.id.searchFoodXEmpty);
        resultsView = findViewById(R.id.searchFoodXResults);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        resultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRecipe(results.get(position));
            }
        });
        Intent intent = getIntent();
        if ("ACTION_SEND".equals(intent.getAction()) && "true".equals(intent.getStringExtra("fromWidget"))) {
            askByVoice();
        }
    }

    void askByVoice() {
        Intent voice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.search_foodx_voice_prompt));
        try {
            startActivityForResult(voice, VOICE_REQUEST);
        } catch (ActivityNotFoundException e) {
            // no speech recognizer on this device: the search box stays for typing
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VOICE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> spoken = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (spoken != null && !spoken.isEmpty()) {
                queryView.setText(spoken.get(0));
            }
        }
    }

    void search(String query) {
        results.clear();
        if (!query.isEmpty()) {
            DB_Sqlite_Operations db = new DB_Sqlite_Operations(this);
            db.openReadable();
            results.addAll(db.selectRecipesMatching(query));
            db.close();
        }
        ArrayList<String> names = new ArrayList<>();
        for (Recipe recipe : results) {
            names.add(recipe.getRecipeName());
        }
        resultsView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        emptyView.setText(getString(R.string.search_foodx_none, query));
        emptyView.setVisibility(!query.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void openRecipe(Recipe recipe) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("deeplinkURL", "http://recipes.example/recipe/" + recipe.getShortCode());
        startActivity(intent);
    }
}
