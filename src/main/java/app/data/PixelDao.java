/*
 * Declares abstract pixel-entry storage: a Flow over all rows and a suspending bulk insert.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.List;

public abstract class PixelDao {
   public abstract Flow observeAll();

   public abstract Object insertAll(List entries, Continuation task);
}
