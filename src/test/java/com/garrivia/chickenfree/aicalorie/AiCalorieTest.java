package com.garrivia.chickenfree.aicalorie;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.api.ApiStandIn;

/** The AI calorie counter, started directly (its /aicaloriecounter app link belongs to DeepLinkWebViewClient); foods from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AiCalorieTest {
    AiCalorieActivity activity;

    @Before
    public void setUp() {
        startApiStandIn();
        activity = launch(AiCalorieActivity.class, new Intent(app(), AiCalorieActivity.class));
    }

    /** Types the meal in the keyboard sheet and sends it. */
    Dialog type(String meal) {
        activity.findViewById(R.id.keyboardButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.mealLogEditText)).setText(meal);
        sheet.findViewById(R.id.logMealButton).performClick();
        idleFor(100);
        return sheet;
    }

    /** The log-meal sheet that the stand-in's answer opens. */
    static Dialog mealSheet() {
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mealRV) != null);
        idleFor(100);
        return ShadowDialog.getLatestDialog();
    }

    static ArrayList<String> totals(Dialog sheet) {
        ArrayList<String> t = new ArrayList<>();
        for (int id : new int[]{R.id.caloriesText, R.id.carbsText, R.id.proteinText, R.id.fatText})
            t.add(((TextView) sheet.findViewById(id)).getText().toString());
        return t;
    }

    /** The food row of the sheet that shows the food's name. */
    static View row(Dialog sheet, String food) {
        ViewGroup list = sheet.findViewById(R.id.mealRV);
        for (int i = 0; i < list.getChildCount(); i++)
            if (shownTexts(list.getChildAt(i)).contains(food)) return list.getChildAt(i);
        throw new AssertionError(food + " not in " + shownTexts(list));
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idleFor(50);
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    @Test
    public void typedMealShowsItsFoodsAndTotals_emptyEntrySendsNothing() {
        Dialog empty = type("   ");
        assertFalse(empty.isShowing());
        assertSame(empty, ShadowDialog.getLatestDialog());

        type("2 eggs and 1 banana");
        Dialog sheet = mealSheet();
        assertEquals("2 eggs and 1 banana", ((TextView) sheet.findViewById(R.id.questionText)).getText().toString());
        assertEquals(Arrays.asList("Calories: 249 KCAL", "Carbs: 27.8 G", "Protein: 13.9 G", "Fat: 10 G"), totals(sheet));
        assertTrue(shownTexts(row(sheet, "egg")).contains("2"));
        assertTrue(shownTexts(row(sheet, "banana")).contains("1"));
        assertTrue(ApiStandIn.requests().contains("/getFood?q=2%20eggs%20and%201%20banana"));
        assertFalse(ApiStandIn.requests().contains("/getFood?q=%20%20%20"));

        type("1 banana as a snack"); // the log knows breakfast, lunch and dinner: a snack goes to the meal of the hour
        List<String> snack = shownTexts(row(mealSheet(), "banana"));
        assertTrue(snack.toString(), snack.contains("breakfast") || snack.contains("lunch") || snack.contains("dinner"));
    }

    @Test
    public void editingTheMealMakesTheTotalsFollow() {
        type("2 eggs and 1 banana for breakfast");
        Dialog sheet = mealSheet();
        tap(row(sheet, "egg"), R.id.addButton);
        assertEquals("Calories: 321 KCAL", totals(sheet).get(0));
        tap(row(sheet, "egg"), R.id.minusButton);
        tap(row(sheet, "egg"), R.id.minusButton);
        tap(row(sheet, "egg"), R.id.minusButton); // stays at 1
        assertEquals(Arrays.asList("Calories: 177 KCAL", "Carbs: 27.4 G", "Protein: 7.6 G", "Fat: 5.2 G"), totals(sheet));
        tap(row(sheet, "banana"), R.id.mealTypeButton);
        assertTrue(shownTexts(row(sheet, "banana")).contains("lunch"));
        tap(row(sheet, "banana"), R.id.deleteFood);
        assertEquals(Arrays.asList("Calories: 72 KCAL", "Carbs: 0.4 G", "Protein: 6.3 G", "Fat: 4.8 G"), totals(sheet));
        tap(row(sheet, "egg"), R.id.deleteFood);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void loggedMealsAreStoredForTodayAndShownByMealType() throws Exception {
        type("2 eggs and 1 banana for breakfast");
        mealSheet().findViewById(R.id.logMealButton).performClick();
        type("1 rice for dinner");
        mealSheet().findViewById(R.id.logMealButton).performClick();
        idleFor(100);

        JSONArray days = new JSONArray(prefs().getString("AiTrackJsonArray", ""));
        assertEquals(1, days.length());
        assertEquals(3, days.getJSONArray(0).length());
        JSONObject eggs = days.getJSONArray(0).getJSONObject(0);
        assertEquals("egg", eggs.getString("food"));
        assertEquals(2, eggs.getInt("number"));
        assertEquals(144, eggs.getJSONObject("foodServe").getJSONObject("Energy").getDouble("amount"), 0.01);
        assertEquals(today("dd-MMM-yyyy"), prefs().getString("AiTrackSeed", ""));

        assertEquals(Arrays.asList(DateFormat.format("MMM dd", Calendar.getInstance()).toString(),
                        "Calories: 454 KCAL", "Carbs: 72.8 G", "Protein: 18.2 G", "Fat: 10.4 G",
                        "BREAKFAST", "egg", "x2", "144 KCAL", "banana", "x1", "105 KCAL", "DINNER", "rice", "x1", "205 KCAL"),
                shownTexts(activity.findViewById(R.id.aiCalorieRv)));
    }

    @Test
    public void recognisedSpeechIsLookedUpAsTypedText() {
        activity.findViewById(R.id.micButton).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        ArrayList<String> heard = new ArrayList<>(Arrays.asList("1 banana", "one banana"));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        Dialog sheet = mealSheet();
        assertEquals("1 banana", ((TextView) sheet.findViewById(R.id.questionText)).getText().toString());
        assertEquals("Calories: 105 KCAL", totals(sheet).get(0));
    }

    @Test
    public void aMealWithNoKnownFoodSaysSoAndStoresNothing() {
        type("a glass of water");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.noDataMessage).getVisibility() == View.VISIBLE);
        Dialog loading = ShadowDialog.getLatestDialog();
        idleFor(1600);
        assertFalse(loading.isShowing());
        assertEquals("", prefs().getString("AiTrackJsonArray", ""));
    }

    @Test
    public void aMealLoggedOnANewDayStartsANewDayOfTheLog() throws Exception {
        prefs().edit().putString("AiTrackSeed", "01-Jan-2020")
                .putString("AiTrackJsonArray", "[[{\"timestamp\":1577869200000,\"food\":\"tea\",\"mealType\":\"breakfast\",\"number\":1,"
                        + "\"foodServe\":{\"Energy\":{\"amount\":2,\"unit\":\"KCAL\"}}}]]").commit();
        type("1 apple for lunch");
        mealSheet().findViewById(R.id.logMealButton).performClick();
        idleFor(100);

        JSONArray days = new JSONArray(prefs().getString("AiTrackJsonArray", ""));
        assertEquals(2, days.length());
        assertEquals("apple", days.getJSONArray(1).getJSONObject(0).getString("food"));
        ArrayList<String> shown = new ArrayList<>(shownTexts(activity.findViewById(R.id.aiCalorieRv)));
        assertTrue(shown.toString(), shown.indexOf("apple") < shown.indexOf("tea")); // newest day first
    }
}
