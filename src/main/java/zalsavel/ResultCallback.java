package zalsavel;

/**
 * Receives the response of a request.
 */
public interface ResultCallback<T>
{
	/**
	 * The result is passed as an {@link ApiRequest.ApiResponse}.
	 */
	void onResult( ApiRequest.ApiResponse response );
}
