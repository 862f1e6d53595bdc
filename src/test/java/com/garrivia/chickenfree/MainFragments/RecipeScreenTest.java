package com.garrivia.chickenfree.MainFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiStandIn;
import webview.ScrollPromptDialog;

/** The recipe screen (RecipeFragment + RecipeDetailAdapter), opened from the app's start by its app link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp") // tall enough to lay out every row of a recipe
public class RecipeScreenTest {

    @Before
    public void setUp() {
        startApiStandIn();
    }

    @After
    public void tearDown() {
        BaseValues.premiumOptionAvailable = false;
    }

    static MainActivity openRecipe(String code) {
        return RecipeListsTest.open("recipe/" + code);
    }

    static View screen(MainActivity a) {
        return a.findViewById(R.id.recycler_recipe);
    }

    static MainActivity openShown(String code, String... texts) {
        MainActivity a = openRecipe(code);
        waitUntil(() -> screen(a) != null && shownTexts(screen(a)).containsAll(List.of(texts)));
        return a;
    }

    /** Taps the view the way a user does: its first tap plays the button's animation, which clicks it again. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idleFor(500);
    }

    static String readText(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.US_ASCII);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idleFor(100);
    }

    /** The texts below the view, shown or not (MainActivity's sheets). */
    static List<String> allTexts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            texts.addAll(allTexts(((android.view.ViewGroup) v).getChildAt(i)));
        return texts;
    }


    static void storeLentilSoup() {
        storeLentilSoup("lc900", "http://img.example/lc900-l.jpg");
    }

    static void storeLentilSoup(String code, String imgUrl) {
        Recipe stored = new Recipe();
        stored.setShortCode(code);
        stored.setRecipeName("Lentil Soup");
        stored.setIngredients("[\"1 cup red lentils\",\"1 onion\"]");
        stored.setDirectionsJobj("[\"Simmer everything for 25 minutes.\"]");
        stored.setImgUrl(imgUrl);
        stored.setDuration("30 mins");
        stored.setServings("2");
        new DB_Sqlite_Operations(app()).insertRecipe(new ArrayList<>(List.of(stored)));
    }

    static boolean requested(String... parts) {
        return ApiStandIn.requests().stream().anyMatch(r -> List.of(parts).stream().allMatch(r::contains));
    }

    /** a recipe not stored yet is fetched from the stand-in and shown; a stored one comes from the table. */
    @Test
    public void openRecipe() {
        MainActivity a = openShown("kb101", "Chicken Kabsa", "1 hr 15 mins | Serves 4", "Ingredients", "2 cups basmati rice",
                "Directions", "Rinse the rice and soak it for 20 minutes.", "Serve the rice topped with the chicken and raisins.");
        assertTrue(((String) a.findViewById(R.id.recipe_img).getTag()).endsWith("/RIA/images/kb101-l.jpg"));
        assertEquals("Chicken Kabsa", a.baseValues.db_sqlite_operations.selectRecipe("kb101").getRecipeName());

        storeLentilSoup(); // a recipe the server does not know: only the local table has it
        openShown("lc900", "Lentil Soup", "30 mins | Serves 2", "1 cup red lentils", "Simmer everything for 25 minutes.");
        assertFalse(requested("type=recipes", "page=lc900"));

        storeLentilSoup("lc901", ""); // saved without an image
        openShown("lc901", "Lentil Soup", "1 cup red lentils");
    }

    /** the recipe's stored Magic Sparkle versions show in their tabs; "show more" opens the reader at that version. */
    @Test
    public void storedSparkleVersions() throws Exception {
        prefs().edit().putString("magicSparkleData", "[{\"RecipeCode\":\"kb101\",\"RecipeData\":[{\"missingIngredients\":\"\",\"dietaryList\":\"Vegetarian,\","
                + "\"markDown\":\"- 1 kg tofu\",\"recipeHeading\":\"Kabsa (Vegetarian)\"}]}]").apply();
        MainActivity a = openShown("kb101", "Kabsa (Vegetarian)", "1 kg tofu");
        tap(a.findViewById(R.id.showMore));
        android.app.Activity reader = launch(nextStartedActivity());
        idleFor(500);
        assertTrue(shownTexts(reader.findViewById(R.id.viewpagerLayout)).contains("Kabsa (Vegetarian)"));
    }

    /** A code that neither the table nor the server knows ends in the error dialog. */
    @Test
    public void unknownRecipe() {
        MainActivity a = openRecipe("zz999");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shownTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(a.getString(R.string.error_loading_recipePage)));
        assertTrue(requested("type=recipes", "page=zz999"));
    }

    /** favourite (stored and synced), add it to a collection; a free user's second favourite meets the premium prompt. */
    @Test
    public void favouriteAndCollections() {
        MainActivity a = openShown("kb101", "Chicken Kabsa");
        a.baseValues.db_sqlite_operations_collections.insertDefaultCollections(new String[]{"Dinner"}, new String[]{""});
        tap(a.findViewById(R.id.clicker));
        Recipe kabsa = a.baseValues.db_sqlite_operations.selectRecipe("kb101");
        assertTrue(a.baseValues.db_sqlite_operations.isFavourited(kabsa));
        waitUntil(() -> requested("type=setFavourite", "page=kb101", "favstatus=1"));

        View sheet = a.findViewById(R.id.bottom_layout);
        waitUntil(() -> allTexts(sheet).contains("Dinner"));
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, a.bottomSheetBehavior.getState());
        tap(withText(sheet, "Dinner"));
        assertEquals(List.of("Dinner"), a.baseValues.db_sqlite_operations_collections.getCollectionsofRecipe("kb101"));
        waitUntil(() -> requested("nolanApi.php", "code=kb101", "collections=Dinner"));
        tap(withText(sheet, "Dinner")); // and out again: the server is told the recipe is in no collection
        assertTrue(a.baseValues.db_sqlite_operations_collections.getCollectionsofRecipe("kb101").isEmpty());
        waitUntil(() -> ApiStandIn.requests().stream().anyMatch(r -> r.contains("nolanApi.php") && r.contains("code=kb101") && r.endsWith("collections=")));

        MainActivity b = openShown("mq102", "Vegetable Maqluba");
        tap(b.findViewById(R.id.clicker));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScrollPromptDialog);
        assertFalse(b.baseValues.db_sqlite_operations.isFavourited(b.baseValues.db_sqlite_operations.selectRecipe("mq102")));
        assertFalse(requested("type=setFavourite", "page=mq102"));

        MainActivity c = openShown("kb101", "Chicken Kabsa"); // a favourite: the sheet offers to remove it, after a "Yes"
        tap(c.findViewById(R.id.clicker));
        tap(c.findViewById(R.id.bottom_layout).findViewById(R.id.cat_rel22));
        assertEquals("Yes", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(c.baseValues.db_sqlite_operations.isFavourited(kabsa));
    }

    /** the servings picker asks the scaler (the stand-in, not the fixed IP) and the ingredients follow. */
    @Test
    public void changeServings() {
        MainActivity a = openShown("kb101", "2 cups basmati rice");
        tap(a.findViewById(R.id.converter_button_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(8);
        picker.findViewById(R.id.card_view).performClick();
        waitUntil(() -> shownTexts(screen(a)).containsAll(List.of("4 cups basmati rice", "2 kg chicken, cut into 8 pieces", "1 hr 15 mins | Serves 8")));
        assertTrue(requested("/RIA/frames/recipe-scaler.php?ajax&scaleOnly&adjust=8&code=kb101"));
        Recipe stored = a.baseValues.db_sqlite_operations.selectRecipe("kb101");
        assertEquals("8", stored.getServings());
        assertTrue(stored.getIngredientsArrayList().contains("4 cups basmati rice"));
    }

    /** A recipe the scaler does not know keeps its ingredients and says so. */
    @Test
    public void servingsScalerFails() {
        storeLentilSoup();
        MainActivity a = openRecipe("lc900");
        waitUntil(() -> shownTexts(screen(a)).contains("1 cup red lentils"));
        tap(a.findViewById(R.id.converter_button_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(6);
        picker.findViewById(R.id.card_view).performClick();
        waitUntil(() -> shownTexts(a.findViewById(R.id.root_layout)).contains("Sorry, Failed to update servings"));
        assertTrue(shownTexts(screen(a)).contains("1 cup red lentils"));
        assertEquals("2", a.baseValues.db_sqlite_operations.selectRecipe("lc900").getServings());
    }

    /** a free user meets the print trial; a try writes the PDF to Downloads and uses up one try. */
    @Test
    @Config(shadows = ShadowPdfDocumentNatives.class)
    public void savePdfTrial() {
        MainActivity a = openShown("kb101", "Chicken Kabsa", "Print");
        BaseValues.premiumOptionAvailable = true;
        int tries = BaseValues.trialLeftPrint;
        tap(withText(screen(a), "Print"));
        press(DialogInterface.BUTTON_NEGATIVE); // save as PDF
        AlertDialog trial = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shownTexts(trial.getWindow().getDecorView()).contains(a.getString(R.string.premiumFeature)));
        press(DialogInterface.BUTTON_POSITIVE); // try it
        File pdf = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chicken Kabsa.pdf");
        waitUntil(() -> pdf.length() > 0);
        assertTrue(readText(pdf).startsWith("%PDF"));
        assertEquals(tries - 1, BaseValues.trialLeftPrint);
        assertEquals(tries - 1, prefs().getInt("trialLeftPrint", -1));
    }

    /** With no tries left, the trial's "try" button is off: nothing is printed. */
    @Test
    public void printTrialUsedUp() {
        MainActivity a = openShown("kb101", "Print");
        BaseValues.premiumOptionAvailable = true;
        BaseValues.trialLeftPrint = 0;
        tap(withText(screen(a), "Print"));
        press(DialogInterface.BUTTON_POSITIVE); // print
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        assertFalse(new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chicken Kabsa.pdf").exists());
    }
}
