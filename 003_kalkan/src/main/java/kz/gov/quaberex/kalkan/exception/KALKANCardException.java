package kz.gov.quaberex.kalkan.exception;

/**
 * Common parent of the card and token exceptions; both constructors pass arguments unchanged to
 * GeneralException.
 */
public class KALKANCardException extends GeneralException
{
    public KALKANCardException(String id, String classname, String method, String message, GeneralException previous)
    {
        super(id, classname, method, message, previous);
    }

    public KALKANCardException(String errArr[], String classname, String method, GeneralException previous)
    {
        super(errArr, classname, method, previous);
    }

    // Коды для исключений
    public enum ICCodes
    {
        /**
         * Constant order fixes each code's ordinal; add new codes at the end.
         */
        CARDEXCEPTION,      	// CardException
        VERIFYPIN,          	// VerifyPin exception
        IOEXCEPTION,        	// IO Exception
        CONSTRUCTOR,        	// Объект не был создан
        TOOBIGCERTSIZE,     	// Слишком большой размер сертификата
        SELECT,             	// Ошибка при выборе директории
        READBINARY,         	// Ошибка при чтении бинарных данных
        GENKEY              	// Ошибка при генерации ключа
    }
}
