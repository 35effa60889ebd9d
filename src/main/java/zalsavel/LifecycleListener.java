/*
 * Declares five no-argument callbacks for dismiss, retry, complete, error and refresh.
 */
package zalsavel;

public interface LifecycleListener
{
	void onDismiss();

	void onRetry();

	void onComplete();

	void onError();

	void onRefresh();

}
