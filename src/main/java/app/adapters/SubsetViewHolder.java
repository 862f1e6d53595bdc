/*
 * Caches the child views of a recipe subset card, so the adapter's bind step only sets text,
 * images and visibility. It keeps two sets of text views: the card ones inside subCardData and the
 * plain ones inside bottomCardData. The adapter shows one container and hides the other, depending
 * on its mode.
 */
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

            /**
             * Both the subset and subset_end layouts are passed here, and findViewById returns
             * null for any id a layout lacks.
             */
            public SubsetViewHolder(View v) {
                super(v);
                subImage = v.findViewById(R.id.subImageView);
                subPurchaseImage = v.findViewById(R.id.subPurchaseImageView);
                subImageName = v.findViewById(R.id.subImageNameText);
                subSetCard = v.findViewById(R.id.subSetCardView);
                purchaseBackground = v.findViewById(R.id.purchaseBackground);
                subsetLayout = v.findViewById(R.id.subsetLinearLayout);
                calorieText = v.findViewById(R.id.calorieTextView);
                carbsText = v.findViewById(R.id.carbsTextView);
                subCardData = v.findViewById(R.id.subCardData);
                subImageCardName = v.findViewById(R.id.subImageCardNameText);
                calorieCardText = v.findViewById(R.id.calorieCardTextView);
                carbsCardText = v.findViewById(R.id.carbsCardTextView);
                bottomCardData = v.findViewById(R.id.bottomCardData);
            }
        }
