/*
 * Turns a GlideUrl model into load data whose fetcher is an HttpUrlFetcher using the timeout taken
 * from the request options. The Factory creates one ModelCache with size 500 and shares it with
 * every loader it builds. Each loader looks a URL up in that cache so that equal URLs reuse the
 * first instance seen.
 */
package loaders;

import model.GlideUrl;
import model.ModelCache;
import app.uri.ModelLoader;
import app.uri.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

import load.Option;
import load.Options;

import data.HttpUrlFetcher;

public class HttpGlideUrlLoader implements ModelLoader
{
    /**
     * options.get falls back to this default of 2500 when a request sets no timeout.
     */
    public static final Option timeout = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", Integer.valueOf(2500));
    private final ModelCache modelCache;

    public HttpGlideUrlLoader(final ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(final Object model) {
        // The model is cast directly, so a model of another type throws ClassCastException.
        return this.handlesUrl((GlideUrl) model);
    }

    @Override
    public ModelLoader.LoadData buildLoadData(final Object model, final int width, final int height, final Options options) {
        return this.buildLoadDataForUrl((GlideUrl) model, width, height, options);
    }

    public ModelLoader.LoadData buildLoadDataForUrl(final GlideUrl model, final int width, final int height, final Options options) {
        ModelCache cache = this.modelCache;
        GlideUrl url = model;
        if (cache != null) {
            // The lookup uses width and height 0, so one entry serves a URL at any requested size.
            // On a miss the model is stored as its own canonical value, and on a hit the cached
            // instance replaces it.
            GlideUrl cachedUrl = (GlideUrl)this.modelCache.get(model, 0, 0);
            if (cachedUrl == null) {
                ModelCache targetCache = this.modelCache;
                url = model;
                targetCache.put(model, 0, 0, model);
            }
            else {
                url = cachedUrl;
            }
        }

        final int _timeout = (Integer)options.get(HttpGlideUrlLoader.timeout);
        HttpUrlFetcher fetcher = new HttpUrlFetcher(url, _timeout);
        return new ModelLoader.LoadData(url, fetcher);
    }

    /**
     * Accepts every GlideUrl.
     */
    public boolean handlesUrl(final GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory
    {
        private final ModelCache modelCache;

        public Factory() {
            this.modelCache = new ModelCache(500L);
        }

        @Override
        public ModelLoader build(final MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(this.modelCache);
        }
    }
}
