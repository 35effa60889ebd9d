package zalsavel;

/**
 * Receives the response of a request.
 */
public interface ResultCallback<T>
{
	/**
	 * The result is passed as an {@link JobPool.ApiResponse}.
	 */
	void onResult( JobPool.ApiResponse response );
}
