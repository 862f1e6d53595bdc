/*
 * Shows a dialog offering ad removal with the stored price filled in, and sends a Firebase
 * Analytics event at each step: shown, buy tapped, later tapped, cancelled and dismissed. The
 * hosting activity supplies the shared preferences ("lang" for each event's language parameter,
 * "removeAdsPrice" and "remove_ads_premiumId") and a minimum width. The callback is handed to the
 * billing helper on the buy path and is called directly after the later and cancel paths. Because
 * dismiss() is overridden to log, any path that closes the dialog also records
 * "adsRemovalDismissed" in addition to its own event.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;

public class RemoveAdsDialog extends Dialog {

    /**
     * Run after the dialog closes through the later or cancel path. It may be null, and both paths
     * check for that before calling it.
     */
    private DismissCallback dismissCallback;
    Activity activity;
    /**
     * Width used to size the dialog's main layout in onCreate, less 120; for example, 1080 gives a
     * minimum of 960.
     */
    int minWidth;
    String label = "", note = "";
    int retryCount = 0;
    String priceText = "";


    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * The context builds the dialog. The activity is kept separately because preferences, string
     * resources and the failure toast are all reached through it.
     */
    public RemoveAdsDialog(Context context, Activity activity, int minWidth, DismissCallback callback) {
        super(context);
        this.activity = activity;
        this.minWidth = minWidth;
        this.dismissCallback = callback;
    }

    /**
     * Logs the dismissal before closing. The try block lets super.dismiss() run even when
     * analytics throws, so logging can never keep the dialog open.
     */
    @Override
    public void dismiss() {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle dismissEvent = new Bundle();
            dismissEvent.putString("language",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
            mFirebaseAnalytics.logEvent("adsRemovalDismissed", dismissEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With the window background cleared, only what the inflated layout draws is visible
            // around the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window spans the full width and takes only the height its content needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.remove_ads_dialog);

        try {
            CardView clickItemCardOffer = findViewById(R.id.clickItemCardOffer);
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            mainLayoutDialog.setMinimumWidth(minWidth - 120);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle newEvent = new Bundle();
            newEvent.putString("language",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
            mFirebaseAnalytics.logEvent("adsRemovalDialogShown", newEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView vPriceMessage = findViewById(R.id.vPriceMessage);
        TextView vMessage = findViewById(R.id.vMessage);

        try {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            // An empty default means no price has been stored yet; in that case vPriceMessage
            // keeps the text from the layout.
            String priceString = prefs.getString("removeAdsPrice", "");
            Log.d("billingthdarad", "removeAdsPrice : " + priceString);
            if (!priceString.equals("")) {
                // Drops whole-unit zeros, so "$4.00" becomes "$4" while "$4.99" is left alone;
                // replace acts on every ".00" in the string.
                if (priceString.contains(".00")) {
                    priceString = priceString.replace(".00", "");
                }
                vPriceMessage.setText(activity.getResources().getString(R.string.remove_ads_with_just) + " " + priceString);
            }

        } catch (Exception e) {
            Log.d("billingthdarad", e.getMessage());
        }

        Button buttonAction = (Button) findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle newEvent = new Bundle();
                    newEvent.putString("language",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalTryClicked", newEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

                    // Hands the purchase to BillingManager2 with the stored product id, or the
                    // literal default when none is stored, and the "removeAds" key, together with
                    // the callback and this dialog. The dialog closes only after checkPremium
                    // returns. If either call throws, the dialog stays open and a toast asks the
                    // user to try again.
                    BillingManager2 billing2 = new BillingManager2(getContext(), activity, 2);
                    billing2.checkPremium(getContext(), prefs.getString("remove_ads_premiumId", "new_adsremove_iap_ios4"), "removeAds", dismissCallback, RemoveAdsDialog.this, null);
                    RemoveAdsDialog.this.dismiss();
                } catch (Exception e) {
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle newEvent = new Bundle();
                    newEvent.putString("language",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalLaterClicked", newEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Dismissing first records "adsRemovalDismissed" before the caller is told the
                    // dialog is gone.
                    RemoveAdsDialog.this.dismiss();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs when the dialog is cancelled, for example by the back key. It repeats the later
        // button's close-then-callback sequence under its own event name.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle newEvent = new Bundle();
                    newEvent.putString("language",activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    mFirebaseAnalytics.logEvent("adsRemovalCancelled", newEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    RemoveAdsDialog.this.dismiss();
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
