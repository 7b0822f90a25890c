// Stand-in for the host server's session (weblogic.servlet.internal.session): an HTTP session that
// also holds internal attributes. The container here has plain sessions: of() gives one a view whose
// internal attributes are session attributes under a prefix of their own.
package weblogic.servlet.internal.session;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import javax.servlet.http.HttpSession;

public interface SessionInternal extends HttpSession {
  Object getInternalAttribute(String name);

  void setInternalAttribute(String name, Object value);

  static SessionInternal of(HttpSession session) {
    String prefix = SessionInternal.class.getName() + ".";
    return (SessionInternal) Proxy.newProxyInstance(SessionInternal.class.getClassLoader(),
        new Class<?>[] {SessionInternal.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getInternalAttribute":
              return session.getAttribute(prefix + args[0]);
            case "setInternalAttribute":
              session.setAttribute(prefix + args[0], args[1]);
              return null;
            default:
              try {
                return method.invoke(session, args);
              } catch (InvocationTargetException e) {
                throw e.getCause();
              }
          }
        });
  }
}
