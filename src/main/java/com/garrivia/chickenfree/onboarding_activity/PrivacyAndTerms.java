/*
 * Activity that shows either a privacy page or a terms page in a full-screen WebView, chosen by
 * which intent extra is present. Each URL combines a fixed address, the query parameters from
 * BaseValues and the app name. Before loading, it checks connectivity. When offline, it shows a
 * non-cancelable dialog whose retry button checks again and then either loads the page or opens a
 * new dialog. The cancel button finishes the activity.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

public class PrivacyAndTerms extends AppCompatActivity {
    /**
     * Builds the dialog without showing it. It returns null if building throws, and the callers
     * then fail inside their own try blocks.
     */
    private AlertDialog createNoConnectionDialog(final Context ctx, final String url, final WebView view){
        AlertDialog alertDialog = null;
        try {
           // Because the dialog is not cancelable, back presses and outside taps cannot close it,
           // so the user must choose retry or cancel.
           alertDialog = new AlertDialog.Builder(ctx).setCancelable(false).
                   setTitle(getString(R.string.no_connection)).
                   setMessage(getString(R.string.no_internet)).
                   setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener()
                   {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           try {
                               if (isOnline(ctx)){
                                   view.loadUrl(url);
                               } else {
                                   // Tapping a button closes the current dialog, so a retry made
                                   // while still offline builds and shows a new one.
                                   createNoConnectionDialog(ctx, url, view).show();
                               }
                           } catch (Exception e){
                               e.printStackTrace();
                           }
                       }
                   }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity)ctx).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                   }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    public boolean isOnline(Context ctx) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline here.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
            else
                return false;
        } catch (Exception e){
            e.printStackTrace();
            // Assume online when the connectivity state can't be read
            return true;
        }
    }

    /**
     * Loads the URL right away when online; otherwise it defers loading to the retry button of the
     * no-connection dialog.
     */
    public void loadUrlIfOnline(WebView localWebView, String url, Context ctx) {
        try {
            if (isOnline(ctx)){
                localWebView.loadUrl(url);
            } else {
                createNoConnectionDialog(ctx, url, localWebView).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);

        try {
            WebView webview = findViewById(R.id.privacyandtermsWebview);
            Intent intent = getIntent();
            webview.getSettings().setJavaScriptEnabled(true);
            BaseValues bv = new BaseValues(this,null,null);
            // The app name is appended with "&" after whatever parameters BaseValues supplies.
            String terms = "https://recipes.example/terms.php"+bv.getUrlParameters();
            terms +="&appname="+getResources().getString(com.foodsearchx.R.string.app_name);
            String privacy = "https://recipes.example/privacy.php"+bv.getUrlParameters();
            privacy +="&appname="+getResources().getString(com.foodsearchx.R.string.app_name);

            // Only whether each extra exists is checked, not its value; if both are present, both
            // loads run in this order.
            if(intent.getStringExtra("privacy")!=null){
                loadUrlIfOnline(webview, privacy, this);
            }
            if(intent.getStringExtra("termsofuse")!=null){
                loadUrlIfOnline(webview, terms, this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
