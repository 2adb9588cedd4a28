/*
 * Client-side IAIDLInvoke that marshals calls into Parcels and sends them over the wrapped
 * IBinder, using the descriptor and transaction codes InvokeStub expects. syncCall waits for a
 * reply and rethrows any remote exception, while asyncCall is one-way and passes the callback's
 * binder along. When the remote reports a transaction as unhandled, both fall back to the
 * implementation registered through InvokeStub.setDefaultImpl.
 */
package push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;
import cn.asus.push.IAIDLInvoke;

public final class InvokeProxy implements IAIDLInvoke {

    private IBinder mRemote;

    public InvokeProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return mRemote;
    }

    @Override
    public final void syncCall(DataBuffer _input) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _result = Parcel.obtain();
        try {
            // The token must match InvokeStub's DESCRIPTOR, or the stub's enforceInterface rejects
            // the call.
            _data.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (_input != null) {
                _data.writeInt(1);
                _input.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Blocks until the remote onTransact returns and has filled _result.
            final boolean _status = mRemote.transact(InvokeStub.TRANSACTION_syncCall, _data, _result, 0);
            if (_status == false && InvokeStub.getDefaultImpl() != null) {
                InvokeStub.getDefaultImpl().syncCall(_input);
                return;
            }
            // Rethrows any exception the stub wrote into the reply; after writeNoException on the
            // stub side, it returns normally.
            _result.readException();
        } finally {
            _result.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void asyncCall(DataBuffer _input, IAIDLCallback _call) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (_input != null) {
                _data.writeInt(1);
                _input.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // A null callback is sent as a null binder; the stub turns the binder back into a
            // callback with CallbackInterface.asInterface.
            _data.writeStrongBinder((_call != null ? _call.asBinder() : null));
            // One-way: returns once the data is queued, and the reply Parcel is null because no
            // reply comes back.
            final boolean _status = mRemote.transact(InvokeStub.TRANSACTION_asyncCall, _data, null, IBinder.FLAG_ONEWAY);
            if (_status == false && InvokeStub.getDefaultImpl() != null) {
                InvokeStub.getDefaultImpl().asyncCall(_input, _call);
                return;
            }
        } finally {
            _data.recycle();
        }
    }

    /**
     * Holds the fallback used above; InvokeStub.setDefaultImpl fills it once and
     * InvokeStub.getDefaultImpl reads it.
     */
    public static IAIDLInvoke sDefaultImpl;
}
