package recipedetail;

import android.content.DialogInterface;

import com.garrivia.arabicrecipes.R;

import u0.NavOptions;

class DeleteCategoryConfirmListener implements DialogInterface.OnClickListener {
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
                    .adapter.categoryNames[listener
                            .position]);
            // reopen the offline list so the deleted category disappears
            listener
                    .adapter.navController.R();
            listener
                    .adapter.navController.navigate(R.ViewIds.offlineFragmentDestination, null, new NavOptions.Builder()
                    .b(android.R.anim.fade_in)
                    .c(android.R.anim.fade_out)
                    .a());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
