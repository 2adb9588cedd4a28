/*
 * Holds a BitmapDescriptor icon and exposes it through a read-only getter.
 */
package app.bits.pack;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * 图标对象类
 */
public final class IconHolder
{
  private BitmapDescriptor icon;

  public final BitmapDescriptor getIcon()
  {
    return this.icon;
  }
}
