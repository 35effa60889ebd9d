/*
 * Declares the callbacks an interstitial listener receives for init, load, open, click, show and
 * close, where each failure variant carries an error string.
 */
package zalsavel;

/**
 * Supersonic interstitial callbacks.
 */
public interface InterstitialListener
{
    public void onInterstitialLoadSuccess();

	public void onInterstitialLoadFailed(String error);

    public void onInterstitialOpen();

	public void onInterstitialClose();



	public void	    onInterstitialClick             ();

	public void onInterstitialInitSuccess();
	public void onInterstitialInitFailed(String error);
	public void onInterstitialShowSuccess();
	public void onInterstitialShowFailed(String error);
}
