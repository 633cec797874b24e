package com.peldavik.qisme.timeline.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws one short line per page under a horizontal pager; the line of the page shown is white.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final float lineWidth = 16 * density;
    private final float gap = 4 * density;
    private final int height = (int) (16 * density);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(2 * density);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (count < 2) {
            return;
        }
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        float x = (parent.getWidth() - count * lineWidth - (count - 1) * gap) / 2;
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++, x += lineWidth + gap) {
            paint.setColor(i == active ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = height;
    }
}
