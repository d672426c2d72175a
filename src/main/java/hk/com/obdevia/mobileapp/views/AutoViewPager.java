/*
 * Turns a ViewPager into a carousel that moves one page every five seconds and wraps from the last
 * page to the first. startAutoScroll posts a task to a Handler, and that task moves the page and
 * then reposts itself. Any touch clears every pending task on that Handler and schedules a restart
 * three seconds later, so repeated touches keep pushing the restart back. The Handler is made
 * lazily, so a pause only schedules a restart once scrolling has started at least once.
 */
package hk.com.obdevia.mobileapp.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AutoViewPager extends ViewPager {

    private boolean isAutoScrolling;
    private Handler mHandler;
    private long INTERVAL = 5 * 1000;
    private long RESUME_PERIOD = 3 * 1000; // resume auto-scrolling after 3 seconds

    private Runnable pageLoopingTask = new Runnable() {
        @Override
        public void run() {
            scrollToNextPage();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private Runnable checkContinueTask = new Runnable() {
        @Override
        public void run() {
            startAutoScroll();
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Guard against a second loop: without it each call would post another self-reposting
        // task, and pages would advance faster.
        if (isAutoScrolling) return;
        try {
            if (mHandler == null) mHandler = new Handler();
            isAutoScrolling = true;
            mHandler.postDelayed(pageLoopingTask, INTERVAL);
        }
        catch (Exception ex) {
            isAutoScrolling = false;
        }
    }

    public void pauseAutoScroll() {
        removeAllCallback();
        if (mHandler != null){
            mHandler.postDelayed(checkContinueTask, RESUME_PERIOD);
        }
    }

    public void removeAllCallback() {
        isAutoScrolling = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void scrollToNextPage() {
        // With 3 pages total is 2, so from item 2 the next step goes back to item 0.
        int total = getAdapter().getCount() - 1;
        if (getCurrentItem() < total) {
            setCurrentItem(getCurrentItem() + 1);
        }
        else {
            setCurrentItem(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pauseAutoScroll();
        return super.onTouchEvent(ev);
    }
}
