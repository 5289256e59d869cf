/*
 * Carries an ErrorCode; the exception message is its toString and the exception cause is its
 * cause, which may be null.
 */
package logo;

public class PluginException extends Exception {

    public final ErrorCode errorCode;

    public PluginException(ErrorCode errorCode) {
        super(errorCode.toString(), errorCode.cause);
        this.errorCode = errorCode;
    }
}
