/*
 * Stores the body of an HTTP response for one asset, but only when StatusResponseHandler routes a
 * 2xx or 3xx code to onSuccess or onRedirect; every other outcome is ignored. When asset.ʼ is set,
 * the body goes into asset.ˊॱ as a base64 PNG data URI. Otherwise it goes into the local file that
 * AssetCache resolves for the asset. Either way cacheAsset(Asset), the one-argument overload, is
 * called afterwards. If the path cannot be resolved or written, the failure is logged and the work
 * stops without throwing.
 */
package zalsavel;

import android.content.Context;
import android.util.Base64;

import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.Impression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

public abstract class AssetResponseCacheListener extends StatusResponseHandler implements CacheListener {

    protected Context context;
    protected AssetCache fileResolver;
    protected Asset asset;

    public AssetResponseCacheListener(final Context context, final Asset asset) {
	this.context = context;
	// The resolver is built from the same context, so each listener gets its own AssetCache.
	this.fileResolver = new AssetCache(context);
	this.asset = asset;
	SdkLogger.log("ResponseCacheListener", "ResponseAssetCacheListener " + this);
    }

    @Override
    public final void onIncomplete(final SdkHttpClient request) {

    }

    @Override
    public final void onSuccess(final HttpCall request, final SdkHttpResponse response) {
	cacheAsset(response);
    }

    @Override
    public final void onRedirect(final HttpCall request, final SdkHttpResponse response) {
	cacheAsset(response);
    }

    @Override
    public final void onClientError(final HttpCall request, final SdkHttpResponse response) {

    }

    @Override
    public final void onServerError(final HttpCall request, final SdkHttpResponse response) {

    }

    @Override
    public final void onOtherStatus(final HttpCall request, final SdkHttpResponse response) {

    }

    private void cacheAsset(final SdkHttpResponse response) {
	final File file;
	try {
	    file = fileResolver.getLocalFile(asset);
	} catch (final URISyntaxException e) {
	    SdkLogger.log("ResponseCacheListener", "Asset Local Path is invalid.");
	    return;
	} catch (final Impression.If e) {
	    SdkLogger.log("ResponseCacheListener", "Asset Local Path is not writable.");
	    return;
	}
	"permanent".equals(asset.ˊ);

	SdkLogger.log("ResponseCacheListener", "mkdirs " + file.getParentFile());
	// Parent directories are created before either branch runs, even when the content ends up only
	// in the data URI.
	file.getParentFile().mkdirs();

	try {
    	    final byte[] assetContent = response.body;
	    if (asset.ʼ) {
		SdkLogger.log("ResponseCacheListener", "Write asset content to BASE64");
		// NO_WRAP keeps the base64 text on one line, so the data URI contains no line breaks.
		asset.ˊॱ = "data:image/png;base64, " + Base64.encodeToString(assetContent, Base64.NO_WRAP);
	    }
	    else {
		SdkLogger.log("ResponseCacheListener", "Write asset content to " + file.toURI().toString());
		final FileOutputStream out = new FileOutputStream(file);
		out.write(assetContent);
		out.close();
	    }

	    // Reached only after the data URI is set or the file write finishes; an IOException from
	    // the write skips this call.
	    cacheAsset(asset);
	} catch (final IOException e0) {
	    SdkLogger.log("ResponseCacheListener", "Asset Local Path cannot be written.");
	}
    }
}
