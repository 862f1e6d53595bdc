package com.garrivia.chickenfree.Widgets;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiStandIn;

/** The article widget as the launcher runs it: drawn from the stored article, refreshed by its worker, a tap opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
    /** Workers the WorkManager has started, held until the test runs them. */
    final List<Runnable> workers = new ArrayList<>();

    /** A WorkManager of this test's app (in the app, work-runtime's start-up provider makes it), its workers held. */
    void startWorkManager() {
        Configuration configuration = new Configuration.Builder().setExecutor(workers::add).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    static String title(View widget) {
        return ((TextView) widget.findViewById(R.id.article_text)).getText().toString();
    }

    @Test
    public void drawsTheStoredArticleRefreshesItAndOpensTheReader() throws Exception {
        startApiStandIn();
        startWorkManager();
        prefs().edit().putString("currentArticletitle", "Stored article").putString("currentArticleItem", "3").commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(AppWidget.class, R.layout.article_widget);
        waitUntil(() -> "Stored article".equals(title(widgets.getViewFor(id))));

        widgets.getViewFor(id).findViewById(R.id.article_widget).performClick();
        Intent reader = nextStartedActivity();
        assertEquals("http://links.example/openurl/https://reader.example/app/play/readingRoom.html?id=3", reader.getStringExtra("articlereader"));
        MainActivity main = (MainActivity) launch(reader);
        assertEquals(R.id.webViewFragmentDestination, main.navController.getCurrentDestination().getId());
        assertEquals("https://reader.example/app/play/readingRoom.html?id=3", main.navController.getCurrentBackStackEntry().getArguments().getString("url"));

        List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosByTag("appwidget").get(); // enqueued as the widget was enabled
        assertEquals(1, work.size());
        waitUntil(() -> !workers.isEmpty());
        workers.remove(0).run();
        waitUntil(() -> !"Stored article".equals(title(widgets.getViewFor(id))));
        String fetched = prefs().getString("currentArticletitle", "");
        assertEquals(fetched, title(widgets.getViewFor(id)));
        assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("feed=widget") && r.contains("&lang=en")));
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app()).getWorkInfosByTag("appwidget").get().get(0).getState());

        widgets.getViewFor(id).findViewById(R.id.article_widget).performClick();
        assertEquals("http://links.example/openurl/https://reader.example/app/play/readingRoom.html?id=" + prefs().getString("currentArticleItem", ""),
                nextStartedActivity().getStringExtra("articlereader"));
    }
}
