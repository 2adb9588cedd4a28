/*
 * Keeps the most recent location and passes it to the map delegate for drawing when its
 * my-location display is on.
 */
package app.bits.pack;

import android.location.Location;

import com.amap.api.maps.LocationSource;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

public final class MyLocationListener implements
		LocationSource.OnLocationChangedListener {
	private IAMapDelegate delegate;
	// the latest location
	public Location lastLocation;

	public MyLocationListener(IAMapDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onLocationChanged(Location location) {
		this.lastLocation = location;
		// lastLocation is set first, so it updates even when the display is off or the delegate
		// throws; any Throwable is logged and swallowed.
		try {
			if (this.delegate.isMyLocationEnabled()) {
				this.delegate.showMyLocationOverlay(location);
			}
		} catch (Throwable th) {
			ErrorLogger.log(th, "AMapOnLocationChangedListener", "onLocationChanged");
			th.printStackTrace();
		}
	}
}
