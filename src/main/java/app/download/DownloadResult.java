/*
 * Mutable holder for one HTTP fetch: status code, length, body stream, validity, Last-Modified,
 * MIME type and charset. A downloader fills it, and the code building a cache entry reads it
 * through the getters.
 */
package app.download;

import java.io.InputStream;

public class DownloadResult {
    public int statusCode;

    public int contentLength;

    public InputStream stream;

    public boolean valid;

    public String lastModified;

    public String mimeType;

    /**
     * Stays UTF-8 unless setContentType finds a part after a semicolon.
     */
    public String charset = "UTF-8";

    public int getStatusCode() {
        return statusCode;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Splits on ';': "text/html; charset=GBK" gives mimeType "text/html" and charset "GBK".
     * "text/html" sets only mimeType and keeps the charset. A null type throws
     * NullPointerException at split.
     */
    public void setContentType(String type) {
        String[] arr = type.split(";");
        mimeType = arr[0];
        if(arr.length > 1) charset = arr[1].trim().replace("charset=", "");
    }

    public String getCharset() {
        return charset;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isValid() {
        return valid;
    }
}
