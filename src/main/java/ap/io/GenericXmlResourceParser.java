package ap.io;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pull-style reader with one interface over either a compiled XML resource or a DOM document.
 * next() advances and returns one of the event constants below.
 */
public final class GenericXmlResourceParser
{

	public static final int		UNDEFINED			= 0;
	public static final int		START_DOCUMENT		= 1;
	public static final int		START_TAG			= 2;
	public static final int		TEXT				= 3;
	public static final int		END_TAG				= 4;
	public static final int		END_DOCUMENT		= 5;
	public static final String	ERROR_IS_DISPOSED	= "The parser has been disposed.";
	public static final String	ERROR_UNDEFINED_STATE	= "The document is in an undefined state.";

	private XmlResourceParser	_nativeResource		= null;
	private Document			_externalResource	= null;
	private Node				_externalResourceCursor	= null;

	private int					_eventType			= UNDEFINED;
	private boolean				_isDisposed			= false;


	public GenericXmlResourceParser( final ResourceManager.ResourceHandle handle ) throws ParserException
	{
		// For an assets location, or any other location, no source is set. The first next() then
		// throws ERROR_UNDEFINED_STATE.
		if( handle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_NATIVE )
		{
			parseNativeDocument( handle.getNativeResId(), handle.resources );
		}//eo if
		else if( handle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_EXTERNAL )
		{
			parseExternalDocument( handle.getExternalFileName(), handle.getExternalFilePath() );
		}//eo else if
		else if( handle.getResourceLocation() == ResourceManager.RESOURCE_LOCATION_ASSETS )
		{
			// XXX: STUB
		}//eo else if
		else
		{
			// XXX: ERROR
		}//eo else
	}//eo Constructor
	
	
	public GenericXmlResourceParser( InputStream stream ) throws ParserException
	{
		parseInputStream( stream );
	}//eo Constructor


	/**
	 * @param resId
	 * @param resources
	 */
	private final void parseNativeDocument( final int resId, final Resources resources ) throws ParserException
	{
		try
		{
			_nativeResource = resources.getXml( resId );

			if( _nativeResource != null )
			{
				// The first event is read straight away, so getEventType() is valid right after
				// construction.
				moveNativeDocumentForward();
			}//eo if
		}//eo try
		catch( Exception e )
		{
			throw new ParserException( e );
		}//eo catch
	}//eo parseNativeDocument


	/**
	 * @param fileName
	 * @param path
	 */
	private final void parseExternalDocument( String fileName, String path ) throws ParserException
	{
		try
		{
			_externalResource = ExternalResources.getFileAsXmlDocument( fileName, path );
			// Only START_DOCUMENT is emitted here; the root element is not reached until the first
			// next().
			moveExternalDocumentForward();
		}//eo try
		catch( Exception e )
		{
			throw new ParserException( e );
		}//eo catch
	}//eo parseExternalDocument
	
	
	private final void parseInputStream( InputStream is ) throws ParserException
	{
		try
		{
			_externalResource = ExternalResources.getInputStreamAsXmlDocument( is );
			moveExternalDocumentForward();
		}//eo try
		catch( Exception e )
		{
			throw new ParserException( e );
		}//eo catch
	}//eo parseInputStream


	public final int getEventType()
	{
		return _eventType;
	}//eo getEventType


	/**
	 * @return
	 */
	public final int next() throws ParserException
	{
		if( _isDisposed )
		{
			throw new ParserException( ERROR_IS_DISPOSED );
		}//eo if
		else
		{
			try
			{
				// The native source takes precedence. After dispose() both sources are null, but
				// the disposed flag is checked first.
				if( _nativeResource != null )
				{
					moveNativeDocumentForward();
				}//eo if
				else if( _externalResource != null )
				{
					moveExternalDocumentForward();
				}
				else // Document in an undefined state
				{
					throw new NullPointerException( ERROR_UNDEFINED_STATE );
				}
			}//eo try
			catch( Exception e )
			{
				throw new ParserException( e );
			}//eo catch
		}//eo else

		return _eventType;
	}//eo next


	private final void moveNativeDocumentForward() throws Exception
	{
		switch( _nativeResource.next() )
		{
		case XmlResourceParser.START_DOCUMENT:
			_eventType = START_DOCUMENT;
			break;
		case XmlResourceParser.END_DOCUMENT:
			_eventType = END_DOCUMENT;
			break;
		case XmlResourceParser.START_TAG:
			_eventType = START_TAG;
			break;
		case XmlResourceParser.END_TAG:
			_eventType = END_TAG;
			break;
		case XmlResourceParser.TEXT:
			_eventType = TEXT;
			break;
		default:
			// Event types not mapped above, such as comments, are skipped by reading again. One
			// extra stack frame is used per skipped event.
			moveNativeDocumentForward(); // Recursion
			break;
		}//eo switch
	}//eo moveNativeDocumentForward


	/**
	 * Walks the DOM depth first, one event per call. Typical order: START_DOCUMENT, then START_TAG
	 * for the root element, then children, END_TAG, and finally END_DOCUMENT. Leaving a node takes
	 * two calls: first END_TAG is reported, then the cursor moves.
	 */
	private final void moveExternalDocumentForward() throws Exception
	{
		if( _eventType == UNDEFINED ) //First element in the document
		{
			_eventType = START_DOCUMENT;
		}
		else if( _eventType == START_DOCUMENT )
		{
			_externalResourceCursor = _externalResource.getDocumentElement();
			_eventType = START_TAG;
		}//eo else if
		else if( _externalResourceCursor != null && _eventType != END_DOCUMENT )
		{
			// Children are entered only when the node was not just closed. Without the END_TAG
			// check, climbing back to a parent would enter its children again.
			if( _eventType != END_TAG && _externalResourceCursor.hasChildNodes() ) // If not just leaving a node and it has children
			{
				_eventType = START_TAG;
				// The first child is reported as TEXT when it is a text node, otherwise as
				// START_TAG, the same check as for siblings.
				_externalResourceCursor = _externalResourceCursor.getFirstChild();

				if( _externalResourceCursor.getNodeType() == Node.TEXT_NODE ) // Is a text node
				{
					_eventType = TEXT;
				}//eo if
			}//eo if
			else if( _externalResourceCursor.getNextSibling() != null ) // If has a sibling
			{
				if( _eventType == START_TAG || _eventType == TEXT ) // Came from an element
				{
					_eventType = END_TAG;
				}//eo if
				else
				{
					_externalResourceCursor = _externalResourceCursor.getNextSibling();

					if( _externalResourceCursor.getNodeType() == Node.TEXT_NODE ) // Is a text node
					{
						_eventType = TEXT;
					}//eo if
					else
					{
						_eventType = START_TAG;
					}//eo else
				}//eo else
			}//eo else if
			else if( _externalResourceCursor.getParentNode() != null ) // Has a parent
			{
				if( _eventType == START_TAG || _eventType == TEXT ) // Just came from an element
				{
					_eventType = END_TAG;
				}//eo if
				else
				{
					_eventType = END_TAG;
					// On climbing, the parent is reported as END_TAG with the cursor already on
					// it, or as END_DOCUMENT when it is the Document node. The next call then
					// moves to its sibling or climbs further.
					_externalResourceCursor = _externalResourceCursor.getParentNode();

					if( _externalResourceCursor.getNodeType() == Node.DOCUMENT_NODE )
					{
						_eventType = END_DOCUMENT;
					}//eo if
				}//eo else
			}//eo else if
			else
			{
				// Reached when a node has no sibling and no parent.
				_eventType = END_DOCUMENT;
			}//eo else
		}//eo else if
		else // Document in an undefined state
		{
			throw new NullPointerException( ERROR_UNDEFINED_STATE );
		}//eo else
	}//eo moveExternalDocumentForward


	/**
	 * @return
	 */
	public final String getText()
	{
		String ret = null;

		if( _nativeResource != null )
		{
			ret = _nativeResource.getText();
		}//eo if
		else if( _externalResourceCursor != null )
		{
			// For a DOM element this is the text of all descendants joined together, not just the
			// element's own text.
			ret = _externalResourceCursor.getTextContent();
		}//eo else if

		return ret;
	}//eo getText


	/**
	 * @return
	 */
	public final String getNodeName()
	{
		String ret = null;

		if( _nativeResource != null )
		{
			ret = _nativeResource.getName();
		}//eo if
		else if( _externalResourceCursor != null )
		{
			ret = _externalResourceCursor.getNodeName();
		}//eo else if

		return ret;
	}//eo getNodeName


	/**
	 * @return
	 */
	public final String getAttribute( String name )
	{
		String ret = null;

		if( _nativeResource != null )
		{
			// A null namespace means only attributes without a namespace are matched.
			ret = _nativeResource.getAttributeValue( null, name );
		}//eo if
		else if( _externalResourceCursor != null && _externalResourceCursor instanceof Element )
		{
			Element el = (Element) _externalResourceCursor;

			// The hasAttribute check keeps the two sources consistent: a missing attribute gives
			// null here, as it does natively, instead of DOM's "".
			if( el.hasAttribute( name ) )
			{
				ret = el.getAttribute( name );
			}//eo if
		}//eo else if

		return ret;
	}//eo getAttribute


	public final void dispose()
	{
		if( !_isDisposed )
		{
			if( _nativeResource != null )
			{
				_nativeResource.close();
				_nativeResource = null;
			}//eo if

			if( _externalResource != null )
			{
				_externalResource = null;
				_externalResourceCursor = null;
			}//eo if

			_eventType = UNDEFINED;

			_isDisposed = true;
		}//eo if
	}//eo dispose


	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected final void finalize()
	{
		// dispose() runs even if the super finalizer throws. Because dispose() is guarded by the
		// flag, it is a no-op after an explicit dispose().
		try
		{
			super.finalize();
		}//eo try
		catch( Throwable t )
		{}//eo catch

		dispose();
	}//eo finalize


	public static final class ParserException extends Exception
	{


		private static final long serialVersionUID = 129100123912301L;


		public ParserException( String message, Exception innerException )
		{
			super( message, innerException );
		}//eo Constructor


		public ParserException( Exception innerException )
		{
			super( innerException );
		}//eo Constructor


		public ParserException( String message )
		{
			super( message );
		}//eo Constructor

	}//eo ParserException


}//eo GenericXmlResourceParser
