/*
 * Static helpers that build an Intent for a target Activity, merge extras from ConfigProvider
 * objects or Bundles, add task flags, then start it through startActivity or
 * startActivityForResult. Each path returns silently on a null context, activity, intent or
 * target. Start failures, such as an unresolvable Activity, are caught and printed rather than
 * thrown. Result callbacks go through ResultFragment, a headless Fragment added once per
 * FragmentActivity under a fixed tag, which keeps callbacks by request code and hands each result
 * to the matching one.
 */
package app.core.config.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.base.common.bundle.ConfigProvider;

/**
 * 启动 Activity：携带参数、清栈、新任务栈和带回调的 startActivityForResult
 */
public class ActivityLauncher {

    private static final String RESULT_FRAGMENT_TAG = "activity_launcher_result";

    public interface ResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // 非 Activity 的 Context 启动时补上 NEW_TASK；启动失败只打印异常
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Starting from a non-Activity context such as the Application needs NEW_TASK, or the
        // platform throws; the flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void start(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void launch(Context context, Class<? extends Activity> target, boolean clearTop, ConfigProvider provider) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (clearTop) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of target in the task: it
            // finishes the activities above it and delivers the intent to onNewIntent rather than
            // recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (provider != null) {
            // putExtras merges, so keys from provider.build() overwrite same-named extras already
            // on the intent.
            intent.putExtras(provider.build());
        }
        startActivity(context, intent);
    }

    public static void openActivity(Context context, Class<? extends Activity> target, boolean clearTop, ConfigProvider provider) {
        launch(context, target, clearTop, provider);
    }

    public static void launchWithProviders(Activity activity, Class<? extends Activity> target, boolean clearTop, ConfigProvider... providers) {
        Intent intent = buildIntent(activity, target, providers);
        if (intent == null) {
            return;
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(activity, intent);
    }

    public static void launchWithBundles(Activity activity, Class<? extends Activity> target, boolean clearTop, Bundle... bundles) {
        Intent intent = buildIntent(activity, target, bundles);
        if (intent == null) {
            return;
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(activity, intent);
    }

    public static void launchForResultWithProviders(Activity activity, Class<? extends Activity> target, int requestCode, ConfigProvider... providers) {
        startForResult(activity, buildIntent(activity, target, providers), requestCode);
    }

    public static void launchForResultWithBundles(Activity activity, Class<? extends Activity> target, int requestCode, Bundle... bundles) {
        startForResult(activity, buildIntent(activity, target, bundles), requestCode);
    }

    public static void launchInNewTaskWithProviders(Activity activity, Class<? extends Activity> target, ConfigProvider... providers) {
        Intent intent = buildIntent(activity, target, providers);
        if (intent == null) {
            return;
        }
        // NEW_TASK is added even though the caller is an Activity, so the target goes into the
        // task matching its affinity, and a new task is created only if none exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity, intent);
    }

    public static void launchInNewTaskWithBundles(Activity activity, Class<? extends Activity> target, Bundle... bundles) {
        Intent intent = buildIntent(activity, target, bundles);
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity, intent);
    }

    /**
     * 结果经由挂在页面上的无界面 Fragment 回调；页面不是 FragmentActivity 时结果交给页面自己的 onActivityResult
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode, ResultCallback callback) {
        if (activity == null || intent == null) {
            return;
        }
        // Without a callback, or from an Activity that is not a FragmentActivity, the fragment is
        // skipped and the result reaches the activity's own onActivityResult.
        if (callback != null && activity instanceof FragmentActivity) {
            try {
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                // Reusing the tagged fragment keeps one ResultFragment per activity, so callbacks
                // from earlier pending requests stay registered.
                ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
                if (fragment == null) {
                    fragment = new ResultFragment();
                    // commitNow attaches the fragment synchronously, and
                    // Fragment.startActivityForResult needs an attached fragment, so a deferred
                    // commit would not work here; AllowingStateLoss lets the commit run even after
                    // the activity has saved its state.
                    fm.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitNowAllowingStateLoss();
                }
                fragment.start(intent, requestCode, callback);
                return;
            } catch (Exception e) {
                // On failure the request falls through to the plain start below, where the
                // callback is not invoked.
                e.printStackTrace();
            }
        }
        startForResult(activity, intent, requestCode);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Intent buildIntent(Context context, Class<? extends Activity> target, ConfigProvider... providers) {
        if (context == null || target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        if (providers != null) {
            // Providers are merged in order, so a later provider's keys replace an earlier one's;
            // null entries are skipped.
            for (ConfigProvider provider : providers) {
                if (provider != null) {
                    intent.putExtras(provider.build());
                }
            }
        }
        return intent;
    }

    private static Intent buildIntent(Context context, Class<? extends Activity> target, Bundle... bundles) {
        if (context == null || target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        if (bundles != null) {
            for (Bundle bundle : bundles) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }
        }
        return intent;
    }

    /**
     * Callbacks live only in this instance's SparseArray, so an instance the system creates anew
     * starts with none.
     */
    public static class ResultFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        void start(Intent intent, int requestCode, ResultCallback callback) {
            // A second request with the same requestCode replaces the earlier callback.
            callbacks.put(requestCode, callback);
            // A request started through the fragment returns its result to this fragment's
            // onActivityResult, not to the activity's.
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultCallback callback = callbacks.get(requestCode);
            // Removing the entry before the call makes each registered callback fire at most once.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
