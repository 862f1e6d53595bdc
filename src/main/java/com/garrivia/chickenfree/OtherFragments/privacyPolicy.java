/*
 * Shows the privacy policy screen. onCreate sends the Back key to MainActivity.handleBackPress.
 * onCreateView inflates the layout, logs an analytics event and makes a tap on the card act as
 * Back. onResume hides the activity's toolbar and search view, sets the title and expands the app
 * bar.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

public class privacyPolicy extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Enabled from the start and bound to this fragment's lifecycle through
            // addCallback(this, ...), so it handles Back only while this screen is started.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event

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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.privacy, container, false);

        try {
            // Unlike the search screen, the second argument here carries the language and the
            // third the country.
            BaseValues.logAnalytics("Privacy Policy", "Language- " + BaseValues.selected_language, " Country- " + BaseValues.simcountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        CardView cardView = rootView.findViewById(R.id.card_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends a card tap through the activity's own back handling, the same path as
                    // the system Back key.
                    getActivity().onBackPressed();

                } catch (Exception e) { e.printStackTrace(); }

            }
        });


        return rootView;
    }


    @Override
    public void onResume() {

        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.privacy_policy));


            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) { e.printStackTrace(); }



        super.onResume();
    }



}
