package com.melvinex.core.framework;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 弹窗基类：onCreateView 依次加载布局、绑定视图、初始化；关闭时通知 DialogStateListener
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    private DialogStateListener mStateListener;

    @LayoutRes
    public abstract int inflateContentView();

    /**
     * Runs inside onCreateView, after binding and before the dialog gets its content, so window
     * features such as FEATURE_NO_TITLE can still be requested here.
     */
    public abstract void onInitializeView();

    public void setOnDialogStateListener(DialogStateListener listener) {
        mStateListener = listener;
    }

    /**
     * True while the dialog is added and its page is not finishing.
     */
    public boolean isUIActive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(inflateContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        onInitializeView();
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mStateListener != null) {
            mStateListener.onDismissed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public interface DialogStateListener {

        void onDismissed();
    }

    /**
     * Empty implementation to override only what is needed.
     */
    public static class DialogStateAdapter implements DialogStateListener {

        @Override
        public void onDismissed() {
        }
    }
}
