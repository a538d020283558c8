/*
 * Declares abstract storage for string-keyed image entries carrying a value and a timestamp. It
 * supports single and bulk inserts, updates, replace-all and delete-by-time, plus Flow streams of
 * all rows or one key. Each write takes a coroutine Continuation and returns Object, the Kotlin
 * suspend-call convention.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.List;

public abstract class ImageDao {
   public abstract Object deleteOlderThan(long timestamp, Continuation task);

   public abstract Flow observeAll();

   public abstract Flow observeByKey(String key);

   public abstract Object insertEntry(String key, String value, long timestamp, Continuation task);

   public abstract Object insertAll(List entries, Continuation task);

   public abstract Object updateEntry(String key, String value, long timestamp, String secondValue, String thirdValue, Continuation task);

   public abstract Object replaceAll(List entries, Continuation task);
}
