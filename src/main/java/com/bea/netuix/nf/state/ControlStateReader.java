package com.bea.netuix.nf.state;

import java.util.Iterator;
import java.util.List;

/**
 * Reads back, in the order written, the strings of one control's state; null past the end.
 */
public class ControlStateReader {
    private final Iterator<String> state;

    public ControlStateReader(List<String> state) {
        this.state = state.iterator();
    }

    public String readString() {
        return state.hasNext() ? state.next() : null;
    }
}
