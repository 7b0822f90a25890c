package com.bea.p13n.management;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

public class ApplicationHelper
{
  /** The url-patterns the named servlet is mapped to in this web application; none if unknown. */
  public static String[] getURLPatterns(String servletName, ServletContext context)
  {
    ServletRegistration registration = context.getServletRegistration(servletName);
    return registration == null ? new String[0] : registration.getMappings().toArray(new String[0]);
  }
}
