// Stand-in for the host server's servlet security (weblogic.servlet.security): runs each request as
// the subject of the user the container has signed in, anonymous otherwise.
package weblogic.servlet.security.internal;

import java.io.IOException;
import java.security.Principal;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.SecurityServiceManager;

public class SubjectFilter implements Filter {
  public void init(FilterConfig config) {
  }

  public void destroy() {
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
      throws IOException, ServletException {
    Principal user = ((HttpServletRequest) request).getUserPrincipal();
    SecurityServiceManager.setCurrentSubject(user == null ? null : new AuthenticatedSubject(user.getName(), false));
    try {
      chain.doFilter(request, response);
    } finally {
      SecurityServiceManager.setCurrentSubject(null);
    }
  }
}
