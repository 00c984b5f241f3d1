/*
 * Engine exception of the renderer type that carries one of the reason codes 4801 to 4807. The
 * constructors are protected, so callers raise it through the static throwError overloads. These
 * wrap another exception as an unknown runtime error, use a given reason and message, or map a
 * reason alone to a fixed message.
 */
package ap.games.engine.video;

import ap.games.engine.EngineException;

public class RendererException extends EngineException 
{	
	public static final int ERROR_REASON_RENDERER_MISMATCH 			= 4801;
	public static final int ERROR_REASON_RENDERER_SOFTWARE_DISABLED 	= 4802;
	public static final int ERROR_REASON_RENDERER_HARDWARE_DISABLED 	= 4803;
	public static final int ERROR_REASON_RENDERER_UNKNOWN_GRAPHICS_MODE = 4804;
	public static final int ERROR_REASON_RENDERER_UNKNOWN_RUNTIME_ERROR = 4805;
	public static final int ERROR_REASON_RENDERER_CANVAS_LOCKED 		= 4806;
	public static final int ERROR_REASON_RENDERER_UNBOUND_VIEW 			= 4807;
	
	private static final long serialVersionUID = 7367070147097071219L;

	protected RendererException(String errorMessage, int errorReason)
	{
		super(errorMessage, EXCEPTION_TYPE_RENDERER, errorReason);
	}
	
	protected RendererException(Exception innerException)
	{
		// A wrapped exception always gets the unknown-runtime reason, whatever it was.
		super(innerException, EXCEPTION_TYPE_RENDERER, ERROR_REASON_RENDERER_UNKNOWN_RUNTIME_ERROR);
	}

	/**
	 * Throws a renderer exception wrapping the given exception as an
	 * unknown runtime error.
	 * @param innerException
	 * @throws ap.games.engine.video.RendererException 
	 */
	public static void throwError(Exception innerException) throws RendererException
	{
		throw new RendererException(innerException);
	}
	
	/**
	 * Used to throw a defined, but dynamic, set of errors.
	 * @param errorReason
	 * @param errorMessage
	 * @throws ap.games.engine.video.RendererException
	 */
	public static void throwError(int errorReason, String errorMessage) throws RendererException
	{	
		throw new RendererException(errorMessage, errorReason);
	}
	
	/**
	 * Used to throw a defined, hard coded set of errors.
	 * @param errorReason
	 * @throws ap.games.engine.video.RendererException
	 */
	public static void throwError(int errorReason) throws RendererException
	{
		// Known reasons get fixed messages. Any other code, 4805 included, falls to the default
		// case, which sets the reason to 4805 with a generic message.
		String errorMessage = "";
		
		switch(errorReason)
		{
			case ERROR_REASON_RENDERER_MISMATCH:
				errorReason = ERROR_REASON_RENDERER_MISMATCH;
				errorMessage = "The renderer is not active or unavailable. Try switching the GRAPHIC_MODE";
				break;
				
			case ERROR_REASON_RENDERER_SOFTWARE_DISABLED:
				errorReason = ERROR_REASON_RENDERER_SOFTWARE_DISABLED;
				errorMessage = "The software renderer has been disabled.";
				break;
				
			case ERROR_REASON_RENDERER_HARDWARE_DISABLED:
				errorReason = ERROR_REASON_RENDERER_HARDWARE_DISABLED;
				errorMessage = "The hardware renderer has been disabled.";
				break;
				
			case ERROR_REASON_RENDERER_UNKNOWN_GRAPHICS_MODE:
				errorReason = ERROR_REASON_RENDERER_UNKNOWN_GRAPHICS_MODE;
				errorMessage = "Unsupported graphics mode.";
				break;			
				
			case ERROR_REASON_RENDERER_CANVAS_LOCKED:
				errorReason = ERROR_REASON_RENDERER_CANVAS_LOCKED;
				errorMessage = "The canvas cannot be accessed because it is locked.";
				break;			

			case ERROR_REASON_RENDERER_UNBOUND_VIEW:
				errorReason = ERROR_REASON_RENDERER_UNBOUND_VIEW;
				errorMessage = "The view cannot be bound to a player.";
				break;			
				
			default:
				errorReason = ERROR_REASON_RENDERER_UNKNOWN_RUNTIME_ERROR;
				errorMessage = "Unspecified render error.";
		}

		// Hands off to the two-argument overload, which throws, so this method never returns
		// normally.
		throwError(errorReason, errorMessage);
	}
}
