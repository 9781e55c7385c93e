/*
 * Delegates URL loads to a loader for we models. Each URL is wrapped in a new we and passed on
 * with the same size and options.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * A simple model loader for loading data for {@link java.net.URL URL}s.
 */
public class UrlModelLoader implements df {
  public final df<we, InputStream> glideUrlLoader;

  public UrlModelLoader(df<we, InputStream> urlLoader) {
    this.glideUrlLoader = urlLoader;
  }

  @Override
  public df.a_2 b(@NonNull Object model, int width, int height,
                                                           @NonNull ub options) {
    URL url = (URL) model;
    return glideUrlLoader.b(new we(url), width, height, options);
  }

  @Override
  public boolean a(@NonNull Object model) {
    URL url = (URL) model;
    return true;
  }

  public static class UrlLoaderFactory implements ef<URL, InputStream> {

    @NonNull
    @Override
    public df<URL, InputStream> c(hf multiFactory) {
      // Each time the factory builds a loader, it asks the hf for the we-to-InputStream loader.
      return new UrlModelLoader(multiFactory.c(we.class, InputStream.class));
    }

    @Override
    public void a() {
      // Do nothing.
    }
  }
}
