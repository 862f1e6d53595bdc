package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;

import app.screens.OnboardingPageFragment;

/**
 * Full-screen onboarding activity that pages through six tutorial pages and closes itself once the
 * last one is reached.
 */
public class Tutorial_Slider extends FragmentActivity {

    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    ImageLoader imageLoader;
    String[] webpUrls;
    String[] titles;
    String[] details;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove title bar
        try {
            // requestWindowFeature must run before setContentView. If this block fails, the
            // activity still opens, just without fullscreen.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Remove notification bar
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {e.printStackTrace(); }



        setContentView(R.layout.activity_tutorial__slider);

        imageLoader = ImageLoader.getInstance();


        // Instantiate a ViewPager and a PagerAdapter.

        webpUrls = getResources().getStringArray(R.array.tutorials_webpUrls);
        titles = getResources().getStringArray(R.array.tutorials_title);
        details = getResources().getStringArray(R.array.tutorials_details);

        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);





        pager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling onto the last page closes the tutorial
                if(position ==5)
                {

                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



    }



    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at six pages. titles and details must each hold at least six entries, or
            // getItem throws. The check for position 5 in onPageScrolled depends on this count.
            return 6;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole webpUrls array plus its own title, details and index.
            Fragment fragment = new OnboardingPageFragment();
            ((OnboardingPageFragment)fragment).setPageData(webpUrls, titles[position], details[position], position, imageLoader);
            return fragment;
        }
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            try{super.onBackPressed(); }catch (Exception e){e.printStackTrace();}

        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }



}
