/*
 * Runs either the save or the load step of an ImageCacheManager as a coroutine body, picked by the
 * mode given at construction. create keeps the same manager and maps mode 0 to 0 and every other
 * mode to 1. invoke then runs invokeSuspend once on that fresh instance. Saving calls save and
 * logs the hash and pixel counts. Loading happens at most once per manager through its loaded
 * flag. If loading throws, both cache files are deleted so the next load starts without them.
 */
package app.duplicate.ui;

import android.util.Log;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// mode 0 saves the cache, any other mode loads it
public final class CacheIoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final int mode;

   public final ImageCacheManager cache;

   public CacheIoCoroutine(ImageCacheManager cache, Continuation continuation, int mode) {
      // Arity 2 matches invoke's (scope, continuation) parameters.
      super(2, continuation);
      this.mode = mode;
      this.cache = cache;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      switch (this.mode) {
         case 0:
            return new CacheIoCoroutine(this.cache, continuation, 0);
         default:
            return new CacheIoCoroutine(this.cache, continuation, 1);
      }
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Each call works on a new instance from create, so no state of this instance carries over
      // between runs.
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      Continuation completion = (Continuation)continuation;
      switch (this.mode) {
         case 0:
            return ((CacheIoCoroutine)create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((CacheIoCoroutine)create(coroutineScope, completion)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      switch (this.mode) {
         case 0: {
            // Rethrows a failed resume result before any save work starts.
            ResultKt.throwOnFailure(result);
            try {
               cache.save();
               Log.d("Alo123",
                     "\ud83d\udcbe Saved cache: " + cache.hashes.size() + " hashes, " + cache.pixels.size() + " pixels");
            } catch (Exception e) {
               Log.e("Alo123", "\u26a0\ufe0f Lỗi save cache: " + e.getMessage());
            }

            return Unit.INSTANCE;
         }
         default: {
            ResultKt.throwOnFailure(result);
            try {
               if (cache.loaded) {
                  Log.w("Alo123", "Đã load cache: " + cache.hashes.size() + " hashes, " + cache.pixels.size() + " pixels");
                  return Unit.INSTANCE;
               }

               // The flag is set before load runs, so a load that throws still counts as done and
               // a later run returns early instead of retrying.
               cache.loaded = true;
               ImageCacheManager.load(cache);
               Log.d("Alo123", "\ud83d\udcc1 Loaded cache: " + cache.hashes.size() + " hashes, " + cache.pixels.size() + " pixels");
            } catch (Exception e) {
               Log.e("Alo123", "⚠️ Lỗi load cache: " + e.getMessage());
               // Delete errors get their own handler so they are logged rather than escaping the
               // outer catch.
               try {
                  File hashFile = cache.hashCacheFile.getValue();
                  if (hashFile != null && hashFile.exists()) {
                     hashFile.delete();
                     Log.d("Alo123", "\ud83d\uddd1\ufe0f Deleted hash cache file");
                  }

                  File pixelFile = cache.pixelCacheFile.getValue();
                  if (pixelFile != null && pixelFile.exists()) {
                     pixelFile.delete();
                     Log.d("Alo123", "\ud83d\uddd1\ufe0f Deleted pixel cache file");
                  }
               } catch (Exception deleteError) {
                  Log.e("Alo123", "Lỗi xóa cache files: " + deleteError.getMessage());
               }
            }

            return Unit.INSTANCE;
         }
      }
   }
}
