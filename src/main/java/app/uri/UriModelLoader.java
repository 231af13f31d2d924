/*
 * Loads http and https Uris as InputStreams by turning each Uri into a UrlModel from its string
 * form and passing it to a delegate loader. buildLoadData converts any Uri without checking the
 * scheme, so handles() must be asked first. The nested factory gets the delegate from the
 * LoaderRegistry.
 */
package app.uri;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.load.Options;

public class UriModelLoader implements ModelLoader<Uri, InputStream> {
  private static final Set<String> SUPPORTED_SCHEMES =
      Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(new String[] {"http", "https"})));

  private final ModelLoader<UrlModel, InputStream> delegate;

  public UriModelLoader(ModelLoader<UrlModel, InputStream> delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean handles(Uri model) {
    return isSupportedScheme(model);
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height,
      Options options) {
    UrlModel urlModel = new UrlModel(model.toString());
    return delegate.buildLoadData(urlModel, width, height, options);
  }

  public boolean isSupportedScheme(Uri model) {
    // The match is exact and case-sensitive. A Uri without a scheme gives null, which the set
    // never contains, so that Uri is rejected.
    return SUPPORTED_SCHEMES.contains(model.getScheme());
  }

  /** Factory for loading {@link InputStream}s from http/https {@link Uri}s. */
  public static class UriModelLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    public ModelLoader<Uri, InputStream> build(LoaderRegistry multiFactory) {
      return new UriModelLoader(multiFactory.build(UrlModel.class, InputStream.class));
    }
  }
}
