/*
 * Exercises ApiClient.create against a MockWebServer that answers three requests in order. The
 * first is a success envelope whose data is parsed into Weather, the second an envelope whose code
 * is not the config's success code, and the third an HTTP 503. The first call also checks that the
 * config's header and query parameter are sent. The other two check that the answers come back as
 * ResponseException and ErrorCodeException.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import app.error.ErrorCodeException;
import app.error.ResponseException;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Receives the envelope's data object; the test reads it through the JSON names city and
     * temperature.
     */
    public static class Weather {
        String city;
        int temperature;
    }

    interface WeatherApi {
        @GET("tq-go/api/weather")
        Observable<Weather> weather();
    }

    private final MockWebServer server = new MockWebServer();

    /**
     * Gives the mock server's base URL, one header and one query parameter; getHeader simply
     * echoes its key.
     */
    private ApiConfig config() {
        return new ApiConfig() {
            @Override
            public String getBaseUrl() {
                return server.url("/").toString();
            }

            @Override
            public Map<String, String> getHeaders() {
                return Collections.singletonMap("User-Token", "t-1");
            }

            @Override
            public String getHeader(String key) {
                return key;
            }

            @Override
            public Map<String, String> getQueryParams() {
                return Collections.singletonMap("channel", "official");
            }

            @Override
            public int getSuccessCode() {
                // 200 is the envelope code counted as success, so the second answer's 5001 counts
                // as a refusal.
                return 200;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theDataOfASuccessfulAnswerIsParsedAndErrorsBecomeTheAppsExceptions() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"city\":\"北京\",\"temperature\":21}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":5001,\"message\":\"城市不存在\"}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.start();
        WeatherApi api = ApiClient.create(RuntimeEnvironment.getApplication(), WeatherApi.class, config());

        // blockingFirst waits for the first emission and rethrows any error.
        Weather weather = api.weather().blockingFirst();
        assertEquals("北京", weather.city);
        assertEquals(21, weather.temperature);
        RecordedRequest request = server.takeRequest();
        assertEquals("t-1", request.getHeader("User-Token"));
        assertEquals("official", request.getRequestUrl().queryParameter("channel"));

        // awaitDone gives up after 10 seconds, so a hung call fails the assertion instead of
        // blocking the test.
        TestObserver<Weather> refused = api.weather().test().awaitDone(10, TimeUnit.SECONDS);
        // The envelope's code and message come back as the response pair's first and second
        // values.
        refused.assertError(e -> e instanceof ResponseException
                && ((ResponseException) e).getResponse().first == 5001
                && "城市不存在".equals(((ResponseException) e).getResponse().second));
        api.weather().test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ErrorCodeException && ((ErrorCodeException) e).getResponse().first == 503);
    }
}
