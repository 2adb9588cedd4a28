/*
 * Mutable bundle that CacheStore reads for the cache directory, versions, cipher, upload key,
 * throttle and accumulator.
 */
package app.bits.pack;

public final class DiskCacheParams {
   public String directory;
   public String cacheKey;
   public int formatVersion;
   public CacheCipher cipher;
   public long version;
   public String name;
   public Throttle sizeCounter;
   public ByteAccumulator accumulator;
   public int count;
}
