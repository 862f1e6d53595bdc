/*
 * Shows a six-month upsell dialog whose message is built from a price cached in preferences, with
 * a two-step cancel flow. Every dismiss through this class sets "cancelPressedPremium". That flag
 * switches the cancel text to the "later" string on the next showing. A cancel while the flag is
 * set clears "premiumFromSettings", restarts MainActivity and finishes the host activity. The
 * action button creates its own BillingManager and starts the six-month purchase, showing a toast
 * if that throws.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.BillingManager;

public class PremiumOfferDialog extends Dialog {
    Activity activity;
    String title;
    String subtitle;
    String message;
    int width;
    String label;
    int count;

    public PremiumOfferDialog(Context context, Activity activity, int width) {
        super(context);
        this.title = title;
        this.subtitle = "";
        this.message = "";
        this.activity = activity;
        this.width = width;
        this.count = 0;
        this.label = "";
    }

    @Override
    public void dismiss() {
        try {
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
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
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.poup_premium_main);
        LinearLayout mainLayoutDialog = null;
        try {
            CardView clickItem = (CardView) findViewById(R.id.clickItemCardOffer);
            mainLayoutDialog = (LinearLayout) findViewById(R.id.mainLayoutDialog);
            // The minimum width is the given width minus 120, as in PremiumHomeDialog; a missing
            // view skips only the sizing.
            mainLayoutDialog.setMinimumWidth(width - 120);
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView Cancel = (TextView) findViewById(R.id.tvCancel);
        try {
            // Read once at creation: if a previous showing was dismissed, the cancel text becomes
            // the "later" string for this whole showing.
            if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("cancelPressedPremium", false)) {
                Cancel.setText(activity.getResources().getString(R.string.later));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        TextView priceString = (TextView) findViewById(R.id.vPriceMessage);
        TextView textString = (TextView) findViewById(R.id.vMessage);
        try{
            String betterTitle;
            // The cached "6month" value is split on the literal "b;b" (the pattern has no regex
            // metacharacters), and the first piece is shown as the price. A stored "P1b;bP2" gives
            // "<three_days_free>, then P1 / 6 <months>.". An empty or missing value uses the fixed
            // ₹1999 text instead.
            if(!activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("6month","").equals("")){
                String six_month_price = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("6month","");
                // split string and get first one
                String[] parts = six_month_price.split("b;b");

                if(parts.length>0) {
                    if(parts[0]!=null) {
                        betterTitle = activity.getResources().getString(R.string.three_days_free) + ", then " + parts[0] + " / 6 " + activity.getResources().getString(R.string.months) + ".";
                        Log.d("premiumcalling", "textVal : " + betterTitle);
                    }else {
                        betterTitle=activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
                    }
                }else {
                    betterTitle=activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
                }
            }else {
                betterTitle=activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
            }
            textString.setText(betterTitle);
        }catch (Exception e){
            // Any failure in building the message still sets the ₹1999 fallback text, so the
            // layout's default message is replaced either way.
            String betterTitle=activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
            textString.setText(betterTitle);
            Log.d("freesixer", e.getMessage());
            e.printStackTrace();
        }
        Button button = (Button) findViewById(R.id.buttonAction);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                    // Builds a new BillingManager on each tap instead of receiving one. The
                    // default product ID here differs from the one DeepLinkHandler uses for the
                    // same "6month" plan.
                    BillingManager billingManager = new BillingManager(getContext(),activity);
                    billingManager.connectAndPurchase(getContext(), activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("six_month_premiumId", "6month_premium"),"6month");
                }catch (Exception e){
                    Toast.makeText(activity,"Try again later",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is checked before this tap's dismiss sets it. The first cancel
                    // takes the else branch and only closes the dialog. Once the flag is set,
                    // cancel also clears premiumFromSettings and returns to a fresh MainActivity.
                    if (activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("cancelPressedPremium", false)) {
                        try {
                            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            dismiss();
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("target", "none");
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismiss();
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
                    }
                } catch (Exception e) {
                    // If reading preferences throws, the full exit path runs anyway, so the user
                    // still leaves the host activity.
                    try {
                        dismiss();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("target", "none");
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        });

    }

}
