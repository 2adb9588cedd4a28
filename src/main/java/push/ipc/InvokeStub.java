/*
 * Server-side base for IAIDLInvoke: a subclass implements syncCall and asyncCall, and onTransact
 * unpacks incoming Parcels in the order InvokeProxy writes them before calling those methods.
 * asInterface gives clients either the local object itself or an InvokeProxy over a remote binder.
 * The fallback implementation lives in InvokeProxy.sDefaultImpl, which setDefaultImpl writes and
 * getDefaultImpl reads.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;
import cn.asus.push.IAIDLInvoke;

public abstract class InvokeStub extends Binder implements IAIDLInvoke {

    public InvokeStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the object
        // itself; asInterface relies on this for in-process calls.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same-process callers get the stub directly and skip Parcel marshalling. A binder from
     * another process, for which queryLocalInterface returns null, is wrapped in a new
     * InvokeProxy; a null binder gives null.
     */
    public static IAIDLInvoke asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IAIDLInvoke))) {
            return ((IAIDLInvoke) iin);
        }
        return new InvokeProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers the framework's interface query with the descriptor string.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_syncCall: {
                // Rejects a Parcel whose interface token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                DataBuffer _input;
                // Reads the presence flag written by the proxy; 0 means a null DataBuffer was
                // sent.
                if ((0 != data.readInt())) {
                    _input = DataBuffer.CREATOR.createFromParcel(data);
                } else {
                    _input = null;
                }
                this.syncCall(_input);
                // Marks a normal return, so the proxy's readException does not throw.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_asyncCall: {
                data.enforceInterface(DESCRIPTOR);
                DataBuffer _input;
                if ((0 != data.readInt())) {
                    _input = DataBuffer.CREATOR.createFromParcel(data);
                } else {
                    _input = null;
                }
                IAIDLCallback _call;
                _call = CallbackInterface.asInterface(data.readStrongBinder());
                // No reply is written, because the proxy sends this code one-way with no reply
                // Parcel.
                this.asyncCall(_input, _call);
                return true;
            }
            default: {
                // Codes not handled here go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    private static final String DESCRIPTOR = "cn.asus.push.IAIDLInvoke";

    /**
     * These codes must match the ones InvokeProxy sends; reordering them would route a call to the
     * wrong method.
     */
    public static final int TRANSACTION_syncCall = (FIRST_CALL_TRANSACTION + 0);

    public static final int TRANSACTION_asyncCall = (FIRST_CALL_TRANSACTION + 1);

    /**
     * Stores only the first non-null implementation; a later call, or a null argument, returns
     * false and leaves the stored one unchanged.
     */
    public static boolean setDefaultImpl(IAIDLInvoke impl) {
        if (InvokeProxy.sDefaultImpl == null && impl != null) {
            InvokeProxy.sDefaultImpl = impl;
            return true;
        }
        return false;
    }

    public static IAIDLInvoke getDefaultImpl() {
        return InvokeProxy.sDefaultImpl;
    }
}
