/*
 * Shows each dietary-preference group as a heading above a wrapping row of tappable chips, and
 * keeps the user's choices in one string in which each chosen value is followed by a comma.
 * Binding colours each chip from that string, and tapping a chip adds or removes its value and
 * recolours the chip at once. That string is the only selection state, it is shared and changed by
 * every row, and callers read it back through getSelectedItems.
 */
package recipedetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Data.DietaryPrefsData;

import java.util.ArrayList;

public class DietaryPrefsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<DietaryPrefsData> items;
    /**
     * Selected values, each ending in a comma, e.g. "Vegan,Halal,"; the comma marks where a value
     * ends for both contains and replace.
     */
    String selectedItems;
    Context context;

    /**
     * Pass an empty string for no selection, because binding and clicks call contains directly on
     * selectedItems.
     */
    public DietaryPrefsAdapter(Context context, ArrayList<DietaryPrefsData> items, String selectedItems){
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public String getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_preference_item, parent, false);
        return new HeadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HeadingViewHolder vh = (HeadingViewHolder) holder;
        vh.heading.setText(items.get(position).getHeading());
        // Rows are recycled, so chips left from an earlier binding are cleared before this group's
        // chips are added.
        vh.chips.removeAllViews();

        for(int i  = 0; i < items.get(position).getItems().size(); i++){

            final ViewGroup subGroup = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.chip_sparkle_item, vh.chips, false);
            final TextView text = (TextView) subGroup
                    .findViewById(R.id.topchiptext);
            final CardView chipView = (CardView) subGroup
                    .findViewById(R.id.topchipview);

            text.setText(items.get(position).getItems().get(i));
            // Copy of the loop index, because the anonymous click listener can only capture
            // effectively final locals.
            final int chip = i;
            subGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        String val = items.get(position).getItems().get(chip);
                        GradientDrawable gd;
                        // Toggle example: with selectedItems "Vegan," a tap on Vegan removes
                        // "Vegan," and leaves "", then turns the chip white with black text; a
                        // second tap appends "Vegan," again and applies the gradient.
                        if(selectedItems.contains(val+",")){
                            // this chip is selected now remove from selectedItems and change color
                            selectedItems = selectedItems.replace(val+",","");
                            text.setTextColor(Color.BLACK);
                            gd  = new GradientDrawable();
                            gd.setColor(Color.WHITE);
                            gd.setCornerRadius(56);
                            chipView.setBackground(gd);
                        }else{
                            // change it to selected mode
                            selectedItems+= val + ",";
                            text.setTextColor(Color.WHITE);
                            gd = new GradientDrawable(
                                    GradientDrawable.Orientation.LEFT_RIGHT,
                                    new int[]{Color.parseColor("#3BDBAF"), Color.parseColor("#5C9AC1")});
                            gd.setCornerRadius(56);
                            chipView.setBackground(gd);
                        }
                        Log.d("BottomSheetItem",selectedItems);
                    }catch (Exception e){
                        Log.d("BottomSheetItem","error: "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

            // The initial look mirrors the two click branches, so a rebound chip shows whether its
            // value is already in selectedItems.
            try {
                String val = items.get(position).getItems().get(i);
                GradientDrawable gd;
                if(!selectedItems.contains(val+",")){
                    // Not selected
                    text.setTextColor(Color.BLACK);
                    gd  = new GradientDrawable();
                    gd.setColor(Color.WHITE);
                    gd.setCornerRadius(56);
                }else{
                    // this one is selected already
                    text.setTextColor(Color.WHITE);
                    gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Color.parseColor("#3BDBAF"), Color.parseColor("#5C9AC1")});
                    gd.setCornerRadius(56);
                }
                chipView.setBackground(gd);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Each chip is added inside its own try, so one failing add does not stop the rest
                // of the loop.
                vh.chips.addView(subGroup);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the group heading and the FlexboxLayout that wraps the chips onto as many lines as
     * they need.
     */
    public static class HeadingViewHolder extends  RecyclerView.ViewHolder{

        public TextView heading;
        FlexboxLayout chips;

        public HeadingViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.subHeadingText);
            chips = (FlexboxLayout) itemView.findViewById(R.id.flexibox);
        }
    }
}
