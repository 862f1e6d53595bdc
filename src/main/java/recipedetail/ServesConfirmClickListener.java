package recipedetail;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;

import com.shawnlin.numberpicker.NumberPicker;

/**
 * The confirm button of the servings picker (ServesDialogClickListener's dialog): closes the dialog and has the
 * recipe's ingredients rescaled to the picked number of servings (RecipeDetailAdapter.ServingsUpdateTask).
 */
class ServesConfirmClickListener implements View.OnClickListener {
    final ServesDialogClickListener dialogListener;
    final NumberPicker picker;
    final Dialog dialog;

    ServesConfirmClickListener(ServesDialogClickListener dialogListener, NumberPicker picker, Dialog dialog) {
        this.dialogListener = dialogListener;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogListener.adapter.new ServingsUpdateTask(picker.getValue()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
