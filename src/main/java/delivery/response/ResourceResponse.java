/*
 * Reply envelope for fetches; AbstractNetwork2 converts data into the callback's type and puts
 * toString text into error exceptions.
 */
package delivery.response;

import java.util.Map;

public class ResourceResponse {

	public String code;
	public boolean success;
	public String message;
	public Map data;

	@Override
	public String toString() {
		return "ResourceResponse{" +
				"code='" + code + '\'' +
				", success=" + success +
				", message='" + message + '\'' +
				", data=" + data +
				'}';
	}
}
