/*
 * Interface for a request; Result pairs one request with its SdkHttpResponse.
 */
package zalsavel;

public interface HttpCall {

	public final static class Result {

		public HttpCall request;
		public SdkHttpResponse response;

	}

}
