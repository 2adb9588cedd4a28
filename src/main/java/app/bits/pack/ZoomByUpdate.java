/*
 * Applies a relative zoom step. When merged into another message it adds `amount` to that
 * message's zoom. When run against the map state it sets its own zoom to the current zoom plus
 * `amount`, clamps that to the limits in `mapConfig`, and then applies the change.
 */
package app.bits.pack;

import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

public final class ZoomByUpdate extends AbstractCameraUpdateMessage {
    @Override
    public final void mergeCameraUpdateDelegate(AbstractCameraUpdateMessage abstractCameraUpdateMessage) {
        abstractCameraUpdateMessage.zoom += this.amount;
    }

    @Override
    public final void runCameraUpdate(IGLMapState iGLMapState) {
        float mapZoomer = iGLMapState.getMapZoomer();
        this.zoom = mapZoomer + this.amount;
        // For example, zoom 19.5 plus 1 gives 20.5 before clamping, which is then held within the
        // configured range.
        this.zoom = CameraMath.clampZoom(this.mapConfig, this.zoom);
        normalChange(iGLMapState);
    }
}
