/*
 * Shows a language picker for the app. On view creation it checks connectivity and requests a
 * server configuration, then stores the onboarding flag, the introductory flag and premium product
 * identifiers from the response in the app's private SharedPreferences. When the response lists
 * more than one language, it builds one radio button per language inside a card and pre-checks the
 * stored language; tapping the card stores the choice, moves push topic subscriptions, updates the
 * resource locale and opens OnBoardingMainActivity. With exactly one language it applies that
 * language at once and finishes the host activity. Request or parse failures show a no-connection
 * dialog whose retry runs the request again.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import push.TokenRegistrar;

/**
 * Fragment whose fields are assigned in onCreateView before loadLanguages runs, because the
 * response handler and the card click listener read them later on the main thread.
 */
public class LanguageFragment extends Fragment {

    /**
     * Inflated layout; the click listener looks up the radio group through it rather than keeping
     * a reference to the group.
     */
    View rootView;

    /**
     * Host activity, assigned in onCreateView; the dialog builder and the resource locale update
     * both use it, so it must be set before either runs.
     */
    Context context;

    /**
     * Private preferences file named after the package; it holds "lang", "firstrun", the premium
     * ids and the push token keys that the rest of the fragment reads.
     */
    SharedPreferences prefs;

    /**
     * Language codes in response order, parallel to languageNames: index i of both lists describes
     * the same language and becomes the tag of radio button i.
     */
    final ArrayList<String> languageCodes = new ArrayList<>();

    ProgressWheel progressWheel;

    CardView cardView;

    TextView langText;

    BaseValues baseValues;


    /**
     * Display names in response order; entry i becomes the text of radio button i.
     */
    final ArrayList<String> languageNames = new ArrayList<>();

    /**
     * Starts as "en", is replaced by the stored "lang" in onCreateView, and then by the code the
     * user or the server picks; the picker pre-checks the button tagged with it.
     */
    String currentLang = "en";

    boolean analyticsSent = false;

    /**
     * Size of the response's "languages" array; a value above 1 selects the picker, while 0 or 1
     * selects the direct path.
     */
    int languageCount = 0;
    int pendingLanguageCount = 0;
    int pendingRetryCount = 0;

    /**
     * Builds a dialog that cannot be dismissed with back or an outside tap, so the user must
     * choose retry or cancel; callers must call show() themselves.
     */
    private AlertDialog createNoConnectionDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Requests again only when the connectivity check passes;
                                    // AlertDialog closes on any button press, so an offline retry
                                    // leaves the screen without a dialog.
                                    if (BaseValues.isOnline(getActivity(), true)) {
                                        loadLanguages();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                    // After dismissing, forwards a back press to the activity so
                                    // the user leaves the language screen.
                                    getActivity().onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
        return dialog;
    }

    /**
     * Sends one asynchronous GET whose callbacks run on the main thread; a success with a usable
     * body stores the settings and either builds the picker or applies the single language, and
     * any failure ends in the no-connection dialog.
     */
    public void loadLanguages() {
        try {
            // The address is a Base64-decoded constant followed by the shared query parameters
            // from baseValues and a type parameter for the language list.
            baseValues.get_asyncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + baseValues.getUrlParameters() + "&type=isLang", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Shows the host's scroll panel again before any parsing, so it appears even
                    // when parsing fails.
                    try {
                        ((MainActivity) getActivity()).toggleScrollPanel(true, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        try {
                            // getString turns a JSON boolean into the text "true", so both true
                            // and "true" set the skip flag; a missing key throws, and the catch
                            // leaves the stored value unchanged.
                            boolean onboarding = jsonObject.getString("onboarding").equals("true");

                            if (onboarding) {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The response spells this key "indtroductory", while the value is
                            // stored under "introductoryshow".
                            boolean introductoryshow = jsonObject.getString("indtroductory").equals("true");

                            if (introductoryshow) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            } else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Each product id is stored in its own try, so a missing id leaves the
                            // others stored; a missing "premiumIds" object skips both the regular
                            // and the introductory ids.
                            JSONObject premiumIds = jsonObject.getJSONObject("premiumIds");
                            Log.d("premiumvalue", "value = " + prefs.getString("monthly_premiumId", "monthly_premium"));
                            Log.d("premiumvalue", "value real = " + premiumIds.getString("monthly"));
                            try {
                                prefs.edit().putString("six_month_premiumId", premiumIds.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId", premiumIds.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId", premiumIds.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Log.d("premiumvalue", "value = " + prefs.getString("monthly_premiumId", "monthly_premium"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This lookup is in the same try as the regular ids, so when
                            // "premiumIdsIntroductory" is missing, the regular ids that were
                            // already written stay stored.
                            JSONObject premiumIdsIntroductory = jsonObject.getJSONObject("premiumIdsIntroductory");
                            try {
                                prefs.edit().putString("six_month_premiumId_intro", premiumIdsIntroductory.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("monthly_premiumId_intro", premiumIdsIntroductory.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                prefs.edit().putString("lifeTime_premiumId_intro", premiumIdsIntroductory.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A missing "languages" array throws into the outer catch and shows the
                        // same dialog as a network failure.
                        JSONArray jsonArray = (jsonObject.getJSONArray("languages"));
                        languageCount = jsonArray.length();
                        // For example, three entries build three radio buttons, while one entry
                        // skips the picker and applies that code directly.
                        if (languageCount > 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                languageCodes.add(jsonObj.getString("code"));
                                languageNames.add(jsonObj.getString("name"));
                            }
                            try {
                                prefs.edit().putBoolean("nolanguages", false).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Hides the loading text and the progress wheel and shows the card
                            // that holds the radio group.
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            cardView.setVisibility(View.VISIBLE);
                            RadioGroup group = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                            for (int i = 0; i < languageCount; i++) {
                                // Inflated with no parent, so the full-width layout params are set
                                // by hand before the button is added to the group.
                                RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.customradio_button, null);
                                radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // The tag carries the language code that the click listener later
                                // reads back from the checked button.
                                radioButton.setTag(languageCodes.get(i));
                                radioButton.setText(languageNames.get(i));
                                group.addView(radioButton);
                            }
                            try {
                                // If no button has the stored code as its tag, findViewWithTag
                                // returns null and the exception is caught, leaving nothing
                                // checked.
                                group.check(group.findViewWithTag(currentLang).getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The whole card works as the confirm action; a tap reads whichever
                            // radio button is checked at that moment.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Removes the cached list, plan, story and grid keys so
                                        // data stored under the previous language is not reused.
                                        prefs.edit().remove("dietListJson").apply();
                                        prefs.edit().remove("dietPlanData").apply();
                                        prefs.edit().remove("ketoChefStoriesNew").apply();
                                        prefs.edit().remove("dietNumberOfDays").apply();
                                        prefs.edit().remove("newGridMainData").apply();
                                        prefs.edit().remove("NewGridSeed").apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        RadioGroup group = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                                        // -1 means no button is checked; that case only shows a
                                        // snackbar asking the user to choose.
                                        if (group.getCheckedRadioButtonId() != -1) {
                                            RadioButton radioButton = (RadioButton) rootView.findViewById(group.getCheckedRadioButtonId());
                                            try {
                                                // Must run before "lang" is overwritten, because the
                                                // topic names are built from the old stored code.
                                                // For example, with package p, stored lang en and
                                                // SIM country us, it leaves p_lang_en_sim_us, p_en
                                                // and lang_en.
                                                String sim_tag = "sim_" + BaseValues.simcountry;
                                                String lang_tag = "lang_" + prefs.getString("lang", "en");
                                                FirebaseMessaging.getInstance().unsubscribeFromTopic(getActivity().getPackageName() + "_" + lang_tag + "_" + sim_tag);
                                                FirebaseMessaging.getInstance().unsubscribeFromTopic(getActivity().getPackageName() + "_" + prefs.getString("lang", "en"));
                                                FirebaseMessaging.getInstance().unsubscribeFromTopic(lang_tag);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Stores the chosen code and clears "firstrun", so the
                                            // language screen counts as completed.
                                            prefs.edit().putString("lang", radioButton.getTag().toString()).apply();
                                            prefs.edit().putBoolean("firstrun", false).apply();
                                            currentLang = radioButton.getTag().toString();

                                            Map<String, String> eventValue = new HashMap<String, String>();
                                            eventValue.put("Language", currentLang);
                                            eventValue.put("Language_Country", currentLang + "_" + (BaseValues.simcountry));
                                            eventValue.put("Country_Language", (BaseValues.simcountry) + "_" + currentLang);

                                            try {
                                                // Logs the change with the new code and the SIM
                                                // country as event details.
                                                BaseValues.logAnalytics("Language Changed", currentLang, "Country- " + BaseValues.simcountry, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Reads "lang" again after it was overwritten, so
                                                // the same three topic patterns are formed with the
                                                // new code; for the example above with code fr,
                                                // these are p_lang_fr_sim_us, p_fr and lang_fr.
                                                String sim_tag = "sim_" + BaseValues.simcountry;
                                                String lang_tag = "lang_" + prefs.getString("lang", "en");
                                                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName() + "_" + lang_tag + "_" + sim_tag);
                                                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName() + "_" + prefs.getString("lang", "en"));
                                                FirebaseMessaging.getInstance().subscribeToTopic(lang_tag);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Any code other than "en", in any letter case,
                                                // becomes the resource locale; "en" falls back to
                                                // the device's default locale.
                                                if (!currentLang.toLowerCase().equals("en")) {
                                                    Locale myLocale = new Locale(currentLang);
                                                    Configuration configuration = new Configuration();
                                                    configuration.locale = myLocale;
                                                    context.getResources().updateConfiguration(configuration, null);
                                                } else {
                                                    Locale myLocale = new Locale(Locale.getDefault().getLanguage());
                                                    Configuration configuration = new Configuration();
                                                    configuration.locale = Locale.getDefault();
                                                    context.getResources().updateConfiguration(configuration, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Switches videos off through the static preferences
                                                // that BaseValues holds.
                                                BaseValues.prefs.edit().putString("videosEnabled", "false").apply();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                            // Starts onboarding with the new-task and clear-top
                                            // flags and the target "none"; this path keeps the
                                            // host activity running, unlike the single-language
                                            // path.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("target", "none");
                                            startActivity(intent);
                                        } else {
                                            Snackbar.make(rootView, R.string.Language_check_dialog, Snackbar.LENGTH_LONG)
                                                    .show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            // a single (or missing) language is applied directly; an empty list fails into the catch below
                            JSONObject jsonObj = jsonArray.getJSONObject(0);
                            // No choice is offered: the only code is stored, "firstrun" is cleared
                            // and the same analytics and locale steps as in the click path follow,
                            // but push topics are left unchanged.
                            prefs.edit().putString("lang", jsonObj.getString("code")).apply();
                            prefs.edit().putBoolean("firstrun", false).apply();
                            currentLang = jsonObj.getString("code");

                            Map<String, String> eventValue = new HashMap<String, String>();
                            eventValue.put("Language", currentLang);
                            eventValue.put("Language_Country", currentLang + "_" + (BaseValues.simcountry));
                            eventValue.put("Country_Language", (BaseValues.simcountry) + "_" + currentLang);

                            try {
                                BaseValues.logAnalytics("Language Changed", currentLang, "Country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!currentLang.toLowerCase().equals("en")) {
                                    Locale myLocale = new Locale(currentLang);
                                    Configuration configuration = new Configuration();
                                    configuration.locale = myLocale;
                                    context.getResources().updateConfiguration(configuration, null);
                                } else {
                                    Locale myLocale = new Locale(Locale.getDefault().getLanguage());
                                    Configuration configuration = new Configuration();
                                    configuration.locale = Locale.getDefault();
                                    context.getResources().updateConfiguration(configuration, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Records that no picker was shown, so other code can tell the
                                // language was set automatically.
                                prefs.edit().putBoolean("nolanguages", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("target", "none");
                            // Finishes the host before starting onboarding, so back from
                            // onboarding does not return to this screen.
                            getActivity().finish();
                            startActivity(intent);


                        }
                    } catch (Exception e) {
                        // Reached for a non-JSON body, a missing array or an empty array, and
                        // shows the same dialog as a network failure.
                        try {
                            langText.setVisibility(View.INVISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            createNoConnectionDialog(getString(R.string.no_internet)).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    // Runs outside the parsing try, so the remote config fetch happens after
                    // either branch and after a parse failure alike.
                    try {
                        ((MainActivity) getActivity()).fetchRemoteConfig2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    try {
                        langText.setVisibility(View.INVISIBLE);
                        progressWheel.setVisibility(View.INVISIBLE);
                        createNoConnectionDialog(getString(R.string.no_internet)).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                // Tied to this fragment's lifecycle, so the callback intercepts back only while
                // the fragment is at least started and is removed when it is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the host's BaseValues when the host is MainActivity; otherwise, or if that read
        // throws, it builds a new instance with null arguments.
        rootView = inflater.inflate(R.layout.new_custom, container, false);
        try {
            if (getActivity() instanceof MainActivity) {
                baseValues = ((MainActivity) getActivity()).baseValues;
            } else
                baseValues = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        Log.d("enterLastPage", "langfragment 4");
        try {
            // Same preferences file that the token task opens, so the keys written here are the
            // ones it reads.
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
            progressWheel.setVisibility(View.VISIBLE);
            cardView = (CardView) rootView.findViewById(R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Marks that the language screen has been shown at least once.
            prefs.edit().putBoolean("language_opened", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            langText = (TextView) rootView.findViewById(R.id.lang_txt);
            langText.setVisibility(View.VISIBLE);
            // Loaded before loadLanguages so the picker can pre-check the stored language.
            currentLang = prefs.getString("lang", "en");
            // Assigned before the connectivity check below, because the offline path builds its
            // dialog with this context.
            context = getActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (BaseValues.isOnline(getActivity(), true)) {
                loadLanguages();
            } else {
                createNoConnectionDialog(getString(R.string.no_internet)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // analyticsSent is false here and is set to false again afterwards, so the page-load
            // event is logged on every view creation.
            if (!analyticsSent) {
                try {
                    BaseValues.logAnalytics("Language Page Loaded", "Current language- " + currentLang, "Country- " + BaseValues.simcountry + " phoneLang- " + BaseValues.phoneLang, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            analyticsSent = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Refreshes the push token only when "gcmUpdated" is false and a non-empty "fcm_token"
            // is already stored.
            if (!prefs.getBoolean("gcmUpdated", false) && !prefs.getString("fcm_token", "").isEmpty()) {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        try {
                            // A failed token request is logged and stops here, leaving the stored
                            // token unchanged.
                            if (!task.isSuccessful()) {
                                Log.w("LanguageFragment", "getInstanceId failed", task.getException());
                                return;
                            }

                            String msg = task.getResult();
                            if (msg != null) {
                                try {
                                    Log.i("LanguageFragment", "Device registered");

                                    SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                                    // Stores the fresh token and keeps "gcmUpdated" false before
                                    // handing the token to the background registration task.
                                    prefs.edit().putString("fcm_token", msg).apply();
                                    prefs.edit().putBoolean("gcmUpdated", false).apply();
                                    // The thread pool executor lets this task run alongside other
                                    // AsyncTasks instead of waiting in the serial queue.
                                    new TokenRegistrationTask(getActivity(), prefs.getString("fcm_token", "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            menu.findItem(R.id.action_search).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            Log.e("onResume", "languagefragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.language_title));
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(true, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Inner, non-static task, so it reaches the preferences through the enclosing fragment's
     * getActivity() and needs the fragment to still be attached when it runs.
     */
    public class TokenRegistrationTask extends AsyncTask<Void, Void, Void> {
        Context context;
        private String token;

        public TokenRegistrationTask(Context context, String token) {
            this.context = context;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null or empty token ends the task with no writes and no registration.
                if (token == null || token.isEmpty())
                    return null;
                String msg;

                msg = token;
                Log.i("LanguageFragment", "Device registered");
                SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                // Writes the token and the "gcmUpdated" flag again, then reads the token back from
                // preferences and passes it to TokenRegistrar.register on this background thread.
                prefs.edit().putString("fcm_token", msg).apply();
                prefs.edit().putBoolean("gcmUpdated", false).apply();
                TokenRegistrar.register(getActivity(), prefs.getString("fcm_token", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }
}
