/*
 * A texture whose readiness comes from a private flag. It accepts an event only once the base
 * texture reports that it is loaded.
 */
package zalsavel;

public final class ReadyState extends Texture
{
    private boolean ready;

    private static final int[] scratchInts = new int[1];

    private static final float[] scratchFloats = new float[4];

    @Override
    public final boolean isReady()
    {
        return ready;
    }

    @Override
    protected final boolean canHandle(ViewerEvent event)
    {
        if(super.isLoaded())
        {
            return true;
        }

        return false;
    }

    @Override
    public final void onReset()
    {

    }
}
