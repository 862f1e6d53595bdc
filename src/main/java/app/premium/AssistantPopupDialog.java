/*
 * Shows a full-width popup with a transparent window background after the assistant purchase, and
 * logs "AssistantAfterPurchasePopupShown" to Firebase Analytics with the "lang" preference. The
 * action button dismisses the popup and logs "AssistantAfterPurchaseContinue". It then either
 * calls the supplied callback, or sets "assistantPopupShown" in shared preferences, finishes the
 * host activity and opens OnBoardingMainActivity. Registering any dismiss listener also writes
 * that same flag. All preference reads and writes use the package-named shared preferences file,
 * the same one BillingManager uses.
 */
package app.premium;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import assistant.AssistantDialogHost;

public class AssistantPopupDialog extends Dialog {
    /**
     * Host activity that the default button path finishes and uses to start the onboarding screen.
     */
    Activity activity;
    /**
     * Screen width in pixels passed by the caller; onCreate sets the root layout's minimum width
     * to 120 pixels less than this.
     */
    int minWidth;
    /**
     * When non-null, the button hands control to this callback and skips the built-in flag write
     * and navigation.
     */
    AssistantDialogHost.AssistantDialogCallback dismissListener=null;

    /**
     * A null callback leaves dismissListener null, which selects the built-in navigation path on
     * the button.
     */
    public AssistantPopupDialog(Context context, Activity activity,int min,AssistantDialogHost.AssistantDialogCallback callback) {
        super(context);
        this.activity=activity;
        this.minWidth=min;
        if(callback!=null)
            this.dismissListener=callback;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        try{
            // Without a transparent window background, the default dialog frame would draw behind
            // the layout's own shape.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch(Exception e){
            e.printStackTrace();
        }
        // The window spans the full width and grows only as tall as its content.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.setContentView(R.layout.popup_after_assistant);
        // For example, a minWidth of 1080 gives a minimum width of 960. If the view is missing or
        // not a LinearLayout, the error is logged and the dialog still shows.
        try{
            ((LinearLayout) findViewById(R.id.mainLayoutDialog)).setMinimumWidth(this.minWidth-120);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Bundle bundle = new Bundle();
            // The language defaults to "en" when no "lang" key has been stored.
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE);
            String language = sharedPref.getString("lang","en");
            bundle.putString("language",language);
            FirebaseAnalytics.getInstance(getContext()).logEvent("AssistantAfterPurchasePopupShown",bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
        Button button=(findViewById(R.id.buttonAction));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before analytics and navigation run, so it never stays on
                // screen over the next activity.
                AssistantPopupDialog.this.dismiss();
                try{
                    Bundle bundle = new Bundle();
                    SharedPreferences sharedPref = getContext().getSharedPreferences(
                            getContext().getPackageName(), Context.MODE_PRIVATE);
                    String language = sharedPref.getString("lang","en");
                    bundle.putString("language",language);
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AssistantAfterPurchaseContinue",bundle);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(AssistantPopupDialog.this.dismissListener!=null){
                    AssistantPopupDialog.this.dismissListener.onDismiss();
                }else{
                    try{
                        getContext().getSharedPreferences(
                                getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantPopupShown",true).apply();
                        Intent intent=new Intent(AssistantPopupDialog.this.activity,OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView","fromRemyAssistant");
                        // finish() runs before startActivity(), so pressing back from the new
                        // screen does not return to this activity.
                        AssistantPopupDialog.this.activity.finish();
                        AssistantPopupDialog.this.activity.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Every registration writes "assistantPopupShown" as true, whether or not the dialog is ever
     * shown or dismissed.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try{
            getContext().getSharedPreferences(
                    getContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("assistantPopupShown",true).apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
