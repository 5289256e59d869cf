/*
 * Immutable error value made of a numeric code and message, plus an optional action, detail and
 * cause. The static constants act as bases. Each with* method returns a new copy with one field
 * changed, so adding details to a shared constant never alters it for other users.
 */
package logo;

/**
 * 错误码，可附带动作、详情和原因
 */
public class ErrorCode {

    public static final ErrorCode NO_CONNECT_ERROR = new ErrorCode(1, "no connection");
    public static final ErrorCode COLLECT_ERROR = new ErrorCode(2, "collect error");
    public static final ErrorCode JSON_FORMAT_ERROR = new ErrorCode(3, "json format error");
    public static final ErrorCode MD5_ERROR = new ErrorCode(4, "md5 error");
    public static final ErrorCode UNZIP_ERROR = new ErrorCode(5, "unzip error");

    public final int code;
    public final String message;
    public final String action;
    public final String detail;
    public final Throwable cause;

    private ErrorCode(int code, String message) {
        this(code, message, null, null, null);
    }

    private ErrorCode(int code, String message, String action, String detail, Throwable cause) {
        this.code = code;
        this.message = message;
        this.action = action;
        this.detail = detail;
        this.cause = cause;
    }

    public ErrorCode withAction(String action) {
        return new ErrorCode(code, message, action, detail, cause);
    }

    public ErrorCode withDetail(String detail) {
        return new ErrorCode(code, message, action, detail, cause);
    }

    public ErrorCode withCause(Throwable cause) {
        return new ErrorCode(code, message, action, detail, cause);
    }

    @Override
    public String toString() {
        // The cause is left out of this text. Example:
        // NO_CONNECT_ERROR.withAction("download").withDetail("timeout") prints "1 no connection
        // [download]: timeout".
        return code + " " + message + (action != null ? " [" + action + "]" : "") + (detail != null ? ": " + detail : "");
    }
}
