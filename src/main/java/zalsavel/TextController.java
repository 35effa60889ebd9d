/*
 * format builds the URL from ApiEndpoints.getApiBaseUrl() and the two ids alone. For example,
 * source 3 and manga 42 give the base URL followed by "thumb/3/42".
 */
package zalsavel;

import android.content.Context;

/**
 * Builds the thumbnail URL of a manga from its source id and manga id (the API sends no
 * thumbnail URLs; see AppUtils.getText). The thumbnails lie on the API host under
 * "thumb/<source id>/<manga id>".
 */
public final class TextController implements IntPairFormatter {

    private final Context context;

    public TextController(Context context) {
        this.context = context;
    }

    @Override
    public String format(int sourceId, int mangaId) {
        return ApiEndpoints.getApiBaseUrl() + "thumb/" + sourceId + "/" + mangaId;
    }
}
