/*
 * Binder-side stub for IAIDLCallback: asInterface hands callers either the local object or a
 * CallbackProxy around a remote binder, and onTransact reads the call's argument off the parcel
 * and passes it to the subclass's call method. No reply data is written for a call.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;

/**
 * Server-side base of IAIDLCallback: onTransact unpacks the parcel CallbackProxy writes and hands
 * it to call().
 */
public abstract class CallbackInterface extends Binder implements IAIDLCallback {

    private static final String DESCRIPTOR = "cn.asus.push.IAIDLCallback";

    /**
     * A caller must send this code for onTransact to reach call; any other unknown code goes to
     * Binder's default handling.
     */
    public static final int TRANSACTION_call = FIRST_CALL_TRANSACTION;

    public CallbackInterface() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IAIDLCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // In the same process the stub itself comes back, so calls skip parceling.
        if (iin instanceof IAIDLCallback) {
            return (IAIDLCallback) iin;
        }
        return new CallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_call: {
                data.enforceInterface(DESCRIPTOR);
                DataBuffer input = null;
                // A leading int marks whether a DataBuffer follows; 0 means call receives null.
                if (data.readInt() != 0) {
                    input = DataBuffer.CREATOR.createFromParcel(data);
                }
                this.call(input);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static IAIDLCallback getDefaultImpl() {
        // Returns the static default held by CallbackProxy, which this class only reads.
        return CallbackProxy.sDefaultImpl;
    }
}
