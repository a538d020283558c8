package app.data;

import app.consent.InsertTask;
import app.flow.DataStream;
import app.tasks.BatchWriteTask;
import app.tasks.DeleteTask;
import app.tasks.UpdateTask;

import java.util.List;

public abstract class ImageDao {
   /**
    * Removes entries by age, with the timestamp as the cutoff.
    */
   public abstract Object deleteOlderThan(long timestamp, DeleteTask task);

   public abstract DataStream observeAll();

   /**
    * Unlike observeAll, this stream is limited to entries matching one key.
    */
   public abstract DataStream observeByKey(String key);

   public abstract Object insertEntry(String key, String value, long timestamp, InsertTask task);

   public abstract Object insertAll(List entries, BatchWriteTask task);

   public abstract Object updateEntry(String key, String value, long timestamp, String secondValue, String thirdValue, UpdateTask task);

   public abstract Object replaceAll(List entries, BatchWriteTask task);
}
