// Stand-in for android.support.v4.util.SimpleArrayMap (the old support library, served by Google's repository only),
// which com.wdullaer:materialdatetimepicker 3.x uses as its typeface cache: a plain map (get, put, containsKey).
package android.support.v4.util;

public class SimpleArrayMap<K, V> extends java.util.HashMap<K, V> {
}
