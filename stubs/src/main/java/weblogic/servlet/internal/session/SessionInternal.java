// Stand-in for the host server's session (weblogic.servlet.internal.session): an HTTP session that
// also holds internal attributes, which the application's own attributes do not show.
package weblogic.servlet.internal.session;

import javax.servlet.http.HttpSession;

public interface SessionInternal extends HttpSession {
  Object getInternalAttribute(String name);

  void setInternalAttribute(String name, Object value);
}
