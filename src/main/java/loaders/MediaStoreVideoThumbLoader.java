/*
 * Serves MediaStore video Uris with a ThumbFetcher video fetcher keyed by the Uri. It does so only
 * when the requested size is a thumbnail size and the TARGET_FRAME option is exactly -1, and
 * returns null in every other case.
 */
package loaders;

import app.signature.ObjectKey;
import app.uri.ModelLoader;
import app.uri.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import bitmap.VideoDecoder;

import android.content.Context;
import android.net.Uri;

import load.Options;

import mediastore.MediaStoreUtil;
import mediastore.ThumbFetcher;

public class MediaStoreVideoThumbLoader implements ModelLoader
{
    private final Context context;

    public MediaStoreVideoThumbLoader(final Context context) {
        this.context = context.getApplicationContext();
    }

    private boolean isDurationUnset(final Options options) {
        final Long frame = (Long)options.get(VideoDecoder.TARGET_FRAME);
        // A null value or any frame other than -1 gives false, which makes buildLoadDataForUri
        // return null.
        return frame != null && frame == -1L;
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
        if (MediaStoreUtil.isThumbnailSize(width, height) && this.isDurationUnset(options)) {
            return new ModelLoader.LoadData(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(this.context, uri));
        }
        return null;
    }

    public boolean handlesUri(final Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class Factory implements ModelLoaderFactory
    {
        private final Context context;

        public Factory(final Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader build(final MultiModelLoaderFactory multiFactory) {
            // Each build gets a new loader, whose constructor reduces the stored context to the
            // application context.
            return new MediaStoreVideoThumbLoader(this.context);
        }
    }
}
