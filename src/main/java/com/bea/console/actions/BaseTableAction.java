package com.bea.console.actions;

import com.bea.console.exceptions.ManagementException;
import com.bea.console.handles.Handle;
import com.bea.console.handles.JMXHandle;
import com.bea.console.utils.table.TableContext;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A console table page: resolves the scope the request's "handle" parameter names (a JMX object
 * name), builds the rows for it, and forwards to "success" with the rows in the request attribute
 * "table" and the scope's object type in "scopingObjectType".
 */
public abstract class BaseTableAction extends Action {
   public abstract String getScopingObjectType();

   public abstract Collection getCollection(Handle scope, TableContext context) throws ManagementException, IllegalAccessException, InstantiationException;

   @Override
   public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      Handle scope = new JMXHandle(request.getParameter("handle"));
      request.setAttribute("scopingObjectType", getScopingObjectType());
      request.setAttribute("table", getCollection(scope, new TableContext()));
      return mapping.findForward("success");
   }
}
