package nl.brabetor.apps.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen's tab bar. Its listener also hears a second quick tap on the same tab as a
 * double click.
 */
public class MainTabLayout extends TabLayout {

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addTabListener(final Listener listener) {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            private int lastTapPosition = -1;
            private long lastTapTime;

            @Override
            public void onTabSelected(Tab tab) {
                rememberTap(tab);
                listener.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                // A tap on the selected tab soon after the previous tap on it is a double click;
                // the tap after that starts counting again.
                if (tab.getPosition() == lastTapPosition
                        && SystemClock.uptimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapPosition = -1;
                    listener.onTabDoubleClicked(tab);
                } else {
                    rememberTap(tab);
                    listener.onTabReselected(tab);
                }
            }

            private void rememberTap(Tab tab) {
                lastTapPosition = tab.getPosition();
                lastTapTime = SystemClock.uptimeMillis();
            }
        });
    }

    public abstract static class Listener {

        public void onTabSelected(Tab tab) {
        }

        public void onTabReselected(Tab tab) {
        }

        protected void onTabDoubleClicked(Tab tab) {
        }
    }
}
