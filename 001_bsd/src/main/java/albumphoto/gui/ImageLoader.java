/*
 * Decodes photos into AWT images from files, URLs, byte streams and ZIP entries, renders the first
 * page of a PDF with PDFBox, and re-encodes images as JPEG. Most readers wrap their source in an
 * ImageInputStream and pass it to readWithAnyReader. When that gives nothing, loadImageWithProfile
 * and loadImageFromUrl fall back to a plain ImageIO read, and readImageSafe sends PDF names to
 * renderPdfFirstPage. Two static fields are shared state: pdfBytes keeps the bytes of the last PDF
 * loaded, and entryName holds a ZIP entry name only while readZipEntryNamed runs.
 * loadImageWithProfile also fills PdfGraphics.exifOutputSet when EXIF support is on.
 */
package albumphoto.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.color.CMMException;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import albumphoto.album.ZipHelper;
import bsd.albumphoto.pdf.PdfGraphics;
import bsd.albumphoto.pdf.PhotoImageUtils;
import bsd.albumphoto.util.Dialogs;

public class ImageLoader {

    /**
     * Set by renderPdfFirstPage to the document as PDFBox re-saves it, before the page is
     * rendered; a PDF that fails to load leaves the previous bytes in place.
     */
    public static byte[] pdfBytes = null ;  // contenu du dernier pdf lu
    /**
     * Holds the name given to readZipEntryNamed only while that call runs, and goes back to the
     * empty string afterwards.
     */
    public static String entryName="";  // nom de l'entree zip en cours de lecture
    
    /**
     * With the cache off, ImageIO.createImageInputStream buffers InputStream sources in memory
     * instead of in temporary files, which affects the stream and ZIP readers below.
     */
    public static void disableCache(){
        ImageIO.setUseCache(false);
    }
    
    /**
     * Decodes the first image of an ImageInputStream and returns null for a null input, when no
     * reader matches, or when decoding throws an IOException; CMMException and
     * IllegalArgumentException are not caught here and reach the caller, where
     * loadImageWithProfile catches them.
     */
    private static Image readWithAnyReader(Object o_input){
     BufferedImage bufferedImage=null;
     try{
        
        if (o_input==null) return null;
        
        ImageReadParam param = null;
        ImageReader reader = null;
        // ImageIO.getImageReaders only accepts an ImageInputStream; for any other object the
        // iterator is empty and the method returns null.
        Iterator iterator = ImageIO.getImageReaders(o_input);

        if (iterator != null) {
            while (iterator.hasNext()) {
                // Each reader returned is bound to the input in turn, so after the loop reader and
                // param belong to the last one, and that reader decodes image 0.
                reader = (ImageReader) iterator.next();
                if (reader != null) {
                    reader.setInput(o_input);
                    param = reader.getDefaultReadParam();
                    if (param != null) {
                        // privilegie une destination sRGB, ne parcourt que les types RGB
                        Iterator iterator2 = reader.getImageTypes(0);
                        while (iterator2.hasNext()) {
                            ImageTypeSpecifier type = (ImageTypeSpecifier) iterator2.next();
                            ColorSpace colorSpace = type.getColorModel().getColorSpace();
                            if (colorSpace.isCS_sRGB()) {
                                param.setDestinationType(type);
                                break;
                            } else {
                                // Other RGB types are skipped and the scan goes on, but the first
                                // type in any other color space ends it; an sRGB type listed after
                                // a grayscale one is therefore never chosen, and the reader's
                                // default destination is kept.
                                if (colorSpace.getType() == ColorSpace.TYPE_RGB) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (reader != null) {
           // A null param, left when getDefaultReadParam gave none, makes the reader use its own
           // defaults.
           bufferedImage=reader.read(0, param);
          
            reader.dispose();
        }
        else bufferedImage=null;
      }
      catch(IOException e){
          System.out.println(" erreur ReadImageIO  "+e.getMessage());
      }
      return bufferedImage;
    }
    
    
    /**
     * Lecture des images via un stream, directement ou via readWithAnyReader
     * @param stream
     * @param altWay true pour ImageIO.read
     */
    public static Image loadImageStream(InputStream stream, boolean altWay) throws IOException {
        // With altWay true, ImageIO.read picks a matching reader and returns null when none
        // matches; otherwise decoding goes through readWithAnyReader and its sRGB destination
        // choice.
        Image bufferedImage =null;
       
        if (altWay==true){
             bufferedImage = ImageIO.read(stream);
           
        }
        else{
               ImageInputStream inputStream = ImageIO.createImageInputStream(stream);
                bufferedImage=readWithAnyReader(inputStream);
               inputStream.close();
        }
        
        return bufferedImage;
    }

    /**
     * Lire image avec profil ICC
     * @param file
     */
    public static Image loadImageWithProfile(File file) {
        // Tries the sRGB-preferring decode first and falls back to readImageSafe when that yields
        // nothing or throws a color-management, argument or memory error.
        Image img=null;
        ImageInputStream inputStream = null;
        
        try {
           inputStream = ImageIO.createImageInputStream(file);
           img=readWithAnyReader(inputStream);
           
           // A null stream or a failed decode goes straight to readImageSafe, so on that path the
           // EXIF data below is not read.
           if (inputStream==null || img==null) return readImageSafe(file);
           
           // The EXIF set goes into the shared PdfGraphics.exifOutputSet and is replaced by null
           // on any failure, so a failed read does not leave the previous file's EXIF in place.
           if (PdfGraphics.exifEnabled) {
            try {
                PdfGraphics.exifOutputSet = PhotoImageUtils.readExifOutputSet(file);
            } catch (Exception e) {
                System.out.println("ReadImageICC :" + e.getMessage());
                PdfGraphics.exifOutputSet = null;
            }

        }
           inputStream.close();
           return img;
          
        } catch (IOException e) {
            // An IOException ends the attempt with null, unlike the three handlers below, which
            // retry through readImageSafe.
            System.out.println("ReadImageICC  "+e.getMessage());
             return null;
            } catch (CMMException e3){
                   System.out.println("ReadImageICC #2  "+e3.getMessage()); 
                 return readImageSafe(file);// tentative la seule du non ICC
              } catch(IllegalArgumentException e4){
                System.out.println("ReadImageICC #3  "+e4.getMessage());
                return readImageSafe(file);// tentative la seule du non ICC
               }
              catch(OutOfMemoryError outOfMemory){
                  
                  // On memory exhaustion the stream is closed and a collection is requested before
                  // the plain ImageIO retry; readImageSafe handles a second memory failure itself.
                  if(inputStream != null ){  
                         try {
                             // close the stream to free the memory
                      inputStream.close();
                             } catch (IOException ex) {
                                 System.out.println("ReadImageICC :"+outOfMemory.getMessage() );
                             }
                        }
                     System.gc();
                  
                     System.out.println("ReadImageICC #5  "+outOfMemory.getMessage());
                  
            return readImageSafe(file);// tentative la seule du non ICC
            }
    }
    
    /**
     * exemple  URL url = new URL(urlString);
     * @param url
     */
    public static Image loadImageFromUrl(URL url) throws IOException {
       Image bufferedImage=null;
       File file=null; 
       
       // The URL's path part is tried first as a local file name, which suits file URLs; when that
       // gives no image, ImageIO.read opens the URL itself.
       file=new File(url.getFile());
       if (file!=null){
           ImageInputStream inputStream = ImageIO.createImageInputStream(file);
           if (inputStream!=null) {
               bufferedImage=readWithAnyReader(inputStream);
               inputStream.close();
           }
        }
       
        if (bufferedImage==null) bufferedImage = ImageIO.read(url);
        return bufferedImage;
    }
    
    
    /**
     * Lecture d'une entree d'un fichier zip
     * @param zipInputStream
     * @param sourceEntry
     */
    public static Image readZipEntry(ZipInputStream zipInputStream, ZipEntry sourceEntry, boolean f_useReader) {
        
        Image bufferedImage=null;
        ImageInputStream inputStream=null;
        File file=null; 
        String path="";
        
        if (sourceEntry == null)
            return null;
        
         try {
              
            // The extension test ignores case, so an entry named scan.PDF also takes the
            // temporary-file path.
            if (sourceEntry.getName().toLowerCase().endsWith(".pdf")) {
                // PDFBox loads from a File here, so the entry goes to one fixed temporary name in
                // the hidden application directory, deleted and recreated first so that each call
                // starts from an empty file.
                path = Applic.getHiddenAppDirectory() + "/" + Applic.tempFileBase + ".tmp";
                
                file=new File(path);
                file.delete();
                file.createNewFile();
               
                ZipHelper.extractToFile(zipInputStream, path);
                 file=new File(path);
                 bufferedImage=renderPdfFirstPage(new File(path) );
                  if(!file.exists())System.out.println(" fichier inexistant  "+file.getAbsolutePath() );
                 
                    if (!file.delete()) System.out.println(" erreur delete  "+file.getAbsolutePath());
                                    
            } else{
                 // Any other entry is decoded straight from the ZIP stream, which must already be
                 // positioned on sourceEntry; closing the ImageInputStream wrapper leaves the
                 // ZipInputStream open, so the caller can move on to the next entry.
                 inputStream = ImageIO.createImageInputStream(zipInputStream);
                 bufferedImage=readWithAnyReader(inputStream);
                 inputStream.close();
             } 
        
        
         }catch (IOException e) {
              System.out.println(" erreur ReadImage  "+e.getMessage());
            }
         // This second delete also removes the temporary file when an IOException skipped the one
         // inside the try.
         if (file!=null)file.delete();
         return bufferedImage;
      }
    
    /**
     * Lecture image d'un zipstream en indiquant le nom de l'entree
     */
    public static Image readZipEntryNamed(ZipInputStream zipInputStream, ZipEntry sourceEntry, String sPath){
     Image bufferedImage=null;
     entryName=sPath;
     bufferedImage=readZipEntry( zipInputStream,  sourceEntry, true);
     entryName="";
     return bufferedImage;
    }
    
    /** 
     * Lecture des images via fileimagestream
     * @param fileStream
     */
    
    public static Image readImageFileStream(FileImageInputStream fileStream ) throws IOException {
        // Returns null rather than throwing when no installed reader recognizes the data.
        return ImageIO.read(fileStream);
    }
    
    /**
     * Plain ImageIO decode with no destination-type choice; an IOException is printed and gives
     * null, as does an unrecognized format.
     */
    public static Image readImageNonIcc(File file) {
        Image bufferedImage=null;
      
        try {
           bufferedImage=ImageIO.read(file);
       }catch (IOException e) {
            System.out.println("ReadImageNonICC  "+e.getMessage());
        }
        return bufferedImage;
    }

    /**
     * Lecture des images via un tableau d'octets
     * @param bais
     */
    public static Image readImageBytes(ByteArrayInputStream bais) throws IOException {
        
        // Goes through readWithAnyReader and its sRGB destination choice, whereas
        // readImageBytesDirect decodes the same kind of input with ImageIO.read.
        ImageInputStream inputStream = ImageIO.createImageInputStream(bais);
        Image image = readWithAnyReader(inputStream);
        if (inputStream != null) inputStream.close();
        return image;
    }
    
    public static Image readImageBytesDirect(ByteArrayInputStream bais) throws IOException{
     
      Image image=ImageIO.read(bais);
      return image;
    }
        
    /**
     * Lecture d'une image ou de la premiere page d'un pdf
     * @param f
     */
    public static Image loadAnyImage(File f) throws java.io.IOException {

        Image bufferImage=null;
        
        // The choice rests on the file name alone, ignoring case: report.Pdf is rendered as a PDF
        // page, and anything else is decoded as an image.
        if (f.getName().toLowerCase().endsWith(".pdf")) {
         
           bufferImage=renderPdfFirstPage(f);
           
        }
      else{
        bufferImage=readImageSafe(f);
      }
        return bufferImage;
        
    }
    
    /**
     * lire des BufferedImage
     * @throws java.io.IOException
     */
        public BufferedImage readBufferedImage(InputStream in)throws IOException {
        // Unlike the static readers, this turns ImageIO.read's null result for unreadable data
        // into an IOException.
        BufferedImage bufferedImage = ImageIO.read(in);
        if (bufferedImage == null) {
            throw new IOException("Read fails");
        }

        return bufferedImage;
    }
    /**
     * JPEG has no alpha channel: an image that has one is drawn on white first.
     */
    public static BufferedImage withoutAlpha(BufferedImage image) {
        // Returns the argument itself when it has no alpha, so a new image is made only in the
        // alpha case.
        if (!image.getColorModel().hasAlpha()) return image;
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.createGraphics();
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    /**
     * ecrire des BufferedImage en jpg
     */
     public static boolean writeJpeg(BufferedImage bufferedImage, File jpgFile) {
         boolean b=true;
         try{
         // The result is false both when no JPEG writer takes the image and when writing throws an
         // IOException.
         b = ImageIO.write(withoutAlpha(bufferedImage), "jpg", jpgFile);
         
         }catch (IOException e) {
             System.out.println("WriteImage :"+e.getMessage() );
             b=false;
        }
         return b;
    }
     
     
    
    
  
    /**
     * Non-PDF files go through ImageIO.read; an IOException or an OutOfMemoryError is logged and
     * gives null, the latter also with an error dialog about insufficient memory, so callers must
     * check for null.
     */
    public static Image readImageSafe(File fectl) {

        Image bufferImage=null;
        
        
        if (!fectl.getName().toLowerCase().endsWith(".pdf")) {
         try{
           bufferImage= ImageIO.read(fectl);
        }
         catch (IOException ie) {
            Applic.getLogger().severe("ReadImage_bsd 49: "+fectl.getAbsolutePath()+" "+ie.getMessage());   
        } catch (OutOfMemoryError E) {

           System.out.println("ReadImage_bsd 50: "+E.getMessage());
        
            Applic.getLogger().severe("probleme ReadImage_bsd 50 ImageIO.read: " + fectl.getName() + E.getMessage());
           
         Dialogs.showError(Applic.getMainFrame(), "Impossible de relire l'image "+fectl.getName()+" > Mémoire Ram insuffisante");
          
         }        
            
        }
        else {
            // PDF names go to renderPdfFirstPage, which also replaces pdfBytes.
            bufferImage = (Image) ImageLoader.renderPdfFirstPage(fectl);
        }
        
        return bufferImage;
    }
    
     /**
      * Round-trips the file through an in-memory JPEG at quality 0.8, on the 0 to 1 scale where 1
      * is best, and decodes it again, so the returned image carries the compression loss while
      * nothing is written to disk.
      */
     public static Image compressImage(File fectl) {
    
                Image outimage=null;
                try{
                      ByteArrayOutputStream output = new ByteArrayOutputStream();
                      // The cast assumes readImageSafe returned a BufferedImage.
                      BufferedImage image=(BufferedImage)readImageSafe(fectl);
                      if (image == null) {
                          System.out.println("ReadImage_compress_bsd : " + fectl.getName());
                          return null;
                      }

                     // convert Image to Bufferedimage
                    
                      ImageWriter tmpImageWritter=null;
                      ImageWriteParam tmpImageWriteParam=new JPEGImageWriteParam(java.util.Locale.getDefault());
                      // Explicit mode must be set before setCompressionQuality, which otherwise
                      // throws IllegalStateException.
                      tmpImageWriteParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
                      tmpImageWriteParam.setCompressionQuality((float)0.8);
                      String strImageType = "jpg";
                    
                      tmpImageWritter=(ImageWriter)ImageIO.getImageWritersByFormatName(strImageType).next();
                    
                      ImageOutputStream outs= ImageIO.createImageOutputStream(output);
                      tmpImageWritter.setOutput(outs);
                    
                      tmpImageWritter.write(null,new IIOImage(image,null,null),tmpImageWriteParam);
                    
                      tmpImageWritter.dispose();
                      outs.close();
                    
                      outimage = ImageIO.read(new ByteArrayInputStream(output.toByteArray()));
                      output.close();
                } catch(IOException e){
                    System.out.println("ReadImage_compress_bsd : "+e.getMessage());
                }
                // Returns the decoded compressed image, or null after an IOException.
                return outimage;
        }
    
    /**
     * Encodes the source the same way as compressImage but writes the JPEG bytes to fectlCible,
     * replacing any existing file; the return value is 0 whether or not this succeeded, and
     * failures are only printed.
     */
    public static int compressImageTo(File fectlSource, File fectlCible) {
        try{
                      ByteArrayOutputStream output = new ByteArrayOutputStream();
                      BufferedImage image=(BufferedImage)readImageSafe(fectlSource);
                      if (image == null) {
                          System.out.println("ReadImage_compress_bsd : " + fectlSource.getName());
                          return 0;
                      }

                     // convert Image to Bufferedimage
                    
                      ImageWriter tmpImageWritter=null;
                      ImageWriteParam tmpImageWriteParam=new JPEGImageWriteParam(java.util.Locale.getDefault());
                      tmpImageWriteParam.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
                      tmpImageWriteParam.setCompressionQuality((float)0.8);
                      String strImageType = "jpg";
                    
                      tmpImageWritter=(ImageWriter)ImageIO.getImageWritersByFormatName(strImageType).next();
                    
                      ImageOutputStream outs= ImageIO.createImageOutputStream(output);
                      tmpImageWritter.setOutput(outs);
                    
                      tmpImageWritter.write( null, new IIOImage(image,null,null), tmpImageWriteParam);
                    
                      tmpImageWritter.dispose();
                      outs.close();

                      // The target is touched only after reading and encoding have succeeded, so a
                      // failure before this point leaves an existing target file unchanged.
                      if (fectlCible.exists()) fectlCible.delete();
                      if (!fectlCible.exists()) fectlCible.createNewFile();
                      
                      FileOutputStream fileOutput=new FileOutputStream(fectlCible);
                      output.writeTo(fileOutput);
                      
                      fileOutput.close();
                      output.close();
                    
                } catch(IOException e){
                    System.out.println("ReadImage_compress_bsd : "+e.getMessage());
                }
                return 0;    
    }
    
    /**
     * Renders page 0 at PDFBox's default scale of one pixel per PDF point, 72 per inch, and
     * returns null when the document cannot be loaded or rendered.
     */
    public static Image renderPdfFirstPage(File fectl)
    {
        BufferedImage bufferedImage=null;
        ByteArrayOutputStream baos=null;
        PDDocument pdDocument=null;

        try {
            
            pdDocument = PDDocument.load(fectl);
                 
            // conserve le contenu du pdf
            baos = new ByteArrayOutputStream();
            // The document is saved to memory before rendering, so pdfBytes holds the PDF even
            // when rendering below fails.
            pdDocument.save(baos);
            baos.flush();
            baos.close();
            pdfBytes = baos.toByteArray();

            PDFRenderer pdfRenderer = new PDFRenderer(pdDocument);
            bufferedImage = pdfRenderer.renderImage(0);
           pdDocument.close();
               
        } catch (IOException E) {
        
            // The error dialog appears only in MODE_SECONDARY; in any other display mode the null
            // result is the only sign of failure.
            if (Applic.getDisplayMode() == Applic.MODE_SECONDARY)
               
                Dialogs.showError(Applic.getMainFrame(),"Erreur fichier PDF :  "+fectl.getName() +"   : "+E.getMessage() +"\n"+">>>>> Solution : Réenregistrer le pdf avec Acrobat pour normaliser son format.");
            
        }

        return bufferedImage;
        
    }
    
    
   
}
