// Stand-in shared by the ad networks' stand-ins (not served): the plain view a placeholder ad draws, a solid block in the network's colour with the word 广告 and a close/skip button; it reports its first attach to a window as the impression, a tap on the block as a click and a tap on the button as a close; as an interstitial it shows in a dialog, and it can count down to a time-over. Each network's AdPlaceholderView gives it its colour.
package standin.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.IntConsumer;

public class PlaceholderAdView extends FrameLayout {

    private final TextView closeButton;
    private Runnable onImpression;
    private Runnable onClose;
    private boolean impressed;
    private boolean closed;
    private int secondsLeft;
    private final Runnable tick = this::tick;
    private IntConsumer onTick;
    private Runnable onTimeOver;

    public PlaceholderAdView(Context context, String closeText, int width, int height, int color) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(color);
        label.setMinHeight(dp(context, 80));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new TextView(context);
        closeButton.setText(closeText);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeButton.setBackgroundColor(0x80000000);
        int padding = dp(context, 6);
        closeButton.setPadding(padding * 2, padding, padding * 2, padding);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Shows a placeholder interstitial in a dialog over the view's (activity) context: shown runs when the dialog
     * shows, closed when it goes away (its close button or back).
     */
    public static Dialog showInDialog(PlaceholderAdView view, Runnable shown, Runnable click, Runnable closed) {
        Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.bind(null, click, dialog::dismiss);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnShowListener(d -> {
            if (shown != null) {
                shown.run();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (closed != null) {
                closed.run();
            }
        });
        dialog.show();
        return dialog;
    }

    public static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Any of the three may be null; the close runs at most once. */
    public void bind(Runnable impression, Runnable click, Runnable close) {
        onImpression = impression;
        onClose = close;
        getChildAt(0).setOnClickListener(click == null ? null : (View v) -> click.run());
        closeButton.setOnClickListener((View v) -> close());
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    public View getCloseButton() {
        return closeButton;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        removeCallbacks(tick);
        if (onClose != null) {
            onClose.run();
        }
    }

    /** Counts the given seconds down on the main thread, one onTick per second left, then onTimeOver. */
    public void startCountdown(int seconds, IntConsumer onTick, Runnable onTimeOver) {
        this.onTick = onTick;
        this.onTimeOver = onTimeOver;
        secondsLeft = seconds;
        removeCallbacks(tick);
        if (onTick != null) {
            onTick.accept(secondsLeft);
        }
        postDelayed(tick, 1000L);
    }

    private void tick() {
        if (closed) {
            return;
        }
        secondsLeft--;
        if (secondsLeft > 0) {
            if (onTick != null) {
                onTick.accept(secondsLeft);
            }
            postDelayed(tick, 1000L);
        } else if (onTimeOver != null) {
            closed = true;
            onTimeOver.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    private void reportImpression() {
        if (!impressed && onImpression != null) {
            impressed = true;
            onImpression.run();
        }
    }
}
