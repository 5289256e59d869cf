/*
 * Reply envelope with code, success flag and message; report replies parse into it.
 */
package delivery.response;

public class BaseResponse {
	public String code;
	public boolean success;
	public String message;
}
