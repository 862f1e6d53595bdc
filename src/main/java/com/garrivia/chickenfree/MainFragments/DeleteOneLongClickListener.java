/*
 * Asks for confirmation before a single shopping list row is deleted on long press, and hands
 * itself to DeleteOneConfirmListener and DeleteOneCancelListener so they know the adapter and row
 * position.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.view.View;

import com.garrivia.arabicrecipes.R;

class DeleteOneLongClickListener implements View.OnLongClickListener {
    final ShoppingList.ShoppingAdapter adapter;
    final int position;

    DeleteOneLongClickListener(ShoppingList.ShoppingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            new AlertDialog.Builder(this.adapter.shoppingList.getActivity()).setTitle(this.adapter.shoppingList.getString(R.string.confirm)).setCancelable(true).setMessage(this.adapter.shoppingList.getString(R.string.delete_one_shoplist)).setPositiveButton(this.adapter.shoppingList.getString(R.string.delete), new DeleteOneConfirmListener(this)).setNegativeButton(this.adapter.shoppingList.getString(R.string.cancel), new DeleteOneCancelListener(this)).show();
            // Returning false leaves the long press unconsumed under Android's contract, so a
            // click listener on the same view may still fire; a failure while building the alert
            // is only printed.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
