package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import bsd.albumphoto.structure.LayoutElement;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Units for reading, saving or modifying jpj files. */ 
public class ZipHelper {
	
	// compression method used for the zip entries
    static int compressionMethod = ZipEntry.DEFLATED;	
    
    /**
     * set true to verify if reading jpj files is stopped or not.
     */
    static boolean checkState = false;
	

    /**
     * add a InputStream to the target zipOutputStream. 
     * The input stream is closed once copied.
     */
	public static void addStreamToZip(ZipOutputStream zipOutStream, InputStream srcInputStream, String targetEntryName) {
        // Any buffer size works here; a read of n bytes writes exactly n bytes, so the entry
        // content does not depend on the chunking.
        byte[] buffer = new byte[16384];

        ZipEntry entry = new ZipEntry(targetEntryName); 
        entry.setMethod(compressionMethod);        
        
        try {
     	   // The entry must be opened before any byte is written, or the data would land in the
     	   // previous entry.
     	   zipOutStream.putNextEntry(entry);
     
     	   BufferedInputStream bufIn = new BufferedInputStream(srcInputStream);
     	   // The buffered wrapper is never closed, since closing it would close the whole zip
     	   // stream; the flush after the loop pushes its last bytes into the entry instead.
     	   BufferedOutputStream bufOut = new BufferedOutputStream(zipOutStream);

     	   int read;
     	   while ((read = bufIn.read(buffer)) != -1) {
               bufOut.write(buffer, 0, read);
               bufOut.flush();
     	   } 
     	   bufOut.flush();
           // The caller's stream is closed here even though the caller opened it, so it cannot be
           // reused after this call. On an IOException it stays open and the error is only
           // printed.
           srcInputStream.close();
           // closeEntry comes after the final flush so the buffered bytes are counted in this
           // entry's data.
           zipOutStream.closeEntry();
           zipOutStream.flush();
        } catch (IOException e) {
     	   System.out.println("addToZip : "+ e.getMessage());
        } 
	}

	
    /**
     * add a File to the target zipOutputStream
     */
	public static void addFileToZip(ZipOutputStream zipOutStream, File srcFile, String targetEntryName) {
        byte[] buffer = new byte[16384];

        ZipEntry entry = new ZipEntry(targetEntryName); 
        entry.setMethod(compressionMethod);        
        
        try {
     	   zipOutStream.putNextEntry(entry);
     
     	   // The file is opened after putNextEntry, so if the file is missing an empty entry
     	   // remains in the archive and the error is only printed.
     	   FileInputStream in = new FileInputStream(srcFile);
     	   
     	   BufferedInputStream bufIn = new BufferedInputStream(in);
     	   BufferedOutputStream bufOut = new BufferedOutputStream(zipOutStream);

     	   int read;
     	   while ((read = bufIn.read(buffer)) != -1) {
               bufOut.write(buffer, 0, read);
               bufOut.flush();
     	   } 
     	   bufOut.flush();
           zipOutStream.closeEntry();
           zipOutStream.flush();
           // The file stream is closed only on success; after an IOException it is left open.
           in.close();
        } catch (IOException e) {
     	   System.out.println("addToZip : "+ e.getMessage());
        } 
	}


	public static ZipOutputStream createZipOutputStream(File jpjFile) throws IOException {
        // prepares and creates the new zip file
        if (!jpjFile.getParentFile().isDirectory()) {
            jpjFile.getParentFile().mkdirs();
        }
        // removes any pre-existing file
        if (jpjFile.exists()) {
            // Existing content is discarded, so a failure later while writing leaves a partial
            // archive instead of the previous one.
            jpjFile.delete();
        }
        jpjFile.createNewFile();
        FileOutputStream fOut = new FileOutputStream(jpjFile, false);
        ZipOutputStream zipOut = new ZipOutputStream(fOut);
        return zipOut;
	}

	
	/**
	 *   reads the content of a zip file, and decodes the image files in it  
	 */
    public static BufferedImage readImageEntries(AlbumSettings anAlbumModel, ZipInputStream zipIn, String aSubDirectories) throws IOException {
	   	BufferedImage rslt = null;
	   	// With checkState false the loop runs until the stream is exhausted. With checkState true
	   	// it also stops as soon as the album loader becomes null.
	   	while ( checkState && Applic.getAlbum().currentTask!=null || !checkState ) {
	   		ZipEntry entry = zipIn.getNextEntry();
	   		if (entry == null) {
	   			break;
	   		}
	   		// XML entries are skipped; every other file entry is decoded.
	   		if (entry.isDirectory() || entry.getName().endsWith(".xml") ) {
	   			continue;
	   		}
	   		// rslt is reset for each entry, so the image returned is the one from the last decoded
	   		// entry, or null if that last entry could not be decoded.
	   		rslt = null;
	   		boolean found = (rslt != null) ;
	   		final String srcPath = entry.getName(); 
	   		if (!found) {
	   			Object jpeg = ImageLoader.readZipEntry(zipIn, entry, true);
	   			if (jpeg != null) {
	   				rslt =  ((BufferedImage)jpeg);
	   				found = true;
	   			}
	   			
	   		}
	   	}
	   	if ( checkState && Applic.getAlbum().currentTask==null  ) {
	   	}
		return (rslt);
    }

	
	
	/**
	 * read an image contained in the specified ZipInputStream 
	 */
    public static BufferedImage readEntryImage(ZipInputStream zipIn, String anEntryName) throws IOException {
    	boolean got = false;
    	BufferedImage rslt = null;
    	while (!got) {
    		ZipEntry entry = zipIn.getNextEntry();
    		if (entry == null) {
    			break;
    		}
    		if (entry.isDirectory()) {
    			continue;
    		}
    		String srcPath = entry.getName();
    		// Entries are compared with isSamePath, not equals. Only the first match is read, and
    		// reading stops even if decoding returns null.
    		if (LayoutElement.isSamePath(srcPath, anEntryName) ) {
    			Object jpeg = ImageLoader.readZipEntry(zipIn, entry, true);
    			if (jpeg != null) {
    				rslt =  ((BufferedImage)jpeg);
    				got = true;
    			}
    			break;
    		}
    	}
    	// When no entry matched, the stream is already at its end when this runs.
    	zipIn.closeEntry();
		return (rslt);
    }


    /**
     * Extracts the current entry of the zip stream to the destination file.
     * @param zipinputstream zip stream positioned on the entry to extract
     * @param destination path of the file to write
     * 
     */
    public static int extractToFile(ZipInputStream zipinputstream, String destination) throws FileNotFoundException, IOException {
    	int nbBytes = 2048;
    	byte[] buffer = new byte[nbBytes];
    	
    	// The stream is positioned on the current entry, so read() returns -1 at the end of that
    	// entry, not at the end of the archive.
    	FileOutputStream fos = new FileOutputStream(destination);
		BufferedOutputStream bufferOut = new BufferedOutputStream(fos, nbBytes);
		int read = 0;

		while ((read = zipinputstream.read(buffer, 0, nbBytes)) != -1) {
			bufferOut.write(buffer, 0, read);
		}
		bufferOut.flush();
		bufferOut.close();
		fos.flush();
		fos.close();
    	// The return value is always 0; failures are reported only through exceptions.
    	return 0;
    }
    
    
	/**
	 * extract the named entry of the given jpj file to a temp file 
	 * in the cache dir.
	 * @return the temp file, or null on a read or write error
	 */
    public static File extractEntryToCache(String jpjPath, String anEntryName, String suffix) {
    	File rslt = null;
    	ZipInputStream zipIn = null;
    	try {
    		String s = Applic.getHiddenAppDirectory().getPath();
    		s += "/" + Applic.cacheFilePrefix + suffix;
    		File file = new File(s);
    		// Any earlier cache file with the same suffix is replaced, so two calls with the same
    		// suffix share one file.
    		file.delete();
    		file.createNewFile();

    		zipIn = new ZipInputStream(new FileInputStream(jpjPath));
    		while (true) {
    			ZipEntry entry = zipIn.getNextEntry();
    			if (entry == null) {
    				break;
    			}
    			if (entry.isDirectory()) {
    				continue;
    			}
    			String srcPath = entry.getName();
    			if (LayoutElement.isSamePath(srcPath, anEntryName) ) {
    				extractToFile( zipIn, file.getAbsolutePath() );
    				break;
    			}
    		}
    		zipIn.close();
    		// The file is returned even when no entry matched, and then it is empty. Null is
    		// returned only on an IOException.
    		rslt = file;
    	} catch (IOException ioe) {
    		
    	}
		return (rslt);
    }

    
    public static boolean extractEntryToFile(String jpjPath, String anEntryName, File targetFile) {
    	// This also returns true when no entry matched and targetFile was not written; false means
    	// only an IOException.
    	boolean rslt = true;
    	ZipInputStream zipIn = null;
    	try {
    		boolean got = false;
    		zipIn = new ZipInputStream(new FileInputStream(jpjPath));
    		while (!got) {
    			ZipEntry entry = zipIn.getNextEntry();
    			if (entry == null) {
    				break;
    			}
    			if (entry.isDirectory()) {
    				continue;
    			}
   	    		String srcPath = entry.getName();
    			if (LayoutElement.isSamePath(srcPath, anEntryName) ) {
    				extractToFile( zipIn, targetFile.getAbsolutePath() );
    				break;
    			}
    		}
    		zipIn.close();
    	} catch (IOException ioe) {
    		rslt = false;
    	}
		return (rslt);
    }

    
}
