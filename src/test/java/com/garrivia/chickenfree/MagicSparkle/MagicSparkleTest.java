package com.garrivia.chickenfree.MagicSparkle;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.SparkleRecipeData;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Magic Sparkle, started as the recipe screen starts it: feature cards, diet remix, ingredient swap, stored versions, food photo. */
@RunWith(RobolectricTestRunner.class)
public class MagicSparkleTest {
    static final List<String> KABSA_INGREDIENTS = List.of("1 kg chicken, cut into 8 pieces", "2 cups basmati rice", "3 tbsp ghee", "salt to taste");

    @Before
    public void setUp() {
        startApiStandIn();
    }

    static Recipe kabsa() {
        Recipe r = new Recipe();
        r.setShortCode("kb101");
        r.setRecipeName("Chicken Kabsa");
        r.setIngredients(new JSONArray(KABSA_INGREDIENTS).toString());
        r.setDirectionsJobj("[\"Brown the chicken in the ghee.\",\"Cook the rice with the chicken.\"]");
        r.setServings("4");
        r.setImgUrl("https://cookbookapp.in/RIA/images/kb101-l.jpg");
        return r;
    }

    /** The feature card on the pager page asked for. */
    static View card(MagicSparkleActivity sparkle, int page) {
        ViewPager2 pager = sparkle.findViewById(R.id.viewpagerLayout);
        pager.setCurrentItem(page, false);
        idleFor(100);
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page).itemView;
    }

    static MagicSparkleActivity fromRecipeScreen() {
        return launch(MagicSparkleActivity.class, new Intent(app(), MagicSparkleActivity.class).putExtra("mRecipe", kabsa()).putExtra("editMarkDown", false));
    }


    /** Taps a chip: the click listener sits on the chip's outer group. */
    static void choose(Activity picker, String chip) {
        ((View) withText(picker.getWindow().getDecorView(), chip).getParent().getParent()).performClick();
    }

    static Intent pressDone(Activity picker) {
        picker.findViewById(R.id.doneCardView).performClick();
        return nextStartedActivity();
    }

    static MarkDownActivity answer(Intent toMarkDown) {
        MarkDownActivity md = launch(MarkDownActivity.class, toMarkDown);
        waitUntil(() -> md.findViewById(R.id.markdown_text).getVisibility() == View.VISIBLE);
        return md;
    }

    static JSONArray storedVersions(String code) throws Exception {
        JSONArray all = new JSONArray(prefs().getString("magicSparkleData", "[]"));
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("RecipeCode").equals(code)) return all.getJSONObject(i).getJSONArray("RecipeData");
        return new JSONArray();
    }

    @Test
    public void theFeatureCardsShowAndOpenRemixAndSwap() {
        MagicSparkleActivity sparkle = fromRecipeScreen();
        View remix = card(sparkle, 0);
        assertEquals(List.of("Remix \nRecipes", "Change a recipe to match your diet or remove allergens!"), shownTexts(remix));
        remix.performClick();
        Intent toRemix = nextStartedActivity();
        assertEquals(SwapIngredientActivity.class.getName(), toRemix.getComponent().getClassName());
        assertEquals("dietaryPreference", toRemix.getStringExtra("openType"));
        assertEquals("Chicken Kabsa", ((Recipe) toRemix.getSerializableExtra("mRecipe")).getRecipeName());

        View swap = card(sparkle, 1);
        assertEquals(List.of("Swap \nIngredients", "Choose ingredients you want to replace or remove"), shownTexts(swap));
        swap.performClick();
        assertEquals("swap", nextStartedActivity().getStringExtra("openType"));
    }

    @Test
    public void dietRemixAsksTheTransformerShowsItsRecipeAndStoresIt() throws Exception {
        card(fromRecipeScreen(), 0).performClick();
        Activity picker = launch(nextStartedActivity());
        List<String> shown = shownTexts(picker.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("Remix Recipes", "Follow a diet", "Vegetarian", "Keto-friendly", "Remove Allergens", "Gluten-free")));

        assertNull(pressDone(picker));
        assertEquals("Please Select atleast one.", ShadowToast.getTextOfLatestToast());

        choose(picker, "Vegetarian");
        choose(picker, "Low carb");
        Intent toMarkDown = pressDone(picker);
        assertTrue(toMarkDown.getStringExtra("query").startsWith("Modify as - Vegetarian,Low carb,\n Recipe details: Chicken Kabsa"));

        MarkDownActivity md = answer(toMarkDown);
        assertEquals("Chicken Kabsa (Vegetarian, Low carb)", ((TextView) md.findViewById(R.id.markdown_head)).getText().toString());
        String shownRecipe = ((TextView) md.findViewById(R.id.markdown_text)).getText().toString();
        assertTrue(shownRecipe, shownRecipe.contains("1 kg tofu") && shownRecipe.contains("cauliflower rice") && !shownRecipe.contains("**"));

        JSONObject stored = storedVersions("kb101").getJSONObject(0);
        assertEquals("Vegetarian,Low carb,", stored.getString("dietaryList"));
        assertEquals("Chicken Kabsa (Vegetarian, Low carb)", stored.getString("recipeHeading"));
    }

    @Test
    public void ingredientSwapListsTheRecipesIngredientsAndAddsAVersion() throws Exception {
        prefs().edit().putString("magicSparkleData", "[{\"RecipeCode\":\"kb101\",\"RecipeData\":[{\"missingIngredients\":\"\",\"dietaryList\":\"Vegetarian,\",\"markDown\":\"earlier\",\"recipeHeading\":\"Earlier\"}]}]").apply();
        card(fromRecipeScreen(), 1).performClick();
        Activity picker = launch(nextStartedActivity());
        List<String> shown = shownTexts(picker.getWindow().getDecorView());
        assertEquals(KABSA_INGREDIENTS, shown.subList(shown.indexOf("Ingredients") + 1, shown.indexOf("Ingredients") + 5));

        choose(picker, "2 cups basmati rice");
        Intent toMarkDown = pressDone(picker);
        assertTrue(toMarkDown.getStringExtra("query").startsWith("Substitute - 2 cups basmati rice,\n"));
        String shownRecipe = ((TextView) answer(toMarkDown).findViewById(R.id.markdown_text)).getText().toString();
        assertTrue(shownRecipe, shownRecipe.contains("2 cups basmati cauliflower rice"));

        JSONArray versions = storedVersions("kb101");
        assertEquals(2, versions.length());
        assertEquals("2 cups basmati rice,", versions.getJSONObject(1).getString("missingIngredients"));
    }

    @Test
    public void theReaderShowsEachStoredVersionInItsTab() {
        ArrayList<SparkleRecipeData> versions = new ArrayList<>(List.of(
                new SparkleRecipeData("", "Vegetarian,", "**Name**: \"Kabsa (Vegetarian)\"\n\n- 1 kg tofu", "Kabsa (Vegetarian)"),
                new SparkleRecipeData("2 cups basmati rice,", "", "**Name**: \"Kabsa (swapped)\"\n\n- 2 cups cauliflower rice", "Kabsa (swapped)")));
        MarkDownReaderActivity reader = launch(MarkDownReaderActivity.class, new Intent(app(), MarkDownReaderActivity.class)
                .putExtra("mRecipe", kabsa()).putExtra("sparkleRecipeData", versions).putExtra("position", 1));
        idleFor(500);
        TabLayout tabs = reader.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("2", tabs.getTabAt(1).getText().toString());
        ViewPager2 pager = reader.findViewById(R.id.viewpagerLayout);
        assertEquals(1, pager.getCurrentItem());
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Kabsa (swapped)", ((TextView) page.findViewById(R.id.markdown_head)).getText().toString());
        String shownRecipe = ((TextView) page.findViewById(R.id.markdown_text)).getText().toString();
        assertTrue(shownRecipe, shownRecipe.contains("2 cups cauliflower rice") && !shownRecipe.contains("**"));
    }

    @Test
    public void editingAStoredVersionWithTheSameChoicesAsksForAChange() throws Exception {
        ArrayList<SparkleRecipeData> versions = new ArrayList<>(List.of(new SparkleRecipeData("", "Vegetarian,Low carb,", "**Name**: \"Kabsa\"", "Kabsa")));
        MarkDownReaderActivity reader = launch(MarkDownReaderActivity.class, new Intent(app(), MarkDownReaderActivity.class)
                .putExtra("mRecipe", kabsa()).putExtra("sparkleRecipeData", versions));
        idleFor(500);
        reader.findViewById(R.id.editMarkDownCard).performClick();
        MagicSparkleActivity sparkle = (MagicSparkleActivity) launch(nextStartedActivity());
        card(sparkle, 0).performClick();
        Activity picker = launch(nextStartedActivity());
        assertNull(pressDone(picker));
        assertEquals("You already have this recipe.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsShown() throws Exception {
        ImageCaptureActivity capture = launch(ImageCaptureActivity.class, new Intent(app(), ImageCaptureActivity.class));
        capture.findViewById(R.id.openGallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(capture).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // Robolectric's MediaStore gives the picked image as a bitmap described by its uri
        Bitmap shown = ((BitmapDrawable) ((ImageView) capture.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains(photo.toString()));
    }
}
