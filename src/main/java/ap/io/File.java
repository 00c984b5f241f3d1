package ap.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * This class shares its simple name with java.io.File. Code that needs both must qualify one of
 * them.
 */
public class File
{


	/**
	 * @param fs
	 * @return
	 * @throws Exception
	 */
	public static final String FileInputStreamToString( FileInputStream fs ) throws Exception
	{
		String strFileContents = null;
		BufferedInputStream bis = null;

		try
		{
			bis = new BufferedInputStream( fs );
			byte[] contents = new byte[1024];
			
			int bytesRead = 0;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			while( (bytesRead = bis.read( contents )) != -1 )
			{
				// Chunks are collected as bytes and decoded once with the default charset.
				buffer.write( contents, 0, bytesRead );
			}//eo while
			if( buffer.size() > 0 )
			{
				strFileContents = new String( buffer.toByteArray() );
			}//eo if
		}//eo try
		catch( Exception ex )
		{
			throw ex;
		}//eo catch
		finally
		{
			if( bis != null )
			{
				bis.close();
			}//eo if
		}//eo finally

		// An empty stream returns null, not "".
		return strFileContents;
	}//eo FileInputStreamToString
	
	

}//eo File
