package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

public class SubsetViewHolder extends RecyclerView.ViewHolder {
            ImageView subImage, subPurchaseImage;
            TextView subImageName,subImageCardName,calorieText,carbsText,calorieCardText,carbsCardText;
            CardView subSetCard;
            View purchaseBackground;
            LinearLayout subsetLayout,subCardData,bottomCardData;

            public SubsetViewHolder(View v) {
                super(v);
                subImage = v.findViewById(R.ViewIds.subImageView);
                subPurchaseImage = v.findViewById(R.ViewIds.subPurchaseImageView);
                subImageName = v.findViewById(R.ViewIds.subImageNameText);
                subSetCard = v.findViewById(R.ViewIds.subSetCardView);
                purchaseBackground = v.findViewById(R.ViewIds.purchaseBackground);
                subsetLayout = v.findViewById(R.ViewIds.subsetLinearLayout);
                calorieText = v.findViewById(R.ViewIds.calorieTextView);
                carbsText = v.findViewById(R.ViewIds.carbsTextView);
                subCardData = v.findViewById(R.ViewIds.subCardData);
                subImageCardName = v.findViewById(R.ViewIds.subImageCardNameText);
                calorieCardText = v.findViewById(R.ViewIds.calorieCardTextView);
                carbsCardText = v.findViewById(R.ViewIds.carbsCardTextView);
                bottomCardData = v.findViewById(R.ViewIds.bottomCardData);
            }
        }
