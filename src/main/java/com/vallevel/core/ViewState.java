package com.vallevel.core;

/**
 * The saved state of one of the session screen's panes; the screen keeps one per pane.
 */
public class ViewState {
}
