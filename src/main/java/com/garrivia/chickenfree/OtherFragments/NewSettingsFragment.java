/*
 * Builds the settings screen. onCreateView applies the saved language and inflates the layout.
 * onViewCreated then reads shared preferences and the static BaseValues flags to decide which
 * cards are shown, and attaches a click listener to almost every card. Most listeners open another
 * screen, either through the NavController when BaseValues.newTransition is set or by replacing
 * frame_container in a manual fragment transaction, or they start an external email, share or
 * store intent. The notifications card flips pushEnabled, stores it under "push_toggle" and starts
 * PushToggleTask to report the new state over the network. rootView, prefs, baseValues and
 * navController are filled during view creation and read later by the listeners.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.loopj.android.http.HttpGet;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import network.RequestSender;

import exceptions.ApiException2;

/**
 * Expects to be hosted by MainActivity. Many paths cast getActivity() to it to reach its toolbar,
 * searchView, navigation helpers and shared BaseValues, and each cast sits inside a try, so any
 * other host only prints the exception and skips that step.
 */
public class NewSettingsFragment extends Fragment {


    /**
     * Layout inflated in onCreateView and kept so onViewCreated and the listeners can look up
     * child views after creation.
     */
    View rootView;
    /**
     * The app's private preferences file, named after the package. It is assigned in
     * onViewCreated; if that assignment throws, it stays null and each later read throws into the
     * nearest catch.
     */
    SharedPreferences prefs;
    /**
     * The activity's BaseValues when it has one, otherwise a new instance. Listeners use it for
     * URL parameters on web links, and PushToggleTask uses it for the push request.
     */
    BaseValues baseValues;
    Boolean defaultPushOn = true;
    /**
     * Controller for the navigation graph. Used by the newTransition branches and passed to
     * MainActivity's openDeepLink, openOnboarding and openDeleteData helpers.
     */
    NavController navController;
    /**
     * Snapshot of the static BaseValues.premium taken once in onViewCreated. It decides whether
     * the top remove-ads card gets a click listener or a premium label.
     */
    boolean isPremium = false;
    /**
     * Push state the notifications card shows and flips. It is read from "push_toggle" with a
     * default of true when the key is absent.
     */
    boolean pushEnabled = true;
    /**
     * Counts taps on the version label for the life of this fragment instance and is never reset
     * here. The developer-screen check can pass on the sixth tap and on every tap after it.
     */
    int versionTapCount = 0;

    /**
     * Registers a back-press handler so Back is routed to MainActivity.handleBackPress instead of
     * the dispatcher's default handling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created enabled (true), so it takes Back presses as soon as the dispatcher considers
            // it active.
            final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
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
                // Passing this fragment as the LifecycleOwner makes the dispatcher use the
                // callback only while the fragment is started and remove it when the fragment is
                // destroyed, so no manual removal is needed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the language code stored under "lang" and applies it before inflating. It then looks
     * up the NavController for the host graph.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            SharedPreferences prefs         = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String            language      = prefs.getString("lang", "en");
            Locale            localeBefore  = new Locale(language);
            // English is the default and skips the call. Any other code, for example "de", becomes
            // new Locale("de") and is passed to applyLocale before the layout is inflated below.
            if (!language.equals("en")) {
                MainActivity.applyLocale(getActivity(), localeBefore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.new_fragment_settings, container, false);

        try {
            // findNavController throws IllegalStateException when this fragment is not inside a
            // NavHostFragment. The catch then leaves navController null, and that null is what the
            // listeners later pass on or navigate with.
            navController = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Each time the screen returns to the foreground, it hides the activity's toolbar and search
     * view and calls toggleScrollPanel(true, false, true). Each step has its own try, so a failure
     * in one still lets the other run.
     */
    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).toggleScrollPanel(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            Log.e("onResume", "settfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires up the whole screen. The steps are: resolve baseValues and prefs, set visibility and
     * labels from login, premium and push state, then attach the click listeners. Most blocks have
     * their own try, so one failing card does not stop the rest, but any exception reaching the
     * outer catch skips every step after it.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If MainActivity has no BaseValues, or the cast fails, a fresh BaseValues(activity,
            // null, null) is built. If even that throws, the method returns before any listener is
            // attached and the screen stays inert.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            try {
                baseValues = new BaseValues(getActivity(), null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {

            try {
                // Same preferences file that onCreateView reads "lang" from, so both see the same
                // language setting.
                prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);


            } catch (Exception e) {
                e.printStackTrace();
            }

            isPremium = BaseValues.premium;


            // A missing key reads as true, so push counts as on until the user or the permission
            // check below turns it off.
            pushEnabled = prefs.getBoolean("push_toggle", true);

            // These lookups return null for any id absent from new_fragment_settings. The first
            // call on a null card throws into the nearest catch, which skips the rest of that
            // block.
            final CardView tellFriendCard = (CardView) rootView.findViewById(R.id.tellFriendRelative);
            final CardView privacyPolicyCard = (CardView) rootView.findViewById(R.id.privacyPolicy);
            final CardView termsOfUseCard = (CardView) rootView.findViewById(R.id.TermsOfUse);
            final CardView rateAppCard = (CardView) rootView.findViewById(R.id.RateApp);
            final CardView needHelpCard = (CardView) rootView.findViewById(R.id.NeedHelpRelative);
            final CardView moreAppsCard = (CardView) rootView.findViewById(R.id.moreappsRelative);
            final CardView fbShareCard = (CardView) rootView.findViewById(R.id.fbShare);
            final CardView removeUserDataCard = (CardView) rootView.findViewById(R.id.removeUserData);
            // Two separate remove-ads cards. RemoveAds is the top row that opens the onboarding
            // purchase flow for non-premium users. removeads opens the go-ad-free web page.
            final CardView removeAdsCardTop = (CardView) rootView.findViewById(R.id.RemoveAds);
            final CardView removeAdsCard = (CardView) rootView.findViewById(R.id.removeads);
            final CardView changePrefsCard = (CardView) rootView.findViewById(R.id.changePrefs);
            final CardView shoppingListCard = (CardView) rootView.findViewById(R.id.shoppinglist);
            final CardView favouritesCard = (CardView) rootView.findViewById(R.id.favs);
            final CardView mealPlannerCard = (CardView) rootView.findViewById(R.id.mealplanner);
            final CardView notificationsCard = (CardView) rootView.findViewById(R.id.notifications);
            final CardView changeLanguageCard = (CardView) rootView.findViewById(R.id.changelanguage);
            final CardView offlineCard = (CardView) rootView.findViewById(R.id.offline);

            final TextView notificationsArrow = (TextView) rootView.findViewById(R.id.notificationsarrow);
            final TextView removeAdsText = (TextView) rootView.findViewById(R.id.RemoveAdsText);
            final TextView textShare = (TextView) rootView.findViewById(R.id.text1);
            try {
                final TextView fbShareTextView = (TextView) rootView.findViewById(R.id.fbSharetext1);
                final ImageView fbShareImageview = (ImageView) rootView.findViewById(R.id.fbShareiconimg1);
                try {
                    // When logged in, the card shows the log-out label and exit icon; otherwise it
                    // shows the log-in label and user icon. In both cases a click goes to
                    // openOnboarding.
                    if (baseValues != null && BaseValues.logged_in) {
                        fbShareTextView.setText(getString(R.string.log_out));
                        Drawable drawable = getResources().getDrawable(R.drawable.icons8exit96);
                        fbShareImageview.setImageDrawable(drawable);
                    } else {
                        fbShareTextView.setText(getString(R.string.log_in));
                        Drawable drawable = getResources().getDrawable(R.drawable.icons8user96);
                        fbShareImageview.setImageDrawable(drawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The remove-data card appears only when a user name has been saved. The
                // empty-string default hides it.
                String userName = prefs.getString("user_name", "");
                if (userName.equals("")) {
                    removeUserDataCard.setVisibility(View.GONE);
                } else {
                    removeUserDataCard.setVisibility(View.VISIBLE);
                }

                try {
                    // For a fixed set of application ids, the login card and the remove-data card
                    // are both hidden whatever the login state. This runs after the user-name
                    // check, so it overrides the visibility set there.
                    if (getActivity().getPackageName().equals("air.fryer.oven.recipes")
                            || getActivity().getPackageName().equals("all.free.recipes.cook")
                            || getActivity().getPackageName().equals("canning.preserving.recipes")
                            || getActivity().getPackageName().equals("com.garrivia.barbecueRecipesNew")
                            || getActivity().getPackageName().equals("com.garrivia.breakfastrecipes")
                            || getActivity().getPackageName().equals("com.garrivia.casserolerecipes")
                            || getActivity().getPackageName().equals("com.garrivia.dietrecipes")
                            || getActivity().getPackageName().equals("com.garrivia.veganrecipes")
                            || getActivity().getPackageName().equals("com.garrivia.weightlossrecipes")
                            || getActivity().getPackageName().equals("cookbook.recipes.for.kids")
                            || getActivity().getPackageName().equals("diet.breakfast.ketorecipes")
                            || getActivity().getPackageName().equals("drink.cocktail.bar.recipes")
                            || getActivity().getPackageName().equals("easy.chickenrecipes.free")
                            || getActivity().getPackageName().equals("easy.cooking.recipes")
                            || getActivity().getPackageName().equals("easy.recipes.beginners")
                            || getActivity().getPackageName().equals("easy.sandwich.recipes.bread")
                            || getActivity().getPackageName().equals("fit.recipes.healthy.food")
                            || getActivity().getPackageName().equals("grill.sauce.recipes")
                            || getActivity().getPackageName().equals("healthy.recipebook.lunch")
                            || getActivity().getPackageName().equals("my.fridge.ingredient.recipe.generator")
                            || getActivity().getPackageName().equals("recipe.keeper.book.organizer")
                            || getActivity().getPackageName().equals("com.garrivia.brazilianrecipes")
                            || getActivity().getPackageName().equals("recipes.chocolate.maker")
                            || getActivity().getPackageName().equals("garrivia.cocktails.drinks")
                            || getActivity().getPackageName().equals("seafood.recipes.tasty.shrimp")
                            || getActivity().getPackageName().equals("slim.keto.diet.plan")
                            || getActivity().getPackageName().equals("tasty.asian.recipes")
                            || getActivity().getPackageName().equals("tasty.egg.recipes.offline")
                            || getActivity().getPackageName().equals("low.budget.recipes.app") || getActivity().getPackageName().equals("oven_recipes.cook.big")) {
                        fbShareCard.setVisibility(View.GONE);
                        removeUserDataCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Opens data deletion only when baseValues.google_logged_in is true. The stored
                // profile fields are written to the log on every click, whether or not deletion
                // opens.
                removeUserDataCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (baseValues.google_logged_in) {
                            ((MainActivity) getActivity()).openDeleteData(navController);
                        }
                        Log.e("userDataIs", prefs.getString("user_name", ""));
                        Log.e("userDataIs", prefs.getString("user_email", ""));
                        Log.e("userDataIs", prefs.getString("user_pic_url", ""));
                        Log.e("userDataIs", prefs.getString("user_cover_pic", ""));

                    }
                });

                // Always hands off to MainActivity.openOnboarding with the current navController,
                // then logs an analytics event tagged with the selected language and SIM country.
                // The two steps sit in separate tries, so a failure in one does not skip the
                // other.
                fbShareCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.e("userDataIs", prefs.getString("user_name", ""));
                        Log.e("userDataIs", prefs.getString("user_email", ""));
                        Log.e("userDataIs", prefs.getString("user_pic_url", ""));
                        Log.e("userDataIs", prefs.getString("user_cover_pic", ""));
                        try {

                            ((MainActivity) getActivity()).openOnboarding(navController);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("SettingsFragment", "Login from settings", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The label is the localized Share string, a space, then app_name from the
                // com.foodsearchx resources. For example, "Share" and "Cookbook" give "Share
                // Cookbook".
                String prefix = getString(R.string.Share);
                String appName = getString(com.foodsearchx.R.string.app_name);
                String textToShow = prefix + " " + appName;
                textShare.setText(textToShow);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String appVersionString = "";
                // Flags 0 is enough because only versionName is read. A versionName of "2.4"
                // produces the label "Version 2.4".
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                String version = pInfo.versionName;
                appVersionString = "Version " + version;
                TextView version1 = (TextView) rootView.findViewById(R.id.version);
                version1.setText(appVersionString);
                version1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The count rises before the check, so taps one to five do nothing.
                            // From the sixth tap on, BaseValues.user_email must be non-empty and
                            // contained in the possible_ACE_emails string resource. The inner
                            // check adds the logged_in requirement, so the snackbar branch is
                            // reached only when the email matches but the user is not logged in.
                            versionTapCount++;

                            if (!BaseValues.user_email.isEmpty() && versionTapCount > 5 && getString(R.string.possible_ACE_emails).contains(BaseValues.user_email)) {

                                if (BaseValues.logged_in && getString(R.string.possible_ACE_emails).contains(BaseValues.user_email) && !BaseValues.user_email.isEmpty()) {
                                    // The navigation-graph path uses a fade. The legacy path
                                    // replaces frame_container and adds a back stack entry named
                                    // "Developer options", so Back returns to this screen.
                                    if (BaseValues.newTransition) {
                                        NavOptions navOptions = new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out).build();
                                        navController.navigate(R.id.developerFragmentDestination, null, navOptions);
                                    } else {
                                        DeveloperFragment fragmentobj = new DeveloperFragment();
                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        fragmentTransaction.replace(R.id.frame_container, fragmentobj, "Developer options");
                                        fragmentTransaction.addToBackStack("Developer options");
                                        fragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                    ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                                    ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);
                                    // The up arrow and title are set only when the activity has a
                                    // support action bar; otherwise the toolbar hiding above is
                                    // the only change.
                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Developer options");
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
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Builds an ACTION_SEND intent with type message/rfc822, so the chooser offers
                // email-capable apps. The subject is app_name plus " Feedback". The body is a
                // diagnostic block above space for the user's text: version name and code,
                // BaseValues.devid and cookBkId, the token stored under "fcm_token", Android
                // release, API level, manufacturer, device and model.
                needHelpCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@recipes-support.example"});
                        // If building these extras throws, the chooser still opens below with the
                        // recipient and whatever extras were added before the failure.
                        try {
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(com.foodsearchx.R.string.app_name) + " Feedback");

                            String osVersion = System.getProperty("os.version");
                            String androidVersion = Build.VERSION.RELEASE;
                            int versionLevel = Build.VERSION.SDK_INT;
                            String deviceBrand = Build.DEVICE;
                            String deviceModel = Build.MODEL;
                            String deviceProduct = Build.PRODUCT;
                            String manufacter = Build.MANUFACTURER;

                            PackageInfo pinfo = null;
                            String versionName = "";
                            String versionCode = "";
                            // If the package lookup throws, versionName and versionCode stay empty
                            // strings, and the body shows blank values for them.
                            try {
                                pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                versionName = pinfo.versionName;
                                versionCode = String.valueOf(pinfo.versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, "\nDo not delete the below information. \n\n" +
                                    "App Version: " + versionName + "\n" +
                                    "DevID: " + BaseValues.devid + "\n" +
                                    "_ID: " + BaseValues.cookBkId + "\n" +
                                    "GCM_ID: " + prefs.getString("fcm_token", "") + "\n" +
                                    "App VersionCode: " + versionCode + "\n" +
                                    "Android Version: " + androidVersion + "\n" +
                                    "API Level : " + versionLevel + "\n" +
                                    "Manufacturer : " + manufacter + "\n" +
                                    "Device : " + deviceBrand + "\n" +
                                    "Device Model : " + deviceModel + "\n\n\n Feedback :- \n\n");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // createChooser makes the user pick an app each time.
                            // ActivityNotFoundException, raised when nothing can handle the
                            // intent, becomes a toast instead of a crash.
                            startActivity(Intent.createChooser(intent, "Email developer"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Premium users get the ad-free card hidden, the top card relabelled with the
                // premium text, and its arrow set INVISIBLE, which keeps its space so the row
                // layout does not shift. No click listener is attached in that case, so the top
                // card does nothing.
                if (isPremium) {
                    removeAdsCard.setVisibility(View.GONE);
                    removeAdsText.setText(getString(R.string.new_premium_user));
                    rootView.findViewById(R.id.RemoveAdsarrow).setVisibility(View.INVISIBLE);
                } else {
                    removeAdsCardTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Stores premiumFromSettings as false and PremiumBuyFrom as
                                // "PremiumBuyFromSettings" before opening OnBoardingMainActivity
                                // with the fromCardView extra. apply() updates the in-memory
                                // values at once, so the launched screen can read them even though
                                // the disk write is asynchronous.
                                SharedPreferences mySPrefs = prefs;
                                SharedPreferences.Editor editor5 = mySPrefs.edit();
                                editor5.putBoolean("premiumFromSettings", false);
                                editor5.apply();
                                prefs.edit().putString("PremiumBuyFrom", "PremiumBuyFromSettings").apply();
                                Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView", "fromCardView");
                                getActivity().startActivity(intent);
                                Log.d("clickedcard", "ads");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // This code only ever hides the ad-free card. It stays visible only if the layout
                // shows it and the user is not premium, removeads_IAP is false, and the remove-ads
                // price is non-null, non-empty and not "0". The click listener is attached either
                // way.
                if (BaseValues.removeads_IAP) {
                    removeAdsCard.setVisibility(View.GONE);
                }
                removeAdsCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((MainActivity) getActivity()).openDeepLink("http://recipes-host.example/openurl/https://ai-recipes.example/premium/go-ad-free.php" + baseValues.getUrlParameters(), "Go ad-free", false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                String price = BaseValues.priceIAP_removeads;
                if (price == null || price.isEmpty() || BaseValues.priceIAP_removeads.equals("0")) {
                    removeAdsCard.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pushEnabled = prefs.getBoolean("push_toggle", true);
            try {
                // The startup label uses the localized ON and off strings, while the toggle
                // listener below writes the literal "ON" and "OFF".
                String pushOnOffText = pushEnabled ? getString(R.string.new_ON) : getString(R.string.new_off);

                notificationsArrow.setText(pushOnOffText);

                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
                // devices skip this check and keep the stored state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // Without the notification permission, push is shown and stored as off
                    pushOnOffText = getString(R.string.new_off);
                    notificationsArrow.setText(pushOnOffText);
                    prefs.edit().putBoolean("push_toggle", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each tap flips pushEnabled, updates the label, starts a new PushToggleTask with the
            // new state and stores it under "push_toggle". Example: with the stored value true, a
            // tap sets the field to false, shows OFF, sends switch=off and writes false. On API 33
            // and later, when the permission is not granted, either direction also resets
            // "NotifyPermissionAsked" to false.
            notificationsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (pushEnabled) {
                            pushEnabled = false;
                            notificationsArrow.setText("OFF");
                            // A new task is created on every tap because an AsyncTask instance can
                            // be executed only once. Its onPreExecute toast runs on the UI thread
                            // before the request starts.
                            PushToggleTask task = new PushToggleTask(false);
                            task.execute();
                            prefs.edit().putBoolean("push_toggle", false).apply();
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put("state", "OFF");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                    try {
                                        prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned OFF", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            pushEnabled = true;
                            notificationsArrow.setText("ON");
                            PushToggleTask task = new PushToggleTask(true);
                            task.execute();
                            prefs.edit().putBoolean("push_toggle", true).apply();
                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned back ON", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Map<String, String> properties = new HashMap<String, String>();
                            properties.put("state", "ON");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                                    try {
                                        prefs.edit().putBoolean("NotifyPermissionAsked", false).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Reads back the value just written. Because apply() updates the in-memory
                        // map immediately, this matches the branch that ran.
                        pushEnabled = prefs.getBoolean("push_toggle", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Reopens OnBoardingMainActivity with the changePrefs extra, so that activity can tell
            // this entry apart from the purchase entry, which sends fromCardView.
            changePrefsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                        intent.putExtra("changePrefs", "changePrefs");
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            try {
                final TextView currentLangText = (TextView) rootView.findViewById(R.id.changelanguagearrow);
                // Shows the stored language code in upper case. For example, "es" shows as "ES",
                // and a missing key shows "EN".
                String currentLanguage = prefs.getString("lang", "en").toUpperCase();
                currentLangText.setText(currentLanguage);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Logs the request, then opens the language screen. The localized language title
            // serves as the legacy fragment tag, the back stack name and the action bar title. The
            // toolbar and search view are hidden on both paths.
            changeLanguageCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        BaseValues.logAnalytics("SettingsFragment", "Change language from settings", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        String sTitle = getString(R.string.language_title);
                        if (BaseValues.newTransition) {
                            NavOptions navOptions = new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build();
                            navController.navigate(R.id.languageFragmentDestination, null, navOptions);
                        } else {
                            LanguageFragment fragmentObj = new LanguageFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame_container, fragmentObj, sTitle);//give your fragment container id in first parameter
                            fragmentTransaction.addToBackStack(sTitle);  // if written, this transaction will be added to backstack
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                        ((MainActivity) getActivity()).toolbar.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).searchView.setVisibility(View.GONE);

                        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle(sTitle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Opens the privacy page through openDeepLink with baseValues.getUrlParameters()
            // appended and the localized title. The listener reads baseValues when clicked, so it
            // uses whatever instance onViewCreated resolved.
            privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String privacyTitle = getString(R.string.privacy_policy);
                        ((MainActivity) getActivity()).openDeepLink("http://recipes-host.example/openurl/http://recipes-host.example/privacy.php" + baseValues.getUrlParameters(), privacyTitle, false, navController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Same pattern as the privacy card, with the terms page and the localized terms title.
            termsOfUseCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String termsOfUseTitle = getString(R.string.termsofuse);
                        ((MainActivity) getActivity()).openDeepLink("http://recipes-host.example/openurl/http://recipes-host.example/terms.php" + baseValues.getUrlParameters(), termsOfUseTitle, false, navController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Both paths build a Category whose dbname and name are the localized collections
            // string. It is passed under "category", with "collections" under "type", so the
            // target screen gets the same arguments either way. The legacy path slides and uses
            // that name as the back stack entry.
            favouritesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            Category category = new Category();
                            category.setDbname(getString(R.string.collections));
                            category.setName(getString(R.string.collections));
                            bundle.putSerializable("category", category);
                            bundle.putString("type", "collections");
                            NavOptions navOptions = new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build();
                            navController.navigate(R.id.collectionFragmentDestination, bundle, navOptions);
                        } else {
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            try {
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment fragment = new CollectionsFragment();
                            Bundle bundle = new Bundle();
                            Category category = new Category();
                            category.setDbname(getString(R.string.collections));
                            category.setName(getString(R.string.collections));
                            bundle.putSerializable("category", category);
                            bundle.putString("type", "collections");
                            fragment.setArguments(bundle);
                            fragmentTransaction.replace(R.id.frame_container, fragment, getString(R.string.collections));//give your fragment container id in first parameter
                            fragmentTransaction.addToBackStack(category.getName());  // if written, this transaction will be added to backstack
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the shopping list with empty arguments. On the legacy path the fragment tag is
            // the collections string and the back stack entry is "Shopping list".
            shoppingListCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (BaseValues.newTransition) {
                        Bundle bundle = new Bundle();
                        NavOptions navOptions = new NavOptions.Builder()
                                .setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out).build();
                        navController.navigate(R.id.shoppingFragmentDestination, bundle, navOptions);
                    } else {
                        try {
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            try {
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment fragment = new ShoppingList();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            fragmentTransaction.replace(R.id.frame_container, fragment, getString(R.string.collections));//give your fragment container id in first parameter
                            fragmentTransaction.addToBackStack("Shopping list");  // if written, this transaction will be addded to backstack
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            // Opens the offline categories screen. The legacy path reuses the collections tag and
            // the "Shopping list" back stack name, so popping the stack by that name matches this
            // entry too.
            offlineCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            NavOptions navOptions = new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build();
                            navController.navigate(R.id.offlineFragmentDestination, bundle, navOptions);
                        } else {
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            try {
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment fragment = new OfflineCategoriesFragment();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            fragmentTransaction.replace(R.id.frame_container, fragment, getString(R.string.collections));//give your fragment container id in first parameter
                            fragmentTransaction.addToBackStack("Shopping list");  // if written, this transaction will be addded to backstack
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the meal planner with empty arguments. The legacy path records the back stack
            // entry "Meal Plan".
            mealPlannerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            NavOptions navOptions = new NavOptions.Builder()
                                    .setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build();
                            navController.navigate(R.id.mealPlanFragmentDestination, bundle, navOptions);
                        } else {
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            try {
                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment fragment = new MealPlannerFragment();
                            Bundle args = new Bundle();
                            fragment.setArguments(args);
                            fragmentTransaction.replace(R.id.frame_container, fragment, getString(R.string.collections));//give your fragment container id in first parameter
                            fragmentTransaction.addToBackStack("Meal Plan");  // if written, this transaction will be addded to backstack
                            fragmentTransaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The shared text is share_url_with_invite followed directly by BaseValues.referalId.
            // For example, a base ending in "?ref=" and an id of "42" give "...?ref=42". Two
            // analytics events follow, each in its own try.
            tellFriendCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MainActivity.shareAppChooser(getActivity(), getString(R.string.share_url_with_invite) + BaseValues.referalId);
                        try {
                            BaseValues.logAnalytics("SettingsFragment", "Share from settings", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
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


            // Tries the market: scheme first. NO_HISTORY keeps the store screen out of the
            // history, and NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task. If no app
            // handles market:, the same package id opens on the Google Play web page instead.
            rateAppCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("clickedcard", "rate app");
                        Toast.makeText(getActivity(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Opens the developer's listing page on the Google Play website through whatever app
            // handles the https link.
            moreAppsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.d("clickedcard", "more apps");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so it can reach the fragment's getActivity() and baseValues. Each
     * instance sends one request for one push state.
     */
    public class PushToggleTask extends AsyncTask<Void, Void, Void> {

        /**
         * The new push state to report. Both constructor calls pass a literal, so it is never null
         * when unboxed below.
         */
        final Boolean enabled;

        public PushToggleTask(Boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Builds the request URL from a Base64-decoded constant, then "&switch=on" or
         * "&switch=off", then baseValues.append_UrlParameters(). Every space in the result is
         * replaced with %20 before the HttpGet is created. Failures are printed and ignored, and
         * nothing is returned, so the stored preference and label keep the user's choice whether
         * or not the request succeeds.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (enabled) {
                    try {
                        new RequestSender().send(new HttpGet((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT))
                                + "&switch=on" + baseValues.append_UrlParameters()).replace(" ", "%20"))); // the app parameters hold spaces (nameofapp)
                    } catch (UnsupportedEncodingException | ApiException2 e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        new RequestSender().send(new HttpGet((new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT))
                                + "&switch=off" + baseValues.append_UrlParameters()).replace(" ", "%20")));
                    } catch (UnsupportedEncodingException | ApiException2 e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Left empty, so nothing on screen changes after the request completes.
         */
        @Override
        protected void onPostExecute(Void voids) {

        }

        /**
         * Runs on the UI thread inside execute(), before any background work, and shows the
         * localized toast for the new state. If the fragment is detached, getActivity() is null
         * and the catch suppresses the failure.
         */
        @Override
        protected void onPreExecute() {

            try {
                if (enabled) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.push_toggle_on), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.push_toggle_off), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
