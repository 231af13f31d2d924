/*
 * Accepts Android Uris whose scheme is http or https and turns each into a GlideUrl built from its
 * full string form. It then hands the work to a wrapped loader, which the Factory obtains from the
 * registry for GlideUrl to InputStream.
 */
package loaders;

import model.GlideUrl;
import app.uri.ModelLoader;
import app.uri.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;

public class HttpUriLoader implements ModelLoader
{
    /**
     * The lookup is case-sensitive, and a Uri with no scheme yields null, which this set does not
     * contain, so such Uris are declined.
     */
    private static final Set SCHEMES = Collections.unmodifiableSet( new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader wrappedLoader;

    public HttpUriLoader(final ModelLoader wrappedLoader) {
        this.wrappedLoader = wrappedLoader;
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
        String url = uri.toString();
        return this.wrappedLoader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    public boolean handlesUri(final Uri uri) {
        return HttpUriLoader.SCHEMES.contains(uri.getScheme());
    }

    public static class Factory implements ModelLoaderFactory
    {
        @Override
        public ModelLoader build(final MultiModelLoaderFactory multiFactory) {
            // The wrapped loader comes from the factory registry for GlideUrl to InputStream,
            // which is the loader that does the actual fetch.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
