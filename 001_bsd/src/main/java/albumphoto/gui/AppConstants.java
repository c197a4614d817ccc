/*
 * Mutable static settings shared across the GUI: the two border style codes, the default and
 * active style, and build identification strings.
 */
package albumphoto.gui;

public class AppConstants {
	
	public static int styleSimple = 1;
	public static int styleRounded = 2;
	
	public static String appName = "NordPrint" ;
	public static String versionSuffix = "_272";
	public static String buildTag = "versionsJava8-3";
	
	public static int defaultStyle = styleSimple; 
	public static int flagOff = 0;
	/**
	 * RoundedBorder compares this with styleSimple both when it is built and each time it paints,
	 * so changing it alters how existing borders are drawn.
	 */
	public static int currentStyle = styleRounded;
	
	public static String extraInfo = "";
}
