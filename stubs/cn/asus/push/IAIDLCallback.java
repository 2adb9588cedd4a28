// Stand-in for the Asus push service SDK cn.asus.push (not served): the AIDL callback the push service answers an asynchronous call through.
package cn.asus.push;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAIDLCallback extends IInterface {

    void call(DataBuffer data) throws RemoteException;
}
