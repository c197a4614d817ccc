/*
 * Compiles six JasperReports templates from the classpath into .jasper files: the main form plus
 * the payment, tax, CIN, BIN and verification reports. Each output path is the JVM working
 * directory plus a "/resources/..." constant, and the exporter's non-jar branch reads the main
 * report from that same place. Whether the templates sit inside a jar is judged only from the main
 * template's URL. Jar entries are streamed into designs; plain files are compiled straight from
 * their paths. Every failure reaches the caller as PDFCreationException with a fixed message.
 */
package in.gov.fenletec.compiler;

import in.gov.fenletec.constants.Constants;
import in.gov.fenletec.exception.PDFCreationException;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class JRXMLFilesCompiler {
	
	 /**
	  * This method reads JRXML files and compiles them.
	  * The JRXML path has to be in resources folder for this to work.
	  */
	 public static void compileFiles()throws PDFCreationException{
		 try{
			 // The absolute path of an empty File is the working directory, so with a working
			 // directory of /opt/app the main report compiles to
			 // /opt/app/resources/Form-27D.jasper.
			 File currentDir = new File("");
			 String currentPath = currentDir.getAbsolutePath();
			 // This is a JVM-wide property and stays set for later compilations. It has to be set
			 // before the first compileReportToFile call.
			 System.setProperty("jasper.reports.compiler.class",
			 "net.sf.jasperreports.compilers.JRBshCompiler");
			 // The lookup goes through JRXMLFilesCompiler.class. A missing resource gives null here and
			 // ends in a NullPointerException, which the generic catch turns into
			 // PDFCreationException.
			 String mainJRXMLPath = JRXMLFilesCompiler.class.getResource(Constants.INITIAL_FILE_PATH).getPath();

			 boolean fromJar = false;
			 // A jar URL path separates the archive from the entry with "!", as in
			 // file:/app/x.jar!/resources/Form-27D.jrxml, so any index above 0 means jar mode.
			 // Only the main template is tested, and the other five are taken to be in the same
			 // place.
			 if(mainJRXMLPath.lastIndexOf("!") >0){
				 fromJar=true;
			 }
			 String mainCompiledPath =new StringBuilder(currentPath).append(Constants.COMPILED_FILE_PATH).toString();
			 String paymentTableCompiledPath =new StringBuilder(currentPath).append(Constants.PAYMENT_TABLE_COMPILED_PATH).toString();
			 String taxTableCompiledPath =new StringBuilder(currentPath).append(Constants.TAX_TABLE_COMPILED_PATH).toString();
			 String cinTableCompiledPath =new StringBuilder(currentPath).append(Constants.CIN_TABLE_COMPILED_PATH).toString();
			 String binTableCompiledPath =new StringBuilder(currentPath).append(Constants.BIN_TABLE_COMPILED_PATH).toString();
			 String verifCompiledPath =new StringBuilder(currentPath).append(Constants.VERIFICATION_COMPILED_PATH).toString();

			 if(fromJar){
				 URL mainJRXMLfilePath = JRXMLFilesCompiler.class.getResource(Constants.INITIAL_FILE_PATH);
				 // The cast holds only for jar: URLs, which the "!" test above implies.
				 JarURLConnection jarurl = (JarURLConnection) mainJRXMLfilePath.openConnection();
				 InputStream is = jarurl.getInputStream();
				 JasperDesign mainJRXMLDesign = JRXmlLoader.load(is); 
				 
				 URL paymentTableFilePath = JRXMLFilesCompiler.class.getResource(Constants.PAYMENT_TABLE_FILE_PATH);
				 JarURLConnection paymentTableJarURL = (JarURLConnection) paymentTableFilePath.openConnection();
				 InputStream paymentTableIS = paymentTableJarURL.getInputStream();
				 JasperDesign paymentTableDesign = JRXmlLoader.load(paymentTableIS);
				 
				 URL taxTableFilePath = JRXMLFilesCompiler.class.getResource(Constants.TAX_TABLE_FILE_PATH);
				 JarURLConnection taxTableJarURL = (JarURLConnection) taxTableFilePath.openConnection();
				 InputStream taxTableIS = taxTableJarURL.getInputStream();
				 JasperDesign taxTableDesign = JRXmlLoader.load(taxTableIS);
				 
				 URL cinTableFilePath = JRXMLFilesCompiler.class.getResource(Constants.CIN_TABLE_FILE_PATH);
				 JarURLConnection cinTableJarURL = (JarURLConnection) cinTableFilePath.openConnection();
				 InputStream cinTableIS = cinTableJarURL.getInputStream();
				 JasperDesign cinTableDesign = JRXmlLoader.load(cinTableIS);
				 
				 URL binTableFilePath = JRXMLFilesCompiler.class.getResource(Constants.BIN_TABLE_FILE_PATH);
				 JarURLConnection binTableJarURL = (JarURLConnection) binTableFilePath.openConnection();
				 InputStream binTableIS = binTableJarURL.getInputStream();
				 JasperDesign binTableDesign = JRXmlLoader.load(binTableIS);
				 
				 URL verifTableFilePath = JRXMLFilesCompiler.class.getResource(Constants.VERIFICATION_FILE_PATH);
				 JarURLConnection verifTableJarURL = (JarURLConnection) verifTableFilePath.openConnection();
				 InputStream verificationIS = verifTableJarURL.getInputStream();
				 JasperDesign verificationDesign = JRXmlLoader.load(verificationIS);
				 
				 // All six designs are loaded before anything is compiled. A parse error in any
				 // template therefore stops the method before any .jasper file is written.
				 JasperCompileManager.compileReportToFile(mainJRXMLDesign,mainCompiledPath);
				 JasperCompileManager.compileReportToFile(paymentTableDesign,paymentTableCompiledPath);
				 JasperCompileManager.compileReportToFile(taxTableDesign,taxTableCompiledPath);
				 JasperCompileManager.compileReportToFile(binTableDesign,binTableCompiledPath);
				 JasperCompileManager.compileReportToFile(cinTableDesign,cinTableCompiledPath);
				 JasperCompileManager.compileReportToFile(verificationDesign,verifCompiledPath);
			 }else{
				 // These lookups use JRXMLFilesCompiler.class, like the main report, and resolve
				 // the same absolute "/resources/..." names.
				 String mainJRXMLFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.INITIAL_FILE_PATH).toURI()).getPath();
				 String paymentTableFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.PAYMENT_TABLE_FILE_PATH).toURI()).getPath();
				 String taxTableFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.TAX_TABLE_FILE_PATH).toURI()).getPath();
				 String cinTableFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.CIN_TABLE_FILE_PATH).toURI()).getPath();
				 String binTableFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.BIN_TABLE_FILE_PATH).toURI()).getPath();
				 String verifFilePath = new File(JRXMLFilesCompiler.class.getResource(Constants.VERIFICATION_FILE_PATH).toURI()).getPath();
				 // Each template is read and compiled in turn here, so a failure partway leaves
				 // the earlier .jasper files on disk.
				 JasperCompileManager.compileReportToFile(mainJRXMLFilePath,mainCompiledPath);
				 JasperCompileManager.compileReportToFile(paymentTableFilePath,paymentTableCompiledPath);
				 JasperCompileManager.compileReportToFile(taxTableFilePath,taxTableCompiledPath);
				 JasperCompileManager.compileReportToFile(binTableFilePath,binTableCompiledPath);
				 JasperCompileManager.compileReportToFile(cinTableFilePath,cinTableCompiledPath);
				 JasperCompileManager.compileReportToFile(verifFilePath,verifCompiledPath);
				 
			 }
			 
		 }catch (JRException e) {
			 // Details go to standard error only. The thrown exception carries just the fixed
			 // text.
			 e.printStackTrace();
			 throw new PDFCreationException("Error in compiling JRXMLS");
			}catch(Exception e){
				 // This catches the null-resource NullPointerException, IOException,
				 // URISyntaxException and ClassCastException, which all get the same message as
				 // compile errors.
				 e.printStackTrace();
				 throw new PDFCreationException("Error in compiling JRXMLS");
			 }
			
	 }

}
