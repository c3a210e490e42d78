package link.nesh.apps.nscore.ui.touch;

/**
 * Receives the drag and swipe steps of an ItemTouchHelper callback.
 */
public interface ItemTouchListener {
    /** One drag step; returns whether the move was applied. */
    boolean moveItem(int fromPosition, int toPosition);

    /** The drag step that the helper has completed. */
    void onItemMoved(int fromPosition, int toPosition);

    /** A row swiped away. */
    void removeItem(int position);
}
