package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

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
    public MainSetViewHolder(View mainView) {
        super(mainView);
        mainSetText=mainView.findViewById(R.ViewIds.mainSetTextView);
        subSetRecyclerView=mainView.findViewById(R.ViewIds.subSetRecyclerView);
        mainSetView=mainView.findViewById(R.ViewIds.mainSetView);
        mainSetRootLayout=mainView.findViewById(R.ViewIds.mainsetRootView);
        moreCard=mainView.findViewById(R.ViewIds.moreCardView);
        goalsRecyclerView=mainView.findViewById(R.ViewIds.goalsRV);
        startPlanCard=mainView.findViewById(R.ViewIds.startPlanCard);
        dietTopImage=mainView.findViewById(R.ViewIds.dietTopImage);
        mainSetHeadText=mainView.findViewById(R.ViewIds.mainSetTextViewHead);
        descriptionText=mainView.findViewById(R.ViewIds.descriptionTextView);
        quotesText=mainView.findViewById(R.ViewIds.quotesText);
    }
}
