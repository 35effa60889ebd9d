/*
 * Textured quad that uses a scale factor of 1.0 on its bitmap size.
 */
package zalsavel;

public final class ItemTextureQuad extends TextureQuad
{
    public ItemTextureQuad(final int n, final int n2, final int n3) {
        super(n, n2, n3, 1.0f);
    }
}
