/*
 * Recenters the map from a screen rectangle. It takes the pixel position xPixel/yPixel plus half
 * of width and height, converts that screen point to P20 map coordinates, and sets it as the map's
 * geographic center. Merging into another update does nothing.
 */
package app.bits.pack;

import android.graphics.Point;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

public final class CameraScreenOffsetUpdate extends AbstractCameraUpdateMessage
{
 
  public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage paramAbstractCameraUpdateMessage)
  {
    // No merge: the other message is left untouched.
    return;
  }

  /**
   * 屏幕坐标转成地理坐标
   * @param iGLMapState 地图状态
   * @param xPixel float 横向坐标
   * @param yPixel float 纵坐标
   * @param iPoint Point 输出的坐标点
   */
  private static void convertToP20Point(IGLMapState iGLMapState, float xPixel, float yPixel, Point iPoint)
  {
    // The int casts truncate fractional pixels, so 300.9 becomes 300.
    iGLMapState.screenToP20Point((int)xPixel, (int)yPixel, iPoint);
  }

  public final void runCameraUpdate(IGLMapState iGLMapState)
  {
    float centerX = this.xPixel;
    float centerY = this.yPixel;
    // For example, xPixel 100 with width 400 gives 300, the middle of the rectangle horizontally.
    float lastPointX = centerX + this.width / 2.0F;
    float lastPointY = centerY + this.height / 2.0F;
    Point p20Point = new Point();
    convertToP20Point(iGLMapState, lastPointX, lastPointY, p20Point);
    iGLMapState.setMapGeoCenter(p20Point.x, p20Point.y);
  }
}
