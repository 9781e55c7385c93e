/*
 * Each instance's executor defaults to one shared cached thread pool but can be swapped per
 * instance.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
  public static final ExecutorService CACHED_POOL = Executors.newCachedThreadPool();
  public ExecutorService executor = CACHED_POOL;
}
