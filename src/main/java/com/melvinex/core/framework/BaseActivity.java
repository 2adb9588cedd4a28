/*
 * Abstract base activity that runs onCreate as a fixed sequence: interception check, theme hook
 * before super, status bar, content view, argument handling, color-matrix listener, ButterKnife
 * binding, view setup and then the data request. onDestroy undoes the binding, the finish
 * receiver, the listener and the handler, after which posts and toasts are dropped. Resume and
 * pause report the page's simple class name to ModuleBridge. Pages can be closed from elsewhere:
 * closePageIfExisted broadcasts a page's simple class name, and a FinishReceiver registered by
 * that page finishes it.
 */
package com.melvinex.core.framework;

import app.core.config.launch.ActivityLauncher;
import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;

import safetoast.support.widget.toast.SafeToast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvinex.core.ModuleBridge;
import com.melvinex.core.utils.Trace;
import com.browser2345.colormatrix.api.ColorMatrixApi;
import com.browser2345.colormatrix.api.IMatrixInterceptListener;

public abstract class BaseActivity extends BaseFixActivity implements Launchable {
    /**
     * Used as the trace tag for the destroy message in onDestroy.
     */
    public static final String LAUNCH_TAG = "efs.px.api";
    /**
     * Set by registerFinishWhenBroadcast and unregistered in onDestroy.
     */
    public FinishReceiver receiver;
    public Context mContext;
    /**
     * Bound to the looper of the thread that builds the activity; set to null in onDestroy so
     * later posts are skipped.
     */
    private Handler mHandler = new Handler();
    private Unbinder unbinder;
    private Toast mToast;

    /**
     * Asks the given pages to finish; each of them must have called
     * registerFinishWhenBroadcast() for its own class.
     */
    public static void closePageIfExisted(Activity activity, Class<?>... clz) {
        // Each class becomes a broadcast whose action is its simple name, so pages with the same
        // simple name in different packages all match. An exception stops the remaining
        // broadcasts.
        try {
            for (Class<?> cls : clz) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(cls.getSimpleName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterFinishWhenBroadcast() {
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * @param runnable
     */
    public void handlerPost(Runnable runnable) {
        // After onDestroy the handler is null and the runnable is dropped silently.
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    /**
     *
     * @param runnable
     * @param delayTime
     */
    public void handlerPostDelayed(Runnable runnable, long delayTime) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delayTime);
        }
    }

    /**
     *
     * @return
     */
    @LayoutRes
    public abstract int provideContentView();

    public abstract void performDataRequest();

    public abstract void onViewInitialized();

    public void onHandleArguments(@NonNull final Bundle arguments) {
    }

    public void onConfigWindowFeatureAndStatusBar() {
        StatusBarUtil.setup(this);

    }

    public void onConfigWindowThemeBeforeSuper() {

    }

    /**
     * When true, only super.onCreate runs: no hooks, content view, binding, listener or data
     * request.
     */
    public boolean onInterceptPageCreate() {
        return false;
    }

    public boolean needInterceptColorMatrix() {
        return true;
    }

    /**
     * Kept in a field so the same instance is registered in onCreate and unregistered in
     * onDestroy; it asks needInterceptColorMatrix on each call.
     */
    private IMatrixInterceptListener mListener = view -> needInterceptColorMatrix();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.record("onCreate start of page: " + getClass().getSimpleName());
        if (onInterceptPageCreate()) {
            super.onCreate(savedInstanceState);
            return;
        }
        // Runs before super.onCreate so a subclass can set the theme before the activity is
        // created.
        onConfigWindowThemeBeforeSuper();
        super.onCreate(savedInstanceState);
        this.mContext = this;
        onConfigWindowFeatureAndStatusBar();
        if (provideContentView() != -1) {
            this.setContentView(provideContentView());
        }
        Bundle arguments = getIntent().getExtras();
        // onHandleArguments is skipped when the intent has no extras, never called with null.
        if (arguments != null) {
            onHandleArguments(arguments);
        }
        ColorMatrixApi.registerMatrixInterceptListener(mListener);
        // Binding after setContentView lets ButterKnife find the views; onViewInitialized then
        // sees bound fields, and performDataRequest runs last.
        this.unbinder = ButterKnife.bind(this);
        this.onViewInitialized();
        this.performDataRequest();
        Trace.record("onCreate end of page: " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Cleanup runs after super.onDestroy; unbinder is null if onCreate was intercepted.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        unRegisterFinishWhenBroadcast();
        ColorMatrixApi.unRegisterMatrixInterceptListener(mListener);
        Trace.print(LAUNCH_TAG, this.getClass().getSimpleName() + ", onDestroy...");
        Trace.print("AppStart", String.valueOf(this.getClass()) + "\u88ab\u5173\u95ed  onDestroyed....");
        // Drops pending runnables, including queued toasts, before the handler is cleared.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Trace.record("onDestroy of page: " + getClass().getSimpleName());
    }

 
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
 
    @Override
    public void onPause() {
        super.onPause();
        ModuleBridge moduleBridge = AppContextHolder.getCommunicate().getModuleBridge();
        // Pause is reported only if a bridge exists and statistics are enabled for this page.
        if (moduleBridge != null) {
            if (isPagePathStatisticsEnabled()) {
                moduleBridge.onPagePause(this.getClass().getSimpleName());
            }
        }
    }
 
    @Override
    public void onRestart() {
        super.onRestart();
    }
 
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        Trace.record("onResume of page: " + getClass().getSimpleName());
        super.onResume();
        ModuleBridge moduleBridge = AppContextHolder.getCommunicate().getModuleBridge();
        if (moduleBridge != null) {
            // Set on every resume with a bridge, whatever isPagePathStatisticsEnabled returns.
            moduleBridge.setDeepLinkBack(this);
            if (isPagePathStatisticsEnabled()) {
                moduleBridge.onPageResume(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
 
    @Override
    public void onStart() {
        Trace.record("onStart of page: " + getClass().getSimpleName());
        super.onStart();
    }

    /**
     * Return false to keep this page out of the resume and pause reports.
     */
    public boolean isPagePathStatisticsEnabled() {
        return true;
    }
 
    @Override
    public void onStop() {
        super.onStop();
        Trace.record("onStop of page: " + getClass().getSimpleName());
    }

    @Override
    public void launchScreen(Class<? extends Activity> target, ConfigProvider... executors) {
        ActivityLauncher.launchWithProviders(this, target, true, executors);
    }

    @Override
    public void launchScreen(Class<? extends Activity> target, Bundle... addBundle) {
        ActivityLauncher.launchWithBundles(this, target, true, addBundle);
    }

    @Override
    public void launchScreenForResult(Class<? extends Activity> target, int requestCode, ConfigProvider... executors) {
        ActivityLauncher.launchForResultWithProviders(this, target, requestCode, executors);
    }

    @Override
    public void launchScreenForResult(Class<? extends Activity> target, int requestCode, Bundle... addBundle) {
        ActivityLauncher.launchForResultWithBundles(this, target, requestCode, addBundle);
    }

    @Override
    public void launchScreenInNewTask(Class<? extends Activity> target, ConfigProvider... executors) {
        ActivityLauncher.launchInNewTaskWithProviders(this, target, executors);
    }

    @Override
    public void launchScreenInNewTask(Class<? extends Activity> target, Bundle... addBundle) {
        ActivityLauncher.launchInNewTaskWithBundles(this, target, addBundle);
    }

    /**
     * The filter uses cls's simple name, but FinishReceiver compares against this activity's own
     * runtime class. If subclass B registers with parent class A, a broadcast for A reaches B yet
     * does nothing.
     */
    public void registerFinishWhenBroadcast(Class<? extends BaseActivity> cls) {
        try {
            receiver = new FinishReceiver();
            // The page's simple class name is the action it listens for
            IntentFilter intentFilter = new IntentFilter(cls.getSimpleName());
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startFragment(final Fragment fragment,
                              @IdRes final int parent) {
        startFragment(fragment, parent, false);
    }

    public void removeFragment(final Fragment fragment) {
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even after state is saved;
            // exceptions are printed, not thrown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startFragment(final Fragment fragment,
                              @IdRes final int parent, boolean addBackStack) {
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replaces whatever the container holds; the back stack entry, when added, has no
            // name.
            ft.replace(parent, fragment);
            if (addBackStack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(final String message) {
        // Null or empty messages are ignored, as is any call after onDestroy.
        if (!TextUtils.isEmpty(message) && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // One Toast is created lazily with the application context from
                    // AppContextHolder and reused, so quick calls update the text rather than
                    // queue new toasts.
                    if (mToast == null) {
                        mToast = SafeToast.makeText(AppContextHolder.getContext(), "", Toast.LENGTH_SHORT);
                        ToastUtils2.fixToast(mToast);
                    }
                    if (mToast != null) {
                        mToast.setText(message);
                        mToast.show();
                    }
                }
            });
        }
    }
 
    /**
     * Inner class, so it holds the activity that registered it.
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Compares the action with the activity's runtime simple class name, then finishes
            // with no transition animation.
            if (TextUtils.equals(BaseActivity.this.getClass().getSimpleName(),
                    intent.getAction())) {
                BaseActivity.this.finish();
                BaseActivity.this.overridePendingTransition(0, 0);
                Trace.log("AppStart", String.valueOf(BaseActivity.this.getClass()) + "\u88ab\u5173\u95ed");
            }
        }
    }
}
