package com.bea.wsrp.model.markup;

/**
 * The markup parameters of a request: mode and window state among them.
 */
public interface IMarkupParams {
    void setMode(String mode);

    void setWindowState(String windowState);
}
