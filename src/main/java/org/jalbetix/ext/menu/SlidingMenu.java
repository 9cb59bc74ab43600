package org.jalbetix.ext.menu;

/**
 * The menu type SlidingActivityBase hands out.
 */
public class SlidingMenu {
}
