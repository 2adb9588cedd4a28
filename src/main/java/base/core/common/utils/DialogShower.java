/*
 * Shows and dismisses dialogs without throwing when the host page is gone or its state is already
 * saved. The context is unwrapped through its ContextWrapper chain to find the owning Activity,
 * and nothing is done when that activity is finishing or destroyed.
 */
package base.core.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 安全地显示、关闭弹窗：页面已销毁或状态已保存时不抛异常
 */
public class DialogShower {

    public static void show(Context context, DialogFragment dialog) {
        // A null fragment, or one already added, is ignored so the same dialog is never added
        // twice.
        if (dialog == null || dialog.isAdded()) {
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }
        // The simple class name is used as the fragment tag, so two instances of the same dialog
        // class share a tag.
        String tag = dialog.getClass().getSimpleName();
        // Committed with state loss allowed, so a dialog requested after onSaveInstanceState is
        // still shown instead of crashing.
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    public static void dismiss(DialogFragment dialog) {
        // A fragment with no fragment manager is not attached, so there is nothing to dismiss.
        if (dialog == null || dialog.getFragmentManager() == null) {
            return;
        }
        dialog.dismissAllowingStateLoss();
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = findOwner(dialog.getContext());
        // If the owner cannot be found, the dialog is still dismissed. Only a found owner that is
        // finishing or destroyed skips the call.
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached.
            e.printStackTrace();
        }
    }

    private static FragmentActivity findActivity(Context context) {
        Activity activity = findOwner(context);
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    private static Activity findOwner(Context context) {
        // Walks base contexts until an Activity appears. A context that is not a ContextWrapper,
        // such as null, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
