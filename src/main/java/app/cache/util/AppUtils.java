package app.cache.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

    //获取当前的versionCode
    public static int getVersionCode(Context context) {
        // A null context throws, unlike a missing package, which returns 0.
        if (context == null) {
            throw new IllegalArgumentException("getVersionCode context is null");
        }
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;

        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.logInfo("getVersionCode has exception");
        }
        return versionCode;
    }

    /**
     * With isSingleLine, only the first line is read. Line breaks are dropped. Returns null only
     * for null input; after an IOException, the text read so far is returned and the streams stay
     * open.
     */
    public static String streamToString(InputStream inputStream, boolean isSingleLine) {
        if (inputStream == null) {
            LogUtils.logInfo("inputStream is null or empty");
            return null;
        }
        BufferedReader bufferedReader = null;
        StringBuilder result = new StringBuilder();
        try {
            // No charset is given, so the platform default decodes the bytes.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
                if (isSingleLine) {
                    break;
                }
            }
            inputStream.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfo("inputStreamToString has exception");
        }
        return result.toString();
    }
}
