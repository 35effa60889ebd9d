/*
 * Adapts a Uri-based Glide model loader to File models by converting each File to a file Uri and
 * delegating fetcher creation to the wrapped loader.
 */
package zalsavel;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

public class FileUriLoader<T> implements ModelLoader
{
  private final ModelLoader<Uri, T> loader;

  public FileUriLoader(ModelLoader<Uri, T> loader) {
    this.loader = loader;
  }

  @Override
  public final DataFetcher getResourceFetcher(Object model, int width, int height) {
    // A model that is not a File fails here with ClassCastException.
    File file = (File) model;
    return loader.getResourceFetcher(Uri.fromFile(file), width, height);
  }
}
