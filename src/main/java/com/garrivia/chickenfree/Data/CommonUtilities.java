package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.content.Intent;

/**
 * Push helpers (GCMIntentService): tells the app's open screens that a push message arrived.
 */
public final class CommonUtilities {

    /** Action of the broadcast sent for each push message received; the text is in {@link #EXTRA_MESSAGE}. */
    public static final String DISPLAY_MESSAGE_ACTION = "com.garrivia.chickenfree.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    private CommonUtilities() {
    }

    /** Sends the app (only this package) a broadcast with the message, for a screen that shows it while open. */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
