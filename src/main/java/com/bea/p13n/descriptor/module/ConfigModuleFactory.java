package com.bea.p13n.descriptor.module;

import javax.servlet.ServletContext;

/**
 * The descriptor beans of a web application, one per bean interface, kept in its servlet context.
 * The bean of interface X is made by the class X + "Impl" through its (ServletContext)
 * constructor, which reads the descriptor; with no descriptor there is no bean (null).
 */
public class ConfigModuleFactory {
  public static Object getDescriptorBean(ServletContext context, Class<?> type) {
    String key = ConfigModuleFactory.class.getName() + ":" + type.getName();
    synchronized (ConfigModuleFactory.class) {
      Object bean = context.getAttribute(key);
      if (bean == null) {
        try {
          bean = Class.forName(type.getName() + "Impl", true, type.getClassLoader())
              .getConstructor(ServletContext.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
          return null;
        }
        context.setAttribute(key, bean);
      }
      return bean;
    }
  }
}
