package com.bea.netuix.nf.state;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of a control's state, as a list of elements.
 */
public interface ControlState extends Serializable {
    void clear();

    void addStateElement(Object element);

    class ControlStateImpl implements ControlState {
        private final List<Object> elements = new ArrayList<Object>();

        public void clear() {
            elements.clear();
        }

        public void addStateElement(Object element) {
            elements.add(element);
        }
    }
}
