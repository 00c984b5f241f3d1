/*
 * Base for messages delivered to EngineComponents; subclasses decide who receives them and what
 * delivery does.
 */
package ap.games.engine;

public abstract class Message {
	private int _numberOfDeliveries = 0;

	public abstract void configureMessage();

	protected abstract void destroyMessage();

	public abstract boolean checkRecipient(EngineComponent recipient);

	protected abstract boolean doExecuteMessage(EngineComponent recipient);

	protected abstract boolean isSticky();

	protected EngineComponent sender = null;
	public boolean destroyStickyMessage = false;

	/**
	 * The count rises before delegating, so failed or throwing deliveries are counted too.
	 */
	public final boolean executeMessage(EngineComponent recipient) {
		_numberOfDeliveries++;
		return doExecuteMessage(recipient);
	}

	public final int getNumberOfDeliveries() {
		return _numberOfDeliveries;
	}
}
