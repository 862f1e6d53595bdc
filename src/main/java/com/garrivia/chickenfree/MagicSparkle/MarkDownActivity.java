/*
 * Sends a recipe-change query to a remote endpoint and shows the Markdown it returns, while a
 * sweeping gradient view acts as a loading indicator. onCreate reads the recipe, query, mode and
 * selection from the launching intent, remembers the query under a per-mode preference key, logs
 * an analytics event, and posts the query as JSON. On success the loader is hidden, the Markdown
 * is kept as the latest sample for its mode, passed to saveSparkleData for the per-recipe history,
 * and rendered with Markwon; on failure the loader is hidden and a toast is shown. saveSparkleData
 * pulls a heading out of the Markdown, displays it, and adds a record to a JSON history array kept
 * in the same preferences, with the three build helpers shaping the records.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

public class MarkDownActivity extends AppCompatActivity {

    /**
     * Preferences named after the package; assigned in onCreate before any read, then also used
     * from the response callback and saveSparkleData to keep queries, sample Markdown and the
     * history array.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_down);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        View vMaskingView = findViewById(R.id.gradientView);

        // Slides the view from its own x position to one full parent width to the right, with no
        // vertical motion, over 3 seconds and repeating without end; it keeps running until the
        // response callback clears it.
        TranslateAnimation maskingViewAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,Animation.RELATIVE_TO_PARENT, 1f,Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f);
        maskingViewAnimation.setDuration(3000);
        maskingViewAnimation.setFillAfter(true);
        maskingViewAnimation.setRepeatCount(TranslateAnimation.INFINITE);

        vMaskingView.startAnimation(maskingViewAnimation);

        Intent mIntent = getIntent();

        // SwapIngredientActivity puts these four extras when it launches this screen; openType is
        // compared with equals below, so it has to be present.
        Recipe mRecipe = (Recipe) mIntent.getSerializableExtra("mRecipe");
        String query = mIntent.getStringExtra("query");
        String openType = mIntent.getStringExtra("openType");
        String ingredientsDiet = mIntent.getStringExtra("ingredientsDiet");

        TextView sparkle_text = findViewById(R.id.markdown_text);

        // The endpoint address is kept Base64-encoded and decoded to a string at runtime.
        String sparkleUrl = new String(android.util.Base64.decode("aHR0cHM6Ly9saWx5LnJpYS5yb2Nrcy90b2RheS9leHBlcmltZW50cy9SMTAvZ2VuZXNpc0FQSS5waHA/cHJvY2Vzc1R5cGU9Y3JlYXRlTWFnaWNVSSZ1PUZHYjJyS3BVZGMzTFMzVU5UZWxWTDVHY0Y2UXBLVmpaUUoxeGUxZ1Yydkk9JmM9cmlhZnktYXBwcyZhbmRyb2lk", android.util.Base64.DEFAULT));

        Log.d("sparkleUrl",sparkleUrl);

        prefs.getString("sampleSparkleMarkDown","");

        // Each mode keeps its latest query under its own key; any other openType stores nothing
        // here.
        if(openType.equals("swap")){
                prefs.edit().putString("sampleSparkleQuery",query).apply();
        }else if(openType.equals("dietaryPreference")){
                prefs.edit().putString("sampleDietaryPrefsQuery",query).apply();
        }

        // Analytics errors are caught here so they cannot stop the request below from being built
        // and sent.
        try {
            Bundle bundle = new Bundle();
            SharedPreferences languagePref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String language = languagePref.getString("lang", "en");
            bundle.putString("language", language);
            FirebaseAnalytics.getInstance(MarkDownActivity.this).logEvent("MarkDownGeneratePage", bundle);
        }catch (Exception e){
            e.printStackTrace();
        }


        try{

            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "text/plain");

            RequestParams params = new RequestParams();

            // Body shape is {"API":"fn-recipe-transformer","PARAMS":{"query":query}}, handed to
            // RequestParams under the single key details.
            JSONObject paramObject = new JSONObject();

            paramObject.put("API", "fn-recipe-transformer");

            JSONObject paramObject2 = new JSONObject();

            paramObject2.put("query", query);

            paramObject.put("PARAMS", paramObject2);

            params.put("details", paramObject);

            client.post(sparkleUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                    try {
                        Bundle bundle = new Bundle();
                        SharedPreferences languagePref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String language = languagePref.getString("lang", "en");
                        bundle.putString("language", language);
                        // The event name follows the mode; a mode other than these two logs no
                        // event.
                        if(openType.equals("swap")){
                            FirebaseAnalytics.getInstance(MarkDownActivity.this).logEvent("MarkDownGeneratedSwap", bundle);
                        }else if(openType.equals("dietaryPreference")){
                            FirebaseAnalytics.getInstance(MarkDownActivity.this).logEvent("MarkDownGeneratedDietary", bundle);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{


                        // Stopping the repeating animation before hiding the view; both the
                        // success and failure paths do this.
                        vMaskingView.clearAnimation();
                        vMaskingView.setVisibility(View.GONE);

                        // The whole response body, decoded with the platform default charset, is
                        // treated as Markdown.
                        String markDownData = new String(responseBody);

                        Log.d("ingredientsData", markDownData);

                        // The recipe code is the image file name between the last slash and the
                        // last hyphen, e.g. ".../img/ab12-large.jpg" gives "ab12". With no hyphen,
                        // or a hyphen before the last slash, substring throws and the catch below
                        // skips saving and rendering.
                        String imgUrl = mRecipe.getImgUrl();
                        int startIndex = imgUrl.lastIndexOf("/") + 1;

                        int endIndex = imgUrl.lastIndexOf("-");

                        String recipeCode = imgUrl.substring(startIndex, endIndex);

                        // The selection text fills the missingIngredients slot for swaps and the
                        // dietaryList slot for remixes; the other slot is stored as an empty
                        // string.
                        if(openType.equals("swap")){

                            prefs.edit().putString("sampleSparkleMarkDown",markDownData).apply();

                            saveSparkleData(recipeCode,ingredientsDiet,"",markDownData);

                        }else if (openType.equals("dietaryPreference")){

                            prefs.edit().putString("sampleDietaryPrefsMarkDown", markDownData).apply();

                            saveSparkleData(recipeCode,"",ingredientsDiet,markDownData);

                        }

                        // The text view is revealed only after the result is saved;
                        // SoftBreakAddsNewLinePlugin makes single newlines inside a paragraph
                        // render as line breaks.
                        sparkle_text.setVisibility(View.VISIBLE);

                        Markwon.builder(MarkDownActivity.this).usePlugin(SoftBreakAddsNewLinePlugin.create())
                                .build()
                                .setMarkdown(sparkle_text, markDownData);

                    }catch (Exception e){
                        e.printStackTrace();

                        Log.d("ingredientsData",  "success error: "+e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {

                    // Nothing is saved on failure; only the query stored earlier in onCreate
                    // remains.
                    Log.d("ingredientsData", "error: "+error.getMessage());

                    vMaskingView.clearAnimation();
                    vMaskingView.setVisibility(View.GONE);
                    Toast.makeText(MarkDownActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e){
            // A JSONException while building the body lands here, before any request is sent.
            e.printStackTrace();
            Log.d("ingredientsData", "main error: "+e.getMessage());

        }
    }

    /**
     * Adds one generated result to the history under magicSparkleData, a JSON array of
     * {RecipeCode, RecipeData:[...]} where each code appears once and its RecipeData grows in call
     * order. It also sets the heading view, so it must run on the UI thread after setContentView.
     */
    private void saveSparkleData(String recipeCode,String missingIngredients, String dietaryList, String markDown){
        try {
            String sparkleData = prefs.getString("magicSparkleData", "");

            String recipeHeading = "";

            // The heading follows the "**Name**:" marker, quoted if possible
            int startIndex = markDown.indexOf("**Name**:");

            Log.d("recipeHeading", "name index : "+startIndex);

            if(startIndex != -1) {
                // First tries a quoted name: the text between the first double quote after the
                // marker and the next one, e.g. **Name**: "Herb Chicken" gives Herb Chicken. The
                // search is not limited to the marker's line, so a quote further down can be
                // picked up.
                int startNameIndex = markDown.indexOf("\"", startIndex);

                int endNameIndex = -1;

                if(startNameIndex != -1)
                    endNameIndex = markDown.indexOf("\"", startNameIndex+1);

                if(endNameIndex != -1) {
                    recipeHeading = markDown.substring(startNameIndex+1, endNameIndex);

                    Log.d("recipeHeading", "name : "+recipeHeading);
                }

                // Fallback when no non-empty quoted name was found: take the rest of the marker's
                // line after its 9 characters, trimmed, and strip any ']' characters, e.g.
                // "**Name**: Herb Chicken\n..." gives "Herb Chicken".
                if(recipeHeading.isEmpty()) {
                    recipeHeading = markDown.substring(startIndex+9).trim();

                    int lineEnd = recipeHeading.indexOf("\n");
                    if(lineEnd != -1)
                        recipeHeading = recipeHeading.substring(0, lineEnd).trim();

                    Log.d("recipeHeading", "name : "+recipeHeading);

                    if(recipeHeading.contains("]"))
                        recipeHeading = recipeHeading.replace("]","");
                }
            }

            // Without a marker the heading stays empty, which clears this view.
            TextView markdownHeading = findViewById(R.id.markdown_head);
            markdownHeading.setText(recipeHeading);

            if(!sparkleData.isEmpty()) {

                JSONArray sparkleHistoryArray;

                // Stored history that is not valid JSON throws here and is caught below, so this
                // result is not saved.
                sparkleHistoryArray = new JSONArray(sparkleData);

                boolean found = false;
                // A linear search by recipe code; a match gets a new record appended to its
                // RecipeData, otherwise a new recipe object goes at the end of the array.
                for (int i = 0; i < sparkleHistoryArray.length(); i++) {
                    JSONObject jsonObject = sparkleHistoryArray.getJSONObject(i);
                    String code = jsonObject.getString("RecipeCode");

                    if (code.equals(recipeCode)) {
                        JSONArray recipeDataArray = jsonObject.getJSONArray("RecipeData");
                        // The array returned by getJSONArray is the child held inside
                        // sparkleHistoryArray, so appending to it changes the array written back
                        // below.
                        recipeDataArray.put(buildRecipeData(missingIngredients, dietaryList, markDown, recipeHeading));
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    sparkleHistoryArray.put(buildRecipeEntry(recipeCode, missingIngredients, dietaryList, markDown, recipeHeading));
                }

                prefs.edit()
                        .putString("magicSparkleData", sparkleHistoryArray.toString())
                        .apply();
            } else {

                // First save: the history starts as a one-element array.
                JSONArray recipeCodeArray = buildRecipeArray(recipeCode, missingIngredients, dietaryList, markDown, recipeHeading);

                prefs.edit()
                        .putString("magicSparkleData", recipeCodeArray.toString())
                        .apply();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One history record; all four values are stored as given, including the empty string for the
     * unused slot.
     */
    private JSONObject buildRecipeData(String missingIngredients, String dietaryList, String markDown, String recipeHeading) throws JSONException {
        JSONObject dataObj = new JSONObject();
        dataObj.put("missingIngredients", missingIngredients);
        dataObj.put("dietaryList", dietaryList);
        dataObj.put("markDown", markDown);
        dataObj.put("recipeHeading",recipeHeading);
        return dataObj;
    }

    /**
     * Builds the same recipe object as buildRecipeEntry and wraps it in a new one-element array,
     * used when no history exists yet.
     */
    private JSONArray buildRecipeArray(String recipeCode, String missingIngredients, String dietaryList, String markDown, String recipeHeading) throws JSONException {
        JSONArray dataArray = new JSONArray();

        dataArray.put(buildRecipeData(missingIngredients, dietaryList, markDown, recipeHeading));

        JSONObject recipeObj = new JSONObject();
        recipeObj.put("RecipeCode", recipeCode);
        recipeObj.put("RecipeData", dataArray);

        JSONArray recipeArray = new JSONArray();
        recipeArray.put(recipeObj);

        return recipeArray;
    }

    /**
     * A new recipe object holding its code and a RecipeData array with one record, for appending
     * to existing history.
     */
    private JSONObject buildRecipeEntry(String recipeCode, String missingIngredients, String dietaryList, String markDown, String recipeHeading) throws JSONException {
        JSONObject recipeObj = new JSONObject();
        JSONArray dataArray = new JSONArray();

        dataArray.put(buildRecipeData(missingIngredients, dietaryList, markDown, recipeHeading));

        recipeObj.put("RecipeCode", recipeCode);
        recipeObj.put("RecipeData", dataArray);

        return recipeObj;
    }


}
