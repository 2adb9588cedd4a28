/*
 * Parcelable.Creator that rebuilds a DataBuffer through its Parcel constructor and creates
 * DataBuffer arrays of the requested size, with every slot null.
 */
package push.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import cn.asus.push.DataBuffer;

public final class DataBufferCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new DataBuffer(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DataBuffer[size];
    }
}
