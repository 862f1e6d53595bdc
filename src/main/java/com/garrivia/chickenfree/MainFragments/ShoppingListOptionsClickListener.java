/*
 * Opens the options dialog for a recipe header row in the shopping list, titled with that row's
 * text. Its three entries are wired to the share, delete-all and view-recipe listeners. Each
 * listener gets this listener and the dialog, so it can read the adapter and position and close
 * the dialog when it is done.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.BaseValues;

class ShoppingListOptionsClickListener implements View.OnClickListener {
    final ShoppingList.ShoppingAdapter adapter;
    final int position;

    ShoppingListOptionsClickListener(ShoppingList.ShoppingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // Sample entries get no options dialog
            if (this.adapter.shoppingList.rowTexts.get(this.position) == null || this.adapter.shoppingList.rowTexts.get(this.position).contains("(" + this.adapter.shoppingList.getString(R.string.sample) + ")")) {
                return;
            }
            Dialog dialog2 = new Dialog(this.adapter.shoppingList.getActivity());
            dialog2.setCancelable(true);
            // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested before
            // setContentView.
            dialog2.requestWindowFeature(1);
            dialog2.setContentView(R.layout.shoppinglist_options);
            try {
                BaseValues.logAnalytics("ShoppingList", "Shopping list options", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is shown before its views are looked up, and the analytics call before it
            // has its own catch, so a logging error cannot stop the dialog.
            dialog2.show();
            TextView textView = (TextView) dialog2.findViewById(R.id.Share_shopping_list);
            TextView textView2 = (TextView) dialog2.findViewById(R.id.Delete_all_ingredients);
            TextView textView3 = (TextView) dialog2.findViewById(R.id.View_recipe);
            ((TextView) dialog2.findViewById(R.id.recipe_options_header)).setText(this.adapter.shoppingList.rowTexts.get(this.position));
            // When the row is the personal shopping list title, the view-recipe entry is hidden,
            // while share and delete-all stay available.
            if (this.adapter.shoppingList.rowTexts.get(this.position) != null && this.adapter.shoppingList.rowTexts.get(this.position).equals(this.adapter.shoppingList.getString(R.string.personal_shoppinglist_title))) {
                textView3.setVisibility(View.GONE);
            }
            textView.setOnClickListener(new ShareRecipeClickListener(this, dialog2));
            textView2.setOnClickListener(new DeleteAllClickListener(this, dialog2));
            textView3.setOnClickListener(new ViewRecipeClickListener(this, dialog2));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
