/*
 * Reads a whole input stream into a String.
 */
package dynamic.template.cache.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamUtil {

    /**
     * 按 UTF-8 读出整个流，不关闭流
     */
    public static String readToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Copies in 4 KB chunks until read returns -1; the caller still owns the stream.
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding happens once on the full buffer, so a multi-byte character split across chunks
        // still decodes correctly.
        return out.toString("UTF-8");
    }
}
