package ap.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Static helpers for reading files under a directory on external storage. Not instantiable.
 */
public final class ExternalResources
{


	private ExternalResources(){} //eo Constructor
	
	
	/**
	 * @param fileName
	 * @param path
	 * @return
	 */
	public static final boolean checkIfFileExists( String fileName, String path )
	{
		// getFile returns null when the directory can neither be found nor created, so that case
		// reads as "does not exist".
		File file = getFile( fileName, path );

		return file == null ? false : file.exists();
	}
	
	
	/**
	 * @param fileName
	 * @param path
	 * @return
	 */
	public static final File getFile( String fileName, String path )
	{
		File file = null;
		File externalDir = Environment.getExternalStorageDirectory();
		File dir = new File( externalDir, path );

		// The directory is created on demand, so even a lookup may leave empty directories behind.
		// If mkdirs fails, the result is null rather than a File.
		if( dir.exists() || dir.mkdirs() )
		{
			file = new File( dir, fileName );
		}//eo if

		return file;
	}//eo getFile
	
	
	/**
	 * @param fileName
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static final Document getFileAsXmlDocument( String fileName, String path ) throws Exception
	{
		File file;
		FileInputStream fis = null;
		
		try
		{
			file = getFile( fileName, path );
			// A null from getFile makes this constructor throw, so the caller sees an exception
			// rather than a null document.
			fis = new FileInputStream( file );
			
			return getInputStreamAsXmlDocument( fis );
		}//eo try
		finally
		{
			// The stream is closed even when parsing throws. If opening the stream failed, there
			// is nothing to close.
			if( fis != null )
			{
				fis.close();
			}//eo if
		}//eo finally
	}//eo getFileAsXmlDocument
	
	
	/**
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static final Document getInputStreamAsXmlDocument( InputStream is ) throws Exception
	{
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();

		// Do not resolve external entities from documents read off shared storage
		try
		{
			// Each feature is set on its own line. If the parser rejects the first one, the catch
			// below skips the second and parsing goes on with the factory defaults.
			documentFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			documentFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		}//eo try
		catch( ParserConfigurationException e )
		{}//eo catch

		DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
		return documentBuilder.parse( is );
	}//eo getInputStreamAsXmlDocument
	
	
	/**
	 * @param fileName
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static final Bitmap getFileAsBitmap( String fileName, String path ) throws Exception
	{
		File file;
		FileInputStream fis = null;
		Bitmap bitmap = null;
		
		try
		{
			file = getFile( fileName, path );
			fis = new FileInputStream( file );
			// decodeStream yields null for data it cannot decode, and that null is returned as is.
			bitmap = BitmapFactory.decodeStream( fis );
		}//eo try
		finally
		{
			if( fis != null )
			{
				fis.close();
			}//eo if
		}//eo finally
		
		return bitmap;
	}//eo getFileAsBitmap
	
	
	public static final MediaPlayer getFileAsMediaPlayer( String fileName, String path )
	{
		MediaPlayer mediaPlayer = new MediaPlayer();

		try
		{
			// This path is built under the external storage directory, the same place getFile
			// looks. Any failure to set the source returns null instead of throwing.
			mediaPlayer.setDataSource( new File( new File( Environment.getExternalStorageDirectory(), path ), fileName ).getAbsolutePath() );
		}//eo try
		catch( Exception e )
		{
			mediaPlayer = null;
		}//eo catch

		return mediaPlayer;
	}//eo getFileAsMediaPlayer

}//eo ExternalResources;
