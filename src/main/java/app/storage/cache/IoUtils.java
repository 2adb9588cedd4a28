/*
 * Reads and writes one Java-serialized object per file, deletes file trees recursively, and closes
 * streams. Each read or write opens its own buffered stream and closes it in finally through
 * close. Errors are printed and never reach the caller: a failed read gives null and a failed
 * write returns normally.
 */
package app.storage.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件读写工具：Java 序列化对象的读写、删除文件和关闭流
 */
public class IoUtils {

    private IoUtils() {
    }

    /**
     * A missing or unreadable file gives null.
     */
    public static Serializable readObject(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so both return null without
        // opening a stream.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            // Any failure here, including a stored class that no longer deserializes, is caught
            // below and turned into null.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content; missing parent directories are created. Failures are logged.
     */
    public static void writeObject(Serializable object, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is ignored; if the directories can't be made, the FileOutputStream
        // below throws and the error is only printed.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // Opening a FileOutputStream this way truncates any existing content before the new
            // object is written.
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(object);
            // Pushes buffered bytes to the file before the finally block closes the stream.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Deletes everything under a directory; the file or directory itself only when deleteSelf is true.
     */
    public static void delete(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always removed with deleteSelf true, so nested directories go
                    // entirely; the flag only decides whether the top-level entry stays.
                    delete(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
