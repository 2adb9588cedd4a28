// Stand-in for the Asus push service SDK cn.asus.push (not served): the AIDL interface the app calls the push service through.
package cn.asus.push;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAIDLInvoke extends IInterface {

    void syncCall(DataBuffer data) throws RemoteException;

    void asyncCall(DataBuffer data, IAIDLCallback callback) throws RemoteException;
}
