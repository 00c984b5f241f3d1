package ap.io;

import java.io.BufferedInputStream;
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

			while( (bytesRead = bis.read( contents )) != -1 )
			{
				// Each chunk is decoded on its own with the default charset, so a multi-byte
				// character split across a 1024-byte boundary decodes incorrectly.
				String chunk = new String( contents, 0, bytesRead );
				strFileContents = strFileContents == null ? chunk : strFileContents + chunk;
			}//eo while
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
