/*
 * Screen where the user picks up to three ingredients and starts a recipe search for them.
 * Ingredient names come from a comma-separated string, replaced by a list saved in shared
 * preferences when one exists, and feed one adapter shared by three spinners and three
 * autocomplete fields, whose validator rejects text that is not an exact list entry. The fields
 * form a chain: choosing or entering the first writes it into editA, shows its row, reveals the
 * search button and moves focus to the second field, the second leads to the third, and each close
 * icon reopens its field empty. The search button joins the non-empty autocomplete texts with
 * commas and starts a new MainActivity carrying a search address and those ingredients. A
 * global-layout listener infers soft keyboard visibility from the visible window height and tells
 * MainActivity to adjust its scroll panel, and back presses and the NavController are also handed
 * to MainActivity.
 */
package com.garrivia.chickenfree.OtherFragments.RecipeFinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;
import java.util.Arrays;

public class RecipeFindFragment extends Fragment {
    /**
     * Default ingredient names, one per comma-separated entry; onViewCreated replaces it with the
     * saved "kitchenIngredientsList" preference when that is non-empty, and both the adapter list
     * and IngredientValidator split this same string. The ",," after Corn yields an empty entry,
     * which the item-click handlers skip because they reject blank items.
     */
    String ingredientsList="Kale,Butter,Wheat flour,Strawberries,Olive oil,Blue Cheese,Mayonnaise,Corn syrup,Shrimp,Hazelnut,Ranch Dressing,Black Pepper,Tomato sauce,Barley,Lentil,Collard Green,Lactose,Grain flour,Grape,Vegetable oil,Cheddar,Ketchup,Dairy,Salmon,Cashew,Distilled White Vinegar,Garlic Powder,Barbecue sauce,Buckwheat,Black Beans,Spinach,Cheese,Bread flour,Apple,Pure canola oil,Feta,Soy sauce,Salt,Tuna,Peanut,Malt Vinegar,Thyme,Chili sauce,Bulgur,Kidney Beans,Cabbage,Milk Powder,Cake flour,Banana,Soybean oil,Mozzarella,Salsa,Spices,Cod,Almond,Balsamic Vinegar,Oregano,Jam,Corn,,Watercress,Yogurt,Pastry flour,Watermelon,Sunflower oil,Paneer,Mustard,Caramel,Catfish,Pecan,Cumin,Hummus,Oats,Swiss Chard,Cottage cheese,Baking powder,Orange,Flaxseed oil,Parmesan,Hot sauce,Chocolate,Crab,Flaxseed,Nutmeg,Guacamole,Quinoa,Arugula,Condensed Milk,Cornmeal,Blueberries,Corn Oil,Ricotta,Relish,Peanut butter,Clams,Sesame seed,Paprika,Endive,Cream,Cornstarch,Lemon,Jalapeno,Fruit,Chicken,Clove,Carrot,Baking soda,Peach,Chocolate chips,Beef,Broccoli,Yeast,Avocado,Walnut,Turkey,Brussels sprout,Sugar,Pineapple,Pork chops,Olive,Unsalted butter,Cherries,Beet,Egg,Plum,Asparagus,Milk,Pears,Sweet potato,Buttermilk,Lime,Cauliflower,Cream cheese,Raspberries,Onion,Vanilla Extract,Blackberries,Radish,Cinnamon,Celery,Potato,Tomato,Sweet corn,Lettuce,Cucumber,Bell pepper,Pumpkin,Squash,Mushroom,Garlic,Eggplant,Cherry Tomato,Zucchini,Rosemary";
    /**
     * Built once in onViewCreated from ingredientsList and shown by all six pickers through a
     * single shared adapter.
     */
    ArrayList<String> ingredientList;
    private NavController navController;

    /**
     * Clickable row that opens settings by starting a new MainActivity.
     */
    RelativeLayout settingsLayout;

    /**
     * Kept in a field so onDestroyView can unregister this listener instance by reference and then
     * drop it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Routes the system back button to MainActivity.handleBackPress while this fragment is alive;
     * passing the fragment as lifecycle owner to addCallback lets the dispatcher enable and remove
     * the callback along with the fragment's lifecycle. The callback is created enabled (true), so
     * it takes back presses instead of the default handling; if the host is not a MainActivity the
     * cast throws and the exception is only printed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            OnBackPressedCallback callback =
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            // Handle the back button event

                            try{
                                ((MainActivity) getActivity()).handleBackPress();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last keyboard state seen by the layout listener; onKeyboardToggled fires only when a new
     * measurement flips this flag, not on every layout pass.
     */
    boolean keyboardVisible = false;

    /**
     * Runs only on a change of keyboard state. Passes the open state as the first argument of
     * MainActivity.toggleScrollPanel, keeping the other two arguments fixed at false and true;
     * onResume makes the same call as the closed case.
     */
    void onKeyboardToggled(boolean isOpen){
        try {
            Log.d("feafaf", "keyboard " + isOpen);

            // update the main activity's scroll panel for the keyboard state
            try {
                if (isOpen) {
                    ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
                } else {
                    ((MainActivity) getActivity()).toggleScrollPanel(false, false, true);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, installs the keyboard detector on the root view and hands this
     * fragment's NavController to MainActivity; the widgets themselves are wired later in
     * onViewCreated.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        View view = inflater.inflate(R.layout.fragment_recipe_find, container, false);

        try {
            final View root = view;

            // Runs on every global layout pass of the view tree, which includes the resize when
            // the soft keyboard opens or closes.
            keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    root.getWindowVisibleDisplayFrame(r);
                    // getWindowVisibleDisplayFrame fills r with the part of the window not covered
                    // by things such as the keyboard, while the root view height is the full
                    // window height; their difference is the covered strip at the bottom.
                    int screenHeight = root.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    Log.d("feafaf", "keypadHeight = " + keypadHeight);

                    // Example: with a root height of 2000 px the threshold is 300; a keyboard
                    // leaving r.bottom at 1200 gives 800 and counts as open, while a navigation
                    // bar leaving r.bottom at 1900 gives 100 and counts as closed, so small bars
                    // below the content do not trigger the open state.
                    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                            onKeyboardToggled(true);
                        }
                    } else {
                        // keyboard is closed
                        if (keyboardVisible) {
                            keyboardVisible = false;
                            onKeyboardToggled(false);
                        }
                    }
                }
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {

            // The same controller, found from this fragment, is stored here and in both
            // MainActivity fields, so its navigation and back navigation act on the graph hosting
            // this fragment.
            this.navController = NavHostFragment.findNavController(RecipeFindFragment.this);
            ((MainActivity) getActivity()).navController = NavHostFragment.findNavController(RecipeFindFragment.this);
            ((MainActivity) getActivity()).backNavController = NavHostFragment.findNavController(RecipeFindFragment.this);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregisters the keyboard listener through the decor view's tree observer and clears
            // the field before the view is torn down; a failure, such as requireActivity throwing
            // when the fragment is no longer attached, is printed and teardown still continues to
            // super.
            requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Puts MainActivity's scroll panel into the same state onKeyboardToggled uses for a closed
     * keyboard on every resume, since keyboardVisible starts false and the layout listener reports
     * only changes.
     */
    @Override
    public void onResume() {

        try {
            ((MainActivity)getActivity()).toggleScrollPanel(false, false, true);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.onResume();

    }

    /**
     * Loads the ingredient list, builds the shared adapter and wires every field, close icon and
     * the search button. The widgets captured as locals by the listeners stay reachable for as
     * long as those listeners are attached to this view.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Reads the private preferences file named after the package; the empty default means
            // nothing was saved, and then the built-in list stays in place.
            String tempIngredientsList = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("kitchenIngredientsList", "");
            if (!"".equals(tempIngredientsList)) {
                ingredientsList = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("kitchenIngredientsList", "");
            }

            Log.d("ingredientsis", ingredientsList);

        }
        catch (Exception e){
            e.printStackTrace();
        }

        settingsLayout = (RelativeLayout) view.findViewById(R.id.settingsLayout);
        // Starts a fresh MainActivity rather than navigating inside this one, passing a settings
        // deep link and "secondmainactivity" set to true as extras.
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent in = new Intent(getActivity(), MainActivity.class);
                    in.putExtra("deeplinkURL", "http://recipeapp.example/settings");
                    in.putExtra("secondmainactivity", true);
                    startActivity(in);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Example: "Kale,Butter" gives ["Kale", "Butter"]; names keep their exact case and inner
        // spaces, which matters because IngredientValidator compares exact strings. String.split
        // drops only trailing empty entries, so the empty one after Corn stays in the list.
        String[] ingredientsListStringArray = ingredientsList.split(",");
        ingredientList = new ArrayList<>(Arrays.asList(ingredientsListStringArray));

        Button buttonSearch = (Button) view.findViewById(R.id.buttonSearch);
        Spinner spinnerOne = (Spinner) view.findViewById(R.id.spinner_one);
        Spinner spinnerTwo = (Spinner) view.findViewById(R.id.spinner_two);
        Spinner spinnerThree = (Spinner) view.findViewById(R.id.spinner_three);

        // One adapter, drawing each row from kitchen_adapter_layout with the name placed in its
        // ingredientName view, backs all three spinners and all three autocomplete fields, so they
        // show the same list.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.kitchen_adapter_layout, R.id.ingredientName, ingredientList);

        spinnerOne.setAdapter(adapter2);
        spinnerTwo.setAdapter(adapter2);
        spinnerThree.setAdapter(adapter2);

        TextView textViewOne = (TextView) view.findViewById(R.id.textView_one);
        final AutoCompleteTextView autoTextOne = (AutoCompleteTextView) view.findViewById(R.id.autoText_one);
        final AutoCompleteTextView autoTextTwo = (AutoCompleteTextView) view.findViewById(R.id.autoText_two);
        final AutoCompleteTextView autoTextThree = (AutoCompleteTextView) view.findViewById(R.id.autoText_three);

        autoTextOne.setAdapter(adapter2);
        autoTextTwo.setAdapter(adapter2);
        autoTextThree.setAdapter(adapter2);

        // Each field gets its own validator, but all of them read the current ingredientsList.
        // AutoCompleteTextView runs validation when a field loses focus and replaces non-empty
        // text that fails isValid with fixText's result, so once focus moves to the next field a
        // name that is not an exact entry can be cleared here even though the slot's display
        // already shows it.
        autoTextOne.setValidator(new IngredientValidator());
        autoTextTwo.setValidator(new IngredientValidator());
        autoTextThree.setValidator(new IngredientValidator());

        // Plain text fields for a second entry path: Enter in one copies its text into the
        // matching editA, editB or editC and reveals the next field, mirroring the autocomplete
        // chain but with no validator.
        final EditText editOne = (EditText) view.findViewById(R.id.edittext_one);
        final EditText editTwo = (EditText) view.findViewById(R.id.edittext_two);
        final EditText editThree = (EditText) view.findViewById(R.id.edittext_three);

        ImageView closeOne = (ImageView) view.findViewById(R.id.closeone);
        ImageView closeTwo = (ImageView) view.findViewById(R.id.closeTwo);
        ImageView closeThree = (ImageView) view.findViewById(R.id.closeThree);


        // Hold each slot's confirmed ingredient; the close icons clear them.
        final EditText editA = (EditText) view.findViewById(R.id.edittext_a);
        final EditText editB = (EditText) view.findViewById(R.id.edittext_b);
        final EditText editC = (EditText) view.findViewById(R.id.edittext_c);

        // editLayoutTwo and editLayoutThree are made visible as the previous slot is filled, so
        // the later slots appear one at a time.
        final LinearLayout editLayoutOne = (LinearLayout) view.findViewById(R.id.editLayout_one);
        final LinearLayout editLayoutTwo = (LinearLayout) view.findViewById(R.id.editLayout_two);
        final LinearLayout editLayoutThree = (LinearLayout) view.findViewById(R.id.editLayout_three);

        final RelativeLayout spinnerLayoutOne = (RelativeLayout) view.findViewById(R.id.spinner_layoutOne);
        final RelativeLayout spinnerLayoutTwo = (RelativeLayout) view.findViewById(R.id.spinner_layoutTwo);
        final RelativeLayout spinnerLayoutThree = (RelativeLayout) view.findViewById(R.id.spinner_layoutThree);

        // Rows showing a confirmed ingredient; each pick or Enter hides the slot's input field and
        // shows its row, and the slot's close icon reverses that.
        final RelativeLayout textLayoutOne = (RelativeLayout) view.findViewById(R.id.textView_layoutOne);
        final RelativeLayout textLayoutTwo = (RelativeLayout) view.findViewById(R.id.textView_layouttwo);
        final RelativeLayout textLayoutThree = (RelativeLayout) view.findViewById(R.id.textView_layoutthree);

        // Picking a suggestion fills slot one: hides the field, shows and pulses its row, slides
        // the search button in, copies the choice into editA, then reveals the second field and
        // focuses it so typing continues there. The hidden field keeps its text, which the search
        // button reads later.
        autoTextOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("fawfawefa", "adapter item: "+parent.getItemAtPosition(position));
                Log.d("fawfawefa", "item: "+spinnerTwo.getSelectedItem());
                // Blank entries, such as the one from ",," in the list, and a "Choose" entry a
                // saved list might contain, are ignored so they cannot fill a slot.
                if(!parent.getItemAtPosition(position).toString().trim().isEmpty() && !parent.getItemAtPosition(position).toString().equals("Choose")) {
                    editLayoutTwo.setVisibility(View.VISIBLE);
                    autoTextOne.setVisibility(View.GONE);
                    textLayoutOne.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Pulse)
                            .duration(300)
                            .playOn(textLayoutOne);
                    buttonSearch.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp)
                            .duration(700)
                            .playOn(buttonSearch);
                    editA.setText(parent.getItemAtPosition(position).toString());
                    autoTextTwo.setVisibility(View.VISIBLE);
                    autoTextTwo.requestFocus();
                }

            }
        });
        // Same steps as slot one for slot two, without touching the search button; focus moves on
        // to the third field.
        autoTextTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!parent.getItemAtPosition(position).toString().trim().isEmpty() && !parent.getItemAtPosition(position).toString().equals("Choose")) {
                    editLayoutThree.setVisibility(View.VISIBLE);
                    autoTextTwo.setVisibility(View.GONE);
                    textLayoutTwo.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Pulse)
                            .duration(300)
                            .playOn(textLayoutTwo);
                    editB.setText(parent.getItemAtPosition(position).toString());
                    autoTextThree.setVisibility(View.VISIBLE);
                    autoTextThree.requestFocus();
                }
            }
        });
        // Last slot: only its row and editC change, since there is no further field to reveal.
        autoTextThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!parent.getItemAtPosition(position).toString().trim().isEmpty() && !parent.getItemAtPosition(position).toString().equals("Choose")) {
                    autoTextThree.setVisibility(View.GONE);
                    textLayoutThree.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Pulse)
                            .duration(300)
                            .playOn(textLayoutThree);
                    editC.setText(parent.getItemAtPosition(position).toString());
                }
            }
        });

        // Enter on the first field accepts typed text even when it was not picked from the
        // suggestions. Only ACTION_DOWN is handled, so the ACTION_UP of the same key press does
        // not run these steps a second time.
        autoTextOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!autoTextOne.getText().toString().trim().isEmpty()) {
                            Log.v("Test", "auto text: " + autoTextOne.getText().toString().trim());
                            editLayoutTwo.setVisibility(View.VISIBLE);
                            autoTextOne.setVisibility(View.GONE);
                            textLayoutOne.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutOne);
                            buttonSearch.setVisibility(View.VISIBLE);

                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .playOn(buttonSearch);

                            Log.v("Test", "auto text is: " + autoTextOne.getText().toString().trim());
                            if(!autoTextOne.getText().toString().trim().equals("")) {
                                editA.setText(autoTextOne.getText().toString());
                                autoTextTwo.setVisibility(View.VISIBLE);
                                autoTextTwo.requestFocus();
                            }
                            else
                            {
                                textLayoutOne.setVisibility(View.GONE);
                                editA.getText().clear();
                                autoTextOne.setVisibility(View.VISIBLE);
                                autoTextOne.getText().clear();
                                autoTextOne.requestFocus();
                                try {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.try_another_ingredient), Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // Returning true consumes the Enter press so no other key handling
                            // sees it.
                            return true;

                        } else {
                            Log.v("Test", "auto text val: " + autoTextOne.getText().toString().trim());
                        }

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Any other key, and Enter on an empty field, returns false and is handled
                // normally by the text field.
                return false;
            }
        });
        // Same flow as the first field for slot two, with result carrying whether Enter was
        // consumed; the search button is not touched here.
        autoTextTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!autoTextTwo.getText().toString().trim().isEmpty()) {
                            editLayoutThree.setVisibility(View.VISIBLE);
                            autoTextTwo.setVisibility(View.GONE);
                            textLayoutTwo.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutTwo);

                            if(!autoTextTwo.getText().toString().trim().equals("")) {
                                editB.setText(autoTextTwo.getText().toString());
                                autoTextThree.setVisibility(View.VISIBLE);
                                autoTextThree.requestFocus();
                            }
                            else
                            {
                                textLayoutTwo.setVisibility(View.GONE);
                                editB.getText().clear();
                                autoTextTwo.setVisibility(View.VISIBLE);
                                autoTextTwo.getText().clear();
                                autoTextTwo.requestFocus();
                                try {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.try_another_ingredient), Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            //handle enter key
                            result =  true;
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Final slot: Enter confirms the text into editC and shows its row; nothing further is
        // revealed.
        autoTextThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!autoTextThree.getText().toString().trim().isEmpty()) {
                            autoTextThree.setVisibility(View.GONE);
                            textLayoutThree.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutThree);

                            if(!autoTextThree.getText().toString().trim().equals("")) {
                                editC.setText(autoTextThree.getText().toString());
                            }
                            else
                            {
                                textLayoutThree.setVisibility(View.GONE);
                                editC.getText().clear();
                                autoTextThree.setVisibility(View.VISIBLE);
                                autoTextThree.getText().clear();
                                autoTextThree.requestFocus();
                                try {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.try_another_ingredient), Toast.LENGTH_SHORT).show();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            //handle enter key
                            result =  true;
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        });

        // Plain-field version of slot one; no validator applies, so any non-empty text is copied
        // into editA as typed, untrimmed. The search button reads only the autocomplete fields, so
        // text entered here does not reach the search.
        editOne.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!editOne.getText().toString().trim().isEmpty()) {
                            editLayoutTwo.setVisibility(View.VISIBLE);
                            editOne.setVisibility(View.GONE);
                            textLayoutOne.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutOne);
                            buttonSearch.setVisibility(View.VISIBLE);

                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .playOn(buttonSearch);

                            editA.setText(editOne.getText().toString());
                            editTwo.setVisibility(View.VISIBLE);
                            editTwo.requestFocus();
                            //handle enter key
                            result =  true;
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Second plain slot: copies into editB, reveals the third slot and moves focus to
        // editThree.
        editTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!editTwo.getText().toString().trim().isEmpty()) {
                            editLayoutThree.setVisibility(View.VISIBLE);
                            editTwo.setVisibility(View.GONE);
                            textLayoutTwo.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutTwo);
                            editB.setText(editTwo.getText().toString());
                            editThree.setVisibility(View.VISIBLE);
                            editThree.requestFocus();
                            //handle enter key
                            result =  true;
                        }
                    }
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
                return result;
            }
        });
        // Third plain slot: copies into editC and shows its row; nothing further is revealed.
        editThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean result = false;
                try {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        if (!editThree.getText().toString().trim().isEmpty()) {
                            editThree.setVisibility(View.GONE);
                            textLayoutThree.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse)
                                    .duration(300)
                                    .playOn(textLayoutThree);
                            editC.setText(editThree.getText().toString());
                            //handle enter key
                            result =  true;
                        }
                    }
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
                return result;
            }
        });

        // Returns slot one to input mode: hides its row, clears editA and the field, and refocuses
        // it. Clearing the field also removes this slot from the search, which reads autoTextOne.
        closeOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    textLayoutOne.setVisibility(View.GONE);
                    editA.getText().clear();
                    autoTextOne.setVisibility(View.VISIBLE);
                    autoTextOne.getText().clear();
                    autoTextOne.requestFocus();
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        });

        // Same reset for slot two; the other slots keep their values and visibility.
        closeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    textLayoutTwo.setVisibility(View.GONE);
                    editB.getText().clear();
                    autoTextTwo.setVisibility(View.VISIBLE);
                    autoTextTwo.getText().clear();
                    autoTextTwo.requestFocus();
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        });

        // Same reset for slot three.
        closeThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    textLayoutThree.setVisibility(View.GONE);
                    editC.getText().clear();
                    autoTextThree.setVisibility(View.VISIBLE);
                    autoTextThree.getText().clear();
                    autoTextThree.requestFocus();
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        });

        // Builds the comma list from the autocomplete fields, which still hold their text while
        // hidden, and opens a new MainActivity with the search address and that list as extras.
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The emptiness test uses untrimmed text, so a field holding only spaces
                    // counts as filled and adds an empty entry after trimming.
                    if (autoTextOne.getText().toString().isEmpty() && autoTextTwo.getText().toString().isEmpty() && autoTextThree.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_atleast_one), Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: "Egg", "", "Milk" gives "Egg,Milk"; a comma is prefixed only
                        // for slots two and three, so "", "Egg", "" gives ",Egg" with a leading
                        // comma.
                        String urlParameters = "";

                        if (!autoTextOne.getText().toString().isEmpty()) {
                            urlParameters = urlParameters + autoTextOne.getText().toString().trim();
                        }
                        if (!autoTextTwo.getText().toString().isEmpty()) {
                            urlParameters = urlParameters + "," + autoTextTwo.getText().toString().trim();
                        }
                        if (!autoTextThree.getText().toString().isEmpty()) {
                            urlParameters = urlParameters + "," + autoTextThree.getText().toString().trim();
                        }
                        String websiteUrl = "recipeapp.example/carnivalFridge?"; // "?": the app parameters that follow start with &

                        try {
                            // If baseValues cannot be read, bv stays null, the append below
                            // throws, and the outer catch leaves websiteUrl as the base address
                            // with nothing appended; the search still starts.
                            BaseValues bv = null;
                            try {
                                bv = ((MainActivity) getActivity()).baseValues;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            websiteUrl = websiteUrl + bv.append_UrlParameters();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent in = new Intent(getActivity(), MainActivity.class);
                        in.putExtra("deeplinkURL", websiteUrl);
                        in.putExtra("secondmainactivity", true );
                        // The chosen ingredients travel separately as "recipeTags" rather than
                        // inside the deep-link address.
                        in.putExtra("recipeTags", urlParameters);
                        startActivity(in);
                        Log.d("gaewwewe", urlParameters);
                    }
                }
                catch (Exception exp){
                    exp.printStackTrace();
                }
            }
        });

    }

    /**
     * Accepts only text exactly equal to an entry of ingredientsList, case and spaces included;
     * the autocomplete fields use it during validation.
     */
    class IngredientValidator implements AutoCompleteTextView.Validator
    {
        @Override
        public boolean isValid(CharSequence text)
        {
            Log.v("Test", "Checking if valid: " + text);
            // Splits and sorts a fresh array on every check, so the binary search always sees a
            // sorted copy of the current list, at the cost of a sort per call.
            String[] availableFoodList = ingredientsList.split(",");
            Arrays.sort(availableFoodList);
            // binarySearch returns the index when found and a negative insertion point otherwise,
            // so >= 0 means an exact match. Example: "Egg" passes while "egg" fails; the empty
            // entry from ",," makes an empty string count as valid.
            if (Arrays.binarySearch(availableFoodList, text.toString()) >= 0)
                return true;
            return false;
        }

        /**
         * Valid text comes back unchanged and anything else becomes an empty string, which clears
         * the field when AutoCompleteTextView applies the fix.
         */
        @Override
        public CharSequence fixText(CharSequence invalidText) {
            Log.v("Test", "Returning fixed text: " + invalidText);

            // If we aren't able to fix it, return an empty string.
            if (isValid(invalidText))
                return invalidText;
            else
                return "";
        }
    }

}
