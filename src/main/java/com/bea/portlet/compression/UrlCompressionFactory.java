/*
 * Keeps one process-wide IUrlCompression in a static field guarded by the class lock; getInstance
 * installs a NoopUrlCompression when none is set, and reset clears the field so the next call does
 * so again.
 */
package com.bea.portlet.compression;

/**
 * Holds the IUrlCompression the web application uses; NoopUrlCompression until one is set.
 */
public class UrlCompressionFactory
{
  private static IUrlCompression instance;

  public static synchronized void setImplementation(String className) throws UrlCompressionException
  {
    try {
      // Needs an accessible no-argument constructor; any reflective or runtime failure, including
      // a class that is not an IUrlCompression, is wrapped.
      setImplementation((IUrlCompression)Class.forName(className).getDeclaredConstructor().newInstance());
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new UrlCompressionException("Cannot create URL compression " + className, e);
    }
  }

  public static synchronized void setImplementation(IUrlCompression implementation)
  {
    instance = implementation;
  }

  public static synchronized IUrlCompression getInstance()
  {
    if (instance == null)
      instance = new NoopUrlCompression();
    return instance;
  }

  public static synchronized void reset()
  {
    instance = null;
  }
}
