/*
 * Handles the delete-all entry in the shopping list options dialog. It opens a confirmation alert
 * whose delete and cancel buttons go to DeleteAllConfirmListener and DeleteAllCancelListener, and
 * each of those is given this listener so it can reach the options listener's adapter and
 * position.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.garrivia.arabicrecipes.R;

class DeleteAllClickListener implements View.OnClickListener {
    final ShoppingListOptionsClickListener optionsListener;
    final Dialog dialog;

    DeleteAllClickListener(ShoppingListOptionsClickListener optionsListener, Dialog dialog) {
        this.optionsListener = optionsListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(this.optionsListener.adapter.shoppingList.getActivity()).setTitle(this.optionsListener.adapter.shoppingList.getString(R.string.confirm)).setMessage(this.optionsListener.adapter.shoppingList.getString(R.string.delete_all_shoplist)).setPositiveButton(this.optionsListener.adapter.shoppingList.getString(R.string.delete), new DeleteAllConfirmListener(this)).setNegativeButton(this.optionsListener.adapter.shoppingList.getString(R.string.cancel), new DeleteAllCancelListener(this)).show();
        // The options dialog is closed right after the confirmation is shown, so only the alert
        // stays on screen.
        this.dialog.cancel();
    }
}
