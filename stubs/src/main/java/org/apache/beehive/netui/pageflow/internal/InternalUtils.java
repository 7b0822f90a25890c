package org.apache.beehive.netui.pageflow.internal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.ModuleUtils;

/**
 * Stand-in for Beehive NetUI's InternalUtils: only selectModule, which makes a Struts module
 * the current one of a request.
 */
public class InternalUtils {

    public static void selectModule(String modulePath, HttpServletRequest request, ServletContext context) {
        ModuleUtils.getInstance().selectModule(modulePath == null || modulePath.equals("/") ? "" : modulePath, request, context);
    }
}
