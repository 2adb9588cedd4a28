/*
 * Client-side IAIDLCallback that sends each call() across a Binder to the remote object it wraps.
 * When the transaction is reported as unhandled, it falls back to CallbackInterface's default
 * implementation.
 */
package push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;

public final class CallbackProxy implements IAIDLCallback {

    private IBinder mRemote;

    public CallbackProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public final void call(DataBuffer _input) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("cn.asus.push.IAIDLCallback");
            // The leading int tells the receiver whether a DataBuffer follows: 1 and then the
            // buffer, or 0 alone for null.
            if (_input != null) {
                _data.writeInt(1);
                _input.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Code 1 equals IBinder.FIRST_CALL_TRANSACTION. The call is one-way with no reply
            // Parcel, so the caller does not wait and remote exceptions are not reported back.
            final boolean _status = mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
            if (_status == false && CallbackInterface.getDefaultImpl() != null) {
                CallbackInterface.getDefaultImpl().call(_input);
                return;
            }
        } finally {
            // Runs even on the early return or a thrown RemoteException, and returns the Parcel to
            // its pool.
            _data.recycle();
        }
    }

    public static IAIDLCallback sDefaultImpl;
}
