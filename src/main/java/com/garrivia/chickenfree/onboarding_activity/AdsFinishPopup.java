/*
 * Shows a full-width dialog with a transparent window background, logs an analytics event with the
 * stored language when it is created, and waits for its single action button. Pressing the button
 * stores the "adsFinishPopupShown" flag in the package-named shared preferences. It then closes
 * the RemoveAdsDialog it was given, runs the dismiss callback, closes itself and logs a second
 * event. Registering a dismiss listener also stores the same flag.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;

public class AdsFinishPopup extends Dialog {
    /**
     * Stays null when the constructor receives null; the click handler checks both fields before
     * using them.
     */
    RemoveAdsDialog.DismissCallback onDismissCallback = null;
    RemoveAdsDialog adsDialog = null;
    Activity activity;
    int width;
    /**
     * width is a pixel value used in onCreate to size the layout; the callback and the dialog to
     * close may each be null.
     */
    public AdsFinishPopup(Context context, Activity activity, int width, RemoveAdsDialog.DismissCallback onDismissCallback, RemoveAdsDialog adsDialog) {
        super(context);
        this.activity = activity;
        this.width = width;
        if (onDismissCallback != null){
            this.onDismissCallback = onDismissCallback;
        }
        if (adsDialog != null){
            this.adsDialog = adsDialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Clears the default window background so that only the inflated layout draws.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Makes the window as wide as its parent, with a height that wraps its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.popup_after_ads);
        try {
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // Subtracts a 120-pixel margin from the given width, so a width of 1080 gives a
            // minimum of 960.
            mainLayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            // The preferences file is named after the package; "lang" falls back to "en" and is
            // sent as the "language" event parameter.
            SharedPreferences sf = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            String lan = sf.getString("lang", "en");
            bundle.putString("language", lan);
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", bundle);
        } catch (Exception e){
            e.printStackTrace();
        }


        Button buttonAction = findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // apply() writes asynchronously, so the flag is recorded without blocking the
                    // click.
                    sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
                    // The underlying dialog closes and the callback runs before this popup
                    // dismisses itself.
                    if (adsDialog != null) {
                        adsDialog.dismiss();
                    }
                    if (onDismissCallback != null){
                        onDismissCallback.onDismiss();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Placed outside the try, so the popup still closes if the preference write or the
                // callback throws.
                dismiss();
                try {
                    Bundle bundle = new Bundle();
                    SharedPreferences sf = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    String lan = sf.getString("lang", "en");
                    bundle.putString("language", lan);
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", bundle);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
