/*
 * Stand-in (stubs/) for the DragLinearLayout library, which no registry here serves: a vertical
 * LinearLayout whose rows are dragged up and down by a handle. A row whose edge is dragged past
 * the middle of a neighbour trades places with it, and the listener hears of each swap.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener = null;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    /**
     * Adds child as the last row; pressing dragHandle and moving drags the row.
     */
    public void addDragView(final View child, View dragHandle) {
        addView(child);
        dragHandle.setOnTouchListener(new OnTouchListener() {
            // Where the finger went down, and how far the row has moved from its own slot since
            // then: the slot moves by a neighbour's height at each swap.
            float downY;
            float slotOffset;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        slotOffset = 0;
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        slotOffset = drag(child, event.getRawY() - downY, slotOffset);
                        child.setTranslationY(event.getRawY() - downY - slotOffset);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        child.setTranslationY(0);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void removeDragView(View child) {
        removeView(child);
    }

    /**
     * Swaps child with each neighbour whose middle its edge has passed, dy being how far it was
     * dragged; returns where its slot now lies from where the drag began.
     */
    private float drag(View child, float dy, float slotOffset) {
        while (true) {
            int position = indexOfChild(child);
            float moved = dy - slotOffset;
            if (position + 1 < getChildCount()
                    && moved > getChildAt(position + 1).getHeight() / 2f) {
                slotOffset += getChildAt(position + 1).getHeight();
                swap(position, position + 1);
            } else if (position > 0
                    && moved < -getChildAt(position - 1).getHeight() / 2f) {
                slotOffset -= getChildAt(position - 1).getHeight();
                swap(position, position - 1);
            } else {
                return slotOffset;
            }
        }
    }

    private void swap(int draggedPosition, int otherPosition) {
        View dragged = getChildAt(draggedPosition);
        View other = getChildAt(otherPosition);
        // The neighbour moves, not the dragged row, so the drag keeps its touch events.
        removeViewAt(otherPosition);
        // The neighbour jumps straight into its new slot here with no animation, unlike the
        // library, which slides swapped rows into place.
        addView(other, draggedPosition);
        if (swapListener != null) {
            swapListener.onSwap(dragged, draggedPosition, other, otherPosition);
        }
    }
}
