package sample;

import com.bea.netuix.servlets.controls.content.JspContentContext;
import com.bea.netuix.servlets.controls.content.backing.AbstractJspBacking;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Backing file of the sample greeting portlet: a postback to it with a name keeps the name in the
 * session, says so in a header and redirects back to the page.
 */
public class GreetingBacking extends AbstractJspBacking {
    public boolean handlePostbackData(HttpServletRequest request, HttpServletResponse response) {
        String name = request.getParameter("name");
        if (!isRequestTargeted(request) || name == null) {
            return false;
        }
        request.getSession().setAttribute("greeting.name", name);
        response.setHeader("X-Greeting", name);
        JspContentContext.getJspContentContext(request).sendRedirect(request.getRequestURI());
        return true;
    }
}
