/*
 * Runs a single GET for a URL, with an optional If-Modified-Since header, gzip and a timeout, and
 * packs the outcome into a DownloadResult. An empty URL or any exception gives null. Otherwise the
 * status is recorded, and the result is valid for 200, with an open body stream, and for 304, with
 * no stream. On 200 the connection stays open, because the stream is handed to the caller, who
 * must read and close it. fetch is the ResourceFetcher entry point, with no date and an 8000 ms
 * timeout.
 */
package app.download;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.download.ResourceFetcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import app.cache.util.LogUtils;

public class HttpDownloader implements ResourceFetcher {

    public DownloadResult download(String url, String lastModified, int timeout){
        if(TextUtils.isEmpty(url)){
            LogUtils.logInfoWithTag("HttpUrlConnectionDownload","download url is null or empty");
            return null;
        }
        LogUtils.logInfoWithTag("HttpUrlConnectionDownload","thread:" + Thread.currentThread().getName() + " download url:" + url);
        DownloadResult result = new DownloadResult();
        HttpURLConnection conn = null;
        try {
            URL location = new URL(url);
            URI uri = location.toURI();
            // A URL whose connection is not HTTP fails the cast below, lands in the catch and
            // yields null.
            if(uri.getScheme().equals("https")){
                // https keeps the platform's certificate and hostname checks
                conn = (HttpsURLConnection) location.openConnection();
            }else{
                conn = (HttpURLConnection) location.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setUseCaches(true);
            // The timeout is in milliseconds and applies separately to connecting and to each
            // read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // With a date sent, the server may answer 304 instead of resending the body.
            if(!TextUtils.isEmpty(lastModified)) {
                conn.setRequestProperty("If-Modified-Since", lastModified);
            }
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // A gzip body has to be unwrapped, which is done from the response's Content-Encoding
            // below.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.connect();
            int responseCode = conn.getResponseCode();
            result.setStatusCode(responseCode);
            // No disconnect on this path: the stream handed out still depends on the open
            // connection.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // HttpURLConnection reports -1 when the response gives no length.
                result.setContentLength(conn.getContentLength());
                String contentType = conn.getHeaderField("Content-Type");
                result.setLastModified(conn.getHeaderField("Last-Modified"));
                String encoding  = conn.getContentEncoding();
                // A 200 response without Content-Type makes setContentType throw, so the catch
                // returns null.
                result.setContentType(contentType);
                InputStream is;
                if(encoding != null && encoding.contains("gzip")){
                    is = new GZIPInputStream(conn.getInputStream());
                }else{
                    is = conn.getInputStream();
                }
                result.setValid(true);
                result.setStream(is);
            }else if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED){
                conn.disconnect();
                result.setValid(true);
            }else{
                // Any other status is returned with its code and marked invalid.
                result.setValid(false);
                conn.disconnect();
            }
        }catch (Exception e){
            LogUtils.logInfoWithTag("HttpUrlConnectionDownload","download has exception");
            e.printStackTrace();
            if(conn != null){
                conn.disconnect();
            }
            return null;
        }
        return result;
    }

    @Override
    public DownloadResult fetch(String url) {
        // No date is passed, so the request is unconditional.
        return download(url,null, 8000);
    }
}
