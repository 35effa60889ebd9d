/*
 * Textured quad whose updateScale ignores the viewport size and keeps both scale factors at 1.
 */
package zalsavel;

public final class IdentityTextureQuad extends TextureQuad
{
    public IdentityTextureQuad(final int n, final int n2, final int n3) {
        super(n, n2, n3, 1.0f);
    }
    
    @Override
    public final void updateScale(final int n) {
        super.scaleX = 1.0f;
        super.scaleY = 1.0f;
    }
}
