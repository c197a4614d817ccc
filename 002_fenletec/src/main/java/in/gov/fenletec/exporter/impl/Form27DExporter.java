/*
 * Turns a request's body and footer into a Form 27D PDF. Form27DParser builds beans, and the first
 * bean supplies the PAN, periodicity and assessment year that name the file. With an empty PAN
 * nothing is written and the response gets an empty file name. Otherwise the compiled main report
 * is filled with the beans and written to an intermediate .jrprint under the output folder. That
 * file is read back and exported as PAN_periodicity_year.pdf in the same folder. Outside a jar the
 * compiled report is read from where JRXMLFilesCompiler.compileFiles writes it, so compileFiles
 * must run first.
 */
package in.gov.fenletec.exporter.impl;

import in.gov.fenletec.beans.Form27DBean;
import in.gov.fenletec.beans.FormRequest;
import in.gov.fenletec.beans.FormResponse;
import in.gov.fenletec.constants.Constants;
import in.gov.fenletec.exception.PDFCreationException;
import in.gov.fenletec.parser.Form27DParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.HashMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.util.JRLoader;

public class Form27DExporter {
	
	/**
	 * The formResponse passed in is updated and returned; no new response is created.
	 * withDigitalSignature only reaches the parser.
	 */
	public static FormResponse exportForm(FormRequest formRequest, FormResponse formResponse, boolean withDigitalSignature)throws PDFCreationException{
		
		String generatedFileName = "";
		String footer = null;
		String body = null;
		String outputFileLocation = null;
		Form27DBean[] form27DBean = null;
		String assessmentYear = null;
		String collecteePAN=null;
		String periodicity=null;
		StringBuffer sb=null;
		JRBeanArrayDataSource dataSource = null;
		JasperPrint jasperPrint = null;
		URL compiledPathURL = null;
		JarURLConnection jarurl = null;
		InputStream is = null;
		File currentDir = null ;
		OutputStream outputStream = null;
		String currentPath = null;
		String compiledPath = null;
		File file  = null;
		StringBuffer finalOutputfile = null;
		JRPdfExporter pdfExporter = null;
		try{
			
			footer = formRequest.getFooter();
			body =  formRequest.getBody();
			outputFileLocation = formRequest.getOutputFolderPath();
			
			 form27DBean = Form27DParser.parse(body,footer,withDigitalSignature);
			 // A null or empty bean array from the parser fails here, and the generic catch wraps
			 // the failure in PDFCreationException.
			 assessmentYear = form27DBean[0].getAssessmentYear();
			 collecteePAN=form27DBean[0].getCollecteePAN();
			 periodicity=form27DBean[0].getPeriodicity();
			 sb=new StringBuffer();
			 // The file name is built before the PAN check. With PAN "P", periodicity "Q" and year
			 // "Y" it is "P_Q_Y.pdf", and a null part is appended as "null".
			 sb.append(collecteePAN).append("_").append(periodicity).append("_").append(assessmentYear).append(".pdf");
			 generatedFileName=sb.toString();
			 if(collecteePAN ==null || collecteePAN.equalsIgnoreCase("") || collecteePAN.length() == 0 ){
				 formResponse.setOutputFileName("");
			 }else{
				
				 dataSource = new JRBeanArrayDataSource(form27DBean);
				 jasperPrint = null;
				 // This is null when the compiled report is not on the classpath. The getPath call
				 // below then throws, and the generic catch handles it.
				 compiledPathURL = Form27DExporter.class.getResource(Constants.COMPILED_FILE_PATH);
				 if(compiledPathURL.getPath().lastIndexOf("!") > 0){
					 System.out.println("in if");
					 jarurl = (JarURLConnection) compiledPathURL.openConnection();
					 is = jarurl.getInputStream();
					 // String.valueOf turns a null output folder into the text "null", which gives
					 // a relative "null/resources/Form-27D.jrprint".
					 file = new File(new StringBuilder(String.valueOf(outputFileLocation)).append(Constants.JRPRINT_FILE_PATH).toString());
						if(!file.exists()){
							if(!file.getParentFile().exists()){
								file.getParentFile().mkdirs();
							}
							file.createNewFile();
						}
						 outputStream = new FileOutputStream(file);
						 // Fills with an empty parameter map. The data source supplies one record
						 // per bean, and the result is written to the .jrprint file.
						 JasperFillManager.fillReportToStream(is, outputStream, new HashMap<String,Object>(), dataSource);
						 if(outputStream!=null)
						 {	outputStream.close();}
						 if(is!=null)
						 {	is.close();}	
						 // Both branches load the JasperPrint back from the .jrprint file, so the
						 // export below always works from what was written to disk.
						 jasperPrint = (JasperPrint) JRLoader.loadObject(file );
				 }else{
					 currentDir = new File("");
					  currentPath = currentDir.getAbsolutePath();
					 compiledPath =new StringBuilder(currentPath).append(Constants.COMPILED_FILE_PATH).toString();
					 file = new File(new StringBuilder(String.valueOf(outputFileLocation)).append(Constants.JRPRINT_FILE_PATH).toString());
						if(!file.exists()){
							if(!file.getParentFile().exists()){
								file.getParentFile().mkdirs();
							}
							file.createNewFile();
						}
						 // This reads the .jasper file at the working-directory path that
						 // compileFiles writes to.
						 JasperFillManager.fillReportToFile(compiledPath,file.getPath(), new HashMap<String,Object>(),dataSource);
						 jasperPrint = (JasperPrint) JRLoader.loadObject(file);
				 
				 }
				 
				 
				 
				 finalOutputfile=new StringBuffer();
				 // With folder "/out" this gives "/out/P_Q_Y.pdf". The response receives only the
				 // bare name.
				 finalOutputfile.append(outputFileLocation);
				 // The separator is the platform's, so the PDF lands inside the output folder.
				 finalOutputfile.append(File.separator);
				 finalOutputfile.append(collecteePAN);
				 finalOutputfile.append("_");
				 finalOutputfile.append(periodicity);
				 finalOutputfile.append("_");
				 finalOutputfile.append(assessmentYear);
				 finalOutputfile.append(".pdf");
				 pdfExporter = new JRPdfExporter();
				 pdfExporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				 pdfExporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, finalOutputfile.toString());
				 // Writes the PDF. The intermediate .jrprint file is left in the output folder.
				 pdfExporter.exportReport();
				 formResponse.setOutputFileName(generatedFileName);
			 }
			  
		}catch (JRException e) {
			 e.printStackTrace();
			 // Each catch has its own message, so a caller can tell a Jasper error from a file
			 // error from anything else. Only the last one includes the cause's message.
			 throw new PDFCreationException("JRPrint Creation - Error in creating setting data of PDF");
			}catch(IOException ex){
				ex.printStackTrace();
				throw new PDFCreationException("Error while creating/deleting files");
			}catch (Exception ex) {
				ex.printStackTrace();
				throw new PDFCreationException(new StringBuilder("Error occured due to ").append(ex.getLocalizedMessage()).toString());
				}finally{
					// This runs after success and after a throw. Of all these steps, only the
					// reset of the first bean reaches beyond this method; the other assignments
					// just drop local references.
					generatedFileName=""; 
					footer=null;
					body=null;
					outputFileLocation = null;
					// Skipped when parsing threw before an array was assigned, or when the array
					// is empty.
					if(form27DBean!=null && form27DBean.length > 0)
					form27DBean[0].initializeProperties();
					form27DBean = null;
					assessmentYear = null;  
					collecteePAN=null;
					periodicity=null;
					sb=null;
					dataSource = null;
					jasperPrint = null;
					compiledPathURL = null;
					jarurl = null;
					is = null;
					currentDir = null ;
					outputStream = null;
					currentPath = null;
					compiledPath = null;
					file  = null;
					finalOutputfile = null;
					pdfExporter = null;
				}
			   return formResponse;
			   
	}
	

}
