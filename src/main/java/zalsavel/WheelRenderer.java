/*
 * Renders a stack of textured wheel layers on a GLSurfaceView. onSurfaceCreated runs on the GL
 * thread, loads four bitmap resources into textures, builds one quad per texture and then notifies
 * the listener. onSurfaceChanged sets the viewport and projection and rescales the quads to the
 * new size. onDrawFrame draws the fixed layer, then one of two swappable layers chosen by
 * useFirstWheel, then the top layer, and reports the first frame once. Because the quads are
 * created in onSurfaceCreated, the other two callbacks depend on it running first.
 */
package zalsavel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class WheelRenderer implements GLSurfaceView.Renderer
{
    private final float[] mvpMatrix;
    private final float[] projectionMatrix;
    private final float[] viewMatrix;
    /**
     * Indexed by slot: slot k gets the bitmap from resIdk when passed to TextureLoader, and widths
     * and heights keep that bitmap's size at the same index.
     */
    public final int[] textures;
    private final int[] widths;
    private final int[] heights;
    private int resId0;
    private int resId1;
    private int resId2;
    private int resId3;
    public float angle;
    /**
     * wheelOne and wheelTwo are alternative middle layers; only one is drawn per frame, chosen by
     * useFirstWheel.
     */
    public ItemTextureQuad wheelOne;
    public ItemTextureQuad wheelTwo;
    private ContentTextureQuad wheelThree;
    private IdentityTextureQuad fixedWheel;
    public boolean useFirstWheel;
    /**
     * Called on the GL thread; it must be set before the surface is created to receive
     * onSurfaceReady.
     */
    public RendererListener listener;
    private boolean needsResize;
    /**
     * Makes onFirstFrame fire for the first drawn frame only; nothing resets it, so a recreated
     * surface does not fire it again.
     */
    private boolean readyNotified;
    private Context context;
    
    public WheelRenderer(final Context context, final int resId0, final int resId1, final int resId2, final int resId3) {
        this.mvpMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.textures = new int[4];
        this.widths = new int[4];
        this.heights = new int[4];
        this.useFirstWheel = true;
        this.needsResize = false;
        this.readyNotified = false;
        this.context = context;
        this.resId0 = resId0;
        this.resId1 = resId1;
        this.resId2 = resId2;
        this.resId3 = resId3;
    }
    
    @Override
    public final void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, and 3042 is GL_BLEND, so each
        // layer's alpha lets the layers drawn before it show through.
        GLES20.glBlendFunc(770, 771);
        GLES20.glEnable(3042);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Texture unit 0 is made active before loading; it is the same unit the quads sample from.
        GLES20.glActiveTexture(33984);
        final Resources resources = this.context.getResources();
        // Each bitmap's size is read before recycle frees its pixels, and those sizes later feed
        // the quads' updateScale.
        final Bitmap decodeResource = BitmapFactory.decodeResource(resources, this.resId2, options);
        TextureLoader.loadTexture(decodeResource, this.textures, 2, false);
        this.widths[2] = decodeResource.getWidth();
        this.heights[2] = decodeResource.getHeight();
        decodeResource.recycle();
        final Bitmap decodeResource2 = BitmapFactory.decodeResource(resources, this.resId0, options);
        TextureLoader.loadTexture(decodeResource2, this.textures, 0, false);
        this.widths[0] = decodeResource2.getWidth();
        this.heights[0] = decodeResource2.getHeight();
        decodeResource2.recycle();
        final Bitmap decodeResource3 = BitmapFactory.decodeResource(resources, this.resId1, options);
        TextureLoader.loadTexture(decodeResource3, this.textures, 1, false);
        this.widths[1] = decodeResource3.getWidth();
        this.heights[1] = decodeResource3.getHeight();
        decodeResource3.recycle();
        final Bitmap decodeResource4 = BitmapFactory.decodeResource(resources, this.resId3, options);
        TextureLoader.loadTexture(decodeResource4, this.textures, 3, false);
        this.widths[3] = decodeResource4.getWidth();
        this.heights[3] = decodeResource4.getHeight();
        decodeResource4.recycle();
        // The quads are built here, not in the constructor, because their constructors compile
        // shaders and need this thread's current GL context.
        this.wheelOne = new ItemTextureQuad(this.textures[0], this.widths[0], this.heights[0]);
        this.wheelTwo = new ItemTextureQuad(this.textures[1], this.widths[1], this.heights[1]);
        this.wheelThree = new ContentTextureQuad(this.textures[2], this.widths[2], this.heights[2]);
        this.fixedWheel = new IdentityTextureQuad(this.textures[3], this.widths[3], this.heights[3]);
        // The three scaled layers are shifted by 0.1 along y; fixedWheel stays centred.
        this.wheelOne.translateX = 0.0f;
        this.wheelOne.translateY = 0.1f;
        this.wheelTwo.translateX = 0.0f;
        this.wheelTwo.translateY = 0.1f;
        this.wheelThree.translateX = 0.0f;
        this.wheelThree.translateY = 0.1f;
        if (this.listener != null) {
            this.listener.onSurfaceReady();
        }
    }
    
    @Override
    public final void onSurfaceChanged(final GL10 gl10, final int n, final int n2) {
        // For a 1080 × 1920 surface the ratio is 0.5625, so the frustum spans x from -0.5625 to
        // 0.5625 and y from -1 to 1, with near 3 and far 7.
        GLES20.glViewport(0, 0, n, n2);
        final float n3 = (float) n / n2;
        Matrix.frustumM(this.projectionMatrix, 0, -n3, n3, -1.0f, 1.0f, 3.0f, 7.0f);
        // Width and height share the same divisor, so each bitmap keeps its aspect ratio.
        this.wheelOne.updateScale(Math.max(n, n2));
        this.wheelTwo.updateScale(Math.max(n, n2));
        this.wheelThree.updateScale(Math.max(n, n2));
        this.fixedWheel.scaleX = 1.0f;
        this.fixedWheel.scaleY = 1.0f;
        this.needsResize = false;
    }
    
    @Override
    public final void onDrawFrame(final GL10 gl10) {
        // 16384 is GL_COLOR_BUFFER_BIT; the screen is cleared to the white set in
        // onSurfaceCreated.
        GLES20.glClear(16384);
        // The eye sits at z = -3 looking at the origin with y up, so the z = 0 plane holding the
        // quads lies exactly at the near distance of 3.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, -3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        // Layers are drawn back to front: with blending on, later layers are composited over
        // earlier ones, so fixedWheel is at the bottom and wheelThree on top.
        this.fixedWheel.draw(this.mvpMatrix);
        if (this.useFirstWheel) {
            this.wheelOne.draw(this.mvpMatrix);
        }
        else {
            this.wheelTwo.draw(this.mvpMatrix);
        }
        this.wheelThree.draw(this.mvpMatrix);
        if (!this.readyNotified) {
            this.readyNotified = true;
            if (this.listener != null) {
                this.listener.onFirstFrame();
            }
        }
    }
    
    /**
     * Both methods run on the GL thread, so any view work in them must be posted to the main
     * thread.
     */
    public interface RendererListener
    {
        void onSurfaceReady();
        
        void onFirstFrame();
    }
}
