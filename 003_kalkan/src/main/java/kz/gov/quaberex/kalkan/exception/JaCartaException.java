/*
 * Subclass of KALKANCardException whose two constructors pass arguments unchanged to the parent.
 * One takes an id and a message, the other an errArr array. CN holds the simple class name.
 */
package kz.gov.quaberex.kalkan.exception;

public class JaCartaException extends KALKANCardException
{
    final static String CN = JaCartaException.class.getSimpleName();

    public JaCartaException(String id, String classname, String method, String message, GeneralException previous)
    {
        super(id, classname, method, message, previous);
    }

    public JaCartaException(String errArr[], String classname, String method, GeneralException previous)
    {
        super(errArr, classname, method, previous);
    }
}
