package link.nesh.apps.channel.player;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import link.nesh.apps.nscore.ui.touch.ItemTouchListener;
import link.nesh.apps.nscore.ui.touch.ItemTouchViewHolder;

/**
 * Drag-to-reorder callback that hands moves and swipes to an ItemTouchListener. A null listener is
 * allowed: gestures still animate, but nothing is passed on.
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback
{
    private final ItemTouchListener listener;


    public SwipeDragCallback(ItemTouchListener listener)
    {
        this.listener = listener;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Runs when a drag or swipe ends. It restores the alpha that onChildDraw lowers during a
        // swipe and undoes the highlight set in onSelectedChanged.
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemTouchViewHolder)
        {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.clearHighlight();
        }
    }   // end of clearView()


    // item move를 위한 수직 방향 flag 설정
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // items are dragged up or down only
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        // a swipe to either side removes the item
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

        return makeMovementFlags(dragFlags, swipeFlags);

    }   // end of getMovementFlags()


    // swipe-to-dismiss 지원/비지원 설정
    @Override
    public boolean isItemViewSwipeEnabled()
    {
        // item view swipe enabled
        return true;
    }


    // long-press하면 drag drop event start
    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }


    // fade out animation
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Alpha falls linearly with the horizontal offset. With width 400 and dX -100, alpha is 1
        // - 100/400 = 0.75. The translation is set by hand because this branch skips the default
        // drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);

        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }   // end of onChildDraw()


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        // Returning false refuses the drop, so rows only swap with rows of the same view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move (swap)

        if (listener != null) {
            listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        // Returning true accepts the step, and ItemTouchHelper then calls onMoved.
        return true;

    }   // end of onMove()


    @Override
    public void onMoved(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y)
    {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        if (listener != null) {
            // Runs only after onMove returned true, with the same two positions.
            listener.onItemMoved(fromPos, toPos);
        }

    }   // end of onMoved()


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // Highlights only when a drag or swipe starts. The IDLE state on release is handled by
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.highlight();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        // Remove the item from the adapter.
        if (listener != null) {
            listener.removeItem(viewHolder.getAdapterPosition());
        }

    }   // end of onSwiped()
}
