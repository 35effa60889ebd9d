/*
 * Starts SourceInfoActivity for one source, with its id and name as the "source-id" and
 * "source-name" extras, which the activity must read under the same keys.
 */
package zalsavel;

import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;

public final class SourceInfoNavigator
{
    public static void startSourceInfo(Context context, int sourceId, String sourceName)
    {
        Intent intent = new Intent(context, SourceInfoActivity.class);
        intent.putExtra("source-id", sourceId);
        intent.putExtra("source-name", sourceName);
        context.startActivity(intent);
    }
}
