/*
 * Renders views into ARGB_8888 bitmaps for long screenshots. captureView draws one view that has
 * already been laid out. captureRecyclerView builds each adapter item off-screen, captures it with
 * captureView and stacks the results; captureScrollView draws the whole content view in one pass.
 * Both long captures call drawBackground first, so the fill color goes down, then the background
 * image, then the content. Item bitmaps are recycled here; the returned bitmap belongs to the
 * caller.
 */
package app.module.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 长截图：View、RecyclerView 全部条目、ScrollView 全部内容
 */
public class ScreenshotUtils {

    public static Bitmap captureView(View view) {
        // A view that has not been laid out has zero size and cannot back a bitmap, so null is
        // returned.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Renders adapter positions [fromPosition, toPosition) except the excluded ones, each bound
     * into a fresh view holder at the list's width, stacked over bgColor and the background
     * (drawn at the top, scaled to the width). Null when nothing was drawn.
     */
    @SuppressWarnings("unchecked")
    public static Bitmap captureRecyclerView(RecyclerView recyclerView, Bitmap background, int bgColor,
                                             int fromPosition, int toPosition, Set<Integer> excludedPositions) {
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getWidth() <= 0) {
            return null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int width = recyclerView.getWidth();
        // The end is clamped to the item count and the start to 0, so out-of-range bounds only
        // shrink the range. For example, from -2 to 50 over 10 items draws positions 0 to 9.
        int end = Math.min(toPosition, adapter.getItemCount());
        List<Bitmap> items = new ArrayList<>();
        int totalHeight = 0;
        for (int i = Math.max(fromPosition, 0); i < end; i++) {
            if (excludedPositions != null && excludedPositions.contains(i)) {
                continue;
            }
            // A fresh holder for each position leaves the on-screen holders untouched and also
            // covers items that are scrolled out of view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View itemView = holder.itemView;
            // Exact width and unbounded height, so each item takes its natural height at the
            // list's width.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            Bitmap item = captureView(itemView);
            if (item != null) {
                items.add(item);
                totalHeight += item.getHeight();
            }
        }
        // Also covers an empty range, or a range where every position was excluded.
        if (totalHeight <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawBackground(canvas, width, bgColor, background);
        int top = 0;
        for (Bitmap item : items) {
            canvas.drawBitmap(item, 0, top, null);
            top += item.getHeight();
            // Each item bitmap is recycled as soon as it has been copied into the result, so only
            // the result stays in memory.
            item.recycle();
        }
        return result;
    }

    /**
     * Whole content of the scroll view as if scrolled to the top: bgColor, the background at the
     * top, the content, and the title bar over it. Null when the content has no size.
     */
    public static Bitmap captureScrollView(NestedScrollView scrollView, Bitmap background, Bitmap title,
                                           int bgColor, View content) {
        if (scrollView == null || content == null) {
            return null;
        }
        int width = scrollView.getWidth();
        // The height comes from content, not from the scroll view, so the bitmap covers the full
        // scrollable length and not just the visible part.
        int height = content.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawBackground(canvas, width, bgColor, background);
        // Drawing content directly, instead of the scroll view, skips the scroll offset the parent
        // would apply. The title is drawn after it so that it sits on top.
        content.draw(canvas);
        if (title != null && !title.isRecycled()) {
            canvas.drawBitmap(title, 0, 0, null);
        }
        return result;
    }

    private static void drawBackground(Canvas canvas, int width, int bgColor, Bitmap background) {
        // A color of 0 is fully transparent, so it is skipped and the canvas stays transparent
        // under the image.
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        if (background != null && !background.isRecycled() && background.getWidth() > 0) {
            // Scaled to the canvas width with its aspect ratio kept. For example, a 540 by 300
            // image on a 1080-wide canvas is drawn 1080 by 600 from the top edge.
            int height = Math.round(background.getHeight() * (float) width / background.getWidth());
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
    }
}
