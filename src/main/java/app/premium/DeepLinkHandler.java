/*
 * Parses a deep-link URL split on "/" and acts on its fourth segment. "onboarding" and "premium"
 * send the fifth segment to processIapJson as JSON naming a plan. "changePref" recomputes the
 * "premiumapp" flag and restarts MainActivity, passing that segment as "personData". Before
 * dispatching, a one-time step marks the user as new or as existing premium from the stored
 * purchase flags. processIapJson starts purchases through the BillingManager passed in, first
 * asking for confirmation when the other subscription type is already stored, and logs one
 * Firebase event per plan. All state lives in the package-named SharedPreferences opened in the
 * constructor.
 */
package app.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.BillingManager;

import org.json.JSONObject;

public class DeepLinkHandler {
    /**
     * Package-named preferences, the same file the dialogs in this package open; they hold the
     * purchase flags and product IDs read below.
     */
    SharedPreferences prefs;
    Context context;
    Activity activity;
    BillingManager purchaser;

    public DeepLinkHandler(BillingManager purchaser, Context context, Activity activity){
        this.purchaser=purchaser;
        this.context=context;
        this.activity=activity;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
    public void handleUrl(String microUrl) {
        String[] urlParts = microUrl.split("/");
        Log.d("urlidValuesurl", "" + microUrl);
        try {
            // The default of true lets the first call in, and the flag is cleared before branching
            // so later calls skip this block. With none of the four purchase flags set,
            // newAssistantParameter is stored; otherwise assistantNewPremium is stored.
            if(prefs.getBoolean("makeOldUserPurchaseCheck", true)) {
                prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
                ((!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false) && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                        ? prefs.edit().putBoolean("newAssistantParameter", true)
                        : prefs.edit().putBoolean("assistantNewPremium", true)).apply();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The three action checks are separate ifs, but at most one matches because each compares
        // the same segment to a different word.
        if (urlParts[3] != null && urlParts[3].trim().equals("onboarding")) {
            if (urlParts[4] != null && !urlParts[4].trim().equals("")) {
                Log.d("urlidValues", "here " + urlParts[3] + " , " + urlParts[4]);
                processIapJson(urlParts[4]);
            }
        }

        if (urlParts[3] != null && urlParts[3].trim().equals("changePref")) {
            if (urlParts[4] != null && !urlParts[4].trim().equals("")) {
                Log.d("urlidValues", "here " + urlParts[3] + " , " + urlParts[4]);
                try {
                    ((prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false))
                            ? prefs.edit().putBoolean("premiumapp", true)
                            : prefs.edit().putBoolean("premiumapp", false)).apply();

                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP removes
                // activities above an existing MainActivity; finishing the caller then closes the
                // deep-link screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("target", "none");
                intent.putExtra("personData", urlParts[4]);
                context.startActivity(intent);
                activity.finish();
            }
        }

        if (urlParts[3] != null && urlParts[3].trim().equals("premium")) {
            if (urlParts[4] != null && !urlParts[4].trim().equals("")) {
                Log.d("urlidValues", "here " + urlParts[3] + " , " + urlParts[4]);
                processIapJson(urlParts[4]);
            }
        }

        // Logs every segment with its index for debugging, whether or not an action matched.
        for (int i = 0; i < urlParts.length; i++) {
            Log.d("urlidValue", "[" + i + "] " + urlParts[i]);
        }
    }

    /**
     * Compares the trimmed "iap" value with "6month", "monthly" and "lifetime"; any other value
     * starts nothing and logs no event. Malformed JSON or a missing "iap" key throws a
     * JSONException, which the outer catch logs, so no purchase starts.
     */
    private void processIapJson(String iapJson) {
        try {
            JSONObject jobj = new JSONObject(iapJson);
            Log.d("urlidValues", "" + jobj.get("iap"));
            if (jobj.get("iap").toString().trim().equals("6month")) {
                Log.d("urlidValuesss", "" + jobj.get("iap"));
                // An existing monthly subscription means a plan switch, so the purchase waits for
                // the OK button of a dialog that back press cannot close; the product ID comes
                // from preferences, with a built-in default.
                if(prefs.getBoolean("monthlySubscribed",false)){
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("You already have another subscription");
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> confirmSixMonthPurchase(dialog, which));
                    alertDialog.show();
                }else {
                    try {
                        purchaser.connectAndPurchase(context, prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"),"6month");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Logged whether the purchase started directly or is waiting on the dialog, so the
                // event counts attempts, not completed purchases.
                try {

                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingSixMonthPurchaseTry", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jobj.get("iap").toString().trim().equals("monthly")) {
                Log.d("urlidValuesss", "" + jobj.get("iap"));
                // Mirrors the six-month branch: an existing six-month subscription routes the
                // monthly purchase through the confirmation dialog.
                if(prefs.getBoolean("sixMonthSubscribed",false)){
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("You already have another subscription");
                    alertDialog.setCancelable(false);

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> confirmMonthlyPurchase(dialog, which));
                    alertDialog.show();
                }else {
                    // Not wrapped in its own try, so an exception here jumps to the outer catch
                    // and the monthly analytics event below is skipped.
                    purchaser.connectAndPurchase(context, prefs.getString("monthly_premiumId", "monthly_premium_ios4"),"monthly");
                }

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingMonthlyPurchaseTry", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jobj.get("iap").toString().trim().equals("lifetime")) {
                Log.d("urlidValuesss", "" + jobj.get("iap"));
                // Lifetime has no conflict check. As with the monthly direct path, a throw here
                // skips the analytics event.
                purchaser.connectAndPurchase(context, prefs.getString("lifeTime_premiumId", "lifetime_premium__iap_ios4"),"lifetime");

                try {
                    Bundle params = new Bundle();
                    params.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingLifetimePurchaseTry", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            Log.d("urlidValues", "exception " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * OK-button callback for the six-month conflict dialog. It closes the dialog, then starts the
     * same purchase as the direct path, reading the product ID again at click time.
     */
    private void confirmSixMonthPurchase(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            purchaser.connectAndPurchase(context, prefs.getString("six_month_premiumId", "6month_premium_yearly_annual_ios4"), "6month");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Monthly counterpart of confirmSixMonthPurchase, called from the dialog shown when a
     * six-month subscription is stored.
     */
    private void confirmMonthlyPurchase(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
            purchaser.connectAndPurchase(context, prefs.getString("monthly_premiumId", "monthly_premium_ios4"),"monthly");

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
