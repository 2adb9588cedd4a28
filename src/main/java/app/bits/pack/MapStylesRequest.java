/*
 * Builds a signed request to the /map/styles path that asks for binary output, and wraps the raw
 * response bytes in a StyleData; the string parser and the request body return null, so a result
 * comes only from parseBytes.
 */
package app.bits.pack;

import android.content.Context;

import com.amap.api.col._3sl.hz;

import java.util.HashMap;
import java.util.Map;

public final class MapStylesRequest extends BaseMapRequest {

    public static final class StyleData {
        public byte[] data;
        /**
         * Stays -1 here; nothing in this class sets it.
         */
        public int resultCode = -1;
    }

    public MapStylesRequest(Context context, String content) {
        super(context, content);
        url = "/map/styles";
    }

    @Override
    public final Object parseString(String str) throws hz {
        return null;
    }

    @Override
    public final boolean isSupportIPV6() {
        return true;
    }

    @Override
    public final String getURL() {
        return url;
    }

    private static StyleData wrapStyleData(byte[] data) throws hz {
        StyleData converted = new StyleData();
        converted.data = data;
        return converted;
    }

    @Override
    public final String getIPV6URL() {
        // Derived from the current url, so setUrl changes the IPv6 address too.
        return MapUtil.toIpv6Url(getURL());
    }

    @Override
    public final Object parseBytes(byte[] response) throws hz {
        return wrapStyleData(response);
    }

    @Override
    public final String getRequestString() {
        return null;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>(16);
        params.put("key", KeyUtil.getKey(context));
        params.put("output", "bin");
        String timestamp = SignUtil.getTimestamp();
        // The signature covers only key and output, because ts and scode are added after the query
        // string is built; moving those puts above this line would change what is signed.
        String query = ParamsUtil.toQueryString(params);
        String signature = SignUtil.sign(context, timestamp, query);
        params.put("ts", timestamp);
        params.put("scode", signature);
        return params;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
