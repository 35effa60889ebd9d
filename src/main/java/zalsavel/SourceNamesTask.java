package zalsavel;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

/**
 * Lists all names when there are up to three ids. For more ids it gives two names plus a count, so
 * five ids show two names and "3".
 */
final class SourceNamesTask implements Ha.u2cb {

    private final MangaSourceRepository sourceRepository;
    private final int[] sourceIds;

    @Override
    public void ॱ(Object obj) {
        MangaSourceRepository sourceRepository = this.sourceRepository;
        int[] sourceIds = this.sourceIds;
        Hd subscriber = (Hd) obj;
        try {
            String sourceNames;
            if (sourceIds.length <= 3) {
                sourceNames = ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[0]), MangaSource.class)).getSourceName();
                for (int i = 1; i < sourceIds.length; i++) {
                    sourceNames = sourceNames + ", " + ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[i]), MangaSource.class)).getSourceName();
                }
            } else {
                // two names followed by a count of the remaining sources
                sourceNames = ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[0]), MangaSource.class)).getSourceName() + ", "
                        + ((MangaSource) sourceRepository.database.findById(Integer.valueOf(sourceIds[1]), MangaSource.class)).getSourceName() + ", "
                        + AppContextHolder.instance.context.getResources().getString(R.string.and_x_more_sources, Integer.valueOf(sourceIds.length - 2));
            }
            subscriber.ˎ(sourceNames);
        } catch (Exception e) {
            // An empty array or any failed lookup ends here and delivers null instead of an error.
            subscriber.ˎ(null);
        }
        // ˊ is called on both the success and the failure path.
        subscriber.ˊ();
    }

    SourceNamesTask(MangaSourceRepository sourceRepository, int[] sourceIds) {
        this.sourceRepository = sourceRepository;
        this.sourceIds = sourceIds;
    }
}
