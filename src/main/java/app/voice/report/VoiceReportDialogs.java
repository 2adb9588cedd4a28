/*
 * Shows one shared voice-report dialog in a loading, error or tips state and closes it. The dialog
 * is held through a static WeakReference, so it can be collected once nothing else holds it. A
 * single static timer closes error and tips dialogs after two seconds. Each show method disposes
 * any pending timer, so an older timer cannot close the dialog of a newer state.
 */
package app.voice.report;

import base.core.common.utils.DialogShower;

import android.app.Activity;

import com.zalrevio.midware.voiceplay.voicereportload.ui.VoiceFileDialog;
import com.zalrevio.midware.voiceplay.voicereportload.ui.VoiceFileDialogEnum;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class VoiceReportDialogs {

    private static WeakReference<VoiceFileDialog> dialogRef;
    private static Disposable dismissTimer;


    /**
     * The reference is cleared only when the dialog was still active, so an inactive dialog stays
     * referenced and can be reused by showLoading. The timer is disposed in every case, including
     * when dismiss runs from the timer itself.
     */
    public static void dismiss() {
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isUIActive()) {
            dialogRef.get().dismissAllowingStateLoss();
            dialogRef = null;
        }
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
    }

    public static void showLoading(Activity activity) {
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
        // Reuses the current dialog, whatever its state, when one is still referenced; a new
        // loading dialog is made only when there is none.
        if (dialogRef == null || dialogRef.get() == null) {
            dialogRef = new WeakReference<>(VoiceFileDialog.newInstance(VoiceFileDialogEnum.LOADING));
        }

        DialogShower.show(activity, dialogRef.get());
    }

    public static void showError(Activity activity, String errorMsg) {
        // An active dialog is switched to the error state in place; otherwise a fresh error dialog
        // replaces the reference and is shown.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isUIActive()) {
            dialogRef.get().showError();
        } else {
            dialogRef = new WeakReference<>(VoiceFileDialog.newInstance(VoiceFileDialogEnum.ERROR));
            DialogShower.show(activity, dialogRef.get());
        }
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
        // The timer emits on the main thread, where dismiss touches the dialog.
        dismissTimer = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                dismiss();
            }
        });
    }

    public static void showTips(Activity activity) {
        // Same reuse-or-create rule as showError, switching to or creating the tips state,
        // followed by the same two-second auto-dismiss.
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isUIActive()) {
            dialogRef.get().showTips();
        } else {
            dialogRef = new WeakReference<>(VoiceFileDialog.newInstance(VoiceFileDialogEnum.TIPS));
            DialogShower.show(activity, dialogRef.get());
        }
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
        dismissTimer = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(@NonNull Long aLong) throws Exception {
                dismiss();
            }
        });
    }

    /**
     * Progress is dropped when no active dialog exists.
     */
    public static void updateProgress(Float progress) {
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isUIActive()) {
            dialogRef.get().updateProgress(progress);
        }
    }
}
