package recipedetail;

import android.app.AlertDialog;
import android.view.View;

import com.garrivia.arabicrecipes.R;

/** Long-press on an offline category: asks to confirm, then {@link DeleteCategoryConfirmListener} deletes it. */
class OfflineCategoryLongClickListener implements View.OnLongClickListener {
    final OfflineCategoriesAdapter adapter;
    final int position;

    OfflineCategoryLongClickListener(OfflineCategoriesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            new AlertDialog.Builder(adapter.activity)
                    .setTitle(adapter.context.getString(R.string.confirm))
                    .setMessage(adapter.context.getString(R.string.delete_offline_category))
                    .setCancelable(true)
                    .setPositiveButton(adapter.context.getString(R.string.delete), new DeleteCategoryConfirmListener(this))
                    .setNegativeButton(adapter.context.getString(R.string.cancel), null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
