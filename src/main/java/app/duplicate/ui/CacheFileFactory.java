/*
 * Acts as a no-argument function that returns one cache location of an ImageCacheManager, chosen
 * by the mode fixed at construction. The location is resolved from the manager's context on each
 * invoke. Both JSON file modes fall back to the app files directory when the cache directory is
 * missing. They return null when neither directory is usable, so callers must null-check the
 * result.
 */
package app.duplicate.ui;

import android.util.Log;

import java.io.File;

import kotlin.jvm.functions.Function0;

// mode 0: pixel cache directory, 1: hash cache file, otherwise: pixel cache file
public final class CacheFileFactory implements Function0 {
   public final int mode;
   public final ImageCacheManager cache;

   public CacheFileFactory(ImageCacheManager cache, int mode) {
      this.mode = mode;
      this.cache = cache;
   }

   @Override
   public final Object invoke() {
      switch (this.mode) {
         case 0: {
            // Only this mode creates its directory, parents included; the File is returned whether
            // or not mkdirs succeeded.
            File dir = new File(this.cache.context.getCacheDir(), "pixel_cache");
            if (!dir.exists()) {
               dir.mkdirs();
            }

            return dir;
         }
         case 1: {
            File file = null;
            try {
               File cacheDir = this.cache.context.getCacheDir();
               // The fallback is taken when getCacheDir returns null or a path that does not exist
               // yet; for example, a missing cache dir with a present files dir yields
               // filesDir/image_hash_cache.json.
               if (cacheDir != null && cacheDir.exists()) {
                  file = new File(cacheDir, "image_hash_cache.json");
               } else {
                  Log.w("Alo123", "⚠️ Cache directory not available, using app files dir");
                  File filesDir = this.cache.context.getFilesDir();
                  if (filesDir != null) {
                     file = new File(filesDir, "image_hash_cache.json");
                  }
               }
            } catch (Exception e) {
               // Any exception is logged and swallowed, so the caller sees null rather than an
               // error.
               Log.e("Alo123", "⚠️ Cannot create hash cache file: " + e.getMessage());
            }

            return file;
         }
         // Every mode other than 0 and 1 lands here, e.g. 2 or -1, building the pixel JSON file
         // with the same fallback rules as mode 1.
         default: {
            File file = null;
            try {
               File cacheDir = this.cache.context.getCacheDir();
               if (cacheDir != null && cacheDir.exists()) {
                  file = new File(cacheDir, "image_pixel_cache.json");
               } else {
                  Log.w("Alo123", "⚠️ Cache directory not available, using app files dir");
                  File filesDir = this.cache.context.getFilesDir();
                  if (filesDir != null) {
                     file = new File(filesDir, "image_pixel_cache.json");
                  }
               }
            } catch (Exception e) {
               Log.e("Alo123", "⚠️ Cannot create pixel cache file: " + e.getMessage());
            }

            return file;
         }
      }
   }
}
