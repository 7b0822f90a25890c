package com.bea.p13n.util.debug;

/**
 * Debug output for one class. It is on when the system property naming the class, or its
 * package, or "com.bea.p13n.debug" is "true"; output goes to standard out.
 */
public class Debug {
  public final boolean ON;
  private final String name;

  private Debug(Class<?> clazz) {
    name = clazz.getName();
    ON = Boolean.getBoolean("com.bea.p13n.debug") || Boolean.getBoolean(name)
        || (clazz.getPackage() != null && Boolean.getBoolean(clazz.getPackage().getName()));
  }

  public static Debug getInstance(Class<?> clazz) {
    return new Debug(clazz);
  }

  public void out(String message) {
    System.out.println("<" + name + "> " + message);
  }

  public void out(Object o) {
    out(String.valueOf(o));
  }

  public void out(String message, String detail) {
    out(message + detail);
  }

  public void out(String message, Throwable t) {
    out(message);
    if (t != null) {
      t.printStackTrace(System.out);
    }
  }

  public void out(Throwable t) {
    out(String.valueOf(t), t);
  }
}
