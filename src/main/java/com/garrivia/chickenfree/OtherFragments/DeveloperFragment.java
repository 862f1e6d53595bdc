/*
 * Developer options screen backed by the package-named SharedPreferences and static fields on
 * BaseValues. It toggles a testServer flag and lets a two-letter SIM country override be saved,
 * which also clears cached grid data. It also shows the user id, clears the image loader's disk
 * cache and lists stored push messages in a dialog. Each dialog row, built by the inner
 * CategoryAdapter, closes the dialog and hands the row's dbname to MainActivity as a deep link.
 * Back presses are routed to MainActivity, and on resume the activity's toolbar and search view
 * are hidden.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

public class DeveloperFragment extends Fragment {


    int tapCount = 0;
    SharedPreferences prefs;
    BaseValues baseValues;


    public DeveloperFragment() {
        // Required empty public constructor
    }


    /**
     * List adapter for the push-message dialog. It keeps its own reference to the list and a fixed
     * row count, and holds the dialog so that a row tap can close it.
     */
    public class CategoryAdapter extends ArrayAdapter<Category> {


        final int count;
        ArrayList<Category> categories;
        Dialog dialog;


        /**
         * count decides how many rows are shown, so it must not exceed the list size;
         * showRecentPushes passes the list's own size.
         */
        public CategoryAdapter(Context context, int resID, ArrayList<Category> objects, int count, Dialog dialog)
        {
            super(context, resID, objects);
            this.count = count;
            this.categories = objects;
            this.dialog = dialog;


        }


        @Override
        public int getCount() {
            return count;
        }

        /**
         * Inflates a new row for every position and ignores convertView. It hides the plus icon
         * and shades even rows: positions 0, 2 and 4 get the light background, while 1 and 3 keep
         * the layout's own. Any error is logged, and the partly filled row is still returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            View rowView = new View(getContext());


            rowView = inflater.inflate(R.layout.converter_text_layout, null);
            {
                try {

                    String name = categories.get(position).getName();

                    TextView txtTitle = rowView.findViewById(R.id.ingretextPOP);

                    try {
                        rowView.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    txtTitle.setText(name);

                    if (position % 2 == 0)
                        rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));

                    rowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The dialog is closed first, in its own try, so navigation still
                                // happens if cancelling fails.
                                dialog.cancel();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // The stored dbname of a push is used as the deep-link target,
                                // opened through this fragment's NavController.
                                String db_name = categories.get(position).getDbname();
                                ((MainActivity) getActivity()).openDeepLink(db_name, "", false, NavHostFragment.findNavController(DeveloperFragment.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return rowView;
        }
    }



    /**
     * Registers a back handler tied to this fragment's lifecycle, so it is active only while the
     * fragment is started and is removed when the fragment is destroyed; MainActivity then decides
     * what back does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //backpress
        try {
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try{
                        ((MainActivity)getActivity()).handleBackPress();
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }
                    //main activity handles

                }
            };
            try{
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Reads saved push messages from the clearable database and shows them in a cancellable dialog
     * with no title. If the result is null or empty, a single placeholder entry with a test deep
     * link is shown instead, so the list is never empty.
     */
    public void showRecentPushes(){
        try{
            ArrayList<Category> vendorArrayList = new ArrayList<>();
            ArrayList<Category> categoryList = baseValues.db_sqlite_operations_clearables.readAllPushMessages();
            try {
                if (categoryList == null || categoryList.size() == 0) {
                    Category category = new Category();
                    category.setName("Dummy - No push recieved yet.");
                    category.setDbname("http://app.example/openurl/http://recipes.example/loopy/festivals.php?backstack=true&enableappcache=true&hidetoolbar=true&festival=New%20Year&superCat=Courses");
                    vendorArrayList = new ArrayList<>();
                    vendorArrayList.add(category);
                } else {
                    vendorArrayList = categoryList;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            final Dialog dialog = new Dialog(getActivity());
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            dialog.setCancelable(true);
            // The no-title feature must be requested before setContentView, which is why that
            // request comes first.
            dialog.setContentView(R.layout.converter_chooser_list);
            try {
                TextView heading = (TextView) dialog.findViewById(R.id.catHeading);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            ListView listView_venders = (ListView) dialog.findViewById(R.id.listView_ingredients);
            // The row count is the list size, so every entry is shown. The resource id argument
            // has no effect on rows, because getView inflates its own layout.
            final CategoryAdapter vendorAdapter = new CategoryAdapter(getContext(), 1, vendorArrayList, vendorArrayList.size(), dialog);
            listView_venders.setAdapter(vendorAdapter);
            dialog.show();

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dev_options, container, false);

        //initiate base values
        try {
            // Reuses the activity's BaseValues; a fresh one is built if the activity holds none or
            // the cast to MainActivity fails.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) baseValues = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        try {
            // Records an analytics event that this screen was opened, with the possible and login
            // emails; a failure is only printed.
            BaseValues.logAnalytics("Settings", "Developer Options loaded", "email- " + BaseValues.possibleEmail + " loginemail- " + BaseValues.user_email, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        TextView turnOnTestServerText = view.findViewById(R.id.testserver_on);
        TextView userIdValue = view.findViewById(R.id._IDValue);

        View turnOnTestServer = view.findViewById(R.id.testserver);

        // The label is set to ON only when the stored flag is true; otherwise the layout's own
        // text stays until the first tap.
        if(prefs.getBoolean("testServer",false)){
            turnOnTestServerText.setText("ON");
        }

        turnOnTestServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and its label. apply writes to disk asynchronously, but
                // the in-memory preferences change at once, so the next tap reads the new value.
                if(prefs.getBoolean("testServer",false)){
                    prefs.edit().putBoolean("testServer",false).apply();
                    turnOnTestServerText.setText("OFF");
                }
                else{
                    prefs.edit().putBoolean("testServer",true).apply();
                    turnOnTestServerText.setText("ON");
                }
            }
        });

        TextView simCountry = view.findViewById(R.id.changeSimCountryValue);
        View changeSimCountry = view.findViewById(R.id.changeSimCountry);
        simCountry.setText(BaseValues.simcountry);
        changeSimCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.personal_ingredient_dialog);

                final EditText text = (EditText) dialog.findViewById(R.id.editText_import);
                text.setHint("Enter country code");

                // Despite its name, this card is the save button.
                CardView cancelButton = (CardView) dialog.findViewById(R.id.card_view);
                //save a valid two-letter code and close the dialog
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Only exactly two characters are accepted. For example, "in" is
                            // saved, while "ind" or an empty field changes nothing and leaves the
                            // dialog open.
                            if (text.getText() != null && !text.getText().toString().isEmpty() && text.getText().toString().length() == 2) {
                                if (getActivity() != null) {
                                    prefs.edit().putString("simcountry101",text.getText().toString()).apply();
                                    // The value is read back right after writing, so it yields the
                                    // entered code rather than the "en" default.
                                    BaseValues.simcountry = prefs.getString("simcountry101","en");
                                    simCountry.setText(BaseValues.simcountry);
                                    ((MainActivity) getActivity()).showSnackbar("Sim country changed", false,null,"","");
                                    //delete saved grid data
                                    prefs.edit().remove("newGridMainData").apply();
                                    prefs.edit().remove("NewGridSeed").apply();
                                }

                                // The dialog closes only after valid input, including when the
                                // activity is gone.
                                dialog.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();

            }
        });
        try{
            userIdValue.setText(BaseValues.cookBkId);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        TextView autoDeleteRecipesText = view.findViewById(R.id.delete_recipe_t);
        View autoDeleteRecipes = view.findViewById(R.id.delete_recipe_toggle_on);
        TextView clearCache = (TextView)view.findViewById(R.id.Clearcache);
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Clears only the image loader's disk cache; images already in its memory
                    // cache are left in place.
                    ImageLoader.getInstance().clearDiskCache();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        try {
            TextView recentPushes = (TextView) view.findViewById(R.id.recentPushes);
            recentPushes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    try{
                        showRecentPushes();
                    }
                    catch(Exception e2){
                        e2.printStackTrace();
                    }
                }
            });
        }
        catch(Exception e1){
            e1.printStackTrace();
        }





        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the toolbar and search view are hidden again each time the
        // screen returns, and the app bar is expanded without animation.
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle("Developer options");
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

}
