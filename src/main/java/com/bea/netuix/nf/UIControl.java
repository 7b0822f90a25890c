package com.bea.netuix.nf;

import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the control tree. The UIContext runs the lifecycle hooks over the tree; a control
 * overrides the ones it needs. A plain UIControl renders only its children.
 */
public class UIControl {
    private UIControl parent;
    private final List<UIControl> children = new ArrayList<UIControl>();
    private final List<UIControlData> controlData = new ArrayList<UIControlData>();
    private UIContext context;
    protected String uniqueId;
    private boolean visible = true;
    private boolean viewStateEnabled = true;

    public UIControl getParent() {
        return parent;
    }

    public List<UIControl> getChildren() {
        return children;
    }

    /**
     * The data, not controls, held under this control.
     */
    public Iterator<UIControlData> getControlDataChildrenIterator() {
        return controlData.iterator();
    }

    public void addControlData(UIControlData data) {
        controlData.add(data);
    }

    public UIControl getChild(int index) {
        return children.get(index);
    }

    public void setChild(int index, UIControl child) {
        child.parent = this;
        children.set(index, child);
    }

    public void addChild(UIControl child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /**
     * The context of the request; a control without its own asks its parent.
     */
    public UIContext getContext() {
        return context != null || parent == null ? context : parent.getContext();
    }

    void setContext(UIContext context) {
        this.context = context;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * An id from the control's place in the tree, the same on every request for the same tree.
     */
    protected String createUniqueId() {
        return parent == null ? "n" : parent.createUniqueId() + "_" + parent.children.indexOf(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isViewStateEnabled() {
        return viewStateEnabled;
    }

    public void setViewStateEnabled(boolean viewStateEnabled) {
        this.viewStateEnabled = viewStateEnabled;
    }

    protected void init() {
    }

    protected void loadState(ControlStateReader reader) {
    }

    /**
     * @param value the request parameter named by this control's unique id
     * @return true if the postback changed the control, so that its change events are raised
     */
    protected boolean handlePostbackData(String value) {
        return false;
    }

    protected void raiseChangeEvents() {
    }

    protected void preRender() {
    }

    public void saveState(ControlStateWriter writer) {
    }

    /**
     * The state the control started the request with, to compare with its current state; null
     * if the control keeps none.
     */
    public ControlState getInitialState() {
        return null;
    }

    public void saveCurrentState(ControlState state) {
    }

    /**
     * @return true if the children and endRender are to be rendered
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        return visible;
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
    }

    protected void dispose() {
    }
}
