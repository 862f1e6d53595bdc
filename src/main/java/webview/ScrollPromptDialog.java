package webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

/**
 * The premium prompt of the recipe screen: shown when a free user reads on in a premium recipe, asks for a
 * second favourite, or opens the meal planner of a premium recipe (RecipeFragment, RecipeDetailAdapter).
 * "Go premium" opens the paywall (OnBoardingMainActivity, as the other premium cards do); "later" closes
 * the prompt and takes the recipe's list back to its top.
 */
public class ScrollPromptDialog extends Dialog {
    final RecyclerView recyclerView;
    final Activity activity;

    public ScrollPromptDialog(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.scroll_prompt_dialog);
        findViewById(R.id.scrollPromptPremium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString("PremiumBuyFrom", "PremiumBuyFromRecipePage").apply();
                Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.scrollPromptLater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(dialog -> {
            if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
        });
    }
}
