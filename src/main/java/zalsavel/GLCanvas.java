/*
 * Drawing operations that GL-backed views call on the canvas: textures, texture regions, tiles and
 * filled rectangles, plus matrix and alpha state changes and access to the GL11 object. Callers
 * such as GLView and PageEdgeEffect pair every save with a restore.
 */
package zalsavel;

import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL11;

public interface GLCanvas {
    void drawTexture(Texture texture, int i, int i2, int i3, int i4);

    void drawTextureRegion(Texture texture, RectF rectF, RectF rectF2);

    void drawTile(Texture tile, int i, float f, RectF rectF, RectF rectF2);

    void fillRect(float f, float f2, float f3, float f4, int i);

    void flush();

    void getMatrix(float[] fArr, int i);

    GL11 getGL();

    boolean isReady(Texture texture);

    void multiplyMatrix(float[] fArr);

    void rotate(float f, float f2, float f3, float f4);

    void restore();

    void save();

    void scale(float f, float f2, float f3);

    void setAlpha(float f);

    void setColor(int i);

    void setRotation(float f);

    void translate(float f, float f2);

    void translatePixels(float f, float f2);
}
