/*
 * Stores exactly valueCount files per key in one directory and tracks them in an append-only
 * journal. Once the summed file length exceeds maxSize, least recently used entries are evicted.
 * open replays the journal into lruEntries and size. edit records DIRTY and returns an Editor that
 * writes key.i.tmp files, and commit renames them to key.i and records CLEAN with their lengths.
 * get opens the clean files and records READ. The cache monitor guards lruEntries, size,
 * redundantOpCount and journalWriter, and one background thread trims and rewrites the journal.
 */
package app.cache.lru;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 基于日志文件的磁盘 LRU 缓存。每个 key 对应 valueCount 个值，每个值存成目录下的一个文件
 * （key.0、key.1 ...）；超过 maxSize 时在后台按最近最少使用的顺序淘汰。
 * <p>
 * 日志文件 journal 的格式：前五行为头（魔数、版本、appVersion、valueCount、空行），
 * 之后每行记录一次操作：
 * DIRTY key：开始编辑；CLEAN key 长度...：编辑成功；REMOVE key：编辑失败或被删除；READ key：被读取。
 */
public final class DiskLruCache implements Closeable {

    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    /**
     * Keys become file names, and journal fields are split on spaces. So only letters, digits, "_"
     * and "-", up to 120 characters, are allowed.
     */
    static final Pattern LEGAL_KEY_PATTERN = Pattern.compile("[a-zA-Z0-9_-]{1,120}");
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    /**
     * ASCII is enough for the journal because keys, numbers and record words are all ASCII; string
     * values use UTF-8.
     */
    private static final Charset US_ASCII = Charset.forName("US-ASCII");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    /**
     * Compared with size, which is the sum of the lengths of every entry's value files in bytes.
     */
    private final long maxSize;
    private final int valueCount;
    /**
     * Sum of the committed lengths of live entries. It is updated on commit and remove, and
     * rebuilt in processJournal.
     */
    private long size = 0;
    /**
     * Null while the cache is closed; isClosed and checkNotClosed rely on that.
     */
    private Writer journalWriter;
    /**
     * Access-ordered through the true flag. Iteration starts at the least recently used entry, and
     * each get or put moves an entry to the end, so trimToSize evicts from the front.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    /**
     * Journal lines beyond one per live entry; this count decides when the journal is rebuilt.
     */
    private int redundantOpCount;

    // 单线程后台清理：淘汰超出大小的条目，必要时重建日志
    private final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * With a core size of 0 and an unbounded queue, the executor keeps at most one thread, which
     * exits after 60 idle seconds. The task returns at once if the cache was closed meanwhile. The
     * counter resets after a rebuild because the new journal holds one line per entry.
     */
    private final Callable<Void> cleanupCallable = new Callable<Void>() {
        public Void call() throws Exception {
            synchronized (DiskLruCache.this) {
                if (journalWriter == null) {
                    return null;
                }
                trimToSize();
                if (journalRebuildRequired()) {
                    rebuildJournal();
                    redundantOpCount = 0;
                }
            }
            return null;
        }
    };

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * 打开 directory 下的缓存，不存在时新建。appVersion 或 valueCount 与日志不符时清空旧缓存。
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        // Both limits must be positive, and bad values throw before the directory is touched.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }

        // 上次重建日志中途退出时只留下了备份文件
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        // If the journal exists, the backup is stale and is deleted. Otherwise the backup is the
        // last complete journal and is renamed into place.
        if (backupFile.exists()) {
            File journalFile = new File(directory, JOURNAL_FILE);
            if (journalFile.exists()) {
                backupFile.delete();
            } else {
                renameTo(backupFile, journalFile, false);
            }
        }

        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        // A journal that fails to parse, or that has another appVersion or valueCount, throws
        // IOException. The directory contents are then deleted and an empty cache starts. For
        // example, opening with appVersion 2 over a journal written with 1 discards every entry.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                // Opened in append mode so new records follow the replayed ones.
                cache.journalWriter = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), US_ASCII));
                return cache;
            } catch (IOException journalIsCorrupt) {
                System.out.println("DiskLruCache " + directory + " is corrupt: "
                        + journalIsCorrupt.getMessage() + ", removing");
                cache.delete();
            }
        }

        // Fresh path: creates the directory and writes a journal with only a header.
        directory.mkdirs();
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(journalFile), US_ASCII));
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            // All five header lines must match exactly, including the blank fifth line.
            if (!MAGIC.equals(magic)
                    || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString)
                    || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", "
                        + valueCountString + ", " + blank + "]");
            }

            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Example: 10 record lines replayed into 3 live entries leave 7 redundant lines.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            closeQuietly(reader);
        }
    }

    private void readJournalLine(String line) throws IOException {
        int firstSpace = line.indexOf(' ');
        if (firstSpace == -1) {
            throw new IOException("unexpected journal line: " + line);
        }

        int keyBegin = firstSpace + 1;
        int secondSpace = line.indexOf(' ', keyBegin);
        final String key;
        if (secondSpace == -1) {
            key = line.substring(keyBegin);
            // Comparing firstSpace with the word's length checks that the whole first word is the
            // record type, not just a prefix of it.
            if (firstSpace == REMOVE.length() && line.startsWith(REMOVE)) {
                lruEntries.remove(key);
                return;
            }
        } else {
            key = line.substring(keyBegin, secondSpace);
        }

        // The get and put here move the key to the end, so replaying the journal in order also
        // rebuilds the recency order.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }

        if (secondSpace != -1 && firstSpace == CLEAN.length() && line.startsWith(CLEAN)) {
            // With valueCount 2, "CLEAN k 12 40" sets lengths to [12, 40] and marks the entry
            // readable.
            String[] parts = line.substring(secondSpace + 1).split(" ");
            entry.readable = true;
            entry.currentEditor = null;
            entry.setLengths(parts);
        } else if (secondSpace == -1 && firstSpace == DIRTY.length() && line.startsWith(DIRTY)) {
            // If no CLEAN or REMOVE follows, this editor remains, and processJournal treats it as
            // an unfinished edit.
            entry.currentEditor = new Editor(entry);
        } else if (secondSpace == -1 && firstSpace == READ.length() && line.startsWith(READ)) {
            // 只影响 LRU 顺序，get 已经完成
        } else {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * 统计初始大小，并删除上次未完成编辑（DIRTY 之后没有 CLEAN/REMOVE）的条目
     */
    private void processJournal() throws IOException {
        // A temp journal left over from an interrupted rebuild is discarded.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    // Only finished entries count toward size.
                    size += entry.lengths[t];
                }
            } else {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    // For an unfinished edit, both the clean and dirty files are deleted and the
                    // entry is dropped, so the key no longer exists after open.
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /**
     * 按内存中的条目重写日志，去掉冗余记录
     */
    private synchronized void rebuildJournal() throws IOException {
        // The current writer is closed first, and a new one is opened at the end on the renamed
        // file.
        if (journalWriter != null) {
            journalWriter.close();
        }

        Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFileTmp), US_ASCII));
        try {
            writer.write(MAGIC);
            writer.write("\n");
            writer.write(VERSION_1);
            writer.write("\n");
            writer.write(Integer.toString(appVersion));
            writer.write("\n");
            writer.write(Integer.toString(valueCount));
            writer.write("\n");
            writer.write("\n");

            // Writes one line per entry. An entry still being edited gets DIRTY, so its later
            // CLEAN or REMOVE still pairs up; any other gets CLEAN with its current lengths.
            for (Entry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }

        // Swap order: journal to backup, temp to journal, then delete the backup. If the process
        // stops between steps, open finds either the journal or the backup and recovers.
        if (journalFile.exists()) {
            renameTo(journalFile, journalFileBackup, true);
        }
        renameTo(journalFileTmp, journalFile, false);
        journalFileBackup.delete();

        journalWriter = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(journalFile, true), US_ASCII));
    }

    /**
     * Throws when an existing file cannot be deleted; a missing file is accepted.
     */
    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

    /**
     * Throws IOException when the rename fails. deleteDestination clears the target first because
     * File.renameTo may refuse to replace an existing file.
     */
    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException();
        }
    }

    /**
     * 返回 key 的快照，不存在或当前不可读时返回 null。快照用完后需要 close。
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // Missing entries and entries never committed both give null.
        if (entry == null || !entry.readable) {
            return null;
        }

        // 先打开全部文件，保证拿到的是同一次编辑的值
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // 文件被手动删除了
            for (int i = 0; i < valueCount; i++) {
                // Streams were opened in index order, so the first null slot means no later stream
                // was opened and the loop can stop.
                if (ins[i] != null) {
                    closeQuietly(ins[i]);
                } else {
                    break;
                }
            }
            return null;
        }

        // The READ line is appended but not flushed; it only records recency.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        // Each READ adds a redundant line, so frequent reads alone can trigger a background
        // rebuild.
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }

        return new Snapshot(ins, entry.lengths);
    }

    /**
     * 开始编辑 key，该 key 正在被编辑时返回 null
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        // A new entry is placed in the map before its first commit. It stays unreadable, so get
        // returns null for it until then.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            // Only one editor per key at a time.
            return null;
        }

        Editor editor = new Editor(entry);
        entry.currentEditor = editor;

        // 先写 DIRTY 并刷到磁盘，防止文件泄漏
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    /**
     * Both commit and abort end here. An editor that no longer owns its entry, for example one
     * used again after commit, fails with IllegalStateException.
     */
    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        // 新建的条目必须每个值都写过
        if (success && !entry.readable) {
            // For a new entry, an index never opened for writing aborts the edit and throws. A
            // written index whose dirty file does not exist aborts the edit quietly.
            for (int i = 0; i < valueCount; i++) {
                if (!editor.written[i]) {
                    editor.abort();
                    throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                }
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }

        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // For an existing entry, indices that were not rewritten keep their previous clean
                // file and length.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    // Example: an index growing from 100 to 140 bytes moves size from 1000 to
                    // 1040.
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }

        redundantOpCount++;
        entry.currentEditor = null;
        // After an abort, an existing entry stays readable with its old values and is recorded as
        // CLEAN. A new entry that fails is dropped and recorded as REMOVE.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();

        // Eviction runs on the background thread, not in the committing caller.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /**
     * 冗余记录至少 2000 条且超过有效条目数时重建日志
     */
    private boolean journalRebuildRequired() {
        final int redundantOpCompactThreshold = 2000;
        // Example: 2500 redundant lines with 3000 entries keeps the journal, while 2500 with 100
        // entries triggers a rebuild.
        return redundantOpCount >= redundantOpCompactThreshold
                && redundantOpCount >= lruEntries.size();
    }

    private synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // A missing key or one being edited gives false. Otherwise the clean files are deleted,
        // their lengths are subtracted from size, and REMOVE is recorded.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }

        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // A file that is already gone is skipped. One that cannot be deleted throws
            // IOException before the entry leaves the map.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }

        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);

        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }

        return true;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        // Trimming first means a flush also enforces maxSize before the buffered journal lines are
        // written.
        trimToSize();
        journalWriter.flush();
    }

    /**
     * 关闭缓存，正在进行的编辑会被放弃
     */
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Iterates over a copy because abort can remove a new entry from lruEntries while the loop
        // runs.
        for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // After trimming, the writer is closed and set to null, so get, edit and flush throw from
        // then on.
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /**
     * 按最近最少使用的顺序删除条目，直到总大小不超过 maxSize
     */
    public void trimToSize() throws IOException {
        synchronized (this) {
            // Eviction goes through remove, which lowers size, so the loop ends once size is no
            // more than maxSize.
            while (size > maxSize) {
                // 正在编辑的条目不能删除，跳过它找下一个
                String evictKey = null;
                for (Entry entry : lruEntries.values()) {
                    if (entry.currentEditor == null) {
                        evictKey = entry.key;
                        break;
                    }
                }
                // When every entry is being edited nothing can be evicted, and returning here
                // stops the loop from spinning.
                if (evictKey == null) {
                    return;
                }
                remove(evictKey);
            }
        }
    }

    /**
     * 关闭缓存并删除目录下的全部内容
     */
    public void delete() throws IOException {
        close();
        // Deletes the directory's contents but keeps the directory itself.
        deleteContents(directory);
    }

    private void validateKey(String key) {
        if (key == null || !LEGAL_KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-zA-Z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    private static String inputStreamToString(InputStream in) throws IOException {
        // Closing the reader also closes the snapshot stream, so each index can be read as a
        // string only once per snapshot.
        InputStreamReader reader = new InputStreamReader(in, UTF_8);
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } finally {
            reader.close();
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses first because a directory must be empty before File.delete can succeed
                // on it.
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Runtime exceptions still surface; only checked failures on close are ignored.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 一个条目在某一时刻的值
     */
    public final class Snapshot implements Closeable {
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(InputStream[] ins, long[] lengths) {
            this.ins = ins;
            this.lengths = lengths;
        }

        /**
         * 返回未缓冲的输入流，由快照的 close 一并关闭
         */
        public InputStream getInputStream(int index) {
            // An index outside 0 to valueCount minus 1 throws ArrayIndexOutOfBoundsException.
            return ins[index];
        }

        /**
         * 以 UTF-8 读出 index 处的全部内容
         */
        public String getString(int index) throws IOException {
            return inputStreamToString(getInputStream(index));
        }

        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /**
     * 编辑一个条目的值，结束时必须 commit 或 abort
     */
    public final class Editor {
        private final Entry entry;
        private final boolean[] written;
        private boolean hasErrors;

        private Editor(Entry entry) {
            this.entry = entry;
            // written tracks which indices a new entry's first commit has set; existing entries do
            // not need it and get null.
            this.written = (entry.readable) ? null : new boolean[valueCount];
        }

        /**
         * 返回写入 index 处的输出流，写入出错不会抛出，而是在 commit 时放弃这次编辑
         */
        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("Expected index " + index + " to "
                        + "be greater than 0 and less than the maximum value count "
                        + "of " + valueCount);
            }
            // Holding the cache monitor keeps the ownership check and file creation from
            // interleaving with commit or abort.
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                if (!entry.readable) {
                    // The index is marked as written even if creating the file then fails.
                    // completeEdit sees the missing dirty file and aborts.
                    written[index] = true;
                }
                File dirtyFile = entry.getDirtyFile(index);
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException e) {
                    // 缓存目录被删除了，重建后再试一次
                    directory.mkdirs();
                    try {
                        outputStream = new FileOutputStream(dirtyFile);
                    } catch (FileNotFoundException e2) {
                        // If even the recreated directory cannot hold the file, writes go to a
                        // stream that drops them. No dirty file exists, so committing a new entry
                        // aborts it.
                        return new OutputStream() {
                            @Override
                            public void write(int b) {
                            }
                        };
                    }
                }
                return new FaultHidingOutputStream(outputStream);
            }
        }

        /**
         * 以 UTF-8 写入 index 处的值
         */
        public void set(int index, String value) throws IOException {
            Writer writer = null;
            try {
                writer = new OutputStreamWriter(newOutputStream(index), UTF_8);
                writer.write(value);
            } finally {
                // Closing flushes the encoded text to the file, and errors on that path set
                // hasErrors through the wrapped stream.
                closeQuietly(writer);
            }
        }

        /**
         * 提交编辑，使其对读者可见。写入出错时放弃这次编辑并删除条目，返回 false。
         */
        public boolean commit() throws IOException {
            // With errors, the edit is abandoned, and remove then deletes an existing key's old
            // values too, so the key disappears. For a new key, completeEdit has already dropped
            // it and remove returns false.
            if (hasErrors) {
                completeEdit(this, false);
                remove(entry.key);
                return false;
            }
            completeEdit(this, true);
            // Also false when a new entry was aborted inside completeEdit because a dirty file was
            // missing.
            return entry.readable;
        }

        public void abort() throws IOException {
            // Calling abort after commit throws IllegalStateException, because the entry no longer
            // names this editor.
            completeEdit(this, false);
        }

        private class FaultHidingOutputStream extends FilterOutputStream {
            private FaultHidingOutputStream(OutputStream out) {
                super(out);
            }

            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    // Errors are only recorded here; commit reads the flag later.
                    hasErrors = true;
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) {
                try {
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        }
    }

    private final class Entry {
        private final String key;

        /** 各个值文件的长度 */
        private final long[] lengths;

        /** 提交过一次后为 true */
        private boolean readable;

        /** 正在进行的编辑，没有时为 null */
        private Editor currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        public String getLengths() {
            StringBuilder result = new StringBuilder();
            // Example: lengths [12, 40] give " 12 40", including the leading space the CLEAN line
            // needs after the key.
            for (long size : lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }

        private void setLengths(String[] strings) throws IOException {
            // A count other than valueCount, or a non-numeric part, marks the journal as corrupt,
            // and open then clears the cache.
            if (strings.length != valueCount) {
                throw invalidLengths(strings);
            }
            try {
                for (int i = 0; i < strings.length; i++) {
                    lengths[i] = Long.parseLong(strings[i]);
                }
            } catch (NumberFormatException e) {
                throw invalidLengths(strings);
            }
        }

        private IOException invalidLengths(String[] strings) throws IOException {
            throw new IOException("unexpected journal line: " + Arrays.toString(strings));
        }

        public File getCleanFile(int i) {
            // With key "k", index 0 is "k.0" and its in-progress file is "k.0.tmp". Keys cannot
            // contain ".", so these names never collide with another key's files.
            return new File(directory, key + "." + i);
        }

        public File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
