package com.bea.netuix.servlets.controls.ajax;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.application.laf.ControlRenderer;

import java.io.IOException;
import java.io.Writer;

/**
 * An AjaxNoOpControlRenderer writes no wrapper markup of its own; it is used where a
 * partial Ajax fragment is requested and no wrapper rendering is needed.
 */
public class AjaxNoOpControlRenderer extends ControlRenderer {

	@Override
	public boolean beginRender(UIControl ctrl, Writer writer) throws IOException, UIControlException {
	    return true;
	}

	@Override
	public void endRender(UIControl ctrl, Writer writer) throws IOException, UIControlException {
	}


}
