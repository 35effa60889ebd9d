/*
 * Pairs a source category with a selection state that starts at 0; toString gives the category
 * name, which FilterAdapter uses as button text.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.controller.impl.SourceCategoryMap;

public final class CategoryItem
{
	public CategoryItem(SourceCategoryMap categoryMap)
	{
		this.categoryMap = categoryMap;
		this.selectedState = 0;
	}

	public SourceCategoryMap categoryMap;
	public int selectedState;

	@Override
	public String toString()
	{
		return categoryMap.getCategoryName();
	}
}
