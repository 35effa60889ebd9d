/*
 * Maps ad assets to files under a per-app asset directory and downloads them when missing.
 * getAssetDirectory picks external storage or the cache dir, getAssetFile adds a sub-path chosen
 * by the asset's scope, and getLocalFile appends the source file name. cacheAsset starts an
 * SdkHttpClient download when needed, and its listener rewrites the asset's ˎ to the local file:
 * URI, so later lookups take the file-scheme shortcut.
 */
package zalsavel;

import android.content.Context;
import android.os.Environment;

import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.Impression;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public final class AssetCache {
    public final Context context;
    
    public AssetCache(Context context) {
        this.context = context;
    }
    
    /**
     * Uses "<external storage>/.ElbeLor/assets" when storage is mounted, both storage
     * permissions are granted and the root is writable. Otherwise it uses "<cache
     * dir>/.ElbeLor/assets". The directory is not created here.
     */
    public static File getAssetDirectory(Context context) {
        String state = Environment.getExternalStorageState();
        File appHome = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, and 0 below is
        // PackageManager.PERMISSION_GRANTED.
        if ("mounted".equals(state)) {
            int readPerm = context
                    .checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int writePerm = context
                    .checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");

            if ((readPerm == 0) && (writePerm == 0)) {
                File externalStorageDirectory = Environment
                        .getExternalStorageDirectory();
                if (externalStorageDirectory != null) {
                    if (externalStorageDirectory.canWrite()) {
                        appHome =
                                new File(Environment
                                        .getExternalStorageDirectory(),
                                        ".ElbeLor");
                    }
                }
            }
        }
        
        if (appHome == null) {
            appHome = new File(context.getCacheDir(), ".ElbeLor");
        }
        return new File(appHome, "assets");
    }
    
    /**
     * The scope in asset.ˊ picks the layout: permanent gives ˊ/ॱ/ˏ, process gives ˊ/ॱ, and
     * impression gives ˊ/ˋ/ʽ/ॱ. For example, a process asset whose ॱ is "7" maps to
     * <assets>/process/7. A null or any other scope throws Impression.If, which cacheAsset logs as
     * not writable.
     */
    private File getAssetFile(Asset asset) throws Impression.If {
        File base = getAssetDirectory(this.context);
        String suffix = null;
        if ("permanent".equals(asset.ˊ)) {
            suffix = String.format("%s/%s/%s", asset.ˊ, asset.ॱ, asset.ˏ);
        } else if ("process".equals(asset.ˊ)) {
            suffix = String.format("%s/%s", asset.ˊ, asset.ॱ);
        } else if ("impression".equals(asset.ˊ)) {
            suffix =
                    String.format("%s/%s/%s/%s", asset.ˊ, asset.ˋ, asset.ʽ,
                            asset.ॱ);
        } else {
            throw new Impression.If(
                    "Unknown Scope '" + asset.ˊ + "'", null);
        }
        
        return new File(base, suffix);
    }
    
    /**
     * An unparsable ˎ throws URISyntaxException to the caller.
     */
    public final File getLocalFile(Asset asset) throws URISyntaxException,
            Impression.If {
        URI src = new URI(asset.ˎ);
        
        SdkLogger.info("AssetHelper", asset.ˎ);
        
        // A file: URI already names the local copy, which is what the cache listener writes back
        // into ˎ, so it is returned as is.
        if (src.getScheme().equals("file")) {
            return new File(src.getPath());
        }
        
        File assetFile = getAssetFile(asset);
        String localpath = new File(src.getPath()).getName();
        return new File(assetFile, localpath);
    }
    
    public final void cacheAsset(Asset asset) {
        if (asset == null) {
            SdkLogger.warn("AssetHelper", "asset is null");
            return;
        }

        // Called directly below for assets already present, and handed to SdkHttpClient.get for
        // downloads. Assets with ʼ set and ˊॱ present are only logged; any other asset gets its ˎ
        // replaced by the local file URI, and if the path cannot be built ˎ keeps its source
        // value.
        AssetResponseCacheListener callback = new AssetResponseCacheListener(this.context,
                                                                              asset) {
            @Override
            public final void cacheAsset(Asset res) {
                if (res.ʼ && res.ˊॱ != null) {
                    SdkLogger.info("AssetHelper",
                                 "cacheAssetAfter scope:"
                                 + res.ˊ
                                 + " base64 from "
                                 + res.ˎ);                    
                }
                else {
                    File localFile = null;
                    
                    try {
                        localFile = AssetCache.this.getLocalFile(res);
                    } catch (URISyntaxException e) {
                        SdkLogger.info("AssetHelper",
                                     "Asset Local Path is invalid.");
                        return;
                    } catch (Impression.If e) {
                        SdkLogger.info("AssetHelper",
                                     "Asset Local Path is not writable.");
                        return;
                    }
                    
                    // After this, getLocalFile on the same asset returns this path through the
                    // file-scheme branch instead of rebuilding it.
                    res.ˎ = localFile.toURI().toString();
                    
                    SdkLogger.info("AssetHelper",
                                 "cacheAssetAfter scope:"
                                 + res.ˊ
                                 + " localpath : "
                                 + localFile.toURI().toString());
                }
            }
        };
        
        if (asset == null) {
            SdkLogger.warn("AssetHelper", "asset is null");
            return;
        }
        
        
        try {
            // Assets with ʼ set skip the file check: a present ˊॱ goes straight to the listener,
            // and a null one is fetched.
            if (asset.ʼ) {
                if (asset.ˊॱ != null) {
                    SdkLogger.info("AssetHelper",
                                 "Already cached base64 - "
                                 + asset.ॱ
                                 + " :  "
                                 + this);
                    callback.cacheAsset(asset);
                }
                else {
                    SdkLogger.info("AssetHelper",
                                 "Start to cache base64 - "
                                 + asset.ॱ
                                 + " : "
                                 + asset.ˎ
                                 + " Try to download "
                                 + this);
                    SdkHttpClient.get(asset.ˎ, null, null, callback);
                }
            } else {
                // Only the file's existence is checked, not its size or age.
                File localFile = getLocalFile(asset);

                if (!localFile.exists()) {
                    SdkLogger.info("AssetHelper",
                                 "Start to cache - "
                                 + asset.ॱ
                                 + " : "
                                 + asset.ˎ
                                 + " Try to download "
                                 + this);
                    SdkHttpClient.get(asset.ˎ, null, null, callback);
                } else {
                    SdkLogger.info("AssetHelper",
                                 "Already cached - "
                                 + asset.ॱ
                                 + " : "
                                 + asset.ˎ
                                 + " "
                                 + localFile.getName()
                                 + " "
                                 + this);
                    // Already on disk, so the listener only rewrites ˎ to the local URI.
                    callback.cacheAsset(asset);
                }
            }
        } catch (URISyntaxException e) {
            SdkLogger.info("AssetHelper", "Asset Src is invalid.");
        } catch (Impression.If e) {
            SdkLogger.info("AssetHelper", "Asset Src is not writable.");
        }      
    }    
}
