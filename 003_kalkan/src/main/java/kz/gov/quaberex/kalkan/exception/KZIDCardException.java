/*
 * Subclass of KALKANCardException with two constructors that pass arguments unchanged to the
 * parent. It adds IDCCodes, an enum with the UPDATEPARAMS and GETPARAMS error codes.
 */
package kz.gov.quaberex.kalkan.exception;

public class KZIDCardException extends KALKANCardException {

    public KZIDCardException(String id, String classname, String method, String message, GeneralException previous) {
        super(id, classname, method, message, previous);
    }

    public KZIDCardException(String errArr[], String classname, String method, GeneralException previous) {
        super(errArr, classname, method, previous);
    }

    public enum IDCCodes {

        UPDATEPARAMS,
        GETPARAMS
    }
}
