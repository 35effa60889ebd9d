package zalsavel;

/**
 * Animation whose subclasses report their duration as an int.
 */
public abstract class IntAnimation extends Animation2
{
    public abstract int getDuration();
}
