/*
 * Runs doInBackground2 on a small shared thread pool. execute stores the arguments in the task's
 * callable and submits its FutureTask, whose done hook logs any failure or cancellation. Each
 * instance wraps exactly one FutureTask, so a second execute submits an already finished future
 * and the work does not run again.
 */
package com.elmelia.client.android;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class BackgroundTask<Params, Progress, Result> {

  /**
   * All tasks share this pool: 2 core threads, at most 5, and extra threads end after 10 s idle.
   * The queue holds 5 pending tasks; with 5 running and 5 queued, a new submission is rejected and
   * execute logs the error.
   */
  private static final BlockingQueue<Runnable> workQueue =
          new LinkedBlockingQueue<Runnable>(5);
  private static final ThreadFactory threadFactory = new BackgroundThreadFactory();
  private static final ThreadPoolExecutor executor =
          new ThreadPoolExecutor(2, 5, 10, 
                  TimeUnit.SECONDS, workQueue, threadFactory);

  private final WorkerCallable<Params, Result> worker;
  private final FutureTask<Result> future;

  public BackgroundTask() {
      final BackgroundTask<Params, Progress, Result> self = this;
      worker = new WorkerCallable<Params, Result>() {
          @Override
          public Result call() throws Exception {
              android.os.Process.setThreadPriority(
                      android.os.Process.THREAD_PRIORITY_BACKGROUND);
              return self.doInBackground2(params);
          }
      };
      future = new FutureTask<Result>(worker) {
          @Override
          protected void done() {
              // get() rethrows the work's failure so it can be logged here. The result is
              // discarded, and no other accessor reads it.
              try {
                  get();
              } catch (InterruptedException e) {
                  Elmelia.Logger.warn(this, e.toString());
              } catch (ExecutionException e) {
                  Elmelia.Logger.error(this, "An error occured while executing " 
                      + "doInBackground(). " + e.getCause());
              } catch (CancellationException e) {
                  Elmelia.Logger.error(this, 
                      "Action was cancelled while executing doInBackground(). " 
                      + e);
              } catch (Throwable t) {
                  Elmelia.Logger.error(this, 
                      "An error occured while executing doInBackground(). " + t);
              }
          }
      };
  }

  public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
      try {
          // The arguments must be stored before submitting, since the pool thread reads them from
          // the callable.
          worker.params = params;
          executor.execute(future);
      } catch (Throwable e) {
          Elmelia.Logger.error(this, "Exception while executing in background - " + e);
      }
      return this;
  }

  public abstract Result doInBackground2(Params... params);

  private static abstract class WorkerCallable<Params, Result> 
          implements Callable<Result> {
      Params[] params;
  }
}
