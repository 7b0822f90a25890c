package com.bea.netuix.servlets.controls.content.backing;

import com.bea.netuix.servlets.controls.content.JspContentContext;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Extend this class to associate a Backing with a JSPContent control.
 */
public class AbstractJspBacking implements JspBacking {

    /**
     * Assigned once in the static initializer at the bottom of the class, before any instance
     * exists, so isRequestTargeted can read it without a null check.
     */
    protected static Debug _debug;

    public AbstractJspBacking() {
    }

    public void init(HttpServletRequest request, HttpServletResponse response) {
    }

    public boolean handlePostbackData(HttpServletRequest request, HttpServletResponse response) {
        return false;
    }

    public boolean preRender(HttpServletRequest request, HttpServletResponse response) {
        return true;
    }

    public void dispose() {
    }

    /**
     * <p>Checks whether this AbstractJspBacking was the target of a postback or blocking
     * interaction. If either of these is true, this method will return true. A postback
     * is recognized by the target portlet instance label and the control id of this
     * content control embedded in the request. A blocking interaction is flagged in
     * the request by the framework.</p>
     *
     * @param request original HttpServletRequest passed into the AbstractJspBacking methods
     * @return whether the current request is targeted at this backing content.
     */
    protected boolean isRequestTargeted(HttpServletRequest request) {

        // Both parameters may be absent. Each one is tested for null on its own before use.
        String windowLabel = request.getParameter("_windowLabel");
        String controlParam = request.getParameter("_cuid");

        if (_debug.ON) {
            _debug.out("Window Label: " + windowLabel);
            _debug.out("Control Param: " + controlParam);
        }

        JspContentContext jspContentContext = JspContentContext.getJspContentContext(request);

        // A matching window label is enough when no control id is given; a control id must name
        // this control.
        if (windowLabel != null && controlParam == null) {

            PortletBackingContext portletBackingContext =
            PortletBackingContext.getPortletBackingContext(request);

            if (portletBackingContext != null) {
                // The call is made on windowLabel, which is known non-null here, so a null
                // instance label just fails to match.
                if (windowLabel.equals(portletBackingContext.getInstanceLabel())) {
                    return true;
                }
            }
        }
        
        // A control id that does not match does not return false. It falls through to the
        // blocking-interaction check.
        if (controlParam != null) {                
            if (jspContentContext != null && controlParam.equals(jspContentContext.getUniqueId())) {
                return true;
            }
        } else {
            // without a control id, content rendered through the wsrp producer adapter
            // is still treated as targeted
            if (jspContentContext != null) {
                // The match is on the exact class name string, so a subclass of that context class
                // does not count.
                if (jspContentContext.getClass().getName().equals
                        ("com.bea.wsrp.producer.adapter.context.backing.SimpleJspContentContext")) {
                    return true;
                }
            }   
        }
        
        // now check whether the control is part of a blocking interaction
        PortletBackingContext pbc = PortletBackingContext.getPortletBackingContext(request);
        // This is checked last, so it applies even when neither request parameter names this
        // control.
        if (pbc != null  && pbc.isPerformBlockingInteraction()) {
            return true;
        }

        return false;
    }

    static {
        _debug = Debug.getInstance(AbstractJspBacking.class);
    }
}
