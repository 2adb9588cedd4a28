/*
 * Holds one HTTP response: body bytes, encoding, content type, header map, plus finished and cache
 * flags.
 */
package app.bits.pack;

import java.util.List;
import java.util.Map;

public final class HttpResult {
    public byte[] data;
    public String contentEncoding;
    public String contentType;
    public Map<String, List<String>> headers;
    public boolean finished;
    public boolean fromCache;
    public HttpResult(){
        this.finished = false;
    }
}
