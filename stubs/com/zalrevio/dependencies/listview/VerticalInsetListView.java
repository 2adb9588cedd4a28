// Stand-in for VerticalInsetListView (not served): the drag-sort city list that keeps its rows clear of the system bars by taking the top and bottom window insets as padding.
package com.zalrevio.dependencies.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.zalrevio.dependencies.dragsortlistview.DragSortListView;

public class VerticalInsetListView extends DragSortListView {

    public VerticalInsetListView(Context context) {
        super(context);
    }

    public VerticalInsetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(),
                getPaddingRight(), insets.getSystemWindowInsetBottom());
        setClipToPadding(false);
        return insets;
    }
}
