/*
 * Merges one camera update into another and then applies it through the base class's normalChange.
 * mergeCameraUpdateDelegate writes this message's target point, zoom, bearing and tilt into the
 * passed message. Wherever this message has no value (a null point or a NaN float), the passed
 * message keeps its own value.
 */
package app.bits.pack;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.DPoint;

public final class CameraMergeUpdate extends AbstractCameraUpdateMessage
{
  public CameraMergeUpdate()
  {
    super();
  }

  public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage paramAbstractCameraUpdateMessage)
  {
    DPoint localDPoint;
    // A null geoPoint here means no target was set, so the other message's point survives;
    // otherwise this one overrides it.
    if (this.geoPoint == null)
      localDPoint = paramAbstractCameraUpdateMessage.geoPoint;
    else
      localDPoint = this.geoPoint;
    // Only the passed message is changed in place; this message's fields are left as they were.
    paramAbstractCameraUpdateMessage.geoPoint = localDPoint;

    float f1;
    // NaN marks an unset zoom: with this.zoom NaN and the other at 12, the result stays 12; with
    // this.zoom 15, it becomes 15.
    if (Float.isNaN(this.zoom))
      f1 = paramAbstractCameraUpdateMessage.zoom;
    else
      f1 = this.zoom;
    paramAbstractCameraUpdateMessage.zoom = f1;

    float f2;
    if (Float.isNaN(this.bearing))
      f2 = paramAbstractCameraUpdateMessage.bearing;
    else
      f2 = this.bearing;
    paramAbstractCameraUpdateMessage.bearing = f2;

    float f3;
    if (Float.isNaN(this.tilt))
      f3 = paramAbstractCameraUpdateMessage.tilt;
    else
      f3 = this.tilt;
    paramAbstractCameraUpdateMessage.tilt = f3;
  }

  public final void runCameraUpdate(IGLMapState paramIGLMapState)
  {
    normalChange(paramIGLMapState);
  }
}
