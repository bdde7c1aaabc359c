package player;

/**
 * A screen a player presenter drives.
 */
public interface BaseView {
}
