/*
 * Builds the settings screen. It applies the saved language, inflates the settings layout and
 * wires each row to an action: login through onboarding, terms and privacy pages, sharing,
 * emailing support, clearing the image cache, developer options, language choice and the
 * push-notification toggle. The prefs, pushEnabled and baseValues fields are filled in
 * onCreateView before any listener can run, and later clicks read and update them. Nearly every
 * step has its own try/catch that prints the stack trace, so a failure in one row usually leaves
 * the others working. PushToggleTask reports the notification choice to the server off the main
 * thread.
 */
package app.screens;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.loopj.android.http.HttpGet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.OtherFragments.DeveloperFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import exceptions.ApiException2;
import network.RequestSender;

public class SettingsFragment extends Fragment {


    /**
     * Assigned in onCreateView, then read and written by the push toggle, ad-free and email
     * listeners.
     */
    SharedPreferences prefs;
    /**
     * Cached copy of the push_toggle preference, default true. The notification row flips it and
     * then reads it back from prefs.
     */
    Boolean pushEnabled;
    Boolean unitsEnabled;
    private NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    /**
     * Taken from MainActivity when possible, otherwise built here. It supplies the URL parameters
     * for the terms, privacy, feedback and push toggle requests.
     */
    BaseValues baseValues ;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Locale locale;

        try {
            // Reads the language code stored under lang, default en. Only a code other than en is
            // passed to the activity through applyLocale, so English leaves the activity's current
            // locale unchanged.
            final SharedPreferences prefs = getActivity().getSharedPreferences(
                    getActivity().getPackageName(), Context.MODE_PRIVATE);
            final String common_language =  prefs.getString("lang", "en");
            if (common_language.equals("en"))
                locale = new Locale("en");
            else {
                locale = new Locale(common_language);
                MainActivity.applyLocale(getActivity(), locale);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }


        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        try {
            // If no NavController is found, the field stays null, and the terms and privacy rows
            // pass that null on to openDeepLink.
            navController = NavHostFragment.findNavController(SettingsFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        {
            Log.d("faggegh","old settings fragment");

            try {
                // The cast fails when the host is not MainActivity. That case and a null field
                // both fall back to a new BaseValues built from the activity.
                baseValues = ((MainActivity)getActivity()).baseValues;
                if (baseValues == null)
                    baseValues = new BaseValues(getActivity(), null, null);
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }



            try {
                // Logs a screen-load event with the static selected language and SIM country. A
                // failure here is printed and setup continues.
                BaseValues.logAnalytics("Settings", "Settings loaded", "Language- "+BaseValues.selected_language+" Country- "+BaseValues.simcountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The earlier prefs local ended with its try block, so this sets the field that
                // the listeners below rely on.
                prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                pushEnabled = prefs.getBoolean("push_toggle", true);
                unitsEnabled = prefs.getBoolean("units", true);


                final TextView loginbutton = (TextView) rootView.findViewById(R.id.add_importRecipe);
                final TextView privacypolicy = (TextView) rootView.findViewById(R.id.privacy_policy);
                final TextView help = (TextView) rootView.findViewById(R.id.termsofuse);
                final TextView feedback = (TextView) rootView.findViewById(R.id.feedback);
                final TextView shareapp = (TextView) rootView.findViewById(R.id.share_app);
                final TextView appversion = (TextView) rootView.findViewById(R.id.appVersion);
                final TextView Clearcache = (TextView) rootView.findViewById(R.id.Clearcache);
                final TextView EmailDev = (TextView) rootView.findViewById(R.id.EmailDev);
                final TextView revokeView = (TextView) rootView.findViewById(R.id.revokeOneAudience);
                final View changelanguageview = rootView.findViewById(R.id.changelanguage_view);
                final View unfollowview = rootView.findViewById(R.id.unfollow_push_view);
                final TextView notificationsarrow = (TextView) rootView.findViewById(R.id.notificationsarrow);
                final TextView language_on = (TextView) rootView.findViewById(R.id.language_on);


                // The label follows the static logged_in flag. Either way, the same click handler
                // opens onboarding.
                if (baseValues == null || !BaseValues.logged_in)
                    loginbutton.setText(getString(R.string.log_in));
                else loginbutton.setText(getString(R.string.log_out));

                try{
                    revokeView.setVisibility(View.GONE);
                }catch(Exception e){
                    e.printStackTrace();
                }

                revokeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // intentionally does nothing; the view is hidden
                    }
                });

                feedback.setText(getString(R.string.feedback_title) + " / " + getString(R.string.helpCenterChatTitle));


                {

                    try {
                        final TextView adfree = (TextView) rootView.findViewById(R.id.adfree);
                        adfree.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                try {

                                    prefs.edit().putBoolean("premiumFromSettings", false).apply();
                                    Intent goActivity = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    goActivity.putExtra("fromCardView", "fromCardView");
                                    getActivity().startActivity(goActivity);
                                    Log.d("clickedcard", " is ads");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Hides the ad-free row when the remove-ads price is null, empty or "0".
                        // Its listener was attached just before, but a view set to GONE receives
                        // no taps.
                        if(BaseValues.priceIAP_removeads == null || BaseValues.priceIAP_removeads.isEmpty() || BaseValues.priceIAP_removeads.equals("0")){
                            adfree.setVisibility(View.GONE);
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Uses app_name from the com.foodsearchx resources, the same string used in the
                // support email subject.
                shareapp.setText(getString(R.string.Share) + " " + getString(com.foodsearchx.R.string.app_name) + " ");

                // Reset each time the view is created, so the tap count starts again whenever the
                // screen is rebuilt.
                versionClickCount = 0;

                appversion.setText(getString(R.string.version) + " " + BaseValues.version);

                appversion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {


                            // Every tap is counted, even when no email is set. From the sixth tap
                            // on, the email must appear as a substring of the possible_ACE_emails
                            // string. For example, on the sixth tap with a matching email,
                            // logged_in true opens DeveloperFragment, while logged_in false shows
                            // the login snackbar.
                            versionClickCount++;
                            if (BaseValues.user_email.isEmpty()) return;
                            if (versionClickCount > 5 && getString(R.string.possible_ACE_emails).contains(BaseValues.user_email)) {

                                if ((BaseValues.logged_in && getString(R.string.possible_ACE_emails).contains(BaseValues.user_email)) && (!BaseValues.user_email.isEmpty())) {

                                    Fragment settingsFragment = new DeveloperFragment();
                                    String mTitle = "Developer options";

                                    // Replaces the main frame container and adds the change to the
                                    // back stack under the title, so Back returns to settings. The
                                    // toolbar and search view are hidden, and the action bar shows
                                    // an up arrow with the title. The feedback and language rows
                                    // repeat this pattern.
                                    FragmentTransaction ft3 = getActivity().getSupportFragmentManager().beginTransaction();
                                    ft3.replace(R.id.frame_container, settingsFragment, mTitle);
                                    ft3.addToBackStack(mTitle);
                                    ft3.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");

                                    ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                                    ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
                                    }





                                } else {
                                    ((MainActivity) getActivity()).showSnackbar("Please login with proper email", false, null, "", "");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                Clearcache.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {

                            // Clears only the image loader's disk cache. The memory cache is not
                            // touched.
                            ImageLoader.getInstance().clearDiskCache();


                            ((MainActivity)getActivity()).showSnackbar("Cache cleared", false, null, "", "");

                        }

                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                EmailDev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The message/rfc822 type limits the chooser to apps that handle mail.
                            // The intent carries the support address, a subject built from the app
                            // name, and a body of device details.
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-team.example"});

                            try {
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(com.foodsearchx.R.string.app_name) + " Feedback");
                                String release;
                                int sdkVersion;
                                String body ="";


                                String osver = System.getProperty("os.version");
                                release = Build.VERSION.RELEASE;
                                sdkVersion = Build.VERSION.SDK_INT;
                                String device = Build.DEVICE;
                                String model = Build.MODEL;
                                String product = Build.PRODUCT;
                                String man =Build.MANUFACTURER;


                                String appVersion = "";

                                String appVCode = "";

                                // If the package lookup fails, the version name and code stay
                                // empty strings and the body is still built.
                                try {
                                    PackageManager pm = getActivity().getPackageManager();
                                    PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                                    appVersion =   pInfo.versionName;
                                    appVCode = String.valueOf(pInfo.versionCode);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    appVCode = "";
                                }


                                // The body lists app and device details, the stored fcm_token
                                // (empty if none) and identifiers from BaseValues, then leaves a
                                // space at the end for the user's feedback.
                                body =  "\n"+"Do not delete the below information. "+"\n"+"\n"+"App Version: " + appVersion + "\nDevID: " + BaseValues.devid + "\n_ID: " + BaseValues.cookBkId + "\nGCM_ID: " + prefs.getString("fcm_token", "") +
                                        "\nApp VersionCode: " + appVCode + "\nAndroid Version: " + release + "\nAPI Level : " + sdkVersion + "\nManufacturer : " + man + "\nDevice : " + device + "\nDevice Model : " + model + "\n\n" + "\n Feedback :- \n" + "\n";


                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

                            }catch(Exception e){
                                e.printStackTrace();
                            }



                            try {
                                // An ActivityNotFoundException is answered with a short toast
                                // instead of opening the chooser.
                                startActivity(Intent.createChooser(emailIntent, "Email developer"));
                            }
                            catch (ActivityNotFoundException ex) {
                                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                            }



                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });




                try {
                    // pushEnabled was just read from prefs, so the label matches the stored
                    // setting when the screen opens.
                    notificationsarrow.setText(pushEnabled ? "ON" : "OFF");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unfollowview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Updates in this order: cached flag, label, server request, then
                            // preference. The task keeps the value it was given at construction,
                            // so the later re-read cannot change what it sends.
                            if (pushEnabled) {
                                pushEnabled = false;
                                notificationsarrow.setText("OFF");
                                new PushToggleTask(pushEnabled).execute();
                                prefs.edit().putBoolean("push_toggle", false).apply();
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("state", "OFF");
                                try {
                                    BaseValues.logAnalytics("Settings", "Push notifications turned OFF", "Language- "+BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                pushEnabled = true;
                                notificationsarrow.setText("ON");
                                new PushToggleTask(pushEnabled).execute();
                                prefs.edit().putBoolean("push_toggle", true).apply();
                                try {
                                    BaseValues.logAnalytics("Settings", "Push notifications turned back ON", "Language- " + BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("state", "ON");
                            }

                            // Reads the cached flag again from the preference just written.
                            // apply() updates the in-memory preferences at once, so this read
                            // returns the new value.
                            pushEnabled = prefs.getBoolean("push_toggle", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                try {
                    // Shows the stored language code in upper case, for example en becomes EN.
                    language_on.setText(prefs.getString("lang", "en").toUpperCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                loginbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            ((MainActivity) getActivity()).openOnboarding(NavHostFragment.findNavController(SettingsFragment.this));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            BaseValues.logAnalytics("Settings", "Login from settings", "Language- " + BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                help.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Gets called every time the user clicks on an item

                        try {



                            // Appends the URL parameters from baseValues to the terms address and
                            // opens it through the activity with the cached navController, which
                            // may be null.
                            String mTitle = getString(R.string.termsofuse);
                            ((MainActivity)getActivity()).openDeepLink("http://portal.example/openurl/http://portal.example/terms.php"+baseValues.getUrlParameters(), mTitle, false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                privacypolicy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Gets called every time the user clicks on an item

                        try {

                            // Uses the same route as the terms row, but with the privacy address
                            // and title.
                            String mTitle = getString(R.string.privacy_policy);
                            ((MainActivity)getActivity()).openDeepLink("http://portal.example/openurl/http://portal.example/privacy.php"+baseValues.getUrlParameters(), mTitle, false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                shareapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The share text is the invite URL string with the referral id
                            // appended. Two analytics events follow, each in its own try so one
                            // failing does not stop the other.
                            MainActivity.shareAppChooser(getActivity(), getString(R.string.share_url_with_invite) + BaseValues.referalId);
                            try {
                                BaseValues.logAnalytics("Settings", "Share from settings", "Language- " + BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("App shared", "App shared from settings", BaseValues.appnameTitle, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                feedback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        try {
                            BaseValues.logAnalytics("Settings", "Feedback from settings", "Language- " + BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Fragment settingsFragment = new WebViewFragment();
                            Bundle args = new Bundle();


                            // The base URL is decoded from Base64 at run time. The user's possible
                            // email and the parameter string from baseValues are then appended,
                            // and the result goes to WebViewFragment under the url key.
                            args.putString("url",
                                    new String(Base64.decode(
                                            "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9",
                                            Base64.DEFAULT)) + BaseValues.possibleEmail + baseValues.append_UrlParameters());

                            // The title comes from the static feedbackTitle. The back-stack entry
                            // and action bar title use the feedback string resource instead.
                            args.putString("title", BaseValues.feedbackTitle);


                            settingsFragment.setArguments(args);
                            String mTitle = getString(R.string.feedback);

                            FragmentTransaction ft3 = getActivity().getSupportFragmentManager().beginTransaction();
                            ft3.replace(R.id.frame_container, settingsFragment, mTitle);
                            ft3.addToBackStack(mTitle);
                            ft3.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");

                            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

                            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                ((MainActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });


                {
                    try{
                        // Reads nolanguages from the static BaseValues prefs, not this fragment's
                        // field. When it is true the language row is hidden, although its listener
                        // is still attached below.
                        boolean nolanguages = BaseValues.prefs.getBoolean("nolanguages", false);
                        if (nolanguages) changelanguageview.setVisibility(View.GONE);


                    }catch(Exception e){
                        e.printStackTrace();
                    }





                    // Logs the tap, then opens LanguageFragment with the same container,
                    // back-stack and action bar steps as the developer and feedback rows.
                    changelanguageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                BaseValues.logAnalytics("Settings", "Change language from settings", "Language- " + BaseValues.selected_language+" Country- "+BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {


                                Fragment settingsFragment = new LanguageFragment();

                                String mTitle = getString(R.string.language_title);

                                FragmentTransaction ft3 = getActivity().getSupportFragmentManager().beginTransaction();
                                ft3.replace(R.id.frame_container, settingsFragment, mTitle);
                                ft3.addToBackStack(mTitle);
                                ft3.commit();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                                ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                                ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

                                if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }


            } catch (Exception e) {
                // This single outer catch covers all row setup. If an early step throws, the rows
                // after it get no listener, but the inflated view is still returned.
                e.printStackTrace();
            }
        }


        return rootView;

    }


    /**
     * Sends the new push choice to the server. It shows a toast on the main thread first, then
     * makes one GET request in the background and ignores the result. As an inner class it reads
     * baseValues and getActivity() from the fragment.
     */
    public class PushToggleTask extends AsyncTask<Void, Void, Void> {
        final Boolean enabled;

        public PushToggleTask(Boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request and calls getActivity(), so the fragment
            // must still be attached when execute is called.
            String text = enabled ? getActivity().getString(R.string.push_toggle_on) : getActivity().getString(R.string.push_toggle_off);
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                RequestSender httpClient = new RequestSender();


                HttpGet httpget;


                // The two branches build the same decoded base URL and differ only in the switch
                // value. The whole address then has its spaces replaced with %20.
                if (enabled) {
                    httpget = new HttpGet((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs",
                            Base64.DEFAULT)) + "&switch=on" + baseValues.append_UrlParameters()).replace(" ", "%20")); // the app parameters hold spaces (nameofapp)
                } else {
                    httpget = new HttpGet((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs",
                            Base64.DEFAULT)) + "&switch=off" + baseValues.append_UrlParameters()).replace(" ", "%20"));

                }

                httpClient.send(httpget);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ApiException2 e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }



            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
        }
    }


    @Override
    public void onResume(){
        // Runs each time the screen returns to the front: it hides the toolbar and search view,
        // sets the settings title and expands the app bar without animation. super.onResume sits
        // outside both tries, so it still runs when the host is not MainActivity.
        try{

            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.menu_settings));

            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(true, false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch(Exception e){

            e.printStackTrace();
        }

        super.onResume();
    }



    // taps on the version label; more than five open the developer options
    int versionClickCount = 0;
}
