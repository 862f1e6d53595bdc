// Stands in for jp.shts.android.storiesprogressview.StoriesProgressView (published only on JitPack):
// a row of per-story progress bars; the current one fills over the story duration, then the listener is told
// onNext (the next bar starts) or, after the last bar, onComplete. skip() ends the current bar at once,
// reverse() tells onPrev and starts the previous bar again (or the current one, on the first).
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;
    private static final long TICK_MILLIS = 50;

    private final List<ProgressBar> progressBars = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StoriesListener storiesListener;
    private long duration = 2000;
    private int current = -1;
    private long elapsed;
    private boolean paused;
    private boolean isComplete;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK_MILLIS;
            if (elapsed >= duration) {
                finishCurrent();
            } else {
                progressBars.get(current).setProgress((int) (elapsed * MAX / duration));
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void setStoriesCount(int storiesCount) {
        handler.removeCallbacks(tick);
        progressBars.clear();
        removeAllViews();
        current = -1;
        isComplete = false;
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < storiesCount; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(i == 0 ? 0 : gap, 0, 0, 0);
            progressBars.add(bar);
            addView(bar, params);
        }
    }

    public void setStoryDuration(long duration) {
        this.duration = duration;
    }

    public void startStories() {
        startStories(0);
    }

    public void startStories(int from) {
        for (int i = 0; i < from; i++) {
            progressBars.get(i).setProgress(MAX);
        }
        start(from);
    }

    public void skip() {
        if (isComplete || current < 0) return;
        handler.removeCallbacks(tick);
        finishCurrent();
    }

    public void reverse() {
        if (isComplete || current < 0) return;
        handler.removeCallbacks(tick);
        if (storiesListener != null) storiesListener.onPrev();
        progressBars.get(current).setProgress(0);
        start(current > 0 ? current - 1 : current);
    }

    public void pause() {
        if (current < 0) return;
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (current < 0 || isComplete || !paused) return;
        paused = false;
        handler.postDelayed(tick, TICK_MILLIS);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
    }

    private void start(int index) {
        current = index;
        elapsed = 0;
        paused = false;
        progressBars.get(index).setProgress(0);
        handler.postDelayed(tick, TICK_MILLIS);
    }

    private void finishCurrent() {
        progressBars.get(current).setProgress(MAX);
        if (current + 1 < progressBars.size()) {
            if (storiesListener != null) storiesListener.onNext();
            start(current + 1);
        } else {
            isComplete = true;
            if (storiesListener != null) storiesListener.onComplete();
        }
    }
}
