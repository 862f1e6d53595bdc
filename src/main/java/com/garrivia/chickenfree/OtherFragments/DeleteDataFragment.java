/*
 * Lets a signed-in user ask a remote service to delete their account data with a single card tap.
 * A tap first checks connectivity. When offline it shows a non-cancellable dialog whose retry
 * button repeats the check; when online it posts the user's stored name, email, package name and
 * language. The fields baseValues, prefs and progressBar are filled in onViewCreated and read by
 * deleteUserData, so the request can only run once the view exists. On success the user is signed
 * out of Google and the screen is closed after a short delay.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import cz.msebera.android.httpclient.Header;

public class DeleteDataFragment extends Fragment {
    /**
     * Shared app state taken from MainActivity; its google_logged_in flag decides whether the
     * deletion request is sent at all.
     */
    BaseValues baseValues;


    SharedPreferences prefs;
    ProgressBar progressBar;

    public DeleteDataFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the offline dialog but does not show it. Retry re-runs the connectivity check and
     * either starts the deletion or shows a fresh copy of this dialog, so the user can loop until
     * online or cancel. Returns null if building throws, because the exception is only logged.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {

        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(
                    context).setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    try {
                                        if (isOnline(context)) {
                                            deleteUserData();
                                        } else {
                                            buildNoConnectionDialog(
                                                    context).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                            })
                    .setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }
    /**
     * Does nothing unless the user is logged in with Google. Otherwise it shows the progress bar
     * and posts the request asynchronously, and the callbacks below hide the bar again. A missing
     * name or email is sent as an empty string, and a missing language as "en".
     */
    public void deleteUserData() {
        if (baseValues.google_logged_in) {
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            params.add("name", prefs.getString("user_name", ""));
            params.add("email", prefs.getString("user_email", ""));
            params.add("package_name", getActivity().getPackageName());
            params.add("lang", prefs.getString("lang", "en"));
            // The service expects this Token header alongside the form fields.
            client.addHeader("Token", "YOUR_API_TOKEN");
            client.post("https://service.example/user-deletion-api.php",params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try{
                        Toast.makeText(getActivity(), getActivity().getString(R.string.account_deleted), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    // This is a separate try, so a failure while showing the toast still lets the
                    // sign-out and screen close run.
                    try {
                        Log.e("UserDeleteData", "Used data delete: " + new String(bytes));
                        ((MainActivity) getActivity()).signOutOfGoogle();
                        //close the fragment after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The null check skips the back press if the fragment was detached
                                // during the 1500 ms wait.
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        }, 1500);
                    } catch (Exception e) {
                       Log.e("UserDeleteData", "Used data delete error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // On failure the user stays signed in and on this screen; only the progress
                    // bar is hidden.
                    Log.e("UserDeleteData", "Used data delete failed: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                }
            });



        }
    }
    /**
     * Reports whether the active network is connected. It returns false when there is no active
     * network, and true if the lookup itself throws, so an error lets the deletion attempt
     * proceed.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delete_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //initiate base values
        try {
            // Reuses the activity's BaseValues; a fresh one is built if the activity holds none or
            // the cast to MainActivity fails.
            baseValues = ((MainActivity) getActivity()).baseValues;
            if (baseValues == null) baseValues = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        // Preferences named after the package; deleteUserData reads user_name, user_email and lang
        // from here.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

        CardView deleteData = view.findViewById(R.id.cardGoogle);
        progressBar = view.findViewById(R.id.deleteProgressBar);
        deleteData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap goes straight to deletion when online, with no confirmation step.
                    if (isOnline(getContext()))
                        deleteUserData();
                    else {
                        buildNoConnectionDialog(getContext()).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
