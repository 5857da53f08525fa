package dk.taltaren.result;

/**
 * Result codes of the library's tasks follow HTTP status codes; 997 marks a connection error.
 */
public class ResultCode {

	/**
	 * True for 2xx codes.
	 */
	public static boolean isSuccess(int code) {
		return code >= 200 && code < 300;
	}
}
