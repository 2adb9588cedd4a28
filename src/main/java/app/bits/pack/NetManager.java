/*
 * Provides a lazily created singleton, optionally backed by a named thread pool, and static HTTP
 * helpers built on kq. requestMap and request set the protocol, then make a first attempt with a
 * degrade type and timeout taken from kq helpers. They fall back to a second attempt that uses the
 * degraded flag and the first attempt's start time. requestHeaders and requestBytes make the
 * actual call through HttpClient and turn every failure into ih.
 */
package app.bits.pack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.col._3sl.ih;
import com.amap.api.col._3sl.kq;
import com.amap.api.col._3sl.kx;

import java.util.Map;

public final class NetManager extends kq {
    /**
     * Shared instance, guarded by the synchronized getOrCreateInstance.
     */
    private static NetManager instance = null;
    private TaskThreadPool executor;
    private Handler handler;
    private NetManager(boolean withPool) {
        try {
            if (withPool) {
                executor = TaskThreadPool.create(new PoolThreadFactory.Builder().setThreadNamePrefix("amap-netmanger-threadpool-%d").build());
            }
            // A thread without a looper gets a handler on the main looper; otherwise the
            // no-argument handler binds to the calling thread's looper.
            if (Looper.myLooper() == null) {
                this.handler = new MessageHandler(Looper.getMainLooper(), (byte) 0);
            } else {
                this.handler = new MessageHandler();
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, "NetManger", "NetManger1");
            th.printStackTrace();
        }
    }
    /**
     * The first caller decides creation. A later call with withPool true adds a pool to an
     * instance created without one, but a pool is never removed. Constructor failures are caught
     * there, so fields may stay null.
     */
    private static synchronized NetManager getOrCreateInstance(boolean withPool) {
        try {
            if (instance == null) {
                instance = new NetManager(withPool);
            } else if (withPool && instance.executor == null) {
                instance.executor = TaskThreadPool.create(new PoolThreadFactory.Builder().setThreadNamePrefix("amap-netmanger-threadpool-%d").build());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return instance;
    }
    public static NetManager getInstance() {
        return getOrCreateInstance(true);
    }
    /**
     * Applies the common request setup, degrade type and timeout, then fetches headers; an ih
     * passes through unchanged, while any other Throwable becomes a new ih with a fixed message.
     */
    private static Map<String, String> requestHeaders(kx request, kx.b_2 degradeType, int timeout) throws ih {
        try {
            kq.OooOO0O(request);
            request.setDegradeType(degradeType);
            request.setReal_max_timeout(timeout);
            return new HttpClient().fetchHeaders(request);
        } catch (ih e) {
            throw e;
        } catch (Throwable th) {
            th.printStackTrace();
            throw new ih("未知的错误");
        }
    }
    /**
     * Same setup and error mapping as requestHeaders, but returns the full HttpResult.
     */
    private static HttpResult requestBytes(kx request, kx.b_2 degradeType, int timeout) throws ih {
        try {
            kq.OooOO0O(request);
            request.setDegradeType(degradeType);
            request.setReal_max_timeout(timeout);
            return new HttpClient().fetchResult(request);
        } catch (ih e) {
            throw e;
        } catch (Throwable th) {
            th.printStackTrace();
            throw new ih("未知的错误");
        }
    }
    public static NetManager getInstanceWithoutPool() {
        return getOrCreateInstance(false);
    }
    /**
     * The protocol follows the request's own isHttps flag.
     */
    public static HttpResult request(kx request) throws ih {
        return requestBytesWithProtocol(request, request.isHttps());
    }
    @Deprecated
    public static Map<String, String> requestMap(kx request, boolean https) throws ih {
        kq.OooOO0O(request);
        request.setHttpProtocol(https ? kx.c.HTTPS : kx.c.HTTP);
        boolean degraded = false;
        long startTime = 0;
        Map<String, String> map = null;
        // The first attempt runs only when kq allows it; if it throws and degrading is not
        // allowed, the error propagates, otherwise degraded is set and the fallback runs.
        if (kq.OooO0oO(request)) {
            boolean canDegrade = kq.OooO(request);
            try {
                startTime = SystemClock.elapsedRealtime();
                map = requestHeaders(request, kq.OooO0OO(request, canDegrade), kq.OooO0oo(request, canDegrade));
            } catch (ih e) {
                if (!canDegrade) {
                    throw e;
                }
                degraded = true;
            }
        }
        if (map != null) {
            return map;
        }
        // Fall back to a second attempt when the first one failed or was skipped
        try {
            // When the first attempt was skipped, the fallback gets startTime 0 and degraded false
            // for its degrade type and timeout.
            return requestHeaders(request, kq.OooO0o(request, degraded), kq.OooO00o(request, startTime));
        } catch (ih e2) {
            throw e2;
        }
    }
    @Deprecated
    private static HttpResult requestBytesWithProtocol(kx request, boolean https) throws ih {
        kq.OooOO0O(request);
        request.setHttpProtocol(https ? kx.c.HTTPS : kx.c.HTTP);
        boolean degraded = false;
        long startTime = 0;
        HttpResult result = null;
        if (kq.OooO0oO(request)) {
            boolean canDegrade = kq.OooO(request);
            try {
                startTime = SystemClock.elapsedRealtime();
                result = requestBytes(request, kq.OooO0OO(request, canDegrade), kq.OooO0oo(request, canDegrade));
            } catch (ih e) {
                // Error code 21 on a request whose degrade ability is INTERRUPT_IO is rethrown
                // even when degrading is allowed.
                if (e.f() == 21 && request.getDegradeAbility() == kx.a_2.INTERRUPT_IO) {
                    throw e;
                } else if (!canDegrade) {
                    throw e;
                } else {
                    degraded = true;
                }
            }
        }
        if (result != null && result.data != null && result.data.length > 0) {
            return result;
        }
        // Fall back to a second attempt when the first one failed or returned no data
        try {
            return requestBytes(request, kq.OooO0o(request, degraded), kq.OooO00o(request, startTime));
        } catch (ih e2) {
            throw e2;
        }
    }
    /**
     * Handler subclass whose constructors either take an explicit looper or use the current
     * thread's; the byte parameter is ignored.
     */
    public static final class MessageHandler extends Handler {
        public MessageHandler(Looper looper, byte b) {
            this(looper);
        }
        @Override 
        public final void handleMessage(Message message) {
            try {
                switch (message.what) {
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        private MessageHandler(Looper looper) {
            super(looper);
        }
        public MessageHandler() {

        }
    }
}
