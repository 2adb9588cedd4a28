/*
 * Implements IGLSurfaceView without a real surface. It only creates and hands out a
 * MapDelegateImpl tied to itself. The rendering setters do nothing, and size, parent, holder and
 * render mode come back as zero or null. queueEvent runs a task at once on the caller's thread,
 * while post and postDelayed drop the task and return false.
 */
package app.bits.pack;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.ViewParent;

import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.api.mapcore.IGLSurfaceView;

public final class PlaceholderSurfaceView implements IGLSurfaceView {
   private IAMapDelegate delegate = null;
   public boolean renderEnabled = false;

   public PlaceholderSurfaceView(Context context) {
      this.delegate = new MapDelegateImpl(this, context);
   }

   public final IAMapDelegate getDelegate() {
      return this.delegate;
   }

   /**
    * The delegate is set in the constructor and never cleared here, so this returns true once
    * construction finishes.
    */
   public final boolean isEnabled() {
      return this.delegate != null;
   }

   public final void setRenderMode(int mode) {
   }

   public final void onDetachedGLThread() {
   }

   public final void setEGLContextFactory(EglContextFactory factory) {
   }

   public final void setEGLConfigChooser(EglConfigChooser chooser) {
   }

   public final void setRenderer(GLSurfaceView.Renderer renderer) {
   }

   public final void requestRender() {
   }

   public final void setVisibility(int visibility) {
   }

   public final void setBackgroundColor(int color) {
   }

   public final void setZOrderOnTop(boolean onTop) {
   }

   /**
    * Runs synchronously, so work queued for the GL thread has finished when this returns; null is
    * ignored.
    */
   public final void queueEvent(Runnable runnable) {
      if (runnable != null) {
         runnable.run();
      }

   }

   public final boolean post(Runnable runnable) {
      return false;
   }

   public final boolean postDelayed(Runnable runnable, long delayMillis) {
      return false;
   }

   public final ViewParent getParent() {
      return null;
   }

   public final int getWidth() {
      return 0;
   }

   public final int getHeight() {
      return 0;
   }

   public final int getRenderMode() {
      return 0;
   }

   public final SurfaceHolder getHolder() {
      return null;
   }

   private PlaceholderSurfaceView(android.content.Context context, byte unused) {
      this(context);
   }
}
