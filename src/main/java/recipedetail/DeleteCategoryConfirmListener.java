/*
 * Handles the confirm click of a dialog for deleting an offline category: it takes the adapter and
 * row position held by the long-click listener, deletes that category's data by its database name,
 * then rebuilds the offline list screen.
 */
package recipedetail;

import android.content.DialogInterface;

import com.garrivia.arabicrecipes.R;

import androidx.navigation.NavOptions;

class DeleteCategoryConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Source of the adapter and row position; its adapter supplies the log database, the database
     * names and the NavController.
     */
    final OfflineCategoryLongClickListener listener;

    DeleteCategoryConfirmListener(OfflineCategoryLongClickListener listener){
        this.listener
                = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            listener
                    .adapter.logOperations.deleteCats(listener
                    .adapter.dbNames[listener
                            .position]);
            // reopen the offline list so the deleted category disappears
            listener
                    .adapter.navController.popBackStack();
            // Popping first removes the current entry, so the fresh offline destination takes its
            // place instead of stacking a second copy on top.
            listener
                    .adapter.navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder()
                    .setEnterAnim(android.R.anim.fade_in)
                    .setExitAnim(android.R.anim.fade_out)
                    .build());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
