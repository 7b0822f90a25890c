package com.bea.netuix.nf.state;

import java.util.List;

/**
 * Writes one control's state, in order, as strings.
 */
public class ControlStateWriter {
    private final List<String> state;

    public ControlStateWriter(List<String> state) {
        this.state = state;
    }

    public void writeString(String value) {
        state.add(value);
    }
}
