package app.cache.config;

import app.cache.util.LogUtils;
import app.cache.util.PrefsUtils;
import app.download.DownloadResult;
import app.download.HttpDownloader;
import app.webview.core.WebViewManager;

import com.statistic2345.util.encrypt.WlbMd5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载远程配置文件
 */

public class RemoteConfigLoader {

    /**
     * Conditional fetch with a local fallback. Both stored values are keyed by the MD5 of the URL,
     * prefixed with "HTTP_LAST_MODIFIED" or "HTTP_REQUEST".
     */
    public static JSONObject fetchConfig(String configUrl) throws IOException, JSONException {
        //添加md5后存储到sharedpreferences,使用两个标识，一个为last-modefied,一个为json保存
        String prefixKey = WlbMd5Utils.md5String(configUrl);
        String lastModified = PrefsUtils.getString2(WebViewManager.getContext(), "HTTP_LAST_MODIFIED" + prefixKey);
        // The stored Last-Modified value is sent so the server can answer 304.
        DownloadResult downloadResult = new HttpDownloader().download(configUrl, lastModified, 1500);
        if (downloadResult == null || !downloadResult.isValid()) {
            LogUtils.logInfo("[url]=>" + configUrl + "\n[response =>" + downloadResult);
            //请求有异常，则从缓存中拿
            String json = PrefsUtils.getString2(WebViewManager.getContext(), "HTTP_REQUEST" + prefixKey);
            LogUtils.logDebug("线上配置链接请求失败，使用缓存配置json:" + json);
            return new JSONObject(json);
        } else if (downloadResult.getStatusCode() == 304) {
            String storedResponse = PrefsUtils.getString2(WebViewManager.getContext(), "HTTP_REQUEST" + prefixKey);
            LogUtils.logInfo("[url]=>" + configUrl + "\n[response 304]=>" + storedResponse);
            return new JSONObject(storedResponse);
        }
        InputStream inputStream = downloadResult.getStream();
        StringBuilder response = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, downloadResult.getCharset()));
            String str;
            // readLine drops line breaks. Joining the lines directly still parses, since newlines are
            // only whitespace in JSON.
            while ((str = br.readLine()) != null) {
                response.append(str);
            }
        } finally {
            inputStream.close();
        }
        String jsonConfigStr = response.toString();
        // Both values are written only after the whole body was read, so a read error keeps the
        // previous pair together.
        PrefsUtils.putString2(WebViewManager.getContext(), "HTTP_LAST_MODIFIED" + prefixKey, downloadResult.getLastModified());
        PrefsUtils.putString2(WebViewManager.getContext(), "HTTP_REQUEST" + prefixKey, jsonConfigStr);
        LogUtils.logInfo("[url]=>" + configUrl + "\n[response]=>" + jsonConfigStr);
        return new JSONObject(jsonConfigStr);
    }
}
