package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

import com.garrivia.chickenfree.Data.BaseValues;

/** "Delete" of the confirm dialog of a long-pressed ingredient: removes it from its recipe in the list. */
class DeleteOneConfirmListener implements DialogInterface.OnClickListener {
    final DeleteOneLongClickListener longClickListener;

    DeleteOneConfirmListener(DeleteOneLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ShoppingList shoppingList = this.longClickListener.adapter.shoppingList;
            int position = this.longClickListener.position;
            // the recipe of an ingredient row is the nearest title row above it
            int top = position - 1;
            while (!shoppingList.rowTypes.get(top).equals("title")) {
                top--;
            }
            shoppingList.dataSource.deleteComment(shoppingList.rowTexts.get(top), shoppingList.rowTexts.get(position));
            shoppingList.reloadItems();
            BaseValues.logAnalytics("ShoppingList", "Shopping list delete ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
