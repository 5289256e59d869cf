/*
 * Wraps an ErrorCode, taking its text as the message and its cause, possibly null, as the cause.
 */
package logo;

public class UpdateException extends Exception {

    public final ErrorCode errorCode;

    public UpdateException(ErrorCode errorCode) {
        super(errorCode.toString(), errorCode.cause);
        this.errorCode = errorCode;
    }
}
