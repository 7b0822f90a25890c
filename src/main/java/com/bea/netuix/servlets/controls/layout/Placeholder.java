package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A place in a layout that holds portlets and books.
 */
public class Placeholder extends NetUIxControl {
    private boolean usingFlow = true;

    /**
     * @param usingFlow false to lay the placeholder's content out without the flow layout
     */
    public void setUsingFlow(boolean usingFlow) {
        this.usingFlow = usingFlow;
    }
}
