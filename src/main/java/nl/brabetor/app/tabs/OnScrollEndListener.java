package nl.brabetor.app.tabs;

/**
 * Told when a nested row has been scrolled to its end.
 */
public interface OnScrollEndListener {
    void onEndReached(int position);
}
