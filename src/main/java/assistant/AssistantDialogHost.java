package assistant;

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
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.onboarding_activity.BillingManager2;

/**
 * The cooking-assistant offer, shown when a user who has not bought the assistant has used up the free
 * opens (callers: the Magic Sparkle buttons of RecipeFragment and RecipeDetailAdapter). It shows the
 * assistant's price that BillingManager2.fetchPrice stored (pref {@code assistantPrice}); its button
 * buys the assistant through BillingManager2.checkPremium(..., "assistant", ...), which on a purchase
 * sets {@code assistantNewPremium} and shows AssistantPopupDialog, whose "continue" calls the callback.
 * "Later" and cancelling close it and call the callback's onDismiss() at once.
 */
public class AssistantDialogHost extends Dialog {

    public interface AssistantDialogCallback {
        void onDismiss();
    }

    Activity activity;
    int minWidth;
    AssistantDialogCallback callback;

    public AssistantDialogHost(Context context, Activity activity, int minWidth, AssistantDialogCallback callback) {
        super(context);
        this.activity = activity;
        this.minWidth = minWidth;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        setContentView(R.layout.assistant_dialog_host);
        ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(minWidth - 120);

        final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String price = prefs.getString("assistantPrice", "");
        if (!price.isEmpty()) {
            ((TextView) findViewById(R.id.vPriceMessage)).setText(
                    activity.getString(R.string.assistant_offer_with_just) + " " + price);
        }

        ((Button) findViewById(R.id.buttonAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingManager2 billing = new BillingManager2(getContext(), activity, 3);
                billing.checkPremium(getContext(), prefs.getString("assistant_premiumId", "assistant_premium_iap_ios4"),
                        "assistant", null, null, callback);
                dismiss();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }
}
