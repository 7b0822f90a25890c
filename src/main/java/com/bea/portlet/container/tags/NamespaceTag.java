/*
 * Writes the portlet response's namespace into the page, or stores it in a page variable when var
 * is set. The response is read from the request attribute under which a portlet JSP receives it.
 */
package com.bea.portlet.container.tags;

import com.bea.portlet.logging.IPortletContainerExceptionTextFormatter;
import com.bea.portlet.logging.PortletLoggerFactory;

import java.io.IOException;

import javax.portlet.PortletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * NamespaceTag implements the namespace tag. This tag will output the portlet namespace,
 * or store it in a page variable when var is set.
 */
public class NamespaceTag extends TagSupport
{
   private static final IPortletContainerExceptionTextFormatter formatter = PortletLoggerFactory.getContainerFormatter();

   private String var;
   /**
    * Target scope for var; init sets it to page scope and nothing else changes it.
    */
   private int scope;

   public NamespaceTag()
   {
      this.init();
   }

   protected void init()
   {
      this.scope = PageContext.PAGE_SCOPE;
   }

   public void setVar(String var)
   {
      this.var = var;
   }

   public void release()
   {
      this.init();
   }

   public int doStartTag() throws JspException
   {
      PortletResponse pResponse = (PortletResponse)pageContext.getRequest().getAttribute("javax.portlet.response");
      // Outside a portlet request there is no response attribute, so the tag fails instead of
      // writing an empty namespace.
      if (pResponse == null) {
         throw new IllegalStateException(formatter.notAPortletJsp("javax.portlet.response"));
      }

      if (this.var != null) {
         pageContext.setAttribute(this.var, pResponse.getNamespace(), this.scope);
      } else {
         try {
            pageContext.getOut().print(pResponse.getNamespace());
         } catch(IOException ioe) {
            throw new JspTagException(ioe.getMessage());
         }
      }

      // The tag has no body.
      return SKIP_BODY;
   }
}
