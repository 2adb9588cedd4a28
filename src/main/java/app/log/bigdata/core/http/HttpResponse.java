package app.log.bigdata.core.http;

/**
 * HTTP 返回；请求没发出去时 code 为 -1，error 为原因
 */
public class HttpResponse {

    private final int code;
    private final String body;
    private final Exception error;

    public HttpResponse(int code, String body, Exception error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public Exception getError() {
        return error;
    }
}
