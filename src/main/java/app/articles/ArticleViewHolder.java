/*
 * Looks up the card, image and two text views of one article row once, so ArticleAdapter can fill
 * them and attach the card's click listener without repeated lookups.
 */
package app.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView titleText, sentenceText;
    CardView card;

    public ArticleViewHolder(@NonNull View itemView) {
        super(itemView);
        card = itemView.findViewById(R.id.article_grid_card);
        image = itemView.findViewById(R.id.articleIV);
        titleText = itemView.findViewById(R.id.articleName);
        sentenceText = itemView.findViewById(R.id.article_sentence);
    }
}
