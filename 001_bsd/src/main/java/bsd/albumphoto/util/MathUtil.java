/*
 * Converts lengths among points, inches, centimeters, millimeters and screen pixels, with
 * millimeters as the stored unit: parsing turns text in the preferred unit into millimeters, and
 * formatting turns millimeters back into text in that unit. Pixel conversions read the screen
 * resolution preference on each call. An instance pairs a unit name with its points-per-unit
 * factor.
 */
package bsd.albumphoto.util;

import albumphoto.gui.AppPreferences;

public class MathUtil
{
	/**
	 * Unit codes used by the parse and format switches, which receive AppPreferences.getUnitType()
	 * in the current-unit methods; each code is one more than its unit's index in allUnits().
	 */
	public static final int pointsCode = 1;
	public static final int inchesCode = 2;
	public static final int cmCode = 3;
	public static final int mmCode = 4;

	public static final double pointsPerPoint = 1.0;
	public static final double pointsPerInch = 72.0;
	/**
	 * Approximately 72 / 2.54 and 72 / 25.4.
	 */
	public static final double pointsPerCm = 28.3464;
	public static final double pointsPerMm = 2.83464;
	public static final double inchesPerMm = 0.0393700787402;

	private String name, label;
	private double factor;

	public MathUtil(String name, double factor)
	{
		this(name, factor, name);
	}

	public MathUtil(String name, double factor, String label)
	{
		this.name = name;
		this.factor = factor;
		setLabel(label);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getFactor()
	{
		return factor;
	}

	public void setFactor(double factor)
	{
		this.factor = factor;
	}

	public static MathUtil[] allUnits()
	{
		// Builds new instances on each call; the unit with code c sits at index c - 1.
		return new MathUtil[] {
						new MathUtil("points", pointsPerPoint),
						new MathUtil("inches", pointsPerInch),
						new MathUtil("cm", pointsPerCm),
						new MathUtil("mm", pointsPerMm)
		};
	}

	/**
	 * Returns the array index of the unit with the given name, case-insensitively,
	 * or -1 if none is found.
	 */
	public static int indexOfName(String target)
	{
		MathUtil[] units = allUnits();
		for(int i = 0; i < units.length; ++i)
		{
			if(units[i].getName().equalsIgnoreCase(target))
			{
				return i;
			}
		}
		return -1;
	}

	public String toString()
	{
		return getName();
	}

/* local rounds */

	public static double roundTo(double x, int digits)
	{
		double t = x;
		if (x < 0.0) t *= -1.0;
		// Rounds the magnitude half-up and then restores the sign, so halves go away from zero:
		// roundTo(-1.25, 1) gives t = 1.25, and 12.5 + 0.5 truncates to 13, giving 1.3 and then
		// -1.3.
		double out = (((int) (t * Math.pow(10.0, digits) + 0.5)) / Math.pow(10.0, digits));
		if (x < 0.0) out *= -1.0;
		return out;
	}

/* points */

	public static double pointsToInches(long pointDistance)
	{
		return (((double)pointDistance ) / pointsPerInch);
	}

	public static long inchesToPoints(double inches)
	{
		// Truncates rather than rounds: 1.5 in gives 108 pt, and 0.01 in gives 0.
		return (long)(inches * pointsPerInch);
	}

	public static double inchesToMm(double inches)
	{
		return (inches / inchesPerMm);
	}

/* centimeters */

	public static double pointsToCm(long pointDistance)
	{
		return (((double)pointDistance ) / pointsPerCm);
	}

	public static long cmToPoints(double centimeters)
	{
		return (long)(centimeters * pointsPerCm);
	}

/* millimeters */

	public static double pointsToMmWhole(long pointDistance)
	{
		return (((double)pointDistance ) / pointsPerMm);
	}

	public static double pointsToMm(double pointDistance)
	{
		return (((double)pointDistance ) / pointsPerMm);
	}

	public static long mmToPoints(double millimeters)
	{
		// Rounds to the nearest point, unlike inchesToPoints and cmToPoints: 10 mm is 28.3464 pt,
		// which is returned as 28.
		return (long) roundTo(millimeters * pointsPerMm, 0);
	}

/* merged */

	public static double mmToInches(double millimeters)
	{
		return (millimeters * inchesPerMm);
	}

	public static double cmToInches(double centimeters)
	{
		// Centimeters become millimeters before the inch factor is applied, so 2.54 cm gives about
		// 1 in.
		return (centimeters * inchesPerMm * 10.0);
	}

	public static double mmToCm(double millimeters)
	{
		return (millimeters / 10.0);
	}

/* screen pixels, at the screen resolution of the preferences (dots per inch) */

	private static double screenDpi()
	{
		double dpi = Formatter.parseNumber(AppPreferences.resolution_ecran);
		// A value of zero or below falls back to 72, which makes pixels equal points.
		return (dpi > 0) ? dpi : pointsPerInch;
	}

	public static double mmToPx(double millimeters)
	{
		// At 96 dpi, 25.4 mm is 1 in, which gives 96 px.
		return mmToInches(millimeters) * screenDpi();
	}

	public static double cmToPixels(double centimeters)
	{
		return cmToInches(centimeters) * screenDpi();
	}

	public static double inchToPixels(double inches)
	{
		return inches * screenDpi();
	}

	public static double pxToMm(double pixels)
	{
		return inchesToMm(pixels / screenDpi());
	}

/* parsing code */

	/**
	 *  Parse the number out of the string, read in the given unit, and return it in millimeters.
	 */
	public static double parseToPoints(String argString, int argCode)
	{
		double x = 0, y = 0;
		double g = Formatter.parseNumber(argString);

		// An unknown code leaves the result at 0. Points input is truncated to a whole number
		// first, and a cm input of 2.5 gives 25 mm.
		switch (argCode){
			case pointsCode: y = pointsToMmWhole((long)g); break;
			case inchesCode: y = inchesToMm(g); break;
			case cmCode: y = (g * 10); break;
			case mmCode: y = g; break;
		}

		return y;
	}

	/**
	 * Only millimeter input is converted; any other source, or an unknown target, gives "?".
	 * Points show a whole count from mmToPoints, so 25.4 mm gives 72 pt.
	 */
	public static String formatWithUnit (double argVal, int argSorce, int argCible){
		String sval = "?";

		// native unit is always mm
		if (argSorce == mmCode){

			long lval;
			switch (argCible) {
				case mmCode:	sval = Formatter.formatDecimal(argVal,2) + " mm"; break;
				case cmCode:	sval = Formatter.formatDecimal((argVal/10.0),2) + " cm"; break;
				case inchesCode: sval = Formatter.formatDecimal(mmToInches(argVal),2) + " in"; break;
				case pointsCode: lval = mmToPoints(argVal); sval = Formatter.formatNumber(lval) + " pt"; break;
			}
		}
		return sval;
	}

	public static String formatInCurrentUnit(double argVal)
	{
		// Formats a stored millimeter value in the preferred unit; parseInCurrentUnit is its
		// reverse.
		return formatWithUnit(argVal, mmCode, AppPreferences.getUnitType());
	}

	public static double parseInCurrentUnit(String argVal)	{
		return parseToPoints(argVal, AppPreferences.getUnitType());
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
}
