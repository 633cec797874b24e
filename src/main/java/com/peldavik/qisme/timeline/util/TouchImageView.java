/*
 * Scales the image about the fingers' midpoint on a pinch, and the first pinch switches the view
 * to a matrix scale type. After that, a one-finger drag shifts the image. Both gestures edit one
 * shared matrix. The drag offset comes from the previous event's position.
 */
package com.peldavik.qisme.timeline.util;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that zooms with two fingers and, once zoomed, moves with one.
 */
public class TouchImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only the first pinch copies the view's current matrix, so later pinches keep
                // building on the field instead of resetting to the fitted image.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the fitted image as shown.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Before the first pinch the scale type is not MATRIX, so a drag moves nothing; two-finger
        // moves are left to the scale detector.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && getScaleType() == ScaleType.MATRIX) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Updated on every event, including the first down, so a finger moving from (100, 200) to
        // (110, 195) shifts the image 10 right and 5 up.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
