/*
 * Base for one city's weather page inside MainFrag. It keeps the host activity between attach and
 * detach, and a main-thread handler for immediate or delayed work. It also declares the hooks and
 * abstract calls that MainFrag drives as pages and the tab change. Work queued through runDelayed,
 * or through runOnUiThread from a background thread, is removed in onDestroy, so it never reaches
 * a destroyed page.
 */
package com.zalrevio.homepage;

import common.core.base.utils.ToastUtils2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.news.view.HomeReadStateChangeListener;

/**
 * 首页 MainFrag 里每个城市一页的天气页基类。MainFrag 按页面切换和可见性回调 onPageShow/onPageHide、
 * onPageResume/onPagePause，页面第一次显示时回调 lazyLoad。
 */
public abstract class BaseWeatherPageFragment extends Fragment {

    /**
     * Bound to the main looper, so queued runnables run on the UI thread whatever thread posts
     * them; one handler per page lets onDestroy drop only this page's queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 所在的页面，onAttach 到 onDetach 之间不为空
     */
    protected FragmentActivity hostActivity;
    /**
     * 页面视图，视图重建时复用
     */
    protected View rootView;
    /**
     * 本页显示的城市
     */
    protected DBMenuArea currentArea;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so subclasses reach the activity directly; onDetach clears it, so callers after
        // detach must expect null.
        hostActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted work must not reach a destroyed page.
        handler.removeCallbacksAndMessages(null);
    }

    public FragmentActivity getHostActivity() {
        return hostActivity;
    }

    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Already on the main thread, so the runnable runs at once and its effect is visible
        // before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From another thread the runnable is queued instead; if the page is destroyed first,
            // it is removed and never runs.
            handler.post(runnable);
        }
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // There is no per-runnable cancel; the only removal is the blanket one in onDestroy.
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public void showToast(int resId) {
        ToastUtils2.show(resId);
    }

    /**
     * 页面切换为当前页
     */
    public void onPageShow() {
    }

    /**
     * 页面不再是当前页
     */
    public void onPageHide() {
    }

    /**
     * 当前页随首页恢复
     */
    public void onPageResume() {
    }

    /**
     * 当前页随首页暂停
     */
    public void onPagePause() {
    }

    /**
     * 页面第一次成为当前页
     */
    public void lazyLoad() {
    }

    /**
     * 首页回到前台时检查本页数据
     */
    public void checkData() {
    }

    public abstract void setArea(DBMenuArea area);

    /**
     * MainFrag's pager adapter calls setIndex with the pager position, and setMainFrag, every time
     * it instantiates the page, restored pages included.
     */
    public abstract void setIndex(int index);

    public abstract int getIndex();

    public abstract void setMainFrag(MainFrag mainFrag);

    public abstract void updateAreaFromIndex();

    public abstract AreaWeatherInfo getWeatherInfo();

    public abstract String getTempText();

    public abstract String getWeatherSummary();

    public abstract String getCacheKey();

    /**
     * MainFrag's handleBackPress calls this when isReadNewsState is true and counts the back press
     * as handled.
     */
    public abstract void scrollTop();

    public abstract void scrollToContent();

    public abstract boolean isReadNewsState();

    public abstract void enterNewsReadState();

    public abstract void setReadStateChangeListener(HomeReadStateChangeListener listener);

    /**
     * 页面自己处理返回键时返回 true
     */
    public abstract boolean handleBackPressed();

    public abstract void playWeatherVoice();

    public abstract void playAroundAreaVoice();

    public abstract void refreshSelfRenderAd();

    /**
     * MainFrag calls pauseAd after onPagePause when its tab hides, and resumeAd after onPageResume
     * when it shows again.
     */
    public abstract void pauseAd();

    public abstract void resumeAd();

    /**
     * 生成分享长图：头图、本页列表、贴纸
     */
    public abstract Bitmap createShareBitmap(Bitmap header, Bitmap sticker);
}
