package platform.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * 截图：单个 View 截成位图，滚动页面的整段内容拼成长图
 */
public class BitmapCaptureUtils {

    /**
     * The view as it is laid out now; null when it has no size.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the whole content of the scroll view (its child at full height) over the head bitmap,
     * then the foot bitmap below it. The head is drawn at the top, behind the content; background
     * fills what the head does not cover. Null when there is nothing to draw.
     */
    public static Bitmap captureLong(ViewGroup scrollView, Bitmap head, Bitmap foot, int background, View content) {
        if (scrollView == null || content == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            return null;
        }
        int width = content.getWidth();
        int footHeight = foot != null ? foot.getHeight() * width / Math.max(1, foot.getWidth()) : 0;
        Bitmap bitmap = Bitmap.createBitmap(width, content.getHeight() + footHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background != 0 ? background : Color.WHITE);
        if (head != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(head, width, head.getHeight() * width / Math.max(1, head.getWidth()), true), 0, 0, null);
        }
        content.draw(canvas);
        if (foot != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(foot, width, footHeight, true), 0, content.getHeight(), null);
        }
        return bitmap;
    }
}
