/*
 * Subclass of KALKANCardException with two constructors that pass arguments unchanged to the
 * parent. Its IDCCodes enum names six error kinds, covering library, native function, X.509,
 * other, full device and missing certificate public key.
 */
package kz.gov.quaberex.kalkan.exception;

public class KorganSException extends KALKANCardException
{
    public KorganSException(String id, String classname, String method, String message, GeneralException previous)
    {
        super(id, classname, method, message, previous);
    }

    public KorganSException(String errArr[], String classname, String method, GeneralException previous)
    {
        super(errArr, classname, method, previous);
    }

    public enum IDCCodes
    {
        LIBEXCEPTION,
        NATIVEFUNCTIONEXCEPTION,
        X509EXCEPTION,
        OTHEREXCEPTION,
        DEVICEFULLEXCEPTION,
        CERTPUBLICKEYNOTFOUND
    }
}
