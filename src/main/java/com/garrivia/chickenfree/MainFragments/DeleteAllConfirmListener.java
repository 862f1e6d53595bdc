package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

import com.garrivia.chickenfree.Data.BaseValues;

/** "Delete" of the confirm dialog of a recipe's "delete all": removes the recipe's ingredients from the list. */
class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener deleteAllListener;

    DeleteAllConfirmListener(DeleteAllClickListener deleteAllListener) {
        this.deleteAllListener = deleteAllListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ShoppingList shoppingList = this.deleteAllListener.optionsListener.adapter.shoppingList;
            shoppingList.dataSource.deleteAllComments(shoppingList.rowTexts.get(this.deleteAllListener.optionsListener.position));
            shoppingList.reloadItems();
            BaseValues.logAnalytics("ShoppingList", "Shopping list delete recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
