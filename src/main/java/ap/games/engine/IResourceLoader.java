/*
 * Cancelable loading task that reports progress as work done against a maximum, along with its
 * started, running, finished and canceled states.
 */
package ap.games.engine;

public interface IResourceLoader {
	public int maxWork() ;

	public int workDone();

	public int workRemaining() ;

	public float getPercentComplete() ;

	public boolean isRunning() ;

	public boolean isStarted() ;

	public boolean isFinished() ;

	public boolean isCanceled() ;

	public void run();

	public void cancel() ;

	public void configPreloader() throws Exception ;

	public void dispose();
}
