package com.elbelor.sdk;
import android.content.Context;
import android.widget.FrameLayout;
public class VPAdView extends FrameLayout {
    public VPAdView(Context context) { super(context); }
    public interface ShownListener { void onShown(); }
    public static class aux {}
}
