/*
 * Declares a logging contract with tagged and tagless variants for each level (i, d, w, v, e),
 * plus a generic log. It also has throwable overloads for w and e, a level check through
 * isLoggable, and exception reporting.
 */
package com.zalsavel.mangarock.android.lib.logs;

public interface ILogger {
    public void log(String tag, String message);

    public void log(String message);

    public void i(String tag, String message);

    public void i(String message);

    public void d(String tag, String message);

    public void d(String message);

    public void w(String tag, String message);

    public void w(String message);

    public void w(String tag, String message, Throwable e);

    public void v(String tag, String message);

    public void v(String message);

    public void e(String tag, String message);

    public void e(String tag, String message, Throwable e);

    public void e(String message);

    public boolean isLoggable(String tag, int level);

    public void exception(Exception e);
}
