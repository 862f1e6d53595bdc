/*
 * Holds the views of one main-set row. Each is looked up by id once from the row's layout, so a
 * binding adapter can fill the heading, texts, image, cards and the two nested RecyclerViews
 * without searching the view tree again.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

/**
 * The fields are package-private, so adapters in this package read and write them directly.
 */
public class MainSetViewHolder extends RecyclerView.ViewHolder{
    TextView mainSetText;
    TextView mainSetHeadText;
    RecyclerView subSetRecyclerView;
    View mainSetView;
    LinearLayout mainSetRootLayout;
    CardView moreCard;
    RecyclerView goalsRecyclerView;
    CardView startPlanCard;
    ImageView dietTopImage;
    TextView descriptionText, quotesText;
    /**
     * findViewById returns null for any id that the inflated layout lacks, so every field depends
     * on the row layout declaring that id.
     */
    public MainSetViewHolder(View mainView) {
        super(mainView);
        mainSetText=mainView.findViewById(R.id.mainSetTextView);
        subSetRecyclerView=mainView.findViewById(R.id.subSetRecyclerView);
        mainSetView=mainView.findViewById(R.id.mainSetView);
        mainSetRootLayout=mainView.findViewById(R.id.mainsetRootView);
        moreCard=mainView.findViewById(R.id.moreCardView);
        goalsRecyclerView=mainView.findViewById(R.id.goalsRV);
        startPlanCard=mainView.findViewById(R.id.startPlanCard);
        dietTopImage=mainView.findViewById(R.id.dietTopImage);
        mainSetHeadText=mainView.findViewById(R.id.mainSetTextViewHead);
        descriptionText=mainView.findViewById(R.id.descriptionTextView);
        quotesText=mainView.findViewById(R.id.quotesText);
    }
}
