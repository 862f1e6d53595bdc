// Stand-in for android.support.v4.content.ContextCompat (the old support library, served by Google's repository only),
// which com.wdullaer:materialdatetimepicker 3.x calls: the one member it uses, reading the colour as the framework does.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
