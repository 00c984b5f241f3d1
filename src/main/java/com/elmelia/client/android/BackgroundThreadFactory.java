package com.elmelia.client.android;

import java.util.concurrent.ThreadFactory;

/**
 * Threads for BackgroundTask: daemon threads with low priority.
 */
final class BackgroundThreadFactory implements ThreadFactory {

  @Override
  public Thread newThread(Runnable runnable) {
      // Every thread gets the same name.
      Thread thread = new Thread(runnable, "BackgroundTask");
      // Daemon threads do not keep the JVM alive once only they remain.
      thread.setDaemon(true);
      thread.setPriority(Thread.MIN_PRIORITY);
      return thread;
  }
}
