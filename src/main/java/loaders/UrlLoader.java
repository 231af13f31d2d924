/*
 * Wraps a java.net.URL in a GlideUrl and delegates to the loader that the Factory obtains for
 * GlideUrl to InputStream. It accepts every URL, so scheme checks are left to that delegate.
 */
package loaders;

import model.GlideUrl;
import app.uri.ModelLoader;
import app.uri.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

import load.Options;

public class UrlLoader implements ModelLoader
{
    private final ModelLoader wrappedLoader;

    public UrlLoader(final ModelLoader wrappedLoader) {
        this.wrappedLoader = wrappedLoader;
    }

    @Override
    public boolean handles(final Object model) {
        return this.handlesUrl((URL) model);
    }

    @Override
    public ModelLoader.LoadData buildLoadData(final Object model, final int width, final int height, final Options options) {
        return this.buildLoadDataForUrl((URL) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadDataForUrl(final URL url, final int width, final int height, final Options options) {
        GlideUrl glideUrl = new GlideUrl(url);
        return this.wrappedLoader.buildLoadData(glideUrl, width, height, options);
    }

    public boolean handlesUrl(final URL url) {
        // Accepts every URL; the model is still cast in handles, so other types throw
        // ClassCastException.
        return true;
    }

    public static class Factory implements ModelLoaderFactory
    {
        @Override
        public ModelLoader build(final MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
