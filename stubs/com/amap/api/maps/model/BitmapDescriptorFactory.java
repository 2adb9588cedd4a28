// Stand-in for the AMap 3D map SDK (not served): BitmapDescriptorFactory, builds BitmapDescriptors from bitmaps and image files.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Null for a null bitmap, as in the SDK.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new BitmapDescriptor(bitmap) : null;
    }

    /**
     * Decodes the image file; null when it is missing or not an image.
     */
    public static BitmapDescriptor fromPath(String path) {
        if (path == null) {
            return null;
        }
        return fromBitmap(BitmapFactory.decodeFile(path));
    }
}
