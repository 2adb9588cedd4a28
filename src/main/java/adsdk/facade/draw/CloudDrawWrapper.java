/*
 * Wraps an ICloudDraw and forwards each call to it, guarding against a null draw. With no draw,
 * getView and getSettlementPrice return null, isAvailable returns false, and the other calls do
 * nothing.
 */
package adsdk.facade.draw;

import android.content.Context;
import android.view.View;

import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudBidding;
import com.zalbevan.protocol.core.ICloudDraw;

public class CloudDrawWrapper {

    private ICloudDraw draw;

    public CloudDrawWrapper(ICloudDraw draw) {
        this.draw = draw;
    }

    public void destroy() {
        if (draw != null) {
            draw.destroy();
        }
    }

    public View getView(Context context) {
        if (draw != null) {
            return draw.getDrawView(context);
        }
        return null;
    }

    public String getSettlementPrice() {
        // The draw is read as an ICloudBidding, which compiles only because ICloudDraw is that
        // type, so the price comes from the same object.
        ICloudBidding bidding = draw;
        if (bidding != null) {
            return bidding.getSettlementPrice();
        }
        return null;
    }

    public boolean isAvailable() {
        if (draw != null) {
            // This always passes the argument 0; callers cannot supply their own.
            return draw.isAvailable(0);
        }
        return false;
    }

    public void setInteractionListener(ICloudDraw.CloudDrawInteractionListener listener) {
        if (draw != null) {
            draw.setDrawInteractionListener(listener);
        }
    }

    public void render() {
        if (draw != null) {
            draw.render();
        }
    }

    public void setVideoListener(CloudVideoListener listener) {
        if (draw != null) {
            draw.setVideoListener(listener);
        }
    }
}
