/*
 * Inflates a BadgeSectionDrawerItem's layout under the app theme, binds it with a name and a
 * divider, and checks the title text, its text colour and the divider's background colour. The
 * last assertion pins each hard-coded id the item holds to the resource entry name it resolves to,
 * so a change in resource ids shows up here.
 */
package zalsavel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsavel.mangarock.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attr and color ids a drawer section holds name the theme attributes and colours of its title and
 * divider (the app theme sets the attributes to those colours).
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeSectionDrawerItemTest {

    @Test
    public void attrAndColorIdsNameTheSectionColours() {
        // A ContextThemeWrapper with AppTheme is needed so the theme attributes resolve when the
        // layout is inflated and bound.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        BadgeSectionDrawerItem item = new BadgeSectionDrawerItem();
        item.withName("Library").withDivider(true);
        ViewGroup parent = new FrameLayout(context);
        // The item's own factory wraps the inflated view in its holder type. attachToRoot is
        // false, so the parent only supplies layout params.
        RecyclerView.ViewHolder holder = item.getFactory().factory(LayoutInflater.from(context).inflate(item.getLayoutRes(), parent, false));

        item.bindView(holder);

        TextView title = (TextView) holder.itemView.findViewById(R.id.section_title_text);
        assertEquals("Library", title.getText().toString());
        // Colours are compared as full ARGB ints with an opaque alpha, the form that
        // getCurrentTextColor and ColorDrawable.getColor return.
        assertEquals(0xFF757575, title.getCurrentTextColor());
        assertEquals(0xFFE0E0E0, ((ColorDrawable) holder.itemView.findViewById(R.id.section_divider).getBackground()).getColor());
        // The first two ids are theme attributes and the last two are colours, in the same order,
        // so each name is expected once as an attribute and once as a colour.
        assertEquals("section_title_color/section_divider_color/section_title_color/section_divider_color",
                context.getResources().getResourceEntryName(2130772287) + "/" + context.getResources().getResourceEntryName(2130772290)
                + "/" + context.getResources().getResourceEntryName(2131624179) + "/" + context.getResources().getResourceEntryName(2131624170));
    }
}
