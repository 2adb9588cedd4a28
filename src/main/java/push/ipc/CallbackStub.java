/*
 * IAIDLCallback that ignores every call and has no Binder, since asBinder returns null.
 */
package push.ipc;

import android.os.IBinder;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;

public class CallbackStub implements IAIDLCallback {

    @Override
    public void call(DataBuffer data) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
