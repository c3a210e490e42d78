package link.nesh.apps.nscore.ui.touch;

/**
 * A row that marks itself while it is dragged or swiped.
 */
public interface ItemTouchViewHolder {
    void highlight();

    void clearHighlight();
}
