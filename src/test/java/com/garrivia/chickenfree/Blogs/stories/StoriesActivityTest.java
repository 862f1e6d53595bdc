package com.garrivia.chickenfree.Blogs.stories;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.api.ApiStandIn;

/** The stories player, started as the /storyName app link starts it (extra dietData); the story from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {

    static List<String> page(StoriesActivity a) {
        return Arrays.asList(text(a, R.id.tvStories), text(a, R.id.tvStories2), text(a, R.id.tvStories3));
    }

    static String text(StoriesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    static void tap(StoriesActivity a, int id) {
        a.findViewById(id).performClick();
        idleFor(100);
    }

    @Test
    public void playsTheStoryPageByPageAndClosesAfterTheLast() {
        startApiStandIn();
        StoriesActivity a = launch(StoriesActivity.class, new Intent(app(), StoriesActivity.class).putExtra("dietData", "keto-basics"));
        waitUntil(() -> text(a, R.id.tvStories).length() > 0);
        assertEquals(Arrays.asList("What is keto?", "A diet that swaps most carbs for fat.", ""), page(a));
        waitUntil(() -> ApiStandIn.requests().containsAll(Arrays.asList("/RIA/images/keto-1-top-l.jpg", "/RIA/images/keto-1-bottom-l.jpg")));

        tap(a, R.id.skip);
        assertEquals(Arrays.asList("What to eat", "Meat, fish, eggs, cheese, nuts and greens.", "Try Shish Tawook."), page(a));
        tap(a, R.id.reverse);
        assertEquals("What is keto?", text(a, R.id.tvStories));
        idleFor(5000); // a page lasts 5 s
        assertEquals("What to eat", text(a, R.id.tvStories));
        tap(a, R.id.skip);
        assertEquals("What to avoid", text(a, R.id.tvStories));
        assertFalse(a.isFinishing());
        tap(a, R.id.skip);
        assertTrue(a.isFinishing());
    }
}
