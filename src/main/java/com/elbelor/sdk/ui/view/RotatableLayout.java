/*
 * Frame layout that draws its children rotated about its center by a custom angle. It maps touch
 * coordinates back through the inverse of that rotation, so a tap reaches the child drawn under
 * it. Each rotated draw stores the inverse matrix that touch dispatch later reads.
 */
package com.elbelor.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RotatableLayout extends FrameLayout {
	private Matrix canvasMatrix = new Matrix();
	private Matrix inverseMatrix = new Matrix();
	private float rotation;
	private float[] touchPoints = new float[2];
	
	public RotatableLayout(Context context) {
		super(context);
	}
	
	public RotatableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCustomRotation(float rotation) {
		this.rotation = rotation;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (rotation != 0) {
			canvas.save();
			// Integer division rounds the pivot down, so a width of 101 pivots at 50.
			canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
			// The inverse is refreshed only while drawing, so touches use the matrix from the most
			// recent rotated draw.
			canvasMatrix = canvas.getMatrix();
			canvasMatrix.invert(inverseMatrix);
		}
		super.dispatchDraw(canvas);
		if (rotation != 0) canvas.restore();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With zero rotation the event passes through with its coordinates unchanged.
		if (rotation != 0) {
			touchPoints[0] = event.getX();
			touchPoints[1] = event.getY();
			inverseMatrix.mapPoints(touchPoints);
			event.setLocation(touchPoints[0], touchPoints[1]);
		}		
		return super.dispatchTouchEvent(event);
	}
}
