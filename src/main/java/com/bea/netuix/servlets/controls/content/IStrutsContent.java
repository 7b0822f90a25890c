/*
 * Interface declaring one boolean method that takes a URL, an action string, two execute flags, an
 * ActionForm and a deferred flag, plus a module getter.
 */
package com.bea.netuix.servlets.controls.content;

import org.apache.struts.action.ActionForm;

public interface IStrutsContent
{
    public boolean raiseScopedAction(String url,
                                  String strutsAction,
                                  boolean executeForm,
                                  boolean executeValidation,
                                  ActionForm strutsForm,
                                  final boolean isUrlDeferred);

    String getModule();
}
