/*
 * Shows one page of a paged onboarding tutorial: it picks a layout from the page index and fills
 * in an image, a title, a description and a selected progress dot. The host passes the content
 * through setPageData before the view is built. onSaveInstanceState copies that content into the
 * Bundle, and onCreateView reads it back when the fragment is recreated without it. The dataReady
 * flag links these steps, since values are saved or bound only while it is true. Index 5 gives a
 * blank page with nothing bound.
 */
package app.screens;

import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.arabicrecipes.R;

public class OnboardingPageFragment extends Fragment {

    /**
     * Set to true only in setPageData. While it is false nothing is saved, and the inflated layout
     * is returned unfilled.
     */
    boolean dataReady = false;
    int pageIndex;
    String title;
    String[] imageUrls;
    String description;
    ImageLoader imageLoader;

    /**
     * Must run before onCreateView, because nothing binds the content again afterwards. imageUrls
     * is indexed by pageIndex, not read from the start.
     */
    public void setPageData(String[] imageUrls, String title, String description, int pageIndex, ImageLoader imageLoader){
        this.pageIndex = pageIndex;
        this.title = title;
        this.imageUrls = imageUrls;
        this.description = description;
        this.imageLoader = imageLoader;
        this.dataReady = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ImageLoader is not stored. On restore, onCreateView uses the ImageLoader singleton
        // instead.
        if (dataReady) {
            outState.putBoolean("dataReady", true);
            outState.putInt("pageIndex", pageIndex);
            outState.putString("title", title);
            outState.putStringArray("imageUrls", imageUrls);
            outState.putString("description", description);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores from the Bundle only when no data was set directly, so content from setPageData
        // wins over saved state.
        if (!dataReady && savedInstanceState != null && savedInstanceState.getBoolean("dataReady", false)) {
            setPageData(savedInstanceState.getStringArray("imageUrls"), savedInstanceState.getString("title"),
                    savedInstanceState.getString("description"), savedInstanceState.getInt("pageIndex"), ImageLoader.getInstance());
        }

        // Inflate the layout resource that'll be returned
        ViewGroup rootView;

        if(pageIndex==5) rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page_empty, container, false);
        else{

            // Index 0 uses the start layout, 2 the top-dock layout and 3 the 95 layout. Indexes 1
            // and 4, and any other index except 5, use the default page layout.
            rootView = (ViewGroup) inflater.inflate(
                    (pageIndex==0? R.layout.fragment_screen_slide_start: pageIndex==2?R.layout.fragment_screen_slide_page_top_dock:pageIndex==3?R.layout.fragment_screen_slide_page_95:
                            R.layout.fragment_screen_slide_page), container, false);

            // The start page is the only one with no close-button lookup. On every other page,
            // tapping the button finishes the hosting activity.
            if(pageIndex !=0){
                ImageButton close_button = (ImageButton)rootView.findViewById(R.id.close_button);
                close_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            }


            if(dataReady) {

                ImageView tut_imageView = (ImageView) rootView.findViewById(R.id.tut_imageView);
                TextView title = (TextView) rootView.findViewById(R.id.tutorial_title);
                TextView desc = (TextView) rootView.findViewById(R.id.tutorial_desc);


                // For pageIndex 3 the array needs at least four entries.
                imageLoader.displayImage(imageUrls[pageIndex], tut_imageView);

                title.setText(this.title);
                desc.setText(description);

                // Index 0 selects dot1, up to index 4, which selects dot5.
                ImageView dot = null;
                switch (pageIndex) {
                    case 0:
                        dot = (ImageView) rootView.findViewById(R.id.dot1);
                        break;
                    case 1:
                        dot = (ImageView) rootView.findViewById(R.id.dot2);
                        break;
                    case 2:
                        dot = (ImageView) rootView.findViewById(R.id.dot3);
                        break;
                    case 3:
                        dot = (ImageView) rootView.findViewById(R.id.dot4);
                        break;
                    case 4:
                        dot = (ImageView) rootView.findViewById(R.id.dot5);
                        break;
                }
                // For an index outside 0 to 4, dot stays null and the exception is caught and
                // printed, so the page still shows without a selected dot.
                try {
                    dot.setImageResource(R.drawable.selected_circle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

}
