/*
 * Full-screen, non-cancelable dialog fragment showing one of three states of a voice-file load:
 * loading with a percentage, load failure, or a short tip before entering. The constructor stores
 * the starting state. onInitializeView then applies the window style and renders that state.
 * Afterwards, callers switch state with showError or showTips and push progress with
 * updateProgress. The currentState field is rewritten by every render method and decides whether
 * progress updates may still change the progress label.
 */
package com.zalrevio.midware.voiceplay.voicereportload.ui;

import common.core.base.utils.StatusBarUtil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseDialogFragment;
import com.zalrevio.base.R;

public class VoiceFileDialog extends BaseDialogFragment {

   @BindView(R.id.iv_downloading_icon) public ImageView mIvDownloadingIcon;//下载图标
   @BindView(R.id.tv_downloading_desc) public TextView mTvDownloadingDescText;//加载文案
   @BindView(R.id.iv_download_error_icon) public ImageView mIvDownloadErrorIcon;//加载失败icon
   @BindView(R.id.tv_downloading_progress) public TextView mTvDownloadingProgressText;//加载进度
   private RotateAnimation downloadingAnimation;

   /**
    * Replaced by the constructor argument and rewritten by each show method, so updateProgress can
    * tell whether the progress label still belongs to the loading state.
    */
   private VoiceFileDialogEnum currentState = VoiceFileDialogEnum.LOADING;


   /**
    * Only records the state; rendering waits for onInitializeView, when the bound views exist.
    */
   public VoiceFileDialog(VoiceFileDialogEnum type) {
      currentState = type;
   }


   /**
    * 获取屏幕的可用高度
    */
   private int getVisibleDisplayHeight(Activity activity) {
      // Fills the rect with the part of the decor view that is currently visible; its height
      // becomes the dialog window height in setDialogStyle.
      Rect rect = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      return rect.height();
   }

   /**
    * Routes a state to its render method; any other value leaves the views as inflated.
    */
   private void showState(VoiceFileDialogEnum dialogType) {
      switch (dialogType) {
         case LOADING:
            showLoading();
            break;
         case ERROR:
            showError();
            break;
         case TIPS:
            showTips();
            break;
         default:
            break;
      }
   }

   public static VoiceFileDialog newInstance(VoiceFileDialogEnum type) {
      VoiceFileDialog dialog = new VoiceFileDialog(type);
      return dialog;
   }

   @Override
   public int inflateContentView() {
      return R.layout.layout_download_voice_file_dialog;
   }

   @Override
   public void onInitializeView() {
      // Cancel is disabled here and outside taps are disabled in setDialogStyle, so the dialog
      // must be dismissed by its owner.
      setDialogStyle();
      setCancelable(false);
      showState(currentState);
   }

   private void showLoading() {
      mIvDownloadingIcon.setVisibility(View.VISIBLE);
      mIvDownloadErrorIcon.setVisibility(View.GONE);
      // Progress restarts at 0% every time the loading state is shown.
      mTvDownloadingProgressText.setText("0%");
      mTvDownloadingDescText.setText("正在加载语音文件");
      currentState = VoiceFileDialogEnum.LOADING;
      startRotation();
   }

   private void startRotation() {
      // Pivots at half the icon's own width and height, so it spins about its center: one 0 to 360
      // degree turn per 1000 ms, repeated until cancelled.
      downloadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
      downloadingAnimation.setDuration(1000);
      downloadingAnimation.setRepeatCount(Animation.INFINITE);
      // Each call replaces the field with a new animation, so showError can only cancel the most
      // recent one.
      if (mIvDownloadingIcon != null) {
         mIvDownloadingIcon.startAnimation(downloadingAnimation);
      }
   }

   private void setDialogStyle() {
      Dialog dialog = getDialog();
      if (dialog != null) {
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setCanceledOnTouchOutside(false);
         Window window = dialog.getWindow();
         if (window != null) {
            // Transparent background and zero dim leave only the layout content drawn over the
            // activity.
            window.setBackgroundDrawableResource(R.drawable.transpanent);
            window.setDimAmount(0);
            // 设置布局内容紧接屏幕的上下左右四边,四边无白边.
            if (window.getDecorView() != null) {
               window.getDecorView().setPadding(0, 0, 0, 0);
            }

            final WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
               attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
               // The window takes the visible frame height; an empty rect gives 0, which falls
               // back to MATCH_PARENT.
               int height = getVisibleDisplayHeight(getActivity());
               if (height == 0) {
                  height = WindowManager.LayoutParams.MATCH_PARENT;
               }
               attributes.height = height;

               attributes.gravity = Gravity.CENTER_VERTICAL;
               window.setAttributes(attributes);
            }

            StatusBarUtil.setWindowTransparent(window);


         }

      }
   }

   /**
    * 显示语音文件加载出错
    */
   public void showError() {
      // Hides and stops the spinner before showing the error icon; the ERROR state makes later
      // updateProgress calls leave the second label alone.
      mIvDownloadingIcon.setVisibility(View.GONE);
      if (downloadingAnimation != null) {
         downloadingAnimation.cancel();
      }
      mIvDownloadErrorIcon.setVisibility(View.VISIBLE);
      mTvDownloadingDescText.setText("语音加载失败");
      mTvDownloadingProgressText.setText("请稍后重试");
      currentState = VoiceFileDialogEnum.ERROR;
   }

   /**
    * 显示即将进入的提示
    */
   public void showTips() {
      // Reuses the spinning icon with tip texts; the TIPS state also keeps progress updates from
      // overwriting the second label.
      mIvDownloadingIcon.setVisibility(View.VISIBLE);
      mIvDownloadErrorIcon.setVisibility(View.GONE);
      mTvDownloadingDescText.setText("即将进入");
      mTvDownloadingProgressText.setText("开心一刻");
      currentState = VoiceFileDialogEnum.TIPS;
      startRotation();
   }

   /**
    * Truncates the boxed value with intValue, e.g. 42.7f shows "42%"; it only writes while the
    * label is bound and the state is LOADING.
    */
   public void updateProgress(Float progress) {
      if (mTvDownloadingProgressText != null && currentState.equals(VoiceFileDialogEnum.LOADING)) {
         mTvDownloadingProgressText.setText(progress.intValue() + "%");
         currentState = VoiceFileDialogEnum.LOADING;
      }
   }





}
