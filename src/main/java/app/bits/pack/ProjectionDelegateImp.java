/*
 * Converts between latitude/longitude, screen pixels, map coordinates and tile grids by passing
 * almost every conversion to the IAMapDelegate given to the constructor. Pooled point objects
 * (IPoint, DPoint, FPoint) are obtained, filled by the delegate, copied into Android or LatLng
 * values, and recycled before the method returns. getVisibleRegion builds on fromScreenLocation by
 * converting the four corners of the view. Null arguments produce null, 0 or a default zoom
 * instead of a conversion.
 */
package app.bits.pack;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.RemoteException;

import com.amap.api.maps.model.AMapCameraInfo;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.interfaces.IMapConfig;
import com.autonavi.base.ae.gmap.GLMapState;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.api.mapcore.IProjectionDelegate;
import com.autonavi.base.amap.mapcore.FPoint;

/**
 * 
 * 地图坐标系统的一些操作在这里实现， 没什么也没有做的，基本上是是透传方法
 *
 */
public final class ProjectionDelegateImp
  implements IProjectionDelegate
{
  /**
   * The single delegate that all conversions go through; only calculateMapZoomer and getMapBounds
   * check it for null.
   */
  private IAMapDelegate delegate;

  public ProjectionDelegateImp(IAMapDelegate paramIAMapDelegate)
  {
    this.delegate = paramIAMapDelegate;
  }

  public final float calculateMapZoomer(LatLng paramLatLng, int paramInt)
  {
    // With no delegate or no target, the default zoom 3 is returned; the same default applies
    // below when the projection or config is missing.
    if ((this.delegate == null) || (paramLatLng == null))
      return 3.0F;
    GLMapState localGLMapState = this.delegate.getMapProjection();
    IMapConfig localIMapConfig = this.delegate.getMapConfig();
    double d1 = paramLatLng.latitude;
    double d2 = paramLatLng.longitude;
    if ((localGLMapState != null) && (localIMapConfig != null))
      return CameraMath.calculateMapZoomer(localGLMapState, (int)localIMapConfig.getSX(), (int)localIMapConfig.getSY(), d1, d2, paramInt);
    return 3.0F;
  }

  /**
   * 地理坐标边界转成瓦片投影
   * @param bounds 地理坐标边界
   * @param gridWidth 级别（0-20）
   * @param gridHeight 瓦片网格边长
   * @return TileProjection 数据对象
   */
  public final TileProjection fromBoundsToTile(LatLngBounds bounds, int gridWidth, int gridHeight) throws RemoteException {

    // gridWidth acts as a level because it sets the shift count 20 - gridWidth, so it must lie in
    // 0..20; gridHeight is a divisor and must be positive.
    if ((null == bounds) || (gridWidth < 0) || (gridWidth > 20) || (gridHeight <= 0))
      return null;

    IPoint mGeoLeftTop = IPoint.obtain();
    IPoint mGeoRightBottom = IPoint.obtain();

    // The southwest corner fills mGeoLeftTop and the northeast corner fills mGeoRightBottom; these
    // supply the min and max grid numbers below.
    this.delegate.latlon2Geo(bounds.southwest.latitude, bounds.southwest.longitude, mGeoLeftTop);
    this.delegate.latlon2Geo(bounds.northeast.latitude, bounds.northeast.longitude, mGeoRightBottom);

    // Each value is shifted down to the level, then divided into cells: with gridWidth 18 (shift
    // 2) and gridHeight 4, x 1000 gives 250, then 62.
    int xMinNumber = (mGeoLeftTop.x >> 20 - gridWidth) / gridHeight;
    int yMinNumber = (mGeoLeftTop.y >> 20 - gridWidth) / gridHeight;
    int xMaxNumber = (mGeoRightBottom.x >> 20 - gridWidth) / gridHeight;
    int yMaxNumber = (mGeoRightBottom.y >> 20 - gridWidth) / gridHeight;

    // This is the remainder inside the cell, then scaled to the level: 1000 - (62<<2)*4 = 8, and
    // 8>>2 = 2.
    int xMinOffset = mGeoLeftTop.x - ((xMinNumber << 20 - gridWidth) * gridHeight);
    int yMaxOffset = mGeoRightBottom.y - ((yMaxNumber << 20 - gridWidth) * gridHeight);
    int xMinOffsetLenther = xMinOffset >> 20 - gridWidth;
    int yMaxOffsetLenther = yMaxOffset >> 20 - gridWidth;

    // Both pooled points go back to the pool only after every value has been read from them.
    mGeoLeftTop.recycle();
    mGeoRightBottom.recycle();
    return new TileProjection(xMinOffsetLenther, yMaxOffsetLenther, xMinNumber, xMaxNumber, yMaxNumber, yMinNumber);
  }

  /**
   * 将屏幕坐标转为地图的经纬度值
   */
  public final LatLng fromScreenLocation(Point point) throws RemoteException {

    if (null == point) return null;

    DPoint dPoint = DPoint.obtain();
    this.delegate.getPixel2LatLng(point.x, point.y, dPoint);
    // LatLng takes latitude first, so dPoint.y goes in as latitude and dPoint.x as longitude.
    LatLng latLng = new LatLng(dPoint.y, dPoint.x);
    dPoint.recycle();
    return latLng;
  }

  public final AMapCameraInfo getCameraInfo()
  {
    return this.delegate.getCamerInfo();
  }

  /**
   * 根据中心点和缩放级别获取地图范围
   */
  public final LatLngBounds getMapBounds(LatLng center, float currentZoom) throws RemoteException {

    if ((null == this.delegate) || (null == center)) return null;

    return this.delegate.getMapBounds(center, currentZoom, 0.0F, 0.0F);
  }

  public final VisibleRegion getVisibleRegion()
    throws RemoteException
  {
    int mapWidth = this.delegate.getMapWidth();
    int mapHeight = this.delegate.getMapHeight();
    // Screen y grows downward, so the two points at y 0 feed nearLeft/nearRight and the two at
    // mapHeight feed farLeft/farRight.
    Point pointLeftBottom = new Point(0, 0);
    Point pointLeftTop = new Point(mapWidth, 0);
    Point pointRightBottom = new Point(0, mapHeight);
    Point pointRightTop = new Point(mapWidth, mapHeight);
    LatLng nearLeft = fromScreenLocation(pointLeftBottom);
    LatLng nearRight = fromScreenLocation(pointLeftTop);
    LatLng farLeft = fromScreenLocation(pointRightBottom);
    LatLng farRight = fromScreenLocation(pointRightTop);
    // The bounds are the smallest box that contains all four corner positions, so they cover the
    // view even when the corners do not form an axis-aligned rectangle.
    return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, LatLngBounds.builder().include(farLeft).include(farRight).include(nearLeft).include(nearRight).build());
  }

  public final float toMapLenWithWin(int paramInt)
  {
    float f;
    // Non-positive pixel lengths map to 0 without asking the delegate.
    if (paramInt <= 0)
    {
      f = 0.0F;
    }
    else
    {
      double d = this.delegate.toMapLenWithWin(paramInt);
      f = (float)d;
    }
    return f;
  }

  public final PointF toMapLocation(LatLng paramLatLng)
    throws RemoteException
  {
    PointF pointF;
    if (paramLatLng == null)
    {
      pointF = null;
    }
    else
    {
      IAMapDelegate iAMapDelegate = this.delegate;
      double d1 = paramLatLng.latitude;
      double d2 = paramLatLng.longitude;
      // The pooled FPoint is copied into a new PointF before it is recycled, so the caller never
      // holds a pooled object.
      FPoint fPoint = FPoint.obtain();
      iAMapDelegate.getLatLng2Map(d1, d2, fPoint);
      PointF localPointF= new PointF(fPoint.x, fPoint.y);
      fPoint.recycle();
      pointF = localPointF;
    }
    return pointF;
  }

  /**
   * 将经纬度值转为屏幕坐标值
   */
  public final Point toScreenLocation(LatLng latLng) throws RemoteException {

    if (null == latLng)return null;

    // Same pattern as toMapLocation: fill a pooled IPoint, copy it into an Android Point, then
    // recycle.
    IPoint iPoint = IPoint.obtain();
    this.delegate.getLatLng2Pixel(latLng.latitude, latLng.longitude, iPoint);
    Point point = new Point(iPoint.x, iPoint.y);
    iPoint.recycle();
    return point;
  }
  
}
