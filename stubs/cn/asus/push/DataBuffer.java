// Stand-in for the Asus push service SDK cn.asus.push (not served): the parcel that carries one IPC call (its uri and a Bundle body) between the app and the push service.
package cn.asus.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import push.ipc.DataBufferCreator;

public class DataBuffer implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<DataBuffer> CREATOR = new DataBufferCreator();

    private String uri;
    private Bundle body;

    public DataBuffer(String uri, Bundle body) {
        this.uri = uri;
        this.body = body;
    }

    public DataBuffer(Parcel in) {
        uri = in.readString();
        body = in.readBundle(DataBuffer.class.getClassLoader());
    }

    public String getUri() {
        return uri;
    }

    public Bundle getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeBundle(body);
    }
}
