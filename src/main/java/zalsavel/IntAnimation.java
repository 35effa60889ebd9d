/*
 * Adds an abstract int duration getter to TimedAnimation for subclasses to supply.
 */
package zalsavel;

public abstract class IntAnimation extends TimedAnimation
{
    public abstract int getDuration();
}
