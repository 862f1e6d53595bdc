/*
 * Shows saved Markdown results as swipeable pages with numbered tabs. The recipe and result list
 * come from intent extras and go to MarkdownAdapter; the pager then opens on the requested
 * position, and TabLayoutMediator creates one tab per page, labelled by setTabNumberLabel. Finally
 * the tab margins are set according to how many tabs exist.
 */
package com.garrivia.chickenfree.MagicSparkle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

import recipedetail.MarkdownAdapter;

public class MarkDownReaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Dark status-bar icons need API 23; older versions keep the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        setContentView(R.layout.activity_mark_down_reader);

        ViewPager2 viewPager = findViewById(R.id.viewpagerLayout);

        Intent mIntent = getIntent();

        Recipe mRecipe = (Recipe) mIntent.getSerializableExtra("mRecipe");

        // A raw ArrayList; its element type is whatever MarkdownAdapter reads.
        ArrayList sparkleData = (ArrayList) mIntent.getSerializableExtra("sparkleRecipeData");

        int currentPosition = mIntent.getIntExtra("position", 0);

        MarkdownAdapter markdownAdapter = new MarkdownAdapter(this, this, sparkleData, mRecipe);

        viewPager.setAdapter(markdownAdapter);

        // Page 0 is already shown, so only a later in-range position moves the pager; out-of-range
        // values are ignored.
        if(sparkleData != null && currentPosition > 0 && currentPosition < sparkleData.size())
            viewPager.setCurrentItem(currentPosition, true);

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // Attached after setAdapter so the tabs match the pager's pages.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> setTabNumberLabel(tab, position)
        ).attach();

        try {
            // One tab is hidden; two tabs get 28/12 pixel margins; three or more get 8/2 on the
            // first and last and 4/2 on the rest. getChildAt(0) is the tab strip holding each
            // tab's view.
            if(tabLayout.getTabCount() == 1){
                tabLayout.setVisibility(View.GONE);
            }else if(tabLayout.getTabCount() == 2){
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                    p.setMargins(28, 12, 28, 12);
                    tab.requestLayout();
                }
            }else{
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();

                    if(i == 0 || i == tabLayout.getTabCount() - 1) {
                        p.setMargins(8, 2, 8, 2);
                    } else {
                        p.setMargins(4, 2, 4, 2);
                    }
                    tab.requestLayout();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Tab labels are 1-based: page 0 shows "1".
     */
    private static void setTabNumberLabel(TabLayout.Tab tab, int position) {
        tab.setText(String.valueOf(position + 1));
    }
}
