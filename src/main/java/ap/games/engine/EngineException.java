/*
 * A checked exception for engine failures that carries two integer codes beside the usual message
 * or cause. exceptionType takes one of the EXCEPTION_TYPE constants, for the renderer or the game
 * loop. errorReason takes whatever value the caller passes, since this class defines none.
 */
package ap.games.engine;

public class EngineException extends Exception {
	private static final long serialVersionUID = -2897945208001297113L;
	// *************************************************************************
	//			Variables
	// *************************************************************************
	public final int errorReason;
	public final int exceptionType;
	// *************************************************************************
	//			Static + Constants
	// *************************************************************************
	public static final int EXCEPTION_TYPE_RENDERER		= 2101;
	public static final int EXCEPTION_TYPE_GAMELOOP		= 2102;
	// *************************************************************************
	//			Constructor
	// *************************************************************************
	public EngineException(String message, int exceptionType, int errorReason) {
		super(message);
		this.errorReason = errorReason;
		this.exceptionType = exceptionType;
	}
	// -------------------------------------------------------------------------
	public EngineException(Exception innerException, int exceptionType, int errorReason) {
		super(innerException);
		this.errorReason = errorReason;
		this.exceptionType = exceptionType;
	}
}
