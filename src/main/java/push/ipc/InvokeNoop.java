/*
 * IAIDLInvoke whose syncCall and asyncCall do nothing and ignore the callback; asBinder returns
 * null, so it has no Binder to send.
 */
package push.ipc;

import android.os.IBinder;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;
import cn.asus.push.IAIDLInvoke;

public class InvokeNoop implements IAIDLInvoke {

    @Override
    public void syncCall(DataBuffer data) {
    }

    @Override
    public void asyncCall(DataBuffer data, IAIDLCallback callback) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
