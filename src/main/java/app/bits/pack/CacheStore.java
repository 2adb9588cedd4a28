/*
 * Uploads the entries of an on-disk cache in batches and writes new encrypted entries into it.
 * submitCachedFiles opens the cache and gathers entry bytes through collectEntries until the
 * throttle limit would be passed. It sends them as a CacheUploadRequest and, on a reply whose
 * "code" is 1, records the byte count and then removes the sent keys or deletes the whole cache.
 * writeEntry encrypts data with params.cipher and stores it under a key, skipping keys whose
 * "<key>.0" file already exists. Failures are logged through ErrorLogger.
 */
package app.bits.pack;

import com.amap.api.col._3sl.kq;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public final class CacheStore {
   /**
    * Returns the number of bytes uploaded, or -1 when the throttle refuses, nothing was collected,
    * the reply lacks code 1, or anything throws.
    */
   public static int submitCachedFiles(DiskCacheParams params) {
      DiskCache openedCache = null;

      byte[] payload;
      try {
         if (!params.sizeCounter.isAllowed()) {
            return -1;
         }

         // The throttle is marked used before the cache is opened, so a run that fails later still
         // counts as an attempt.
         params.sizeCounter.markUsed(true);
         DiskCache cache = DiskCache.open(new File(params.directory), params.version);
         openedCache = cache;

         try {
            ArrayList keys = new ArrayList();
            // keys receives exactly the entries packed into payload, so only those are removed
            // after a successful upload.
            payload = collectEntries(cache, params, keys);
            if (payload == null || payload.length == 0) {
               closeQuietly(cache);
               return -1;
            }

            kq.OooO0O0();
            byte[] response = kq.OooO0Oo(new CacheUploadRequest(payload, params.cacheKey)).OooO00o;
            // The reply is decoded with the platform default charset; a reply that is not JSON
            // throws and ends in the outer handler with -1.
            JSONObject json = new JSONObject(new String(response));
            if (!json.has("code") || json.getInt("code") != 1) {
               closeQuietly(cache);
               return -1;
            }

            if (params.sizeCounter != null) {
               params.sizeCounter.recordUsage(payload.length);
            }

            // With a finite limit, collectEntries may have stopped early, so only the sent keys
            // are removed and the rest wait for a later run. With Integer.MAX_VALUE the int total
            // can never exceed the limit, so every entry was read and the cache is deleted.
            if (params.sizeCounter.limit() < Integer.MAX_VALUE) {
               removeEntries(cache, keys);
            } else {
               try {
                  cache.delete();
               } catch (Throwable e) {
                  ErrorLogger.log(e, "ofm", "dlo");
               }
            }
         } catch (Throwable e) {
            openedCache = cache;
            throw e;
         }

      } catch (Throwable e) {
         Throwable error = e;

         try {
            ErrorLogger.log(error, "leg", "uts");
         } finally {
            if (openedCache != null) {
               closeQuietly(openedCache);
            }

         }

         return -1;
      }

      int length = payload.length;
      return length;
   }

   private static void closeQuietly(DiskCache cache) {
      try {
         cache.close();
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   /**
    * Removes each uploaded key and then closes the cache; if a removal throws, the remaining keys
    * stay and the cache is still closed quietly.
    */
   private static void removeEntries(DiskCache cache, List<String> keys) {
      if (cache != null) {
         try {
            Iterator iterator = keys.iterator();

            while (iterator.hasNext()) {
               String key = (String)iterator.next();
               cache.remove(key);
            }

            cache.close();
         } catch (Throwable e) {
            ErrorLogger.log(e, "ofm", "dlo");
            closeQuietly(cache);
         }

      }
   }

   /**
    * An existing key is never overwritten. Exceptions from encryption or writing reach the caller,
    * but only after the stream and the cache have been closed.
    */
   public static void writeEntry(String key, byte[] data, DiskCacheParams params) 
   throws IOException, CertificateException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
      DiskCache cache = null;
      OutputStream stream = null;

      try {
         if (entryExists(params.directory, key)) {
            return;
         }

         File directory = new File(params.directory);
         if (!directory.exists()) {
            directory.mkdirs();
         }

         DiskCache opened = DiskCache.open(directory, params.version);
         cache = opened;
         opened.setFormatVersion(params.formatVersion);
         byte[] encrypted = params.cipher.encrypt(data);
         DiskCache.Editor editor = cache.edit(key);
         stream = editor.newOutputStream();
         stream.write(encrypted);
         editor.commit();
         cache.flush();
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

         if (cache != null) {
            try {
               cache.close();
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

      }

   }

   private static boolean entryExists(String directory, String key) {
      try {
         // Existence is tested through the "<key>.0" file name, the same suffix collectEntries
         // looks for; any error is logged and treated as absent.
         File file = new File(directory, key + ".0");
         if (file.exists()) {
            return true;
         }
      } catch (Throwable e) {
         ErrorLogger.log(e, "leg", "fet");
      }

      return false;
   }

   /**
    * Reads each file whose name contains ".0" and appends it to params.accumulator, stopping
    * before the entry that would push the running total past the throttle limit. Example: with a
    * limit of 100 and entries of 60 and 50 bytes, the total reaches 110 on the second, so only the
    * first key is added. A missing directory or an error gives an empty array, and a zero total
    * gives null; the caller treats both as nothing to send.
    */
   private static byte[] collectEntries(DiskCache cache, DiskCacheParams params, List<String> keys) {
      try {
         File directory = cache.getDirectory();
         if (directory != null && directory.exists()) {
            String[] fileNames = directory.list();
            int totalSize = 0;
            String[] names = fileNames;
            int count = fileNames.length;
            int index = 0;

            while(index < count) {
               String fileName = names[index];
               if (fileName.contains(".0")) {
                  // The key is the text before the first dot, so "abc.0" gives "abc".
                  String key = fileName.split("\\.")[0];
                  byte[] entry = CacheEntryReader.read(cache, key);
                  totalSize += entry.length;
                  if (totalSize > params.sizeCounter.limit()) {
                     break;
                  }

                  keys.add(key);

                  params.accumulator.append(entry);
                  ++index;
               } else {
                  ++index;
               }
            }

            return totalSize <= 0 ? null : params.accumulator.toByteArray();
         } else {
            return new byte[0];
         }
      } catch (Throwable e) {
         ErrorLogger.log(e, "leg", "gCo");
         return new byte[0];
      }
   }
}
