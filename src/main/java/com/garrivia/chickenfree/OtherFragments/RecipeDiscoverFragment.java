/*
 * Builds an ingredient search from up to three entries typed one after another, then opens it in a
 * new MainActivity. Pressing enter on a non-blank field turns it into a shown label, copies its
 * text into a matching field, and reveals and focuses the next field; the first step also reveals
 * the search button. Each close icon rolls the form back to its own step, hiding that step's label
 * and every later one and clearing the related fields. The search button joins the filled fields
 * with commas, URL-encodes them into a deep-link URL and passes it to MainActivity as an extra.
 * Back presses go to the host MainActivity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import java.net.URLEncoder;

public class RecipeDiscoverFragment extends Fragment {


    /**
     * Same back handling as the offline categories screen: an enabled callback tied to this
     * fragment's lifecycle, so while the fragment is started a back press reaches
     * MainActivity.handleBackPress instead of the default handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View homeView = inflater.inflate(R.layout.fragment_recipe_discover, container,
                false);


        return homeView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Passes true as the first scroll-panel flag on every resume, where the offline categories
     * screen passes false.
     */
    @Override
    public void onResume() {

        try {
            ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All views are looked up once and held in final locals so the listeners below can share
        // them. The three steps use editOne with editA and textLayoutOne, editTwo with editB and
        // textLayoutTwo, and editThree with editC and textLayoutThree.
        final Button searchButton = (Button) view.findViewById(R.id.buttonSearch);

        final EditText editOne = (EditText) view.findViewById(R.id.edittext_one);
        final EditText editTwo = (EditText) view.findViewById(R.id.edittext_two);
        final EditText editThree = (EditText) view.findViewById(R.id.edittext_three);

        final ImageView closeOne = (ImageView) view.findViewById(R.id.closeone);
        final ImageView closeTwo = (ImageView) view.findViewById(R.id.closeTwo);
        final ImageView closeThree = (ImageView) view.findViewById(R.id.closeThree);

        final EditText editA = (EditText) view.findViewById(R.id.edittext_a);
        final EditText editB = (EditText) view.findViewById(R.id.edittext_b);
        final EditText editC = (EditText) view.findViewById(R.id.edittext_c);


        final LinearLayout editLayoutOne = (LinearLayout) view.findViewById(R.id.editLayout_one);
        final LinearLayout editLayoutTwo = (LinearLayout) view.findViewById(R.id.editLayout_two);
        final LinearLayout editLayoutThree = (LinearLayout) view.findViewById(R.id.editLayout_three);

        final RelativeLayout textLayoutOne = (RelativeLayout) view.findViewById(R.id.textView_layoutOne);
        final RelativeLayout textLayoutTwo = (RelativeLayout) view.findViewById(R.id.textView_layouttwo);
        final RelativeLayout textLayoutThree = (RelativeLayout) view.findViewById(R.id.textView_layoutthree);


        // Returns true only when it acted, so only then is the enter key consumed. Other keys,
        // key-up events and enter on blank text (three spaces, say) return false and fall through
        // to normal key handling.
        editOne.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                try {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {

                        //not empty string
                        if (!editOne.getText().toString().trim().isEmpty()) {


                            editLayoutTwo.setVisibility(View.VISIBLE);

                            // editOne is hidden but not cleared, so the search button still reads
                            // its text later.
                            editOne.setVisibility(View.GONE);

                            textLayoutOne.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse).duration(300).playOn(textLayoutOne);

                            // Search becomes available as soon as one ingredient is entered.
                            searchButton.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.SlideInUp).duration(700).playOn(searchButton);

                            // Copies the untrimmed entry into editA.
                            editA.setText(editOne.getText().toString());

                            editTwo.setVisibility(View.VISIBLE);
                            editTwo.requestFocus();


                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });


        // Second step: same pattern as the first, but it leaves the search button alone, since
        // step one already showed it, and moves focus to editThree.
        editTwo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                try {
                    // If the event is a key-down event on the "enter" button
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {


                        //not empty string
                        if (!editTwo.getText().toString().trim().isEmpty()) {

                            editLayoutThree.setVisibility(View.VISIBLE);

                            editTwo.setVisibility(View.GONE);

                            textLayoutTwo.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse).duration(300).playOn(textLayoutTwo);


                            editB.setText(editTwo.getText().toString());

                            editThree.setVisibility(View.VISIBLE);
                            editThree.requestFocus();


                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return false;
            }
        });


        // Last step: there is no further field, so it only swaps the entry for its label and
        // copies the text into editC.
        editThree.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {


                try {
                    // If the event is a key-down event on the "enter" button
                    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        //not empty string
                        if (!editThree.getText().toString().trim().isEmpty()) {


                            editThree.setVisibility(View.GONE);

                            textLayoutThree.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.Pulse).duration(300).playOn(textLayoutThree);


                            editC.setText(editThree.getText().toString());


                            // handle the action
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });


        // Resets to the start. Every label and the later edit rows are hidden; editOne, editA,
        // editTwo and editThree are cleared, and the search button is hidden until step one is
        // done again. editB and editC keep their text until the next enter on their step
        // overwrites it.
        closeOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    textLayoutOne.setVisibility(View.GONE);
                    textLayoutTwo.setVisibility(View.GONE);
                    textLayoutThree.setVisibility(View.GONE);

                    editLayoutOne.setVisibility(View.VISIBLE);
                    editLayoutTwo.setVisibility(View.GONE);
                    editLayoutThree.setVisibility(View.GONE);

                    editOne.setVisibility(View.VISIBLE);


                    editOne.getText().clear();
                    editA.getText().clear();
                    editTwo.getText().clear();
                    editThree.getText().clear();

                    editOne.requestFocus();

                    searchButton.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rolls back to step two: labels two and three hide, edit row two shows, and the second
        // and third entries plus editB are cleared. Step one and the search button stay as they
        // are.
        closeTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    textLayoutTwo.setVisibility(View.GONE);
                    textLayoutThree.setVisibility(View.GONE);

                    editLayoutTwo.setVisibility(View.VISIBLE);
                    editLayoutThree.setVisibility(View.GONE);

                    editTwo.setVisibility(View.VISIBLE);

                    editB.getText().clear();
                    editTwo.getText().clear();
                    editThree.getText().clear();

                    editTwo.requestFocus();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Rolls back only the last step, clearing editC and editThree and focusing the third field
        // again.
        closeThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {


                    textLayoutThree.setVisibility(View.GONE);

                    editLayoutThree.setVisibility(View.VISIBLE);

                    editThree.setVisibility(View.VISIBLE);

                    editC.getText().clear();
                    editThree.getText().clear();

                    editThree.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // Builds the list from the three entry fields, not from editA, editB or editC.
                    // Each is tested untrimmed but appended trimmed: editOne "chicken", editTwo
                    // empty and editThree " rice " give "chicken,rice". A field holding only
                    // spaces still adds a comma and an empty item.
                    String ingredientString = "";
                    String url = "http://deeplink.example/openurl2/file:///android_asset/play/searchStandalone.html?ingredients&q=";


                    if (!editOne.getText().toString().isEmpty()) {

                        ingredientString = ingredientString + editOne.getText().toString().trim();

                    }
                    if (!editTwo.getText().toString().isEmpty()) {


                        ingredientString = ingredientString + ',' + editTwo.getText().toString().trim();

                    }
                    if (!editThree.getText().toString().isEmpty()) {

                        ingredientString = ingredientString + ',' + editThree.getText().toString().trim();

                    }


                    // Form-encodes the list as UTF-8, so commas become %2C and spaces become +:
                    // "olive oil,rice" turns into "olive+oil%2Crice".
                    url = url + URLEncoder.encode(ingredientString, "UTF-8");

                    try {
                        // Extra parameters come from the host's shared values; if the host is not
                        // a MainActivity or the call throws, the URL is sent without them.
                        url = url + ((MainActivity) (getActivity())).baseValues.append_UrlParameters();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Starts a new MainActivity rather than navigating inside this one; the
                    // deeplinkURL extra carries the search URL and secondmainactivity is set to
                    // true.
                    Intent nextActivity = new Intent(getActivity(), MainActivity.class);
                    nextActivity.putExtra("deeplinkURL", url);
                    nextActivity.putExtra("secondmainactivity", true);

                    startActivity(nextActivity);

                    Log.d("gaewwewe", ingredientString);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
