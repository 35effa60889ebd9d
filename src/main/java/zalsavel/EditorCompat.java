package zalsavel;

import android.content.SharedPreferences;

class EditorCompat {
  public static void apply(SharedPreferences.Editor editor) {
    try {
      editor.apply();
    } catch (AbstractMethodError unused) {
      // Editors without apply() fall back to a synchronous commit.
      editor.commit();
    }
  }
}
