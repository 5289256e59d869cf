package delivery.response;

/**
 * data class for report
 * */
public class ResourceParam {
	/**
	 * One entry of a report; reportData sends a list of these under "params".
	 */
	public long timestamp;
	public int type;
}
