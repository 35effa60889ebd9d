/*
 * Declares the single call that asks the GL root to draw another frame.
 */
package zalsavel;

/**
 * The part of the GL root that models and views need: asking for another frame. The viewer asks
 * for one after it changed the page list outside of a gesture.
 */
public interface GLRoot {
    void requestRender();
}
