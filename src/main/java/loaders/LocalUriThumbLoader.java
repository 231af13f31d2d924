/*
 * Serves MediaStore image Uris only when the requested size counts as a thumbnail size for
 * MediaStoreUtil. It then builds load data keyed by the Uri and backed by ThumbFetcher's image
 * fetcher.
 */
package loaders;

import app.signature.ObjectKey;
import app.uri.ModelLoader;
import app.uri.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import android.content.Context;
import android.net.Uri;

import load.Options;

import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;

public class LocalUriThumbLoader implements ModelLoader
{
    private final Context context;

    public LocalUriThumbLoader(final Context context) {
        // Keeps the application context so that the loader does not hold a shorter-lived context
        // alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(final Object model) {
        return this.handlesUri((Uri) model);
    }

    @Override
    public ModelLoader.LoadData buildLoadData(final Object model, final int width, final int height, final Options options) {
        return this.buildLoadDataForUri((Uri) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadDataForUri(final Uri uri, final int width, final int height, final Options options) {
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(this.context, uri));
        }
        // Returning null declines the request when the size is not a thumbnail size.
        return null;
    }

    public boolean handlesUri(final Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    public static class Factory implements ModelLoaderFactory
    {
        private final Context context;

        public Factory(final Context context) {
            // Stores the context as given; the loader's constructor converts it to the application
            // context.
            this.context = context;
        }

        @Override
        public ModelLoader build(final MultiModelLoaderFactory multiFactory) {
            return new LocalUriThumbLoader(this.context);
        }
    }
}
