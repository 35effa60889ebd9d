/*
 * Builds a round control button from three layers: a filled translucent disc, an outlined white
 * ring and the given icon centred inside.
 */
package zalsavel;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class ControlDrawables {

    public static LayerDrawable buildRingDrawable(Drawable icon, int size,
                                                  boolean plus, boolean clear) {
        ShapeDrawable oval1 = new ShapeDrawable(new OvalShape());
        oval1.setIntrinsicHeight(size);
        oval1.setIntrinsicWidth(size);
        oval1.setBounds(new Rect(0, 0, size, size));
        oval1.getPaint().setStyle(Paint.Style.FILL);
        // 0x40000000 is black at alpha 0x40; clear makes both ovals fully transparent, leaving
        // only the icon visible.
        oval1.getPaint().setColor(clear ? 0 : 0x40000000);
        
        ShapeDrawable oval2 = new ShapeDrawable(new OvalShape());
        oval2.setIntrinsicHeight(size);
        oval2.setIntrinsicWidth(size);
        oval2.setBounds(new Rect(0, 0, size, size));
        oval2.getPaint().setStyle(Paint.Style.STROKE);
        // Ring stroke is 2 dp when plus is set, else 1 dp, converted to pixels by
        // AdapterSetup.dpToPx.
        oval2.getPaint().setStrokeWidth(AdapterSetup.dpToPx(plus ? 2.0 : 1.0));
        oval2.getPaint().setColor(clear ? 0 : 0xFFFFFFFF);        
        
        // The margins centre the icon by insetting its layer, and integer division drops odd
        // pixels: size 47 with a 24 px icon gives 11 on each side, which leaves a 25 px slot.
        int margin = (size - icon.getIntrinsicWidth()) / 2;
        int iconTopBottomMargin = (size - icon.getIntrinsicHeight()) / 2;
        icon.setBounds(margin,
                       iconTopBottomMargin,
                       icon.getIntrinsicWidth(),
                       icon.getIntrinsicHeight());
        
        LayerDrawable layers =
            new LayerDrawable(new Drawable[] { oval1, oval2, icon });
        layers.setLayerInset(2, margin, iconTopBottomMargin,
                             margin, iconTopBottomMargin);

        return layers;
    }
}
