/*
 * Adapter over a sources cursor: SourceColumnBinder's readColumns looks up the column indexes,
 * which readItem then uses to turn each row into a SourceRow whose title is the name, whose
 * subtitle is a relative time, and whose badge counts the ids in the cids column.
 */
package zalsavel;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

public final class SourceCursorAdapter extends CursorAdapterBase
{
	public SourceCursorAdapter(Context context, Cursor cursor, List<SectionItem> sectionItems, int sectionItemId, boolean shouldRequery, int sectionColor, int sectionLightColor, int backgroundColor)
	{
		super(context, cursor, sectionItems, sectionItemId, shouldRequery, sectionColor, sectionLightColor, backgroundColor);
	}
	
	private static final class SourceRow implements CursorItem
	{
		public String name;
		public int status;
		public String time;
		public int id;
		public int sourceId;
		
		/**
		 * Null when the cids column is null or empty.
		 */
		public int[] cids;
		
		@Override
		public Integer getId()
		{
			return id;
		}
		
		@Override
		public String getTitle()
		{
			return name;
		}
		
		@Override
		public String getSubtitle()
		{
			return time;
		}
		
		@Override
		public String getMangaKey()
		{
			return AppUtils.getText(sourceId, id);
		}
		
		@Override
		public String getBadge()
		{
			// Example: no ids give an empty badge, 7 ids give 7, and 150 ids give 99+.
			if (cids == null || cids.length == 0)
				return "";
			else
			{
				if (cids.length > 99)
				{
					return "99+";
				}
				else
					return String.valueOf(cids.length);
			}
		}
	}
	
	@Override
	protected CursorReader createCursorReader()
	{
		return new SourceColumnBinder(context);
	}
	
	private static final class SourceColumnBinder implements CursorReader
	{
		public SourceColumnBinder(Context context)
		{
			this.context = context;
		}
		
		/**
		 * An index is -1 when its column is missing, as getColumnIndex returns for unknown names.
		 */
		int nameColumn;
		int statusColumn;
		int timeColumn;
		int idColumn;
		int sourceIdColumn;
		int cidsColumn;
		
		Context context;
		
		@Override
		public void readColumns(Cursor cursor)
		{
			// A null cursor leaves the previous indexes in place.
			if (cursor == null)
				return;
			
			idColumn = cursor.getColumnIndex("_id");
			sourceIdColumn = cursor.getColumnIndex("source_id");
			nameColumn = cursor.getColumnIndex("name");
			statusColumn = cursor.getColumnIndex("status");
			timeColumn = cursor.getColumnIndex("time");
			cidsColumn = cursor.getColumnIndex("cids");
		}
		
		@Override
		public CursorItem readItem(Cursor cursor, int position)
		{
			if (cursor == null)
				return null;
			
			SourceRow item = new SourceRow();
			item.id = cursor.getInt(idColumn);
			item.sourceId = cursor.getInt(sourceIdColumn);
			item.name = cursor.getString(nameColumn);
			item.status = cursor.getInt(statusColumn);
			// The time column holds a long that RelativeTimeFormatter turns into display text.
			item.time = RelativeTimeFormatter.formatRelativeTime(context, cursor.getLong(timeColumn));
			
			// comma-separated list of ids
			String cidsStr = cursor.getString(cidsColumn);
			if (!TextUtils.isEmpty(cidsStr))
			{
				// Example: 12,40,7 gives {12, 40, 7}; split drops trailing empty pieces, so 3,5,
				// gives {3, 5}, but any non-numeric piece, an inner empty one included, throws
				// NumberFormatException.
				String[] ss = cidsStr.split(",");
				
				int[] cids = new int[ss.length];
				
				for (int i = 0; i < ss.length; i++)
					cids[i] = Integer.valueOf(ss[i]);
				
				item.cids = cids;
			}
			else
				item.cids = null;
			
			return item;
		}
		
	}
}
