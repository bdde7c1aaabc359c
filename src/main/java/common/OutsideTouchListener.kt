package common

/**
 * Listener type of DialogContainer.outsideListener (which keeps none).
 */
interface OutsideTouchListener
