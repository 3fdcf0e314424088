// Stand-in for antistatic.spinnerwheel.AbstractWheel (android-spinnerwheel): a plain list of the adapter's
// items. Tapping an item, or stopping a drag (the item nearest the middle), makes it the current item and
// tells the scrolling listeners that scrolling started and finished.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends ListView {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private int currentItem;
    private boolean touchScrolled;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                notifyScrollingStarted();
                setCurrentItem(position);
                notifyScrollingFinished();
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !touchScrolled) {
                    touchScrolled = true;
                    notifyScrollingStarted();
                } else if (scrollState == SCROLL_STATE_IDLE && touchScrolled) {
                    touchScrolled = false;
                    int position = pointToPosition(getWidth() / 2, getHeight() / 2);
                    if (position == INVALID_POSITION) {
                        position = getFirstVisiblePosition() + getChildCount() / 2;
                    }
                    setCurrentItem(position);
                    notifyScrollingFinished();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** null leaves the wheel empty. */
    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        setAdapter(viewAdapter);
    }

    /**
     * Takes any index without a range check and notifies no changing listeners. The library's
     * AbstractWheel ignores an index outside its adapter unless it is cyclic, and tells its
     * changing listeners when the item changes.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
