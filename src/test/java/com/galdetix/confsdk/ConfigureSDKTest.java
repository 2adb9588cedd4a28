/*
 * Checks that ConfigureSDK fetches its configuration from the path under /api/v1/apollo, and that
 * the value it receives is visible through both ApolloConfigureProvider and ApolloConfigManager. A
 * MockWebServer dispatcher answers that path with an encoded payload and returns 404 for anything
 * else. The SDK is pointed at the server through EnvSwitcher.LOCAL_SERVER_PROPERTY, and the test
 * waits for onConfigChanged before reading any values.
 */
package com.galdetix.confsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.confsdk.providers.ApolloConfigureProvider;
import com.galdetix.env.EnvSwitcher;

import garneto.ApolloConfigManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lifecycle.PayloadEncoder;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureSDKTest {

    private final MockWebServer server = new MockWebServer();

    /**
     * Runs after each test so neither the server nor the property leaks into later tests.
     */
    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY);
    }

    @Test
    public void theApolloResponseBecomesWhatTheConfigManagerAndProviderReturn() throws Exception {
        // The payload is built with PayloadEncoder and placed in the application field; the
        // assertions expect the SDK to recover "weather-log" from it.
        String application = PayloadEncoder.INSTANCE.encode("{\"aliLogProject\":\"weather-log\"}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/v1/apollo")) {
                    return new MockResponse().setBody("{\"code\":200,\"data\":{\"application\":\"" + application + "\"}}");
                }
                // Every other request the SDK makes gets a 404, so only the config path can
                // succeed.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(EnvSwitcher.LOCAL_SERVER_PROPERTY, server.getHostName() + ":" + server.getPort());

        CountDownLatch changed = new CountDownLatch(1);
        // The callback is set before init so the change that init triggers is not missed.
        ConfigureSDK.INSTANCE.setCallback(new ConfigureCallback() {
            @Override
            public void onAliTokenChanged() {
            }

            @Override
            public void onConfigChanged() {
                changed.countDown();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ConfigureSDK.INSTANCE.init(app, new ConfigureOptions.Builder().appCode("weather").signKey("sign")
                .secretKey("0123456789abcdef").secretIv("fedcba9876543210").build());
        // Waits up to 10 s; a false result means onConfigChanged never fired.
        assertTrue(changed.await(10, TimeUnit.SECONDS));
        assertEquals("weather-log", ApolloConfigureProvider.INSTANCE.optAliLogProject());
        assertEquals("weather-log", ApolloConfigManager.Companion.getInstance().getValueOrDefault()
                .get("aliLogProject").getAsString());
    }
}
