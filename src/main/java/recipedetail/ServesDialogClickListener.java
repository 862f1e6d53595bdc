/*
 * Opens a serving-count dialog for the recipe detail adapter, with a number picker preset to the
 * recipe's servings and a confirm card handled by ServesConfirmClickListener. It uses the
 * adapter's shared isBusy flag so that clicks alternate between an animation and the dialog.
 */
package recipedetail;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garrivia.arabicrecipes.R;
import com.shawnlin.numberpicker.NumberPicker;

class ServesDialogClickListener implements View.OnClickListener {

        final int servings;
    final boolean selected;
    final RecipeDetailAdapter adapter;
    ServesDialogClickListener(RecipeDetailAdapter adapter, int servings, boolean selected){
        this.adapter = adapter;
        this.servings = servings;
        this.selected = selected;
    }

        @Override
        public void onClick(View v3) {

            try {
                // Alternation: when isBusy is false, this click sets it to true, plays the
                // adapter's click animation and returns; the next click finds it true, clears it
                // and builds the dialog, so the dialog opens on every second click.
                if (!adapter.isBusy) {
                    try {
                        adapter.isBusy = true;
                        adapter.animateClick(v3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                adapter.isBusy = false;
                Dialog dialog = new Dialog(adapter.context);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.serves_dialog);
                TextView heading = null;
                try {
                    heading = (TextView) dialog.findViewById(R.id.catHeading);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
                CardView saveConfirm = (CardView)dialog.findViewById(R.id.card_view);
                saveConfirm.setOnClickListener(new ServesConfirmClickListener(this, picker, dialog));
                // The picker is set before the dialog is shown, so it opens on the recipe's
                // current servings.
                picker.setValue(servings);
                dialog.show();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
