package recipedetail;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The interstitial shown before a recipe of the grid opens: when the ad closes (or cannot show) the recipe
 * opens.
 */
class AdCallback extends FullScreenContentCallback {
    final RecipeGridAdapter adapter;
    final int position;
    final SharedPreferences prefs;

    AdCallback(RecipeGridAdapter adapter, int position, SharedPreferences prefs) {
        this.adapter = adapter;
        this.position = position;
        this.prefs = prefs;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        adapter.openRecipe(position);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        adapter.openRecipe(position);
    }
}
