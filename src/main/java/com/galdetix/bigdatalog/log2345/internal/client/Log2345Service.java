/*
 * Bound service that receives events as strings over a binder interface, parses them and hands
 * each remote event to the client registered under that event's client name. Control runs from
 * addEvent through EventParser to forwardEvent and handleRemoteEvent, then to ClientRegistry and
 * the client's addEvent. An event is dropped without any error if its string is empty, it fails
 * validation, it is not a RemoteEvent, its client name or inner event is missing, or no client is
 * registered under that name.
 */
package com.galdetix.bigdatalog.log2345.internal.client;

import bigdata.log.core.internal.client.event.EventParser;
import bigdata.log.core.internal.client.event.LogEvent;
import bigdata.log.core.internal.client.event.RemoteEvent;
import bigdata.log.core.internal.client.registry.ClientRegistry;
import app.cache.util.LogUtils;
import app.core.common.utils.StringUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.statistic2345.bigdatalog.ILog2345Service;

public class Log2345Service extends Service {
    private static final String TAG = Log2345Service.class.getSimpleName();

    /**
     * onBind returns this same stub to every client that binds. Calls that come from other
     * processes run on binder threads, not on the main thread.
     */
    public ILog2345Service.Stub binder = new ILog2345Service.Stub() {
        @Override
        public void addEvent(String eventString) {
            if (TextUtils.isEmpty(eventString)) {
                return;
            }
            if (LogUtils.isDebug()) {
                LogUtils.tag(getTag()).d("add event: %s", eventString);
            }
            // The parser is passed the fixed value 101 along with the string. Results that fail
            // isValid are dropped, and valid events that are not RemoteEvent instances are ignored
            // here.
            LogEvent iEvent = EventParser.parse(eventString, 101);
            if (!EventParser.isValid(iEvent)) {
                return;
            }
            if (iEvent instanceof RemoteEvent) {
                RemoteEvent iRemoteEvent = (RemoteEvent) iEvent;
                Log2345Service.forwardEvent(Log2345Service.this, iRemoteEvent);
            }
        }
    };

    public static String getTag() {
        return TAG;
    }

    /**
     * Static bridge that lets the anonymous stub reach the private handleRemoteEvent on the
     * enclosing service.
     */
    public static void forwardEvent(Log2345Service service, RemoteEvent iRemoteEvent) {
        service.handleRemoteEvent(iRemoteEvent);
    }

    private void handleRemoteEvent(RemoteEvent iRemoteEvent) {
        String clientName = iRemoteEvent.getClientName();
        LogEvent iEvent = iRemoteEvent.getEvent();
        // clientName 为空或事件为空时，不做处理
        if (StringUtils.isEmpty(clientName) || iEvent == null) {
            return;
        }
        if (LogUtils.isDebug()) {
            LogUtils.tag(TAG).d("handEventRemote  addEvent: %s", iEvent.toString());
        }

        // If no client is registered under the name, this returns null and the event is discarded.
        IClientImpl client = ClientRegistry.getClient(clientName);
        if (client != null) {
            client.addEvent(iEvent);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
