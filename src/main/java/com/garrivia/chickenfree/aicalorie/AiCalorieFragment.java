/*
 * Shows a calorie diary built from meals the user logs by typing, from a watch, or through voice
 * buttons that hand off to the host activity, and keeps it in shared preferences. A typed query
 * goes through searchFood to showFoodLookup, which fetches food data over HTTP and passes a
 * non-empty reply to showLogMealSheet for review and saving. Saved meals and watch data go into
 * one preference string, AiTrackJsonArray, an array of day arrays whose last day is matched to
 * today through AiTrackSeed. Each save is followed by loadDailyLog, which rebuilds per-day meal
 * sections and totals for showDailyLog.
 */
package com.garrivia.chickenfree.aicalorie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

import calorielog.DailyLog;
import calorielog.DailyLogAdapter;
import calorielog.FoodCarbohydrate;
import calorielog.FoodElementCholesterol;
import calorielog.FoodElementEnergy;
import calorielog.FoodElementFat;
import calorielog.FoodElementObject;
import calorielog.FoodElementProtein;
import calorielog.FoodNutrition;
import calorielog.LoggedFood;
import calorielog.MealSection;
import stories.Story;
import stories.StoryAdapter;

import app.meallog.FoodItem;
import app.meallog.MealLogAdapter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses AiCalorieActivity when it is the host: its values object supplies the HTTP client and its
 * startVoiceRecognition runs voice input. Any other host gets a freshly built BaseValues and the
 * voice buttons do nothing beyond logging their event.
 */
public class AiCalorieFragment extends Fragment {
    View rootView;
    BaseValues baseValues;
    RecyclerView calorieRecycler;
    /**
     * These four public fields stay null until showLogMealSheet runs; from then on they point at
     * the totals views of the most recent meal review sheet and are replaced each time a new sheet
     * is built.
     */
    public TextView caloriesText;
    public TextView carbsText;
    public TextView proteinText;
    public TextView fatText;
    TextView voiceDataText;
    /**
     * Private preferences file named after the package. It holds AiTrackJsonArray, AiTrackSeed,
     * JsonArrayFromWear, ketoGuideStories and recentQuestin, all as strings where an empty string
     * means nothing stored.
     */
    SharedPreferences prefs;
    LinearLayout noDataLayout;
    FloatingActionButton micFab;
    FloatingActionButton keyboardFab;
    TextView logMealTopButton;
    ImageView topMicButton;

    RecyclerView storiesRecycler;
    ImageView assistantImage;

    /**
     * True only between onResume and onPause, which is the only window in which wearDataReceiver
     * may merge watch data.
     */
    boolean fragmentVisible = false;

    LocalBroadcastManager localBroadcastManager;

    /**
     * The receiver is registered here and unregistered in onDetach, so it stays registered for the
     * whole attached span, including while the fragment is paused; the fragmentVisible check
     * inside the receiver is what limits actual merging.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("wearDataReload");
        localBroadcastManager.registerReceiver(wearDataReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        localBroadcastManager.unregisterReceiver(wearDataReceiver);
    }

    @Override
    public void onPause() {
        try {
            fragmentVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            fragmentVisible = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Reacts to the local wearDataReload broadcast. It merges only when the intent flags new data,
     * the fragment is resumed and pending watch JSON exists. Because of the && order, prefs, which
     * is assigned only in onViewCreated, is not read while fragmentVisible is false. Any exception
     * is printed and swallowed.
     */
    private BroadcastReceiver wearDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    boolean wearNewData = intent.getBooleanExtra("wearNewData", false);
                    Log.d("appopencheck", "wearNewData: " + wearNewData);
                    Log.d("appopencheck", "fragmentIsVisible: " + fragmentVisible);
                    if (wearNewData && fragmentVisible && !prefs.getString("JsonArrayFromWear", "").equals("")) {
                        syncWearData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_calorie, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A host that is not AiCalorieActivity throws ClassCastException here, and a host whose
        // values field is null yields null. Both cases build a fresh BaseValues, so baseValues is
        // non-null afterwards for the HTTP client that showFoodLookup uses.
        try {
            baseValues = ((AiCalorieActivity) getActivity()).values;
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }

        // Must be set before anything else in this class reads prefs; syncWearData, loadDailyLog,
        // the scroll listener and the save handler all depend on it.
        prefs = getContext().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        noDataLayout = view.findViewById(R.id.noDataLayout);
        micFab = view.findViewById(R.id.micButton);
        topMicButton = view.findViewById(R.id.topMicButton);
        keyboardFab = view.findViewById(R.id.keyboardButton);
        logMealTopButton = view.findViewById(R.id.logMealTopButton);
        calorieRecycler = view.findViewById(R.id.aiCalorieRv);
        voiceDataText = view.findViewById(R.id.voiceData);
        storiesRecycler = view.findViewById(R.id.storiesRV);
        assistantImage = view.findViewById(R.id.assistantImageView);

        // With no stories JSON stored, the strip is hidden. Otherwise it is made visible before
        // parseStories runs, so a malformed or empty stories string leaves a visible strip with no
        // adapter.
        try {
            if (prefs.getString("ketoGuideStories", "").equals("")) {
                storiesRecycler.setVisibility(View.GONE);
            } else {
                storiesRecycler.setVisibility(View.VISIBLE);
                parseStories(prefs.getString("ketoGuideStories", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scrolling the log down hides the assistant avatar. Scrolling up shows it again with a
        // slide animation, but only when the host package name equals one fixed value; in any
        // other package the avatar stays hidden after the first downward scroll.
        calorieRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Recycle view scrolling down...
                    assistantImage.setVisibility(View.GONE);
                } else if (dy < 0) {
                    // Recycle view scrolling up...
                    //animate the assistant image up
                    try {
                        if (getActivity().getPackageName().equals("calorie.calculator.counter.lose.weight")) {
                            assistantImage.setVisibility(View.VISIBLE);
                            Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_slow);
                            assistantImage.startAnimation(slideUpAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("recyclerscroll", "No Vertical Scrolled");
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // scrollString is assigned in both handled states; every other state, such as
                // dragging, returns before the log call, so the variable is never read unassigned.
                String scrollString;
                switch (newState) {

                    // While a fling settles and the list can still move further down, the stories
                    // strip is brought back with an animation if stories data is stored but the
                    // strip is currently hidden.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (recyclerView.canScrollVertically(1)) {
                            if (!prefs.getString("ketoGuideStories", "").equals("")) {
                                if (storiesRecycler.getVisibility() == View.GONE) {
                                    //making it visible with an animation
                                    try {
                                        Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
                                        storiesRecycler.startAnimation(slideUpAnimation);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    storiesRecycler.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                        scrollString = "can scroll vertically : " + recyclerView.canScrollVertically(1);
                        break;

                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollString = "The RecyclerView is not scrolling";
                        break;

                    default:
                        return;
                }

                Log.d("recyclerscroll", scrollString);

            }
        });

        // An empty AiTrackJsonArray shows the empty-state layout. Otherwise the stored days are
        // parsed; showDailyLog sets the same visibilities again, so the two paths agree.
        if (prefs.getString("AiTrackJsonArray", "").equals("")) {
            calorieRecycler.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            calorieRecycler.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            loadDailyLog();
        }

        // Watch data saved while this screen was not resumed is merged once the view exists. On
        // success syncWearData clears JsonArrayFromWear, so the same batch is not merged a second
        // time by the receiver.
        if (!prefs.getString("JsonArrayFromWear", "").equals("")) {
            syncWearData();
        }

        // The avatar, the top mic and the mic button run the same two steps and differ only in the
        // analytics event name they log.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieAvatarMicClick", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Hosts other than AiCalorieActivity skip voice input after the event is
                    // logged; the same check guards all three voice buttons.
                    if (getActivity() instanceof AiCalorieActivity) {
                        ((AiCalorieActivity) getActivity()).startVoiceRecognition(getResources().getString(R.string.say_something_like));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        topMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieTopMicClick", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (getActivity() instanceof AiCalorieActivity) {
                        ((AiCalorieActivity) getActivity()).startVoiceRecognition(getResources().getString(R.string.say_something_like));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        micFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieFabMicClick", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (getActivity() instanceof AiCalorieActivity) {
                        ((AiCalorieActivity) getActivity()).startVoiceRecognition(getResources().getString(R.string.say_something_like));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The top log-meal button and the keyboard button log the same event name and both open
        // showMealLogInput, so the logged events do not tell the two apart.
        logMealTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieKeyboardLogMeal", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    showMealLogInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        keyboardFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieKeyboardLogMeal", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    showMealLogInput();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a bottom sheet with one text field. The sheet button and the keyboard Done action both
     * search only when the trimmed text is non-blank, and both dismiss the sheet either way, so
     * blank input simply closes it. searchFood receives the untrimmed text.
     */
    public void showMealLogInput() {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_calorie, null);
            View closeButton = sheetView.findViewById(R.id.closeButton);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            EditText mealLogEditText = sheetView.findViewById(R.id.mealLogEditText);
            View logMealButton = sheetView.findViewById(R.id.logMealButton);
            logMealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!mealLogEditText.getText().toString().trim().equals("")) {
                            searchFood(mealLogEditText.getText().toString());
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same view id as mealLogEditText above, so both names refer to the one field in this
            // sheet.
            EditText editText = sheetView.findViewById(R.id.mealLogEditText);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Only the Done action is consumed by returning true; any other action returns
                    // false and keeps its default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            InputMethodManager imm = (InputMethodManager) view.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!view.getText().toString().trim().equals("")) {
                            searchFood(view.getText().toString());
                        }


                        dialog.dismiss();

                        return true;
                    }
                    return false;
                }
            });

            dialog.setContentView(sheetView);
            dialog.show();

            // Focus and the soft keyboard are requested 200 ms after show(), on a Handler bound to
            // the calling thread's looper, so they run after the sheet has been shown.
            // SHOW_IMPLICIT lets the system decline to show the keyboard.
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            editText.requestFocus();
                            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 200);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Merges the watch's pending JSON array into AiTrackJsonArray. If stored data exists and
     * AiTrackSeed equals today's day-month-year text, entries with a log_id are appended to the
     * last day unless that id already appears in the stored text; entries without log_id are
     * skipped in this branch. If the last day is another date, every watch entry starts a new day,
     * and the seed moves to today only when at least one entry came. With no stored data the watch
     * array itself becomes the first day.
     */
    public void syncWearData() {
        try {
            String JsonFromWear = prefs.getString("JsonArrayFromWear", "");
            JSONArray[] trackJsonArr = {new JSONArray()};
            // A malformed watch string throws here and the catch skips the whole merge, leaving
            // JsonArrayFromWear and the stored log unchanged.
            JSONArray JsonFromWearJsonObj = new JSONArray(JsonFromWear);

            // Same pattern and locale as the seed written by the save handler in showLogMealSheet,
            // so watch merges and typed saves agree on what counts as today.
            String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                    .format(Calendar.getInstance().getTime());
            if (!prefs.getString("AiTrackJsonArray", "").equals("")) {
                trackJsonArr[0] = new JSONArray(prefs.getString("AiTrackJsonArray", ""));
                if (prefs.getString("AiTrackSeed", "").equals(formattedDate)) {
                    JSONArray jsonArray = trackJsonArr[0].getJSONArray(trackJsonArr[0].length() - 1);
                    for (int i = 0; i < JsonFromWearJsonObj.length(); i++) {
                        if (JsonFromWearJsonObj.getJSONObject(i).has("log_id")) {
                            String wearLogId = JsonFromWearJsonObj.getJSONObject(i).getString("log_id");

                            // The duplicate test is a substring search over the whole stored JSON
                            // text, not a lookup of a log_id field.
                            if (prefs.getString("AiTrackJsonArray", "").contains(wearLogId)) {
                                Log.d("calorepage", "already food is logged");
                            } else {
                                jsonArray.put(jsonArray.length(), JsonFromWearJsonObj.getJSONObject(i));
                            }
                        }
                    }
                    // JSONArray.put at an existing index replaces that element, so this writes the
                    // grown day array back into the last slot.
                    trackJsonArr[0].put(trackJsonArr[0].length() - 1, jsonArray);
                } else {
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < JsonFromWearJsonObj.length(); i++) {
                        jsonArray.put(jsonArray.length(), JsonFromWearJsonObj.getJSONObject(i));
                    }

                    // An empty watch array on a new day appends nothing and leaves AiTrackSeed on
                    // the older date.
                    if (jsonArray.length() > 0) {
                        prefs.edit().putString("AiTrackSeed", formattedDate).apply();
                        trackJsonArr[0].put(trackJsonArr[0].length(), jsonArray);
                    }
                }
            } else {
                prefs.edit().putString("AiTrackSeed", formattedDate).apply();
                trackJsonArr[0].put(trackJsonArr[0].length(), JsonFromWearJsonObj);
            }

            // The store is written before the pending watch data is cleared. Both use apply(),
            // which updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString("AiTrackJsonArray", trackJsonArr[0].toString()).apply();
            prefs.edit().putString("JsonArrayFromWear", "").apply();

            loadDailyLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading sheet while fetching url. A reply whose Packet array is empty logs an
     * analytics event with the question, shows the no-data message and dismisses the sheet after
     * 1500 ms; a non-empty Packet dismisses at once and passes the whole reply to
     * showLogMealSheet. An HTTP failure or no network shows the no-internet layout, whose retry
     * button sends the same request again. A reply without a Packet key throws inside onSuccess
     * and is only printed, leaving the loading layout up.
     */
    public void showFoodLookup(final String url, final String question, Context context) {
        try {
            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_calorie_loading, null);
            RelativeLayout noInternetLayout = sheetView.findViewById(R.id.noInternetLayout);
            final RelativeLayout loadingLayout = sheetView.findViewById(R.id.loadingLayout);
            RelativeLayout noDataMessage = sheetView.findViewById(R.id.noDataMessage);
            Button retryButton = sheetView.findViewById(R.id.retryButton);
            ImageView closeButton = sheetView.findViewById(R.id.closeLoadingButton);
            TextView loadingTextView = sheetView.findViewById(R.id.loadingTextView);

            // nextInt(4) yields 0 to 3 with equal chance; 0, 1 and 2 pick the three specific
            // labels and 3 falls through to the generic loading label.
            try {
                Random random = new Random();
                int loadingRand = random.nextInt(4);
                if (loadingRand == 0) {
                    loadingTextView.setText(getResources().getString(R.string.detecting));
                } else if (loadingRand == 1) {
                    loadingTextView.setText(getResources().getString(R.string.understanding));
                } else if (loadingRand == 2) {
                    loadingTextView.setText(getResources().getString(R.string.processing));
                } else {
                    loadingTextView.setText(getResources().getString(R.string.loading));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The retry handler repeats the first request block further down almost line for line;
            // a change to one of them needs the same change in the other.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Connectivity is checked again on each tap, so a retry without a network only
                    // switches back to the no-internet layout and sends nothing.
                    if (isOnline(context)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        noInternetLayout.setVisibility(View.GONE);
                        noDataMessage.setVisibility(View.GONE);
                        baseValues.get_asyncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                                    if (jsonObject.getJSONArray("Packet").length() == 0) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("language", Locale.getDefault().getLanguage());
                                            bundle.putString("question", question);
                                            FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieLogMealNoDataFromServer", bundle);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.d("thepremiumval", "Sorry no data ");
                                        loadingLayout.setVisibility(View.GONE);
                                        noInternetLayout.setVisibility(View.GONE);
                                        noDataMessage.setVisibility(View.VISIBLE);

                                        // The no-data message stays up for 1500 ms before the
                                        // sheet closes itself.
                                        try {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 1500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {

                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        showLogMealSheet(jsonObject);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                loadingLayout.setVisibility(View.GONE);
                                noDataMessage.setVisibility(View.GONE);
                                noInternetLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                        noDataMessage.setVisibility(View.GONE);
                    }
                }
            });


            // The first attempt is sent as soon as the sheet is built, without waiting for a tap,
            // using the same url and question as the retry path.
            if (isOnline(context)) {
                loadingLayout.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.GONE);
                noDataMessage.setVisibility(View.GONE);
                baseValues.get_asyncObj().get(getActivity(), url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            if (jsonObject.getJSONArray("Packet").length() == 0) {
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", Locale.getDefault().getLanguage());
                                    bundle.putString("question", question);
                                    FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieLogMealNoDataFromServer", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.d("thepremiumval", "Sorry no data ");
                                loadingLayout.setVisibility(View.GONE);
                                noInternetLayout.setVisibility(View.GONE);
                                noDataMessage.setVisibility(View.VISIBLE);
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 1500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                showLogMealSheet(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loadingLayout.setVisibility(View.GONE);
                        noDataMessage.setVisibility(View.GONE);
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                noDataMessage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
            }

            dialog.setContentView(sheetView);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lookup URL from the query and opens the lookup sheet. Each ampersand is replaced
     * by the word and before encoding: rice & beans becomes rice and beans, which URLEncoder
     * writes as rice+and+beans because it encodes spaces as plus signs. The replaced text is also
     * the question passed on for analytics.
     */
    public void searchFood(String mealQuery) {
        try {

            try {
                if (mealQuery.contains("&")) {
                    mealQuery = mealQuery.replace("&", "and");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The charset is passed by name, so the checked UnsupportedEncodingException this
            // overload declares is handled by the surrounding catch.
            String url = "https://food-api.example/getFood?q=" +
                    URLEncoder.encode(mealQuery, StandardCharsets.UTF_8.name());
            showFoodLookup(url, mealQuery, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a lookup reply into editable meal entries, shows them with totals in a review sheet,
     * and on confirmation appends them to the stored log. food and qtyFood under EsseResponse are
     * read by the same index, mealType is optional, and Packet supplies nutrients matched by
     * uniqueName. Any exception before the sheet is built, such as qtyFood being shorter than
     * food, ends the method through the outer catch with nothing shown.
     */
    public void showLogMealSheet(JSONObject chickenJSON) {
        try {
            String question = "";
            ArrayList<FoodItem> nutritionValues;

            // One timestamp is shared by every entry from this reply, so they all carry the same
            // log time; loadDailyLog later uses it to label the day.
            long timestamp = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();

            // The question text is kept in recentQuestin and shown at the top of the sheet; a
            // reply without Q shows an empty question.
            if (chickenJSON.has("Q")) {
                question = chickenJSON.getString("Q");
                prefs.edit().putString("recentQuestin", chickenJSON.getString("Q")).apply();
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", Locale.getDefault().getLanguage());
                bundle.putString("question", question);
                FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieSuccessLogMeal", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Held in a one-element array because the save listener below can capture only
            // effectively final locals, yet needs to replace the stored array through this slot.
            JSONArray[] trackJsonArr = {new JSONArray()};

            //Here there are json objects named food and qtyFood
            if (!chickenJSON.has("EsseResponse")) {
                return;
            }

            JSONObject esseResponse = chickenJSON.getJSONObject("EsseResponse");
            JSONArray packetArray = chickenJSON.getJSONArray("Packet");

            if (!esseResponse.has("food")) {
                return;
            }

            JSONArray foodArray = esseResponse.getJSONArray("food");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < foodArray.length(); i++) {
                JSONObject foodGlobalObject = new JSONObject();
                foodGlobalObject.put("timestamp", timestamp);
                foodGlobalObject.put("food", foodArray.getString(i));
                String foodName = foodArray.getString(i);

                {
                    // An absent or empty mealType array picks the meal by hour; one name per food
                    // uses the same index; any other length uses its element at i, or its last
                    // element once i runs past it. For three foods and mealType [lunch, dinner],
                    // the foods get lunch, dinner and dinner.
                    JSONArray mealTypeArr = esseResponse.has("mealType") ? esseResponse.getJSONArray("mealType") : new JSONArray();
                    if (mealTypeArr.length() == 0) {
                        // Hours before 12 give breakfast, 12 to 17 give lunch and 18 onward give
                        // dinner; for example 09:00 gives breakfast, 13:00 lunch and 19:00 dinner.
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        String mealType = "breakfast";
                        if (hour < 12) {
                            mealType = "breakfast";
                        } else if (hour < 18) {
                            mealType = "lunch";
                        } else {
                            mealType = "dinner";
                        }

                        foodGlobalObject.put("mealType", mealType);
                    } else if (mealTypeArr.length() == foodArray.length()) {
                        foodGlobalObject.put("mealType", mealTypeArr.getString(i));
                    } else {
                        try {
                            if (i < mealTypeArr.length()) {
                                foodGlobalObject.put("mealType", mealTypeArr.getString(i));
                            } else {
                                foodGlobalObject.put("mealType", mealTypeArr.getString(mealTypeArr.length() - 1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // qtyFood is read without a has check, so a reply missing it throws here; a
                    // quantity object without number counts as one serving.
                    JSONObject qObj = esseResponse.getJSONArray("qtyFood").getJSONObject(i);
                    if (qObj.has("number")) {
                        foodGlobalObject.put("number", qObj.getInt("number"));
                    } else {
                        foodGlobalObject.put("number", 1);
                    }
                }

                // Every packet entry is checked, so when several share the food's trimmed name the
                // last one's fields win, since put replaces keys. A food with no match keeps only
                // its name, time, meal type and number, and without foodServe it is left out of
                // the totals and the sheet below.
                for (int j = 0; j < packetArray.length(); j++) {
                    JSONObject jo = packetArray.getJSONObject(j);
                    if (jo.has("uniqueName")) {

                        if (jo.getString("uniqueName").trim().equals(foodName.trim())) {
                            foodGlobalObject.put("uniqueName", jo.getString("uniqueName"));

                            // The reply's food-id key is stored as food_id, which is the key
                            // loadDailyLog reads back.
                            if (jo.has("food-id")) {
                                foodGlobalObject.put("food_id", jo.getString("food-id"));
                            }

                            if (jo.has("image-url")) {
                                foodGlobalObject.put("image-url", jo.getString("image-url"));
                            }

                            if (jo.has("foodData")) {
                                JSONObject foodDataObj = jo.getJSONObject("foodData");
                                if (foodDataObj.has("foodServe")) {

                                    try {
                                        JSONObject servingObj = foodDataObj.getJSONObject("foodServe");
                                        String energyUnit = servingObj.getJSONObject("Energy").getString("unit").trim();

                                        // Energy in kilojoules is divided by 4.184 to give
                                        // kilocalories, so 836.8 kJ becomes 200 kcal. The packet's
                                        // own foodServe object is changed in place and its unit
                                        // set to KCAL, so the reply and the entry both hold kcal
                                        // afterwards. If Energy or its unit is missing, the catch
                                        // stores foodServe unchanged.
                                        if (energyUnit.equalsIgnoreCase("kj")) {
                                            // Convert energy from Kj to Kcal
                                            double energyKj = foodDataObj.getJSONObject("foodServe").getJSONObject("Energy").getDouble("amount");
                                            double energyKcal = energyKj / 4.184;


                                            foodDataObj.getJSONObject("foodServe").getJSONObject("Energy").put("unit", "KCAL");
                                            foodDataObj.getJSONObject("foodServe").getJSONObject("Energy").put("amount", energyKcal);
                                            foodGlobalObject.put("foodServe", foodDataObj.getJSONObject("foodServe"));
                                        } else {
                                            foodGlobalObject.put("foodServe", foodDataObj.getJSONObject("foodServe"));
                                        }
                                    } catch (Exception e) {
                                        foodGlobalObject.put("foodServe", foodDataObj.getJSONObject("foodServe"));
                                    }
                                }
                            }
                        }
                    }
                }
                jsonArray.put(i, foodGlobalObject);
            }

            nutritionValues = new ArrayList<>();

            String unitEnergy = "";
            String unitCarbs = "";
            String unitProtein = "";
            String unitFat = "";

            Double totalEnergy = 0.0;
            Double totalCarbs = 0.0;
            Double totalProtein = 0.0;
            Double totalFat = 0.0;

            // Totals multiply each per-serving amount by number, so an item with Energy 200 and
            // number 2 adds 400. Each unit string is overwritten per item, so the last item with
            // foodServe sets the units shown. An item lacking Energy, carbohydrate, Protein or fat
            // throws and ends the method through the outer catch.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).has("foodServe")) {
                    double eData = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Energy").getDouble("amount");
                    int multiplier = jsonArray.getJSONObject(i).getInt("number");

                    Double nutritionCarbs = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Carbohydrate, by difference").getDouble("amount") * jsonArray.getJSONObject(i).getInt("number");
                    Double nutritionProtein = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Protein").getDouble("amount") * jsonArray.getJSONObject(i).getInt("number");
                    Double nutritionFat = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Total lipid (fat)").getDouble("amount") * jsonArray.getJSONObject(i).getInt("number");

                    String nutritionUnitEnergy = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Energy").getString("unit");
                    String nutritionUnitCarbs = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Carbohydrate, by difference").getString("unit");
                    String nutritionUnitProtein = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Protein").getString("unit");
                    String nutritionUnitFat = jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Total lipid (fat)").getString("unit");

                    unitEnergy = nutritionUnitEnergy;
                    unitCarbs = nutritionUnitCarbs;
                    unitProtein = nutritionUnitProtein;
                    unitFat = nutritionUnitFat;

                    totalEnergy = totalEnergy + (eData * multiplier);
                    totalCarbs = totalCarbs + nutritionCarbs;
                    totalProtein = totalProtein + nutritionProtein;
                    totalFat = totalFat + nutritionFat;
                }
            }

            // The sheet's date label is today's date as abbreviated month and day, taken from the
            // current time rather than the entries.
            String dateFromUnix = DateFormat.format("MMM dd", Calendar.getInstance(Locale.getDefault()).getTimeInMillis()).toString();

            // Only items with foodServe become FoodItems; each carries its per-serving amounts
            // plus the totals for the whole reply. A missing image-url makes getString throw here
            // and ends the method through the outer catch.
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).has("foodServe")) {

                    FoodItem nutritionValue = new FoodItem(
                            jsonArray.getJSONObject(i).getString("food"),
                            jsonArray.getJSONObject(i).getString("image-url"),
                            jsonArray.getJSONObject(i).getString("mealType"),
                            jsonArray.getJSONObject(i).getInt("number"),
                            jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Energy").getDouble("amount"),
                            jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Carbohydrate, by difference").getDouble("amount"),
                            jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Protein").getDouble("amount"),
                            jsonArray.getJSONObject(i).getJSONObject("foodServe").getJSONObject("Total lipid (fat)").getDouble("amount"),
                            totalEnergy,
                            totalCarbs,
                            totalProtein,
                            totalFat,
                            dateFromUnix,
                            unitEnergy,
                            unitCarbs,
                            unitProtein,
                            unitFat
                    );

                    nutritionValues.add(nutritionValue);
                }
            }

            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_calorie_log_meal, null);
            Button logMealButton = sheetView.findViewById(R.id.logMealButton);
            RecyclerView mealRV = sheetView.findViewById(R.id.mealRV);
            TextView questionText = sheetView.findViewById(R.id.questionText);

            // The public nutrient fields are pointed at this sheet's views, replacing whatever an
            // earlier sheet had set.
            caloriesText = sheetView.findViewById(R.id.caloriesText);
            carbsText = sheetView.findViewById(R.id.carbsText);
            proteinText = sheetView.findViewById(R.id.proteinText);
            fatText = sheetView.findViewById(R.id.fatText);
            TextView dateText = sheetView.findViewById(R.id.dateText);
            ImageView closeButton = sheetView.findViewById(R.id.closeButton);

            DecimalFormat modDf = new DecimalFormat("0.##");
            caloriesText.setText(getActivity().getResources().getString(R.string.calories) + ": " + modDf.format(totalEnergy) + " " + unitEnergy);
            carbsText.setText(getActivity().getResources().getString(R.string.carbs) + ": " + modDf.format(totalCarbs) + " " + unitCarbs);
            proteinText.setText(getActivity().getResources().getString(R.string.protein) + ": " + modDf.format(totalProtein) + " " + unitProtein);
            fatText.setText(getActivity().getResources().getString(R.string.Fat) + ": " + modDf.format(totalFat) + " " + unitFat);
            dateText.setText(dateFromUnix);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            questionText.setText(question);


            mealRV.setHasFixedSize(true);
            mealRV.setItemViewCacheSize(20);
            mealRV.setDrawingCacheEnabled(true);
            mealRV.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(getActivity());
            mealRV.setLayoutManager(mLayoutManager);

            // Reversed so the last food of the reply is listed first. The adapter also receives
            // this fragment and the dialog.
            Collections.reverse(nutritionValues);
            final MealLogAdapter adapter = new MealLogAdapter(getContext(), nutritionValues, this, dialog);
            mealRV.setAdapter(adapter);

            // Both names refer to jsonArray, the built entries in reply order, including entries
            // that have no foodServe.
            final JSONArray listjsonArray = jsonArray;
            final JSONArray finalJsonArray = jsonArray;
            // Collects the entries still in the adapter, applies the edited quantity and meal
            // type, scales nutrients by quantity, then appends the result with the same day rule
            // as syncWearData: a matching AiTrackSeed extends the last day, another date starts a
            // new day, and an empty store starts with this list as the first day. No log_id check
            // is made on this path.
            logMealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", Locale.getDefault().getLanguage());
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("AICalorieLogMealAfterEdit", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Log.d("newadapt", listjsonArray.toString());
                        // From here on listjsonArray names this new local array, which shadows the
                        // captured final one logged just above.
                        JSONArray listjsonArray = new JSONArray();
                        ArrayList<FoodItem> foodList = adapter.getItems();
                        ArrayList<Integer> foodPresentList = new ArrayList<>();
                        Log.d("newadapt", "size: " + foodList.size());
                        // Reversed so the adapter's items, which were reversed before display, run
                        // the same way as finalJsonArray, which never was.
                        Collections.reverse(foodList);
                        for (int i = 0; i < finalJsonArray.length(); i++) {
                            for (int j = 0; j < foodList.size(); j++) {
                                try {
                                    if (finalJsonArray.getJSONObject(i).get("food") == foodList.get(j).getName()) {
                                        foodPresentList.add(i, 1);
                                        break;
                                    } else {
                                        foodPresentList.add(i, 0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Entries from finalJsonArray are copied in order for each flag that
                        // equals 1.
                        for (int i = 0; i < foodPresentList.size(); i++) {
                            Log.d("newadapt", "foodPresentList: " + foodPresentList.get(i));
                            if (foodPresentList.get(i) == 1) {
                                try {
                                    listjsonArray.put(listjsonArray.length(), finalJsonArray.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Log.d("newadapt", "listjsonarray: " + listjsonArray);

                        // Edits are applied by position: the i-th adapter item updates the i-th
                        // copied entry, so the two lists must line up. An index past the copied
                        // entries throws and is caught for that item alone.
                        for (int i = 0; i < foodList.size(); i++) {
                            Log.d("newadapt", "name: " + foodList.get(i).getName() + " , num: " + foodList.get(i).getQuantity());
                            try {

                                listjsonArray.getJSONObject(i).put("number", foodList.get(i).getQuantity());
                                listjsonArray.getJSONObject(i).put("mealType", foodList.get(i).getMealType());

                                // Stored amounts become totals for the chosen quantity, and only
                                // for quantities above 1; loadDailyLog sums stored amounts without
                                // applying number. Only the seven listed nutrients are scaled, so
                                // for quantity 3 Energy 150 becomes 450 and Protein 10 becomes 30,
                                // while any other nutrient stays per serving.
                                if (foodList.get(i).getQuantity() > 1) {
                                    JSONObject nutritionJsonObject = listjsonArray.getJSONObject(i).getJSONObject("foodServe");
                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Calcium, Ca")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Calcium, Ca");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Calcium, Ca", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Carbohydrate, by difference")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Carbohydrate, by difference");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Carbohydrate, by difference", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Cholesterol")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Cholesterol");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Cholesterol", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Energy")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Energy");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Energy", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Fiber, total dietary")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Fiber, total dietary");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Fiber, total dietary", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Protein")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Protein");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Protein", jsonObject);
                                    }

                                    if (listjsonArray.getJSONObject(i).getJSONObject("foodServe").has("Total lipid (fat)")) {
                                        JSONObject jsonObject = nutritionJsonObject.getJSONObject("Total lipid (fat)");
                                        jsonObject.put("amount", jsonObject.getDouble("amount") * foodList.get(i).getQuantity());
                                        nutritionJsonObject.put("Total lipid (fat)", jsonObject);
                                    }

                                    listjsonArray.getJSONObject(i).put("foodServe", nutritionJsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Log.d("newadapt", "updated listjsonarray: " + listjsonArray);
                        Log.d("newadapt", listjsonArray.toString());
                        // The sheet closes before the store is updated, so an exception while
                        // saving leaves it closed with nothing stored.
                        dialog.dismiss();

                        // Same day-month-year pattern as syncWearData, so a watch merge and a
                        // typed save on one day extend the same day array.
                        String formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                                .format(Calendar.getInstance().getTime());
                        if (!prefs.getString("AiTrackJsonArray", "").equals("")) {
                            trackJsonArr[0] = new JSONArray(prefs.getString("AiTrackJsonArray", ""));
                            if (prefs.getString("AiTrackSeed", "").equals(formattedDate)) {
                                JSONArray jsonArray = trackJsonArr[0].getJSONArray(trackJsonArr[0].length() - 1);
                                for (int i = 0; i < listjsonArray.length(); i++) {
                                    jsonArray.put(jsonArray.length(), listjsonArray.getJSONObject(i));
                                }
                                trackJsonArr[0].put(trackJsonArr[0].length() - 1, jsonArray);
                            } else {
                                prefs.edit().putString("AiTrackSeed", formattedDate).apply();
                                JSONArray jsonArray = new JSONArray();

                                for (int i = 0; i < listjsonArray.length(); i++) {
                                    jsonArray.put(jsonArray.length(), listjsonArray.getJSONObject(i));
                                }


                                trackJsonArr[0].put(trackJsonArr[0].length(), jsonArray);
                            }
                        } else {
                            prefs.edit().putString("AiTrackSeed", formattedDate).apply();
                            trackJsonArr[0].put(trackJsonArr[0].length(), listjsonArray);
                        }

                        // The whole history is rewritten as one string on every save, and
                        // loadDailyLog then rebuilds the list from it.
                        prefs.edit().putString("AiTrackJsonArray", trackJsonArr[0].toString()).apply();
                        loadDailyLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            dialog.setContentView(sheetView);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads stories from an object shaped as home.stories, an array of objects whose id, name,
     * iconUrl, cornerImageUrl and borderColor each default to an empty string when absent. Nothing
     * is shown when the string is empty, either key is missing or the array is empty; malformed
     * JSON is printed and ignored.
     */
    public void parseStories(String jsonString) {
        try {
            if (!jsonString.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("home")) {
                    jsonObject = jsonObject.getJSONObject("home");

                    if (jsonObject.has("stories")) {
                        JSONArray storiesArray = jsonObject.getJSONArray("stories");
                        if (storiesArray.length() > 0) {
                            ArrayList<Story> myStoriesList = new ArrayList<>();

                            for (int i = 0; i < storiesArray.length(); i++) {
                                String id = "";
                                String name = "";
                                String iconUrl = "";
                                String cornerImageUrl = "";
                                String borderColor = "";

                                if (storiesArray.getJSONObject(i).has("id")) {
                                    id = storiesArray.getJSONObject(i).getString("id");
                                }
                                if (storiesArray.getJSONObject(i).has("name")) {
                                    name = storiesArray.getJSONObject(i).getString("name");
                                }
                                if (storiesArray.getJSONObject(i).has("iconUrl")) {
                                    iconUrl = storiesArray.getJSONObject(i).getString("iconUrl");
                                }
                                if (storiesArray.getJSONObject(i).has("cornerImageUrl")) {
                                    cornerImageUrl = storiesArray.getJSONObject(i).getString("cornerImageUrl");
                                }
                                if (storiesArray.getJSONObject(i).has("borderColor")) {
                                    borderColor = storiesArray.getJSONObject(i).getString("borderColor");
                                }

                                Story story = new Story(id, name, iconUrl, cornerImageUrl, borderColor);
                                myStoriesList.add(i, story);
                            }

                            showStories(myStoriesList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether an active network is connected. No active network gives false, while an
     * exception during the query, such as a null context, gives true, so showFoodLookup still
     * sends its request.
     */
    public boolean isOnline(Context context) { // context is your activity's context
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Shows the given days newest first: days are appended at the end of the store, and the list
     * passed in is reversed in place before the adapter gets it. Each call sets a new layout
     * manager and adapter, replacing the previous ones.
     */
    public void showDailyLog(ArrayList<DailyLog> daily_data) {
        calorieRecycler.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        calorieRecycler.setHasFixedSize(true);
        calorieRecycler.setItemViewCacheSize(20);
        calorieRecycler.setDrawingCacheEnabled(true);
        calorieRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity());
        calorieRecycler.setLayoutManager(mLayoutManager);

        Collections.reverse(daily_data);
        final DailyLogAdapter adapter = new DailyLogAdapter(getContext(), daily_data);
        calorieRecycler.setAdapter(adapter);
    }

    /**
     * Shuffles stories with a Random seeded by the day of the month, so for the same list the
     * order repeats on every call during one day and changes from day to day; the 7th of any month
     * always gives the same order. The list is shuffled in place and shown horizontally.
     */
    public void showStories(ArrayList<Story> myStoriesList) {
        try {

            final int salt = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            Collections.shuffle(myStoriesList, new Random(salt));

            storiesRecycler.setHasFixedSize(true);
            storiesRecycler.setItemViewCacheSize(20);
            storiesRecycler.setDrawingCacheEnabled(true);
            storiesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            RecyclerView.LayoutManager mLayoutManager;
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            storiesRecycler.setLayoutManager(mLayoutManager);

            final StoryAdapter adapter = new StoryAdapter(getActivity(), myStoriesList);
            storiesRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole visible log from AiTrackJsonArray, one DailyLog per stored day in stored
     * order. Each day's entries are grouped into breakfast, lunch and dinner sections, always in
     * that order and only for meals that have entries, and the day's nutrient totals are summed.
     * An empty or malformed store throws at parse and nothing is shown or changed; a bad day or
     * entry is skipped alone.
     */
    public void loadDailyLog() {
        try {

            ArrayList<DailyLog> daily_data = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(prefs.getString("AiTrackJsonArray", ""));

            DecimalFormat df = new DecimalFormat("0.##");

            for (int k = 0; k < jsonArray.length(); k++) {
                try {
                    ArrayList<LoggedFood> breakfastArrayList;
                    ArrayList<LoggedFood> lunchArrayList;
                    ArrayList<LoggedFood> dinnerArrayList;
                    ArrayList<MealSection> final_log;

                    // Units default to KCal and G; each entry that has a nutrient overwrites that
                    // unit, so the last such entry of the day decides the label.
                    Double totalCalories = 0.0;
                    Double totalCarbs = 0.0;
                    Double totalProtein = 0.0;
                    Double totalFat = 0.0;
                    String energyUnit = "KCal";
                    String carbsUnit = "G";
                    String proteinUnit = "G";
                    String fatUnit = "G";
                    long dateTimeStamp = 0;

                    JSONArray caloriePageJsonArray = jsonArray.getJSONArray(k);
                    breakfastArrayList = new ArrayList<>();
                    lunchArrayList = new ArrayList<>();
                    dinnerArrayList = new ArrayList<>();
                    final_log = new ArrayList<>();
                    int breakfastCount = 0;
                    int lunchCount = 0;
                    int dinnerCount = 0;

                    // number is not applied to the sums; the save handler in showLogMealSheet
                    // already multiplies stored amounts by quantities above 1. Entries without
                    // foodServe still appear in their meal section with null nutrition and add
                    // nothing to the totals.
                    for (int i = 0; i < caloriePageJsonArray.length(); i++) {
                        try {
                            JSONObject jo = caloriePageJsonArray.getJSONObject(i);
                            long logDate = 0;
                            String logFood = "";
                            String logMealType = "";
                            int number = 1;

                            String logFoodId = "";
                            String uniqueName = "";
                            String imageUrl = "";

                            FoodNutrition nutritionObj = null;

                            if (jo.has("timestamp")) {
                                logDate = jo.getLong("timestamp");
                            }

                            if (jo.has("food")) {
                                logFood = jo.getString("food");
                            }

                            if (jo.has("mealType")) {
                                logMealType = jo.getString("mealType");
                            }

                            if (jo.has("number")) {
                                number = jo.getInt("number");
                            }

                            if (jo.has("food_id")) {
                                logFoodId = jo.getString("food_id");
                            }

                            if (jo.has("uniqueName")) {
                                uniqueName = jo.getString("uniqueName");
                            }

                            if (jo.has("image-url")) {
                                imageUrl = jo.getString("image-url");
                            }

                            if (jo.has("foodServe")) {
                                JSONObject foodServeObj = jo.getJSONObject("foodServe");

                                FoodElementObject feo = null;
                                FoodCarbohydrate fc = null;
                                FoodElementCholesterol fchol = null;
                                FoodElementEnergy fe = null;
                                FoodElementFat ff = null;
                                FoodElementProtein fp = null;

                                if (foodServeObj.has("Calcium, Ca")) {
                                    FoodElementObject fEO = new FoodElementObject(df.format(foodServeObj.getJSONObject("Calcium, Ca").getInt("amount")), foodServeObj.getJSONObject("Calcium, Ca").getString("unit"));
                                    feo = fEO;
                                }

                                if (foodServeObj.has("Carbohydrate, by difference")) {
                                    FoodCarbohydrate fCO = new FoodCarbohydrate(df.format(foodServeObj.getJSONObject("Carbohydrate, by difference").getDouble("amount")), foodServeObj.getJSONObject("Carbohydrate, by difference").getString("unit"));
                                    totalCarbs = totalCarbs + foodServeObj.getJSONObject("Carbohydrate, by difference").getDouble("amount");
                                    fc = fCO;
                                    carbsUnit = fCO.getUnit();
                                }

                                if (foodServeObj.has("Cholesterol")) {
                                    FoodElementCholesterol fEC = new FoodElementCholesterol(df.format(foodServeObj.getJSONObject("Cholesterol").getDouble("amount")), foodServeObj.getJSONObject("Cholesterol").getString("unit"));
                                    fchol = fEC;
                                }

                                if (foodServeObj.has("Energy")) {
                                    FoodElementEnergy fEN = new FoodElementEnergy(df.format(foodServeObj.getJSONObject("Energy").getDouble("amount")), foodServeObj.getJSONObject("Energy").getString("unit"));
                                    totalCalories = totalCalories + foodServeObj.getJSONObject("Energy").getDouble("amount");
                                    fe = fEN;
                                    energyUnit = fEN.getUnit();
                                }

                                if (foodServeObj.has("Protein")) {
                                    FoodElementProtein fEP = new FoodElementProtein(df.format(foodServeObj.getJSONObject("Protein").getDouble("amount")), foodServeObj.getJSONObject("Protein").getString("unit"));
                                    totalProtein = totalProtein + foodServeObj.getJSONObject("Protein").getDouble("amount");
                                    fp = fEP;
                                    proteinUnit = fp.getUnit();
                                }

                                if (foodServeObj.has("Total lipid (fat)")) {
                                    FoodElementFat fEF = new FoodElementFat(df.format(foodServeObj.getJSONObject("Total lipid (fat)").getDouble("amount")), foodServeObj.getJSONObject("Total lipid (fat)").getString("unit"));
                                    totalFat = totalFat + foodServeObj.getJSONObject("Total lipid (fat)").getDouble("amount");
                                    ff = fEF;
                                    fatUnit = ff.getUnit();
                                }

                                nutritionObj = new FoodNutrition(feo, fc, fchol, fe, fp, ff);
                            }

                            // the day's date follows the last parsed entry, 0 when it has no timestamp
                            dateTimeStamp = logDate;

                            LoggedFood foodObj = new LoggedFood(logDate, logFood, logMealType, number, logFoodId, uniqueName, imageUrl, nutritionObj);

                            // Sections match by substring of the lowercased, trimmed meal type, so
                            // Breakfast or early breakfast both count as breakfast. An entry whose
                            // type contains none of the three words is left out of every section
                            // yet still counted in the totals, and a type naming two meals lands
                            // in both.
                            if (logMealType.toLowerCase().trim().contains("breakfast")) {
                                breakfastCount++;
                                breakfastArrayList.add(foodObj);
                            }

                            if (logMealType.toLowerCase().trim().contains("lunch")) {
                                lunchCount++;
                                lunchArrayList.add(foodObj);
                            }

                            if (logMealType.toLowerCase().trim().contains("dinner")) {
                                dinnerCount++;
                                dinnerArrayList.add(foodObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Each section title is the first entry's meal type in upper case, so a
                    // section of lunch entries is titled LUNCH.
                    if (breakfastCount > 0) {
                        final_log.add(new MealSection(breakfastArrayList.get(0).getMealType().toUpperCase(), breakfastArrayList));
                    }

                    if (lunchCount > 0) {
                        final_log.add(new MealSection(lunchArrayList.get(0).getMealType().toUpperCase(), lunchArrayList));
                    }

                    if (dinnerCount > 0) {
                        final_log.add(new MealSection(dinnerArrayList.get(0).getMealType().toUpperCase(), dinnerArrayList));
                    }

                    // The pattern 0.## keeps at most two decimals and drops trailing zeros: 7.126
                    // shows as 7.13, 12.5 as 12.5 and 3.0 as 3.
                    String size = df.format(totalCalories) + " " + energyUnit;
                    String size_carbs = df.format(totalCarbs) + " " + carbsUnit;
                    String size_protein = df.format(totalProtein) + " " + proteinUnit;
                    String size_fat = df.format(totalFat) + " " + fatUnit;

                    // The label holds only month and day, so the same date in different years
                    // reads the same.
                    Calendar cal = Calendar.getInstance(Locale.getDefault());
                    cal.setTimeInMillis(dateTimeStamp);
                    String dateInString = DateFormat.format("MMM dd", cal).toString();

                    DailyLog food_of_day = new DailyLog(final_log, size, size_carbs, size_protein, size_fat, dateInString);
                    daily_data.add(food_of_day);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called even when no day parsed, so a store whose days all fail still shows an empty
            // list instead of the empty-state layout.
            showDailyLog(daily_data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
