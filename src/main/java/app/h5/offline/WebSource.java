/*
 * Holds one cached web resource (its bytes as a stream, md5, encoding, mime type and size) and
 * turns it into a WebResourceResponse for a WebView. The encoding and mime type setters ignore
 * empty values, and a response is built only when the stream reports readable bytes.
 */
package app.h5.offline;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import app.cache.ResettableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebSource {
    public String md5;
    public String encoding;
    public String mimeType;
    public InputStream inputStream;
    /**
     * Stored only; toWebResourceResponse checks available() on the stream, not this count.
     */
    public int byteCount;

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setEncoding(String encoding) {
        // An empty value is ignored, so an earlier encoding survives, e.g. setEncoding("utf-8")
        // followed by setEncoding("") leaves "utf-8".
        if (TextUtils.isEmpty(encoding)) {
            return;
        }
        this.encoding = encoding;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getMd5() {
        return md5;
    }

    public void setMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        this.mimeType = mimeType;
    }

    public WebResourceResponse toWebResourceResponse() {
        try {
            if (getInputStream() == null) {
                return null;
            }
            // Zero available bytes, like a missing stream or an IOException from available(),
            // yields null rather than an empty response.
            if (getInputStream().available() <= 0) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        WebResourceResponse response;
        // The constructor taking status and headers exists from API 21; it returns 200 OK with
        // permissive CORS headers, while older devices get a response without headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> header = new HashMap<>();
            header.put("Access-Control-Allow-Origin", "*");
            header.put("Access-Control-Allow-Headers", "Content-Type");
            response = new WebResourceResponse(getMimeType(), getEncoding(), 200, "OK", header, getInputStream());
        } else {
            response = new WebResourceResponse(getMimeType(), getEncoding(), getInputStream());
        }
        return response;
    }

    @Override
    public String toString() {
        return "WebSource{" +
                "md5='" + md5 + '\'' +
                ", inputStream=" + inputStream +
                ", encoding='" + encoding + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", byteCount=" + byteCount +
                '}';
    }

    public void setResettableInputStream(ResettableInputStream inputStream) {
        this.inputStream = inputStream;
    }
}
