/*
 * getWidth and getHeight give the image's own pixel size; draw scales the image into whatever
 * rectangle it is given.
 */
package zalsavel;

/**
 * What a page slot draws: an image of the page at some resolution, drawn into a rectangle of the
 * view.
 */
public interface PageImage {
    int getWidth();

    int getHeight();

    void draw(GLCanvas canvas, int x, int y, int width, int height);

    /**
     * Frees what the image holds. It is not drawn afterwards.
     */
    void recycle();
}
