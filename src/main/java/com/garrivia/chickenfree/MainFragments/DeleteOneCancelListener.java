package com.garrivia.chickenfree.MainFragments;

import android.content.DialogInterface;

/** "Cancel" of the confirm dialog of a long-pressed ingredient: closes the dialog, the ingredient stays. */
class DeleteOneCancelListener implements DialogInterface.OnClickListener {
    final DeleteOneLongClickListener longClickListener;

    DeleteOneCancelListener(DeleteOneLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
