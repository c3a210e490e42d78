package link.nesh.apps.channel.playlist;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import link.nesh.apps.nscore.ui.touch.ItemTouchListener;
import link.nesh.apps.nscore.ui.touch.ItemTouchViewHolder;

/**
 * Works like SwipeDragCallback, but with long-press and swipe both off. The listener must not be
 * null, since it is called without a check.
 */
public class DragCallback extends ItemTouchHelper.Callback
{
    private final ItemTouchListener listener;


    public DragCallback(ItemTouchListener listener) {
        this.listener = listener;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        // Resets alpha and clears the highlight once a drag ends.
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

        // no swipe directions
        final int swipeFlags = 0;

        // Only vertical drag directions are reported.
        return makeMovementFlags(dragFlags, swipeFlags);

    }   // end of getMovementFlags()


    // swipe-to-dismiss 지원/비지원 설정
    @Override
    public boolean isItemViewSwipeEnabled() {
        // item view swipe disabled
        return false;
    }


    // long-press로 drag drop 시작하지 않음
    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press off, a drag starts only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }


    // fade out animation
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }   // end of onChildDraw()


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move (swap)
        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        // Accepting the step lets ItemTouchHelper continue the drag from the new position.
        return true;

    }   // end of onMove()


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Highlights when a drag starts. clearView removes the highlight when the state returns to
        // IDLE.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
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
        listener.removeItem(viewHolder.getAdapterPosition());

    }   // end of onSwiped()

}
