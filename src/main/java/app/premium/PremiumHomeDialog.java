/*
 * Shows a full-width premium upsell dialog with a transparent window and a custom animation,
 * logging a Firebase event chosen from the source string it was given. The action button records
 * "PremiumBuyNewHomeLocks" as the purchase origin in preferences and opens OnBoardingMainActivity
 * with a "fromCardView" extra. The cancel text only logs and dismisses. Each button logs a generic
 * "purchase" event plus one naming the button.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

public class PremiumHomeDialog extends Dialog {
    /**
     * Host activity, used for preferences and for starting the onboarding screen; width sets the
     * layout's minimum width, and source picks the opening analytics event.
     */
    Activity activity;

    int width;
    String source;


    public PremiumHomeDialog(Context context, Activity activity, int width,String source) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.source=source;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background means only the layout's own views draw a background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Spans the full width of the screen; the height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.premium_home_dialog);
        try {
            // Uses contains, not equals, so any source that includes a marker counts.
            // newCategoryPremium is tested first, so a source holding both markers logs only the
            // category event, and other sources log nothing.
            if(source.contains("newCategoryPremium")){
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle params = new Bundle();
                params.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                firebaseAnalytics.logEvent("newCategoryPremiumClicked", params);
            }else if(source.contains("newBannerPremium")){
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle params = new Bundle();
                params.putString("language", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                firebaseAnalytics.logEvent("newBannerPremiumClicked", params);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LinearLayout mainLayoutDialog = null;
        try {
            CardView clickItem = (CardView) findViewById(R.id.clickItemCardOffer);
            mainLayoutDialog = (LinearLayout) findViewById(R.id.mainLayoutDialog);
            // The minimum width is the given width minus 120; for example, 1080 gives 960. The try
            // means a missing view skips only the sizing.
            mainLayoutDialog.setMinimumWidth(width - 120);
        }catch (Exception e){
            e.printStackTrace();
        }
        // These lookups sit outside any try, so premium_home_dialog must contain tvCancel and
        // buttonAction, or attaching the listeners below throws.
        TextView Cancel = (TextView) findViewById(R.id.tvCancel);
        TextView priceString = (TextView) findViewById(R.id.vPriceMessage);
        TextView textString = (TextView) findViewById(R.id.vMessage);
        Button button = (Button) findViewById(R.id.buttonAction);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FirebaseAnalytics firebaseAnalyticsnew = FirebaseAnalytics.getInstance(getContext());
                    Bundle payload = new Bundle();
                    firebaseAnalyticsnew.logEvent("purchase",payload);
                    firebaseAnalyticsnew.logEvent("PremiumHomeDialogTryItClicked",payload);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Dismisses first, then stores the origin key before starting the activity, so
                    // the value is already saved when the next screen opens.
                    dismiss();
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom","PremiumBuyNewHomeLocks").apply();
                    Intent choosePremium = new Intent(getContext(), OnBoardingMainActivity.class);
                    choosePremium.putExtra("fromCardView","fromCardView");
                    activity.startActivity(choosePremium);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FirebaseAnalytics firebaseAnalyticsnew = FirebaseAnalytics.getInstance(getContext());
                    Bundle payload = new Bundle();
                    firebaseAnalyticsnew.logEvent("purchase",payload);
                    // Uses the same generic "purchase" event as the action button; only the second
                    // event name tells the two taps apart.
                    firebaseAnalyticsnew.logEvent("PremiumHomeDialogCancelClicked",payload);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only closes the dialog; unlike PremiumOfferDialog, this writes no
                    // preference.
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

}
