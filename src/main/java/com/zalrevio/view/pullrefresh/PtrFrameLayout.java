/*
 * Moves a header and one content child together by a single offset, offsetY, for pull-to-refresh
 * with an optional second-floor launch. On each move, dispatchTouchEvent decides whether the
 * gesture pulls the header or goes to the content. Drags and the settle animator both go through
 * updateOffset, which shifts both views and notifies listeners. The status runs INIT, PREPARE,
 * LOADING, COMPLETE and back to INIT. Only refreshComplete leaves LOADING, and INIT returns once
 * the header is back at zero.
 */
package com.zalrevio.view.pullrefresh;

import common.core.base.utils.DensityUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.zalrevio.view.pullrefresh.header.CommonPullToRefreshHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：头部在内容上方，内容到顶后继续下拉把头部拉出，超过头部高度松手刷新；
 * 开启二楼时下拉超过 170dp 松手进入二楼。
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * INIT is idle, PREPARE means a pull is under way, LOADING covers a refresh or a second-floor
     * launch, and COMPLETE waits for the header to return to zero.
     */
    public static final int PTR_STATUS_INIT = 1;
    public static final int PTR_STATUS_PREPARE = 2;
    public static final int PTR_STATUS_LOADING = 3;
    public static final int PTR_STATUS_COMPLETE = 4;

    /**
     * 手指移动距离与头部移动距离之比
     */
    private static final float RESISTANCE = 1.7f;
    private static final long SCROLL_DURATION_MS = 250L;

    private final int touchSlop;
    /**
     * With the second floor enabled, a release past this distance launches it; the distance also
     * triggers the 170 dp report.
     */
    private final int loftDistance = DensityUtils.dp2px(170);
    private final int pullDown1Dp = DensityUtils.dp2px(1);
    private final int pullDown50Dp = DensityUtils.dp2px(50);

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private PtrPullDownListener pullDownListener;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();

    private int status = PTR_STATUS_INIT;
    /**
     * Pixels the header is pulled out; never negative, and 0 means the header is fully hidden.
     */
    private int offsetY;
    /**
     * The header's measured height plus its vertical margins, updated on each measure; it is both
     * the refresh threshold and the resting offset while loading.
     */
    private int headerHeight;

    private boolean disableWhenHorizontalMove;
    private boolean showLoftEnable;

    private float downX;
    private float downY;
    private float lastY;
    /**
     * True between the down and the up or cancel; refreshComplete and the threshold reports check
     * it.
     */
    private boolean underTouch;
    private boolean preventForHorizontal;
    /**
     * True while this layout consumes moves for the header; its changes trigger the synthetic
     * cancel and down sent to the children.
     */
    private boolean pulling;
    private boolean reported1Dp;
    private boolean reported50Dp;
    private boolean reported170Dp;

    /**
     * The running settle animation, or null; only one runs at a time because scrollTo cancels the
     * previous one.
     */
    private ValueAnimator scrollAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Margin-aware params; checkLayoutParams accepts only this type, so addView converts others
     * through generateLayoutParams before the casts in measure and layout.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout file holds the content only; the header is set in code.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public void setHeaderView(View header) {
        if (header == null || header == headerView) {
            return;
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(header, lp);
        // The header gets the current second-floor flag, so setShowLoftEnable may be called before
        // or after setHeaderView.
        if (header instanceof CommonPullToRefreshHeader) {
            ((CommonPullToRefreshHeader) header).setShowLoftEnable(showLoftEnable);
        }
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setPullDownListener(PtrPullDownListener listener) {
        pullDownListener = listener;
    }

    /**
     * 横向滑动为主时不拦截，交给横向滑动的父容器（如 ViewPager）
     */
    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setShowLoftEnable(boolean enable) {
        showLoftEnable = enable;
        if (headerView instanceof CommonPullToRefreshHeader) {
            ((CommonPullToRefreshHeader) headerView).setShowLoftEnable(enable);
        }
    }

    public void setShowLoftHintText(String text) {
        if (headerView instanceof CommonPullToRefreshHeader) {
            ((CommonPullToRefreshHeader) headerView).setShowLoftHintText(text);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * 不经下拉直接进入刷新
     */
    public void autoRefresh() {
        // Only from idle; it passes through PREPARE into LOADING and animates the header out to
        // its full height.
        if (status != PTR_STATUS_INIT) {
            return;
        }
        changeToPrepare();
        startRefresh();
    }

    /**
     * 刷新结束，头部收回
     */
    public void refreshComplete() {
        if (status == PTR_STATUS_INIT) {
            return;
        }
        // Handlers hear of completion at once, even while the header is still out.
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        if (underTouch) {
            // The header goes back once the finger is lifted.
            return;
        }
        // Reaching zero then triggers the reset to INIT in onScrollFinished.
        scrollTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (headerView != null) {
            // The header is measured with the parent's specs, so a WRAP_CONTENT header takes its
            // natural height.
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            headerHeight = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
            // The content exactly fills the padded area minus its margins, clamped to zero so
            // small sizes give no negative spec.
            contentView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int headerLeft = left + lp.leftMargin;
            // Example: with headerHeight 150, offset 0 puts the header top at −150, hidden above;
            // offset 150 puts it at 0, with the content starting at 150. Using offsetY here keeps
            // a relayout in step with the direct shifts from updateOffset.
            int headerTop = top + lp.topMargin + offsetY - headerHeight;
            headerView.layout(headerLeft, headerTop, headerLeft + headerView.getMeasuredWidth(),
                    headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin + offsetY;
            contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
                    contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                underTouch = true;
                pulling = false;
                preventForHorizontal = false;
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                // A finger down stops any settle animation, so the header can be caught where it
                // is.
                cancelScroll();
                super.dispatchTouchEvent(ev);
                // Returning true keeps the rest of the gesture coming here even if no child takes
                // the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The horizontal test runs only while the header is hidden; once it is set, the
                // rest of the gesture skips pulling.
                if (disableWhenHorizontalMove && !preventForHorizontal && offsetY == 0) {
                    float totalX = Math.abs(ev.getX() - downX);
                    float totalY = Math.abs(ev.getY() - downY);
                    if (totalX > touchSlop && totalX > totalY) {
                        preventForHorizontal = true;
                    }
                }
                if (preventForHorizontal) {
                    return super.dispatchTouchEvent(ev);
                }
                boolean moveDown = dy > 0;
                boolean canPull = offsetY > 0 || (ptrHandler != null
                        && ptrHandler.checkCanDoRefresh(this, contentView, headerView));
                // The header is pulled when the finger moves down and pulling is allowed, or moves
                // up while the header is out. Pushing back therefore shrinks the header before the
                // content scrolls.
                if ((moveDown && canPull) || (!moveDown && offsetY > 0)) {
                    if (!pulling) {
                        pulling = true;
                        // On the first pulling move the children get a cancel, which ends their
                        // own handling of the gesture.
                        sendCancelEvent(ev);
                    }
                    // Example: a 17 px finger move shifts the header by 10 px.
                    movePos(dy / RESISTANCE);
                    return true;
                }
                if (pulling) {
                    pulling = false;
                    // When the pull ends, the children get a fresh down at the current point and
                    // scroll from there.
                    sendDownEvent(ev);
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                if (offsetY > 0) {
                    onRelease();
                    // A pulled gesture is consumed here; otherwise the children still get the up
                    // while the header is out.
                    if (pulling) {
                        return true;
                    }
                } else if (status == PTR_STATUS_COMPLETE) {
                    // A refresh that completed during the touch, with the header already pushed
                    // back to zero, resets here.
                    resetToInit();
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void sendCancelEvent(MotionEvent source) {
        MotionEvent cancel = MotionEvent.obtain(source);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void sendDownEvent(MotionEvent source) {
        // Keeps the original down time but uses the current coordinates, so the children treat it
        // as a new start point.
        MotionEvent down = MotionEvent.obtain(source.getDownTime(), source.getEventTime(),
                MotionEvent.ACTION_DOWN, source.getX(), source.getY(), source.getMetaState());
        super.dispatchTouchEvent(down);
        down.recycle();
    }

    private void movePos(float deltaY) {
        // Rounded and clamped at 0. Example: offset 100 with delta −17.6 gives 82, and a delta of
        // −150 gives 0.
        int target = Math.max(0, Math.round(offsetY + deltaY));
        if (target == offsetY) {
            return;
        }
        if (status == PTR_STATUS_INIT && target > 0) {
            changeToPrepare();
        }
        updateOffset(target);
    }

    private void updateOffset(int target) {
        int change = target - offsetY;
        offsetY = target;
        if (headerView != null) {
            headerView.offsetTopAndBottom(change);
        }
        if (contentView != null) {
            contentView.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler handler : uiHandlers) {
            // Every step, dragged or animated, reaches the UI handlers with the current touch
            // flag, status, offset and header height.
            handler.onUIPositionChange(this, underTouch, status, offsetY, headerHeight);
        }
        notifyPullDown();
    }

    private void notifyPullDown() {
        if (pullDownListener == null) {
            return;
        }
        pullDownListener.onPtrPullDown(offsetY);
        // Each threshold is reported once per pull, while the finger drags the header.
        if (!underTouch) {
            return;
        }
        // The reported flags clear only in resetToInit, so a new pull before the reset, such as
        // during loading, does not report the thresholds again.
        if (!reported1Dp && offsetY >= pullDown1Dp) {
            reported1Dp = true;
            pullDownListener.onPtrPullDown1Dp();
        }
        if (!reported50Dp && offsetY >= pullDown50Dp) {
            reported50Dp = true;
            pullDownListener.onPtrPullDown50Dp();
        }
        if (!reported170Dp && offsetY >= loftDistance) {
            reported170Dp = true;
            pullDownListener.onPtrPullDown170Dp();
        }
    }

    private void changeToPrepare() {
        status = PTR_STATUS_PREPARE;
        // UI handlers are told before the PtrHandler, here and in the other status changes.
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshPrepare(this);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        // The animation starts before onRefreshBegin, so the handler is called while the header is
        // still moving.
        scrollTo(headerHeight);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE) {
            if (showLoftEnable && offsetY >= loftDistance) {
                // LOADING is set before the launch callback so the handler may change it, for
                // example by calling refreshComplete. The header settles at its height only if the
                // status is still LOADING afterward. The UI handlers are not told of this launch.
                status = PTR_STATUS_LOADING;
                if (ptrHandler != null) {
                    ptrHandler.onLaunchSecondFloor(this);
                }
                if (status == PTR_STATUS_LOADING) {
                    scrollTo(headerHeight);
                }
            } else if (offsetY >= headerHeight && headerHeight > 0) {
                // Requiring a positive headerHeight keeps an unmeasured header from starting a
                // refresh.
                startRefresh();
            } else {
                // A short pull goes through COMPLETE so that returning to zero resets to INIT.
                status = PTR_STATUS_COMPLETE;
                scrollTo(0);
            }
        } else if (status == PTR_STATUS_LOADING) {
            // While loading, a pull past the header settles back to its height, and a header
            // pushed partly in stays where it was left. Example: with headerHeight 150, offset 200
            // settles at 150 and offset 80 stays at 80.
            scrollTo(Math.min(offsetY, headerHeight));
        } else {
            scrollTo(0);
        }
    }

    private void scrollTo(final int target) {
        cancelScroll();
        // Being at the target already counts as finished at once, so the reset still happens.
        if (offsetY == target) {
            onScrollFinished();
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(offsetY, target);
        scrollAnimator.setDuration(SCROLL_DURATION_MS);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(animation -> updateOffset((int) animation.getAnimatedValue()));
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // canceled scroll from running the finish logic.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    onScrollFinished();
                }
            }
        });
        scrollAnimator.start();
    }

    private void cancelScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void onScrollFinished() {
        // Only a completed pull back at zero resets; a finish at header height while loading does
        // nothing.
        if (offsetY == 0 && status == PTR_STATUS_COMPLETE) {
            resetToInit();
        }
    }

    private void resetToInit() {
        status = PTR_STATUS_INIT;
        reported1Dp = false;
        reported50Dp = false;
        reported170Dp = false;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIReset(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshUIReset(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation so it does not keep moving views after detach.
        cancelScroll();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
