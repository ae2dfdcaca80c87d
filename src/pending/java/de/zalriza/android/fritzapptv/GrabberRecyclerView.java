/*
 * Lets the user reorder list cells by dragging a cell's grabber view. On touch-down inside a
 * grabber, the cell is snapshotted into a bordered bitmap that is drawn over the list, and the
 * real cell is hidden through its item id, which is also passed to EditFavAdapter.setInvisibleId.
 * Each move shifts the hover bounds by the pointer delta and clamps them to an area derived from
 * the header and the first item outside the drag area. When the hover centre lies well inside
 * another cell, ReorderAdapter.moveItem is asked to move the item, and hovering at an edge scrolls
 * the list. On release, the snapshot animates onto the dragged cell's current position; if the
 * list is still scrolling, this waits until scrolling stops. The adapter is cast both to
 * EditFavAdapter and to ReorderAdapter, so it must be both.
 */
package de.zalriza.android.fritzapptv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.zalriza.android.fritzapptv.editfav.EditFavAdapter;
import de.zalriza.android.fritzapptv.editfav.EditFavItem;
import de.zalriza.android.fritzapptv.util.AutofitRecyclerView;
import de.zalriza.android.fritzapptv.util.DensityHelper;
import de.zalriza.android.fritzapptv.util.RectUtils;

public class GrabberRecyclerView
        extends AutofitRecyclerView
{
    /**
     * Linear per-edge interpolation for the "bounds" animation in finishDrag; for example, left
     * 100 to 200 at fraction 0.5 gives 150.
     */
    private static final TypeEvaluator<Rect> RECT_EVALUATOR = new TypeEvaluator<Rect>()
    {
        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue)
        {
            return new Rect(
                    interpolate(startValue.left, endValue.left, fraction),
                    interpolate(startValue.top, endValue.top, fraction),
                    interpolate(startValue.right, endValue.right, fraction),
                    interpolate(startValue.bottom, endValue.bottom, fraction));
        }

        public int interpolate(int start, int end, float fraction)
        {
            // The int cast truncates toward zero: start 10, end 13, fraction 0.5 gives 11.5, which
            // becomes 11.
            return (int) (start + fraction * (end - start));
        }
    };

    /**
     * Assigned once in the static block, when the class is initialized, not per instance.
     */
    private final static int BORDER_WIDTH;

    private static final String TAG = GrabberRecyclerView.class.getSimpleName();
    static
    {
        // Size of the border around the dragged recycler view cell
        BORDER_WIDTH = DensityHelper.getInstance().dpToPx(4);
    }

    // --------------------------------------
    // recycler view parameters
    private final RecyclerView.OnItemTouchListener mDragTouchListener = new DragTouchListener();
    /**
     * These three are set in init from resources and dp conversions; in the layout editor they
     * stay 0.
     */
    private int grabberViewId;
    private int autoScrollStep;
    private int edgeMargin;

    /**
     * Limits for the hover cell in this view's coordinates; a bottom or right of 0 means no limit
     * in that direction.
     */
    private Rect draggableArea;
    /**
     * Set after an auto-scroll, because cells have moved and the limits are outdated; the next
     * move recomputes them.
     */
    private boolean draggableAreaStale;

    /**
     * Reused on every touch-down in onActionDown2, so no Rect is allocated per touch.
     */
    private final Rect tmpRect = new Rect();

    // --------------------------------------
    // state vars for moving views
    private long mobileItemId = RecyclerView.NO_ID;
    /**
     * Touch-down point in this view's coordinates; move deltas are measured from it.
     */
    private int downX;
    private int downY;
    private BitmapDrawable hoverDrawable;
    /**
     * Cell bounds when the drag started; the hover position is always these plus the pointer
     * delta.
     */
    private Rect originalBounds;
    private Rect hoverBounds;
    private boolean isDragging;
    /**
     * Pointer that started the gesture; lifting that pointer ends the drag.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * True when a drop reached finishDrag while the list was scrolling; onScrollStateChanged
     * completes it once scrolling is idle.
     */
    private boolean pendingDrop;

    public GrabberRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Creates the hover cell with the appropriate bitmap and of appropriate size. The hover cell's BitmapDrawable is drawn on top of the bitmap every
     * single time an invalidate call is made.
     *
     * @param view
     * @return new hover cell
     */
    private BitmapDrawable createHoverDrawable(View view)
    {
        // Parent-relative geometry, so the hover bounds share the list's coordinate space.
        final int width = view.getWidth();
        final int height = view.getHeight();
        final int top = view.getTop();
        final int left = view.getLeft();

        Bitmap b = createSnapshot(view);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

        // Stores both rects as a side effect; hoverBounds is a separate copy, so moving it leaves
        // originalBounds unchanged.
        originalBounds = new Rect(left, top, left + width, top + height);
        hoverBounds = new Rect(originalBounds);
        drawable.setBounds(hoverBounds);

        return drawable;
    }

    private static Bitmap captureView(View view)
    {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        view.draw(canvas);
        return bitmap;
    }

    private Bitmap createSnapshot(View view)
    {
        final Bitmap b = captureView(view);
        Canvas canvas = new Canvas(b);

        // The stroke straddles the rect's edges, so only half of BORDER_WIDTH lands inside the
        // bitmap.
        final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDER_WIDTH);
        paint.setColor(Color.BLACK);

        canvas.drawBitmap(b, 0, 0, null);
        canvas.drawRect(rect, paint);
        return b;
    }

    /**
     * Returns the {@link View} under the given point.
     *
     * @param x
     * @param y
     * @return the view under (x, y), or null if no matching view is found
     */
    private View findChildAt(int x, int y)
    {
        // Returns the first child in index order whose box holds the point; left and top are
        // inclusive, right and bottom exclusive, so x = 100 misses a child with right 100.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = getChildAt(i);

            if (child.getLeft() <= x && x < child.getRight() && child.getTop() <= y && y < child.getBottom())
                return child;
        }
        return null;
    }

    /**
     * Computes the area the hover cell may be moved in: below the header item and,
     * if present, above the first item outside of the drag area.
     */
    public void getDraggableArea()
    {
        // The same Rect is reused and reset on every call.
        if (draggableArea == null)
        {
            draggableArea = new Rect();
        }
        // Zeroed edges mean no limit unless a matching item with a bound view sets them below.
        draggableArea.bottom = 0;
        draggableArea.left = draggableArea.right = draggableArea.top = 0;
        // The adapter must be an EditFavAdapter; with no adapter set, the loop fails with a
        // NullPointerException.
        EditFavAdapter editFavAdapter = (EditFavAdapter) getAdapter();

        // Each header with a view sets left, right and top, so a later header overrides an earlier
        // one. Only the first non-header item outside the drag area that has a view sets bottom.
        // Items scrolled out of view have no view and add no limit.
        for (int index = 0; index < editFavAdapter.getItemCount(); index++)
        {
            EditFavItem editFavItem = editFavAdapter.getItem(index);
            if (editFavItem.getType() == EditFavItem.getHeaderType())
            {
                View toView = getViewFromPosition2(index);
                if (toView != null)
                {
                    draggableArea.left = toView.getLeft();
                    draggableArea.right = toView.getRight();
                    draggableArea.top = toView.getBottom();
                }
            }
            else
            {
                if (editFavItem.isOutsideDragArea() && draggableArea.bottom == 0)
                {
                    View toView = getViewFromPosition2(index);
                    if (toView != null)
                        draggableArea.bottom = toView.getTop();
                }
            }
        }
        draggableAreaStale = false;
        JLog.v(TAG, "getDraggableRect = %s", RectUtils.format(draggableArea));
    }

    private View getViewFromPosition2(int pos)
    {
        // The lookup goes by item id rather than position, so RecyclerView finds a holder only
        // when the adapter has stable ids; otherwise the result is null.
        long itemId = getAdapter().getItemId(pos);
        JLog.v(TAG, "getViewFromPosition(%d): id = %d", pos, itemId);
        RecyclerView.ViewHolder vh = findViewHolderForItemId(itemId);
        View toView = null;
        if (vh != null)
        {
            JLog.v(TAG, "getViewFromPosition(%d): vh = %s", pos, vh.toString());
            toView = vh.itemView;
        }
        else
            JLog.v(TAG, "getViewFromPosition(%d): vh = null", pos);

        return toView;
    }

    private void handleCellSwitch2()
    {
        // Waits while the item animator runs, so children are not measured mid-animation and a
        // swap is not triggered twice for one move.
        if (getItemAnimator().isRunning())
        {
            return;
        }

        // VH holding the MobileCell
        final RecyclerView.ViewHolder mobileViewHolder = findViewHolderForItemId(mobileItemId);
        // The dragged item may be scrolled away and have no holder; nothing is swapped then.
        if (mobileViewHolder == null || mobileViewHolder.itemView == null)
            return;

        JLog.v(TAG, "handleCellSwitch(): mobileItemId %d, mobileViewHolder %s ", mobileItemId, mobileViewHolder);

        // Centre of the hover cell; for example, hoverBounds left 100 and width 200 give x 200.
        int mobileCenterX = hoverBounds.left + hoverBounds.width() / 2;
        int mobileCenterY = hoverBounds.top + hoverBounds.height() / 2;

        JLog.v(TAG, "handleCellSwitch(): centerX %d, centerY %d ", mobileCenterX, mobileCenterY);

        final View targetView = findChildAt(mobileCenterX, mobileCenterY);

        // The centre must lie edgeMargin inside the target, so a swap needs a clear overlap and
        // does not flip back and forth at a shared border.
        if (isPointInsideView(targetView, mobileCenterX, mobileCenterY))
        {
            int targetItem = e0(targetView);
            final int originalItem = mobileViewHolder.j();

            JLog.v(TAG, "handleCellSwitch(): childPosition %d, originalItem %d ", targetItem, originalItem);

            // The adapter is asked to move an entry only when e0 for the target differs from j()
            // of the dragged holder.
            if (targetItem != originalItem)
                swapItems(originalItem, targetItem);
        }
    }

    /**
     * A null target gives false; the box is inset by edgeMargin on each side. For example, a
     * target from 0 to 200 with a 40 px margin accepts x from 40 up to, but not including, 160.
     */
    private boolean isPointInsideView(View targetView, final int mobileCenterX, final int mobileCenterY)
    {
        return targetView != null &&
                targetView.getLeft() + edgeMargin <= mobileCenterX && mobileCenterX < targetView.getRight() - edgeMargin &&
                targetView.getTop() + edgeMargin <= mobileCenterY && mobileCenterY < targetView.getBottom() - edgeMargin;
    }

    /**
     * Called once per move event, so auto-scrolling advances only while the pointer keeps moving.
     */
    private void checkAutoScroll()
    {
        if (autoScroll(hoverBounds))
        {
            draggableAreaStale = true;
        }
    }

    /**
     * The layout manager's v(), then u(), selects the vertical or horizontal branch; at most one
     * scrollBy of autoScrollStep happens per call.
     */
    private boolean autoScroll(Rect boundsToCheck)
    {
        boolean didScroll = false;
        if (getLayoutManager().v())
        {
            int offset = computeVerticalScrollOffset();
            int height = getHeight();
            int extent = computeVerticalScrollExtent();
            int range = computeVerticalScrollRange();
            int hoverViewTop = boundsToCheck.top;
            int hoverHeight = boundsToCheck.height();

            // Scrolls back only if the content is already scrolled (offset > 0); it scrolls
            // forward only while offset + extent < range, so offset 500, extent 800, range 1300
            // stops it.
            if ((hoverViewTop <= 0) && (offset > 0))
            {
                scrollBy(0, -autoScrollStep);
                didScroll = true;
            }
            else if (hoverViewTop + hoverHeight >= height && (offset + extent) < range)
            {
                scrollBy(0, autoScrollStep);
                didScroll = true;
            }
        }
        else if (getLayoutManager().u())
        {
            int offset = computeHorizontalScrollOffset();
            int width = getWidth();
            int extent = computeHorizontalScrollExtent();
            int range = computeHorizontalScrollRange();
            int hoverViewLeft = boundsToCheck.left;
            int hoverWidth = boundsToCheck.width();

            if ((hoverViewLeft <= 0) && (offset > 0))
            {
                scrollBy(-autoScrollStep, 0);
                didScroll = true;
            }
            else if ((hoverViewLeft + hoverWidth >= width) && (offset + extent) < range)
            {
                scrollBy(autoScrollStep, 0);
                didScroll = true;
            }
        }

        return didScroll;
    }

    //inits and applies a ItemTouchListener for dragging
    private void init()
    {
        // In the layout editor, no resources are resolved and no touch listener is registered.
        if (isInEditMode())
            return;

        grabberViewId = R.id.xGrabber;
        autoScrollStep = DensityHelper.getInstance().dpToPx(10);
        edgeMargin = DensityHelper.getInstance().dpToPx(20);

        j(mDragTouchListener);
    }

    /**
     * The adapter must be a ReorderAdapter; the cast fails otherwise.
     */
    private void swapItems(int from, int to)
    {
        ((ReorderAdapter) getAdapter()).moveItem(from, to);
    }

    /**
     * Resets all the appropriate fields to a default state.
     */
    private void cancelDrag()
    {
        RecyclerView.ViewHolder mobileViewHolder = findViewHolderForItemId(mobileItemId);

        // The dragged item may have no view holder (recycled while scrolled away); the adapter
        // shows it again once its id is cleared.
        final View mobileView = mobileViewHolder == null ? null : mobileViewHolder.itemView;

        // Views and the drawable are touched only during a drag or pending drop; the flags and
        // pointer are reset in every case.
        if (isDragging || pendingDrop)
        {
            // This also clears the adapter's invisible id, so the item is shown again when
            // rebound.
            setMobileItemId(RecyclerView.NO_ID);
            if (mobileView != null)
                mobileView.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            invalidate();

        }
        isDragging = false;
        pendingDrop = false;

        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    private void finishDrag()
    {
        RecyclerView.ViewHolder viewHolder = findViewHolderForItemId(mobileItemId);

        // Without a view holder there is no cell to drop on: the drag is cancelled.
        if (viewHolder == null)
        {
            cancelDrag();
            return;
        }

        final View childView = viewHolder.itemView;
        // Flags are cleared first so a repeated up event, or a call from onScrollStateChanged,
        // does not start a second animation.
        if (isDragging || pendingDrop)
        {
            isDragging = false;
            pendingDrop = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;

            // While scrolling, the cell's final position is unknown; the drop is retried when the
            // scroll state becomes idle, and the holder is looked up again then.
            if (getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
            {
                pendingDrop = true;
                return;
            }

            // The target is the cell's current top-left with unchanged size; with a single value,
            // ObjectAnimator reads the start value from the drawable's current bounds.
            hoverBounds.offsetTo(childView.getLeft(), childView.getTop());
            ObjectAnimator hoverViewAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", RECT_EVALUATOR, hoverBounds);
            // Each frame is redrawn because dispatchDraw paints the drawable.
            hoverViewAnimator.addUpdateListener(animation -> invalidate());
            hoverViewAnimator.addListener(new AnimatorListenerAdapter()
            {

                @Override
                public void onAnimationStart(Animator animation)
                {
                    // The view stays disabled for the whole animation and is re-enabled in
                    // onAnimationEnd.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // This restores the cell captured before the animation and removes the
                    // overlay.
                    setMobileItemId(RecyclerView.NO_ID);
                    childView.setVisibility(VISIBLE);
                    hoverDrawable = null;
                    setEnabled(true);
                    invalidate();
                }
            });
            hoverViewAnimator.start();
        }
        else
        {
            // With no drag and no pending drop, this only resets the pointer state.
            cancelDrag();
        }
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);
        // Completes a drop that finishDrag deferred while the list was scrolling.
        if (state == RecyclerView.SCROLL_STATE_IDLE && pendingDrop)
            finishDrag();
    }

    private void refreshDraggableArea()
    {
        getDraggableArea();
        JLog.v(TAG, "DraggableArea = %s", RectUtils.format(draggableArea));
        draggableAreaStale = false;
    }

    /**
     * The hover drawable is drawn after the children, so it appears on top of them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (hoverDrawable != null)
        {
            hoverDrawable.draw(canvas);
        }
    }

    /**
     * Returns the id of the dragged item, or RecyclerView.NO_ID when nothing is dragged.
     */
    public long getInvisibleId()
    {
        return mobileItemId;
    }

    /**
     * Keeps the adapter's invisible id in step with the dragged item; with no adapter set, only
     * the field changes.
     */
    public void setMobileItemId(long mobileItemId)
    {
        this.mobileItemId = mobileItemId;
        EditFavAdapter mmAdapter = (EditFavAdapter) getAdapter();
        if (mmAdapter != null)
            mmAdapter.setInvisibleId(mobileItemId);
    }

    private class DragTouchListener
            implements RecyclerView.OnItemTouchListener
    {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev)
        {
            // A new drag can start only on ACTION_DOWN while no drag is active.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && !isDragging)
            {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // At ACTION_DOWN, only pointer index 0 exists.
                activePointerId = ev.getPointerId(0);
                final View downView = findChildAt(downX, downY);
                if (downView != null)
                {
                    onActionDown2(downView);
                }
            }
            // The gesture is claimed only when the down hit a grabber; otherwise the list scrolls
            // normally.
            return isDragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent ev)
        {
            // This receives events only after onInterceptTouchEvent has returned true.
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                {
                    onActiveMove2(ev);
                    break;
                }

                case MotionEvent.ACTION_UP:
                    finishDrag();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    int pointerIndex = ev.getActionIndex();
                    int pointerId = ev.getPointerId(pointerIndex);

                    // A secondary finger lifting does not end the drag.
                    if (pointerId == activePointerId)
                    {
                        finishDrag();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Requests to disallow interception are ignored.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b)
        {

        }

        /**
         * The grabber's rect is relative to the cell, so it is offset by the cell's position. For
         * example, a grabber at (10,5)-(50,45) in a cell at (0,300) becomes (10,305)-(50,345)
         * before it is tested against the down point.
         */
        private void onActionDown2(View downView)
        {
            View mobileGrabberView = downView.findViewById(grabberViewId);
            if (mobileGrabberView == null)
                return;

            final Rect rect = tmpRect;
            rect.set(mobileGrabberView.getLeft(), mobileGrabberView.getTop(), mobileGrabberView.getRight(), mobileGrabberView.getBottom());
            rect.offset(downView.getLeft(), downView.getTop());

            if (RectUtils.contains(rect, downX, downY))
            {
                // The dragged id is set before the cell is hidden, so the adapter knows which item
                // to keep invisible.
                setMobileItemId(getChildItemId(downView));
                JLog.v(TAG, "onActionDown(): mobileItemId = %d", mobileItemId);
                hoverDrawable = createHoverDrawable(downView);
                isDragging = true;
                downView.setVisibility(INVISIBLE);
                // The limits are computed at drag start and again after any auto-scroll.
                refreshDraggableArea();
            }
        }

        private void onActiveMove2(MotionEvent ev)
        {
            // Moves after a drag has finished or been cancelled are ignored.
            if (activePointerId == MotionEvent.INVALID_POINTER_ID)
                return;

            int pointerIndex = ev.findPointerIndex(activePointerId);
            int y = (int) ev.getY(pointerIndex);
            int x = (int) ev.getX(pointerIndex);

            // For example, a down at (100,400), now at (130,520), gives a delta of (30,120); with
            // originalBounds at (0,350), the hover moves to (30,470).
            int deltaY = y - downY;
            int deltaX = x - downX;
            JLog.v(TAG, "onActiveMove(): x/y = %d/%d deltaX/Y = %d/%d", x, y, deltaX, deltaY);
            if (isDragging)
            {
                if (draggableAreaStale)
                    refreshDraggableArea();

                hoverBounds.offsetTo(originalBounds.left + deltaX, originalBounds.top + deltaY);
                // The clamps run top, left, bottom, right, so bottom and right win when the cell
                // is larger than the area. For example, with an area bottom of 500, a hover 120
                // tall at top 450 ends at top 380.
                if (draggableArea != null)
                {
                    if (hoverBounds.top < draggableArea.top)
                    {
                        hoverBounds.offsetTo(hoverBounds.left, draggableArea.top);
                        JLog.v(TAG, "Top-Korrektur mHoverCellCurrentBounds %s", RectUtils.format(hoverBounds));
                    }

                    if (hoverBounds.left < draggableArea.left)
                    {
                        hoverBounds.offsetTo(draggableArea.left, hoverBounds.top);
                        JLog.v(TAG, "Left-Korrektur mHoverCellCurrentBounds %s", RectUtils.format(hoverBounds));
                    }

                    if (draggableArea.bottom > 0 && hoverBounds.bottom > draggableArea.bottom)
                    {
                        hoverBounds.offsetTo(hoverBounds.left, draggableArea.bottom - hoverBounds.height());
                        JLog.v(TAG, "Bottom-Korrektur mHoverCellCurrentBounds %s", RectUtils.format(hoverBounds));
                    }

                    if (draggableArea.right > 0 && hoverBounds.right > draggableArea.right)
                    {
                        hoverBounds.offsetTo(draggableArea.right - hoverBounds.width(), hoverBounds.top);
                        JLog.v(TAG, "Right-Korrektur mHoverCellCurrentBounds %s", RectUtils.format(hoverBounds));
                    }
                }
                if (hoverDrawable != null)
                    hoverDrawable.setBounds(hoverBounds);

                // Redraw first, then try a swap with the new centre, then auto-scroll, which may
                // mark the limits as outdated for the next move.
                invalidate();

                handleCellSwitch2();
                checkAutoScroll();
            }
        }
    }

    /**
     * Adapter contract for reordering: moveItem is called with the dragged and target values from
     * handleCellSwitch2.
     */
    public static abstract class ReorderAdapter<T extends RecyclerView.ViewHolder>
            extends RecyclerView.Adapter<T>
    {
        public abstract void moveItem(int from, int to);
    }
}
