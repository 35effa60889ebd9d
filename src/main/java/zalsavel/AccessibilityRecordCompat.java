/*
 * Each static method casts an untyped record to AccessibilityRecord and forwards one setter, so
 * callers can hold records as Object; passing anything that is not an AccessibilityRecord fails
 * with ClassCastException.
 */
package zalsavel;

import android.view.accessibility.AccessibilityRecord;

class AccessibilityRecordCompat
{
  public static void setFromIndex2(Object record, int fromIndex)
  {
    ((AccessibilityRecord)record).setFromIndex(fromIndex);
  }
  
  public static void setItemCount2(Object record, int itemCount)
  {
    ((AccessibilityRecord)record).setItemCount(itemCount);
  }
  
  public static void setScrollX2(Object record, int scrollX)
  {
    ((AccessibilityRecord)record).setScrollX(scrollX);
  }
  
  public static void setScrollY2(Object record, int scrollY)
  {
    ((AccessibilityRecord)record).setScrollY(scrollY);
  }
  
  public static void setScrollable2(Object record, boolean scrollable)
  {
    ((AccessibilityRecord)record).setScrollable(scrollable);
  }
  
  public static void setToIndex2(Object record, int toIndex)
  {
    ((AccessibilityRecord)record).setToIndex(toIndex);
  }
}
