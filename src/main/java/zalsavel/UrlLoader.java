package zalsavel;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a URL by handing it to the loader for ModelUrl.
 */
public final class UrlLoader extends BaseUrlLoader<InputStream> {
  public UrlLoader(ModelLoader<ModelUrl, InputStream> concreteLoader) {
    super(concreteLoader);
  }

  public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
    @Override
    public ModelLoader<URL, InputStream> build(Context context, Registry registry) {
      // A new loader is built from the registry on every call.
      return new UrlLoader(registry.build(ModelUrl.class, InputStream.class));
    }
  }
}
