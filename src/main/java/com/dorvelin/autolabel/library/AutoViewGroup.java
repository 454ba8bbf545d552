/*
 * Arranges child views left to right in rows, starting a new row when the next child plus its
 * horizontal margins would pass the content width. onMeasure measures every child and sizes the
 * group from the widest row and the sum of row heights plus vertical padding. onLayout then
 * rebuilds the same rows from the measured sizes, storing each row's children, height and start x
 * in the list fields, and places children row by row from the top. Both passes cast each child's
 * params to the nested LayoutParams, which the generate and check overrides make sure every child
 * carries.
 */
package com.dorvelin.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoViewGroup extends ViewGroup {

    /**
     * Visible children grouped into rows in child order, rebuilt on every onLayout; entry i
     * matches entry i of rowHeights and rowLefts.
     */
    private final List<List<View>> rows = new ArrayList<>();

    /**
     * Height of each row, taken from its tallest child including top and bottom margins.
     */
    private final List<Integer> rowHeights = new ArrayList<>();

    /**
     * X position where each row's first child starts, padding included.
     */
    private final List<Integer> rowLefts = new ArrayList<>();

    /**
     * Row being filled while rows are built; a fresh list replaces it when a row closes, so the
     * list already stored in rows is never cleared afterwards.
     */
    private List<View> currentRow = new ArrayList<>();

    public AutoViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default children fill both dimensions; onMeasure turns a MATCH_PARENT width into an
        // exact width of the content width minus margins.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other param types makes ViewGroup convert them with
        // generateLayoutParams(ViewGroup.LayoutParams), so the casts in onMeasure and onLayout
        // hold for every child.
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Reset all variables
        rows.clear();
        rowHeights.clear();
        rowLefts.clear();

        int childCount = getChildCount();
        // Row width limit, e.g. a 300-pixel group with 16 padding on each side gives 268.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        currentRow.clear();

        int curWidth = 0;
        int curHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                childWidth += lp.leftMargin + lp.rightMargin;
                childHeight += lp.topMargin + lp.bottomMargin;

                // With maxWidth 268, 200 already used and a child of 80 with margins, 280 > 268
                // closes the row and the child opens the next one; a child that exactly fills the
                // remaining space stays in the row.
                if (curWidth + childWidth > maxWidth) {
                    rowHeights.add(curHeight);
                    rows.add(currentRow);
                    // Multiplying by zero yields 0, so every row starts at the left padding.
                    rowLefts.add((int) ((maxWidth - curWidth) * 0.f) + getPaddingLeft());

                    curWidth = 0;
                    curHeight = 0;
                    currentRow = new ArrayList<>();
                }

                curWidth += childWidth;
                curHeight = Math.max(curHeight, childHeight);

                currentRow.add(child);
            }
        }

        // The last row is still open after the loop and is closed here; with no visible children
        // this stores one empty row of height 0.
        rowHeights.add(curHeight);
        rows.add(currentRow);
        rowLefts.add((int) ((maxWidth - curWidth) * 0.f) + getPaddingLeft());

        // Rows stack down from the top padding, each one moving topPos down by its height.
        int topPos = getPaddingTop();

        int numRows = rows.size();
        for (int i = 0; i < numRows; i++) {
            curHeight = rowHeights.get(i);
            currentRow = rows.get(i);

            int leftPos = rowLefts.get(i);
            int count = currentRow.size();
            for (int j = 0; j < count; j++) {
                View child = currentRow.get(j);

                if (child.getVisibility() != GONE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                    // A MATCH_PARENT height can only be resolved once the row height is known, so
                    // such a child is measured again with an exact height of the row height minus
                    // its vertical margins.
                    if (lp.height == LayoutParams.MATCH_PARENT) {
                        int childWidthSpec;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                        } else if (lp.width < 0) {
                            childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                        } else {
                            childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                        }

                        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(curHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
                    }

                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();

                    int childTop = topPos;
                    // For a 60-pixel row and a 40-pixel child, BOTTOM moves it down 20 and
                    // CENTER_VERTICAL moves it down 10; any other value keeps it at the row top.
                    switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                        case Gravity.BOTTOM:
                            childTop += curHeight - childHeight;
                            break;
                        case Gravity.CENTER_VERTICAL:
                            childTop += (curHeight - childHeight) / 2;
                            break;
                        default:
                            childTop += 0;
                    }

                    // Margins sit inside the slot: the child starts at leftPos plus its left
                    // margin, and leftPos then advances by its width plus both margins.
                    child.layout(leftPos + lp.leftMargin,
                            childTop + lp.topMargin,
                            leftPos + childWidth + lp.leftMargin,
                            childTop + childHeight + lp.topMargin);

                    leftPos += childWidth + lp.leftMargin + lp.rightMargin;
                }
            }

            topPos += curHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is provisional; setMeasuredDimension below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = 0;
        // Starts at the vertical padding and gains each finished row's height.
        int heightSize = getPaddingTop() + getPaddingBottom();

        int currentWidthSize = 0;
        int currentHeightSize = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            boolean lastChild = (i == count - 1);
            if (child.getVisibility() == GONE) {
                // A GONE last child still has to close the open row, or the final row's width and
                // height would be left out.
                if (lastChild) {
                    widthSize = Math.max(widthSize, currentWidthSize);
                    heightSize += currentHeightSize;
                } continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, currentWidthSize, heightMeasureSpec, heightSize);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthMode;
            int childWidthSize;
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = width - (lp.leftMargin + lp.rightMargin);
            } else if (lp.width < 0) {
                childWidthMode = MeasureSpec.AT_MOST;
                childWidthSize = width;
            } else {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            }

            int childHeightMode;
            int childHeightSize;
            // A fixed height is exact; otherwise the child is unbounded when this group is, and
            // limited to the group's height when it is not.
            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                childHeightSize = height;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int newWidth = currentWidthSize + childWidth;

            // Same wrap test as onLayout: the child that overflows starts a new row whose size
            // begins with that child alone.
            if (newWidth > width) {
                widthSize = Math.max(widthSize, currentWidthSize);
                heightSize += currentHeightSize;

                currentWidthSize = childWidth;
                currentHeightSize = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                currentWidthSize = newWidth;
                currentHeightSize = Math.max(
                    currentHeightSize,
                    child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                );
            }

            // Closing the final row, e.g. rows of 40 and 50 with 8 padding top and bottom give a
            // height of 106.
            if (lastChild) {
                widthSize = Math.max(widthSize, currentWidthSize);
                heightSize += currentHeightSize;
            }
        }

        int preferredWidth = getPaddingLeft() + getPaddingRight() + widthSize;
        int preferredHeight = heightSize;

        // In EXACTLY mode the given size wins; in any other mode the computed preferred size is
        // reported.
        setMeasuredDimension(
            widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : preferredWidth,
            heightMode == MeasureSpec.EXACTLY ? height : preferredHeight
        );
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Fixed at -1 for every instance; onLayout masks it with the vertical gravity bits to
         * choose the alignment.
         */
        public final int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Reads size and margins from XML attributes through MarginLayoutParams.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }
}
