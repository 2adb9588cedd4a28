/*
 * Applies a zoom-and-center update. CameraMath.calculateZoomAndCenter derives a zoom level and a
 * center point from this message and its mapConfig, and runCameraUpdate writes both into the map
 * state. Merging does nothing.
 */
package app.bits.pack;

import android.util.Pair;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.IPoint;

/**
 * 地图放大缩小或中心点移动CameraUpdateMessage对象子类
 */
public final class CameraZoomCenterUpdate extends AbstractCameraUpdateMessage
{
  public CameraZoomCenterUpdate()
  {
    super();
  }

  public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage paramAbstractCameraUpdateMessage)
  {
    return;
  }

  public final void runCameraUpdate(IGLMapState paramIGLMapState)
  {
    Pair local = CameraMath.calculateZoomAndCenter(this, this.mapConfig);
    // A null pair means nothing was computed, and the map state is left unchanged.
    if (null == local ) {
      return;
    }else {
    paramIGLMapState.setMapZoomer(((Float)local.first).floatValue());
    paramIGLMapState.setMapGeoCenter(((IPoint)local.second).x, ((IPoint)local.second).y);
    // After the zoom and center are set, tilt and rotation are both reset to 0.
    paramIGLMapState.setCameraDegree(0.0F);
    paramIGLMapState.setMapAngle(0.0F);
    }
   
    
  }
}
