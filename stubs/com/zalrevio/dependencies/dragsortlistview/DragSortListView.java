// Stand-in for DragSortListView (not served): a ListView whose rows can be dragged to a new place while dragging is enabled; the drop is reported to a DropListener with list positions without headers.
package com.zalrevio.dependencies.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled;
    private int dragFrom = INVALID_POSITION;
    private View draggedView;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dragEnabled || position < getHeaderViewsCount()) {
                    return false;
                }
                dragFrom = position;
                draggedView = view;
                view.setAlpha(0.6f);
                return true;
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled) {
            endDrag();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        // While a drag is under way this stub draws no floating copy of the row and moves no other
        // rows; only the release decides the new place. DragSortListView instead has the dragged
        // row follow the finger as the other rows make room.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int headers = getHeaderViewsCount();
                int count = getCount() - headers - getFooterViewsCount();
                int target = to == INVALID_POSITION
                        ? (ev.getY() < 0 ? 0 : count - 1)
                        : Math.max(0, Math.min(count - 1, to - headers));
                int from = dragFrom - headers;
                endDrag();
                if (dropListener != null && from != target) {
                    dropListener.drop(from, target);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        draggedView = null;
        dragFrom = INVALID_POSITION;
    }
}
