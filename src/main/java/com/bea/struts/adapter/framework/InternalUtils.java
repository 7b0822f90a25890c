package com.bea.struts.adapter.framework;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.ModuleUtils;

/**
 * Struts helpers for content that runs Struts modules.
 */
public class InternalUtils {

    /**
     * Makes a module the current one of the request; "/" is the default module.
     */
    public static void selectModule(String module, HttpServletRequest request, ServletContext context) {
        ModuleUtils.getInstance().selectModule(getModulePrefix(module), request, context);
    }

    /**
     * Gives the Struts prefix of a module: "" for the default module "/" or none.
     */
    public static String getModulePrefix(String module) {
        return module == null || module.equals("/") ? "" : module;
    }
}
