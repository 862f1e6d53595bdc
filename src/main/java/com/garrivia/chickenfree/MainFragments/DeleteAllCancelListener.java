package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

/** "Cancel" of the confirm dialog of a recipe's "delete all": closes the dialog, the list stays. */
class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener deleteAllListener;

    DeleteAllCancelListener(DeleteAllClickListener deleteAllListener) {
        this.deleteAllListener = deleteAllListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
