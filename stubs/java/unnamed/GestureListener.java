package unnamed;

/**
 * Replacement for the Doodle library's IDoodleSelectableItem (not served): an item on a doodle
 * that can be selected. The mask editor has none.
 */
public interface GestureListener {
}
