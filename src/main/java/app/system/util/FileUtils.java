/*
 * Low-level file-descriptor helpers for downloads, built on android.system.Os, that check free
 * space, reserve file length, seek, truncate and set permissions. allocate runs the free-space
 * check first, so a shortage surfaces as StopRequestException 198 before any blocks are claimed.
 * OS errors are rethrown as IOException through wrapIOException.
 */
package app.system.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStatVfs;
import android.text.TextUtils;

import com.providers.downloads.DownloadLog;
import com.providers.downloads.StopRequestException;

import java.io.FileDescriptor;
import java.io.IOException;

public class FileUtils {

    // 需保留的剩余空间（32MB）
    private static final long reservedBytes = 32 * (1 << 20);

    /**
     * Reserves length bytes from offset 0; when fallocate is unsupported (ENOSYS or ENOTSUP) it
     * falls back to ftruncate, which sets the size without reserving blocks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void preallocate(FileDescriptor fd, long length) throws IOException {
        if (fd == null || length <= 0) {
            return;
        }
        try {
            Os.posix_fallocate(fd, 0, length);
        } catch (Exception e) {
            if (e instanceof ErrnoException) {
                int errno = ((ErrnoException) e).errno;
                if (errno == OsConstants.ENOSYS || errno == OsConstants.ENOTSUP) {
                    DownloadLog.i("Downloader", "fallocate() not supported; falling back to ftruncate()");
                    truncate(fd, length);
                } else {
                    wrapIOException(e);
                }
            } else {
                wrapIOException(e);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allocate(FileDescriptor fd, long length) throws IOException, StopRequestException {
        checkFreeSpace(fd, length);
        preallocate(fd, length);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void checkFreeSpace(FileDescriptor fd, long length) throws IOException, StopRequestException {
        if (fd == null || length <= 0) {
            return;
        }
        long fileLength = 0;
        try {
            fileLength = Os.fstat(fd).st_size;
        } catch (Exception e) {
            throw wrapIOException(e);
        }
        // Only the growth is checked: a 10 MB file allocated to 100 MB requests 90 MB, and a file
        // that is already longer gives a negative request.
        long requestLength = length - fileLength;
        long availBytes = getAvailableBytes(fd);
        if (availBytes < requestLength) {
            // 198: 存储空间不足
            throw new StopRequestException(198, "Not enough free space; "
                    + requestLength + " requested, " + availBytes + " available");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static long getAvailableBytes(FileDescriptor fd) throws IOException {
        long availBlocks = 0;
        long blockSize = 0;
        try {
            StructStatVfs vfs = Os.fstatvfs(fd);
            availBlocks = vfs.f_bavail;
            blockSize = vfs.f_bsize;
        } catch (Exception e) {
            wrapIOException(e);
        }
        // For example, 100,000 free blocks of 4,096 bytes give 409,600,000 minus 33,554,432, which
        // is 376,045,568; with less than 32 MB free the result is negative, so any positive
        // request fails.
        return availBlocks * blockSize - reservedBytes;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void seekTo(FileDescriptor fd, long offset) throws IOException {
        try {
            Os.lseek(fd, offset, OsConstants.SEEK_SET);
        } catch (Exception e) {
            wrapIOException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setPermissions(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // Octal 0644 gives the owner read/write and everyone else read-only.
                Os.chmod(path, 0644);
            }catch (Exception ignored) {}
        }
    }

    /**
     * This never returns normally, so both "throw wrapIOException(e)" and a bare call end the
     * caller with an IOException carrying the original cause.
     */
    private static IOException wrapIOException(Throwable e) throws IOException {
        throw new IOException(e.getMessage(), e);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void truncate(FileDescriptor fd, long length) throws IOException {
        // Unlike preallocate, zero is accepted here, so truncate(fd, 0) empties the file.
        if (fd == null || length < 0) {
            return;
        }
        try {
            Os.ftruncate(fd, length);
        } catch (Exception e) {
            wrapIOException(e);
        }
    }

}
