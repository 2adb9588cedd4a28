/*
 * Keeps the map's UI control and gesture settings and pushes visible-control changes to the map
 * delegate on the main thread. Setters for the compass, scale, zoom controls, my-location button,
 * indoor switch and logo store their flag, then post a message code to a main-looper handler. The
 * handler reads the stored flag back and calls the matching show method on the delegate. Gesture
 * flags are only stored. Logo and zoom positions and logo margins go straight to the delegate on
 * the caller's thread.
 */
package app.bits.pack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.api.mapcore.IUiSettingsDelegate;

public final class UiSettingsDelegateImp
  implements IUiSettingsDelegate
{
  /**
   * Gesture flags start enabled and are only read back through the getters; nothing here sends
   * them to the delegate.
   */
  private boolean rotateGesturesEnabled = true;
  private boolean scrollGesturesEnabled = true;
  private boolean tiltGesturesEnabled = true;
  /**
   * The my-location button and scale controls start off; the other visible controls start on.
   */
  private boolean myLocationButtonEnabled = false;
  private boolean zoomGesturesEnabled = true;
  private boolean zoomControlsEnabled = true;
  private boolean compassEnabled = true;
  private boolean scaleControlsEnabled = false;
  private boolean logoEnabled = true;
  /**
   * These mirror the last position passed to the delegate; the initial values are not sent until a
   * setter runs.
   */
  private int logoPosition = 0;
  private int zoomPosition = 1;
  private boolean indoorSwitchEnabled = true;
  private boolean zoomInByScreenCenter = false;
  private boolean gestureScaleByMapCenter = false;
  /**
   * Receives all display calls; the handler ignores messages while it is null.
   */
  private IAMapDelegate mapDelegate;
  /**
   * Bound to the main looper so display updates run on the UI thread whatever thread calls the
   * setters. Codes: 0 zoom controls, 1 scale, 2 compass, 3 my-location button, 4 indoor switch, 5
   * logo visibility, 6 logo refresh.
   */
  public final Handler handler = new Handler(Looper.getMainLooper())
  {
    public final void handleMessage(Message message)
    {
      // Flags are read when the message is handled, not when it was posted. If
      // setCompassEnabled(false) and then setCompassEnabled(true) are both called before handling,
      // both messages show true.
      if ((message == null) || (UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this) == null ))
        return;

      // Any Throwable from the delegate is logged through ErrorLogger instead of reaching the main
      // looper.
      try
      {
        switch (message.what)
        {
        case 2:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showCompassEnabled(UiSettingsDelegateImp.getCompassEnabled(UiSettingsDelegateImp.this));
          return;

        case 1:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showScaleEnabled(UiSettingsDelegateImp.getScaleControlsEnabled(UiSettingsDelegateImp.this));
          return;

        case 0:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showZoomControlsEnabled(UiSettingsDelegateImp.getZoomControlsEnabled(UiSettingsDelegateImp.this));
          return;

        case 3:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showMyLocationButtonEnabled(UiSettingsDelegateImp.getMyLocationButtonEnabled(UiSettingsDelegateImp.this));
          return;

        case 4:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showIndoorSwitchControlsEnabled(UiSettingsDelegateImp.getIndoorSwitchEnabled(UiSettingsDelegateImp.this));
          return;

        case 5:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).showLogoEnabled(UiSettingsDelegateImp.getLogoEnabled(UiSettingsDelegateImp.this));
          return;

        case 6:
          UiSettingsDelegateImp.getMapDelegate(UiSettingsDelegateImp.this).refreshLogo();
          return;

        // Unknown codes are ignored.
        default:
          return;
        }
          
      }
      catch (Throwable localThrowable)
      {
        ErrorLogger.logException(localThrowable, "UiSettingsDelegateImp", "handleMessage");
      }
    }
  };

  public UiSettingsDelegateImp(IAMapDelegate paramIAMapDelegate)
  {
    this.mapDelegate = paramIAMapDelegate;
  }

  /**
   * Static accessors that take the instance; the anonymous handler reads state through them.
   */
  public static IAMapDelegate getMapDelegate(UiSettingsDelegateImp settings)
  {
    return settings.mapDelegate;
  }

  public static boolean getZoomControlsEnabled(UiSettingsDelegateImp settings)
  {
    return settings.zoomControlsEnabled;
  }

  public static boolean getScaleControlsEnabled(UiSettingsDelegateImp settings)
  {
    return settings.scaleControlsEnabled;
  }

  public static boolean getCompassEnabled(UiSettingsDelegateImp settings)
  {
    return settings.compassEnabled;
  }

  public static boolean getIndoorSwitchEnabled(UiSettingsDelegateImp settings)
  {
    return settings.indoorSwitchEnabled;
  }

  public static boolean getMyLocationButtonEnabled(UiSettingsDelegateImp settings)
  {
    return settings.myLocationButtonEnabled;
  }

  public static boolean getLogoEnabled(UiSettingsDelegateImp settings)
  {
    return settings.logoEnabled;
  }

  /**
   * Margin rates are not stored here; they are read back from the delegate.
   */
  public final float getLogoMarginRate(int paramInt)
  {
    return this.mapDelegate.getLogoMarginRate(paramInt);
  }

  /**
   * Returns the value from the last setLogoPosition call, or 0 if none was made.
   */
  public final int getLogoPosition()
    throws RemoteException
  {
    return this.logoPosition;
  }

  public final int getZoomPosition()
    throws RemoteException
  {
    return this.zoomPosition;
  }

  public final boolean isCompassEnabled()
    throws RemoteException
  {
    return this.compassEnabled;
  }

  public final boolean isGestureScaleByMapCenter()
    throws RemoteException
  {
    return this.gestureScaleByMapCenter;
  }

  public final boolean isIndoorSwitchEnabled()
    throws RemoteException
  {
    return this.indoorSwitchEnabled;
  }

  public final boolean isLogoEnable()
  {
    return this.logoEnabled;
  }

  public final boolean isMyLocationButtonEnabled()
    throws RemoteException
  {
    return this.myLocationButtonEnabled;
  }

  public final boolean isRotateGesturesEnabled()
    throws RemoteException
  {
    return this.rotateGesturesEnabled;
  }

  public final boolean isScaleControlsEnabled()
    throws RemoteException
  {
    return this.scaleControlsEnabled;
  }

  public final boolean isScrollGesturesEnabled()
    throws RemoteException
  {
    return this.scrollGesturesEnabled;
  }

  public final boolean isTiltGesturesEnabled()
    throws RemoteException
  {
    return this.tiltGesturesEnabled;
  }

  public final boolean isZoomControlsEnabled()
    throws RemoteException
  {
    return this.zoomControlsEnabled;
  }

  public final boolean isZoomGesturesEnabled()
    throws RemoteException
  {
    return this.zoomGesturesEnabled;
  }

  public final boolean isZoomInByScreenCenter()
  {
    return this.zoomInByScreenCenter;
  }

  /**
   * Code 6 asks the delegate to redraw the logo without changing any stored flag.
   */
  public final void requestRefreshLogo()
  {
    this.handler.obtainMessage(6).sendToTarget();
  }

  /**
   * Sets rotate, tilt, zoom and scroll gestures together; visible controls, zoomInByScreenCenter
   * and gestureScaleByMapCenter are untouched.
   */
  public final void setAllGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    setRotateGesturesEnabled(paramBoolean);
    setTiltGesturesEnabled(paramBoolean);
    setZoomGesturesEnabled(paramBoolean);
    setScrollGesturesEnabled(paramBoolean);
  }

  public final void setCompassEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.compassEnabled = paramBoolean;
    // The flag is stored before posting so the handler reads the new value.
    this.handler.obtainMessage(2).sendToTarget();
  }

  /**
   * Only stored; no message is posted.
   */
  public final void setGestureScaleByMapCenter(boolean paramBoolean)
    throws RemoteException
  {
    this.gestureScaleByMapCenter = paramBoolean;
  }

  public final void setIndoorSwitchEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.indoorSwitchEnabled = paramBoolean;
    this.handler.obtainMessage(4).sendToTarget();
  }

  /**
   * Logo margins go straight to the delegate on the calling thread and are not kept here.
   */
  public final void setLogoBottomMargin(int paramInt)
  {
    this.mapDelegate.setLogoBottomMargin(paramInt);
  }

  public final void setLogoEnable(boolean paramBoolean)
  {
    this.logoEnabled = paramBoolean;
    this.handler.obtainMessage(5).sendToTarget();
  }

  public final void setLogoLeftMargin(int paramInt)
  {
    this.mapDelegate.setLogoLeftMargin(paramInt);
  }

  public final void setLogoMarginRate(int paramInt, float paramFloat)
  {
    this.mapDelegate.setLogoMarginRate(paramInt, paramFloat);
  }

  /**
   * Stored and forwarded at once, with no handler step, so the call runs on the caller's thread.
   */
  public final void setLogoPosition(int paramInt)
    throws RemoteException
  {
    this.logoPosition = paramInt;
    this.mapDelegate.setLogoPosition(paramInt);
  }

  public final void setMyLocationButtonEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.myLocationButtonEnabled = paramBoolean;
    this.handler.obtainMessage(3).sendToTarget();
  }

  public final void setRotateGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.rotateGesturesEnabled = paramBoolean;
  }

  public final void setScaleControlsEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.scaleControlsEnabled = paramBoolean;
    this.handler.obtainMessage(1).sendToTarget();
  }

  public final void setScrollGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.scrollGesturesEnabled = paramBoolean;
  }

  public final void setTiltGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.tiltGesturesEnabled = paramBoolean;
  }

  public final void setZoomControlsEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.zoomControlsEnabled = paramBoolean;
    this.handler.obtainMessage(0).sendToTarget();
  }

  public final void setZoomGesturesEnabled(boolean paramBoolean)
    throws RemoteException
  {
    this.zoomGesturesEnabled = paramBoolean;
  }

  public final void setZoomInByScreenCenter(boolean paramBoolean)
  {
    this.zoomInByScreenCenter = paramBoolean;
  }

  /**
   * Like setLogoPosition: the value is stored for getZoomPosition and sent to the delegate at
   * once.
   */
  public final void setZoomPosition(int paramInt)
    throws RemoteException
  {
    this.zoomPosition = paramInt;
    this.mapDelegate.setZoomPosition(paramInt);
  }
}
