package rm.com.android.sdk.loader;

import android.content.Context;
import android.graphics.Bitmap;

import rm.com.android.sdk.AdLoader.AdType;
import rm.com.android.sdk.cache.AdCache;
import rm.com.android.sdk.model.ad.AdModel;
import app.com.android.sdk.ad.cache.ImageDownloader;

/**
 * Thin wrapper over the image downloader and the shared AdCache for presenters that extend it.
 */
public class AdBitmapLoader {

    /**
     * Calls an Image Downloader
     *
     * @param context context used by the downloader
     * @param uri where to download the bitmap from
     * @return Bitmap
     */
    public Bitmap loadBitmap(Context context, String uri) {
        // A new downloader is built on each call. A null result is treated by callers as a failed
        // download.
        return new ImageDownloader(context).getBitmap(uri);
    }

    /**
     * Call the cache for a model.
     *
     * @param adType type of the cache space
     * @param placementId Placement Id
     * @return Ad Model, removed from the cache
     */
    public AdModel getAd(AdType adType, String placementId) {
        return AdCache.getInstance().getAd(adType, placementId);
    }
    
    /**
     * adType is ignored; only the placement id is used.
     */
    public boolean hasInterstitialFallbackAd(AdType adType, String placementId) {
        return AdCache.getInstance().hasInterstitialFallbackAd(placementId);
    }
    
    public boolean hasInterstitialAd(AdType adType, String placementId) {
        return AdCache.getInstance().hasInterstitialAd(placementId);
    }
}
