package com.garrivia.chickenfree.onboarding_activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import app.premium.DeepLinkHandler;

/**
 * The web client of the onboarding and paywall pages. Their app links are
 * {@code https://<host>/<action>[/<json>]}: {@code skip} opens the app, {@code onboarding}, {@code premium}
 * and {@code changePref} go to {@link DeepLinkHandler}, {@code askQuestion} and {@code pickImage}
 * start voice input and the image picker, {@code privacy} and {@code termsofuse} open the legal page; other pages load in place.
 */
public class PremiumWebViewClient extends WebViewClient {
    public boolean isActive = true;
    OnBoardingMainActivity activity;
    Context context;
    SharedPreferences prefs;
    BaseValues baseValues;
    BillingManager2 subscriptionHelper;

    public PremiumWebViewClient(OnBoardingMainActivity activity, Context context, SharedPreferences prefs, BaseValues baseValues, BillingManager2 subscriptionHelper) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
        this.baseValues = baseValues;
        this.subscriptionHelper = subscriptionHelper;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:") || url.startsWith("javascript:")) return false;
        String[] urlParts = url.split("/");
        String action = urlParts.length > 3 ? urlParts[3] : "";
        switch (action) {
            case "skip":
                isActive = false;
                prefs.edit().putBoolean("appOpened", true).apply();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("target", "none");
                context.startActivity(intent);
                activity.finish();
                return true;
            case "onboarding":
            case "premium":
            case "changePref":
                new DeepLinkHandler(new BillingManager(context, activity), context, activity).handleUrl(url);
                return true;
            case "askQuestion":
                activity.startVoiceRecognition("");
                return true;
            case "pickImage":
                activity.openImagePicker();
                return true;
            case "privacy":
            case "termsofuse":
                context.startActivity(new Intent(context, PrivacyAndTerms.class).putExtra(action, "true"));
                return true;
            default:
                return false;
        }
    }
}
