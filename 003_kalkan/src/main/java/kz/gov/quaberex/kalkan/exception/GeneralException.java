package kz.gov.quaberex.kalkan.exception;

/**
 * Base of the part's exceptions: an error code, the class and method that raised it, a message
 * and the previous exception of the chain, if any.
 */
public class GeneralException extends Exception
{
    private final String id;
    private final String classname;
    private final String method;
    private final String text;

    public GeneralException(String id, String classname, String method, String message, GeneralException previous)
    {
        // The previous exception becomes the cause, so getMessage includes only this level while
        // printing follows the chain.
        super(classname + " / " + id + " / " + method + ": " + message, previous);
        this.id = id;
        this.classname = classname;
        this.method = method;
        this.text = message;
    }

    /**
     * errArr holds the error code, then the message.
     */
    public GeneralException(String errArr[], String classname, String method, GeneralException previous)
    {
        // With a one-element array the text is null and appears as "null" in the message.
        this(errArr[0], classname, method, errArr.length > 1 ? errArr[1] : null, previous);
    }

    /**
     * The message of this exception alone, without the previous ones of the chain.
     */
    public String getTopMessage()
    {
        // Same format as the constructor's message, kept separately so the chain never changes it.
        return classname + " / " + id + " / " + method + ": " + text;
    }
}
