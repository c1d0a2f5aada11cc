package com.valtavio.pdf.event;

/**
 * Asks the main page to select tab tabIndex (0 to 3).
 */
public class ChangeTabEvent {
    public int tabIndex;
}
