/*
 * Lets Glide load java.net.URL models as InputStreams by delegating to the GlideUrl-to-InputStream
 * loader the registry supplies.
 */
package zalsavel;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public final class UrlLoader extends com.bumptech.glide.load.model.UrlLoader<InputStream> {
  public UrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
    super(concreteLoader);
  }

  public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
    @Override
    public ModelLoader<URL, InputStream> build(Context context, GenericLoaderFactory registry) {
      // Builds a new loader on each call, wrapping the registry's current loader; teardown has
      // nothing to release.
      return new UrlLoader(registry.buildModelLoader(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }
}
