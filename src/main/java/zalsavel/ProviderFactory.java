/*
 * Hands out the MangaDao built by a ServiceModule on each get() call and throws
 * NullPointerException when the module returns null.
 */
package zalsavel;

public final class ProviderFactory
  implements TypedProvider
{
  private final ServiceModule module;
  
  @Override
  public final Object get()
  {
    MangaDao localMangaDao = this.module.provideMangaDao();
    if (localMangaDao == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return localMangaDao;
  }
  
  private ProviderFactory(ServiceModule paramServiceModule)
  {
    // The assert runs only with assertions enabled; otherwise a null module fails later, inside
    // get().
    assert (paramServiceModule != null);
    this.module = paramServiceModule;
  }
  
  public static ProviderFactory create(ServiceModule paramServiceModule)
  {
    return new ProviderFactory(paramServiceModule);
  }
}
