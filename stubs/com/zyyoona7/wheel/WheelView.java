/*
 * Keeps one selected index into the item list: setData resets it to the first item, and each move
 * or up event sets it to the index at touch-down plus the rows dragged upward, rounded and clamped
 * to the list's ends.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the zyyoona7 WheelPicker library's WheelView (not served by Maven Central): a
 * vertical wheel of items, five rows high, whose middle row is the selected item; dragging moves
 * the selection a row per row height.
 */
public class WheelView<T> extends View {
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private List<T> data = new ArrayList<>();
    private int selected;
    private int selectedAtDown;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = 40 * context.getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public T getSelectedItem() {
        return data.isEmpty() ? null : data.get(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            selectedAtDown = selected;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            int rows = Math.round((downY - event.getY()) / rowHeight);
            selected = Math.max(0, Math.min(data.size() - 1, selectedAtDown + rows));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = middle + (i - selected) * rowHeight;
            if (y > -rowHeight && y < getHeight() + rowHeight) {
                paint.setColor(i == selected ? 0xFF333333 : 0xFFAAAAAA);
                canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
            }
        }
    }
}
