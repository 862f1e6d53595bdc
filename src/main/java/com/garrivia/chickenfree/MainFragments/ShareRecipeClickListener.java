/*
 * Builds a plain-text share message for one recipe on the shopping list and hands it to the system
 * share chooser. The recipe name is read at the options listener's position, and the rows after it
 * whose type is "timeText" are numbered as its ingredients. The message ends with a get-app line,
 * a share URL carrying BaseValues.referalId, and a hashtag.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

class ShareRecipeClickListener implements View.OnClickListener {
    final ShoppingListOptionsClickListener optionsListener;
    final Dialog dialog;

    ShareRecipeClickListener(ShoppingListOptionsClickListener optionsListener, Dialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Ingredient rows start just after the recipe header row, and the loop stops at the
            // first row of another type or at the end of the list. A recipe at position 3, with
            // "timeText" rows at 4 and 5 and another type at 6, yields items 1. and 2.
            int i = this.optionsListener.position + 1;
            int i2 = 1;
            String str = "\n\rRecipe: " + ((Object) this.optionsListener.adapter.shoppingList.rowTexts.get(this.optionsListener.position)) + "\n\r";
            String str2 = str + "\n\r" + this.optionsListener.adapter.shoppingList.getString(R.string.ingredients);
            // Collect the ingredient rows that follow the recipe header
            for (int i3 = i; i3 < this.optionsListener.adapter.shoppingList.rowTypes.size() && this.optionsListener.adapter.shoppingList.rowTypes.get(i3).equals("timeText"); i3++) {
                str2 = str2 + "\n\r" + i2 + ". " + this.optionsListener.adapter.shoppingList.rowTexts.get(i3);
                i2++;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", this.optionsListener.adapter.shoppingList.getString(R.string.shop_list_share_text) + " " + this.optionsListener.adapter.shoppingList.getString(com.foodsearchx.R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", (str2 + "\n\n\r" + this.optionsListener.adapter.shoppingList.getString(R.string.get_app)) + " " + this.optionsListener.adapter.shoppingList.getString(R.string.share_url_with_invite) + BaseValues.referalId + "  #thecookbk");
            this.optionsListener.adapter.shoppingList.startActivity(Intent.createChooser(intent, ""));
            // The options dialog is cancelled only after the chooser starts, and the analytics
            // call below has its own catch, so a logging error cannot undo the share.
            this.dialog.cancel();
            try {
                BaseValues.logAnalytics("ShoppingList", "Shopping list share", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
