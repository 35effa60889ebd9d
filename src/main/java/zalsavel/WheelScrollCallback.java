/*
 * A pair of callbacks that report when a wheel starts and stops scrolling.
 */
package zalsavel;

public interface WheelScrollCallback
{
    void onScrollStart();
    
    void onScrollStop();
}
