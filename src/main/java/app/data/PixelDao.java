package app.data;

import app.flow.DataStream;
import app.tasks.BatchWriteTask;

import java.util.List;

public abstract class PixelDao {
   /**
    * Stream of every stored pixel entry, observed rather than read once.
    */
   public abstract DataStream observeAll();

   public abstract Object insertAll(List entries, BatchWriteTask task);
}
