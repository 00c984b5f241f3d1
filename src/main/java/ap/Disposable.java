/*
 * Contract for objects that release what they hold through dispose.
 */
package ap;

public interface Disposable {

	public void dispose();
}
