/*
 * Checks that InvokeProxy forwards the app's calls to an InvokeStub as DataBuffer objects. A sync
 * call reaches the stub with its uri and body, and the stub's reply to an async call, sent through
 * IAIDLCallback, arrives at the app's CallbackInterface. The stub answers inside asyncCall, so
 * both entries are recorded by the time the list is checked.
 */
package push.ipc;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import cn.asus.push.DataBuffer;
import cn.asus.push.IAIDLCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvokeProxyTest {

    @Test
    public void aCallAndItsCallbackCrossTheDataBuffer() throws Exception {
        List<String> got = new ArrayList<>();
        InvokeStub stub = new InvokeStub() {
            @Override
            public void syncCall(DataBuffer data) {
                got.add("sync " + data.getUri() + " " + data.getBody().getString("city"));
            }

            @Override
            public void asyncCall(DataBuffer data, IAIDLCallback callback) throws android.os.RemoteException {
                Bundle reply = new Bundle();
                reply.putString("state", "registered");
                // The reply uri is the request uri prefixed with reply/, which the expected string
                // shows as reply/push/register.
                callback.call(new DataBuffer("reply/" + data.getUri(), reply));
            }
        };
        Bundle body = new Bundle();
        body.putString("city", "北京");
        InvokeProxy proxy = new InvokeProxy(stub);
        proxy.syncCall(new DataBuffer("push/tag", body));
        // The same body goes with both calls; the reply carries its own Bundle holding only the
        // state key.
        proxy.asyncCall(new DataBuffer("push/register", body), new CallbackInterface() {
            @Override
            public void call(DataBuffer data) {
                got.add(data.getUri() + " " + data.getBody().getString("state"));
            }
        });
        assertEquals("[sync push/tag 北京, reply/push/register registered]", got.toString());
    }
}
