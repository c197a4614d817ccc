/*
 * Subclass of KALKANCardException whose constructors pass the id and message, or an errArr array,
 * unchanged to the parent. CN holds the simple class name.
 */
package kz.gov.quaberex.kalkan.exception;

public class KaztokenException extends KALKANCardException
{
    final static String CN = KaztokenException.class.getSimpleName();

    public KaztokenException(String id, String classname, String method, String message, GeneralException previous)
    {
        super(id, classname, method, message, previous);
    }

    public KaztokenException(String errArr[], String classname, String method, GeneralException previous)
    {
        super(errArr, classname, method, previous);
    }
}
