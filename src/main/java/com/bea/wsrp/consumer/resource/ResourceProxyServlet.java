/*
 * Sets up a resource proxy servlet whose configuration is a wrapper holding built-in init
 * parameters, overridden by any the deployment supplies. The defaults are the interceptor,
 * connection filter and header filter class names, plus regex forward white lists and URL black
 * lists. Because getServletConfig returns the wrapper, callers of it see the merged values. init
 * also fills the MIME type set checked by isForceAmpersandMimeType, from a comma-separated init
 * parameter or a built-in list of script, style and JSON types. main prints whether sample URLs
 * fully match the four black-list patterns.
 */
package com.bea.wsrp.consumer.resource;

import com.bea.netuix.servlets.manager.AbstractResourceProxyServlet;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.util.ConstantUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class ResourceProxyServlet extends AbstractResourceProxyServlet
{
  public static final String RESOURCE_HEADER_FILTER_PARAM_NAME = "resourceHeaderFilter";
  public static final String RESOURCE_CONNECTION_FILTER_PARAM_NAME = "resourceConnectionFilter";
  private static final long serialVersionUID = 3688502190838919734L;
  private static final Debug DEBUG = Debug.getInstance(ResourceProxyServlet.class);

  public static final String WSRP_URL = "wsrp-url";
  public static final String RESOURCE_PROXY_TARGET_URL = "resourceProxyTargetUrl";
  private final Set<String> forceAmpersandMimeTypes = new HashSet();
  private ServletConfig config;

  @Override
  public void init()
    throws ServletException
  {
    // Assigned before super.init() at the end of this method, so any reads through the overridden
    // getServletConfig() during that call get the wrapper rather than null.
    this.config = new WrappedServletConfig(super.getServletConfig());

    // A non-empty value replaces the whole default list rather than adding to it. It is lowercased
    // and split on commas without trimming, so "text/css, text/json" stores " text/json" with its
    // leading space.
    String mimeTypes = super.getInitParameter("forceAmpersandMimeTypes");
    if ((mimeTypes != null) && (mimeTypes.length() != 0))
      Collections.addAll(forceAmpersandMimeTypes, mimeTypes.toLowerCase().split(","));
    else {
      forceAmpersandMimeTypes.add("text/javascript");
      forceAmpersandMimeTypes.add("application/x-javascript");
      forceAmpersandMimeTypes.add("application/javascript");
      forceAmpersandMimeTypes.add("text/ecmascript");
      forceAmpersandMimeTypes.add("application/ecmascript");
      forceAmpersandMimeTypes.add("text/jscript");
      forceAmpersandMimeTypes.add("text/vbscript");
      forceAmpersandMimeTypes.add("text/css");
      forceAmpersandMimeTypes.add("application/json");
      forceAmpersandMimeTypes.add("text/json");
    }

    super.init();
  }

  @Override
  protected boolean isForceAmpersandMimeType(String mimeType)
  {
    // Exact, case-sensitive lookup against lowercase entries, so a mixed-case type or one carrying
    // parameters such as "; charset=UTF-8" does not match.
    return this.forceAmpersandMimeTypes.contains(mimeType);
  }

  @Override
  public ServletConfig getServletConfig()
  {
    return this.config;
  }

  /**
   * A ServletConfig that answers init parameter queries from its own merged map and delegates only
   * the context and servlet name to the container's config.
   */
  private static class WrappedServletConfig
    implements ServletConfig, Serializable
  {
    /**
     * Forward white lists match paths ending in .portlet or .portal with an optional query, or
     * lying under /appmanager/; "/ctx/a.portlet?x=1" matches. Black lists cover a path part (text
     * before the first ?) ending in .portlet or .portal, or followed by ?, # or ;.
     */
    private static final Map<String, String> DEFAULT_INIT_PARAMS = ConstantUtils.createConstantMap(new String[][]{
      {
      "resource-servlet-interceptors", "com.bea.wsrp.consumer.resource.WsrpResourceServletInterceptor"}
      , 
      {
      "resourceConnectionFilter", DefaultResourceConnectionFilter.class.getName()}
      , 
      {
      "resourceHeaderFilter", DefaultResourceHeaderFilter.class.getName()}
      , 
      {
      "forward-white-list-wlp-dot-portlet", "^(/\\w+)?/.*\\.portlet(\\?.*)?$"}
      , 
      {
      "forward-white-list-wlp-dot-portal", "^(/\\w+)?/.*\\.portal(\\?.*)?$"}
      , 
      {
      "forward-white-list-wlp-streaming", "^(/\\w+)?/appmanager/.*"}
      , 
      {
      "url-black-list-wlp-dot-portlet", "[^?]*\\.portlet$"}
      , 
      {
      "url-black-list-wlp-dot-portal", "[^?]*\\.portal$"}
      , 
      {
      "url-black-list-wlp-dot-portlet-continued", "[^?]*\\.portlet[?#;].*"}
      , 
      {
      "url-black-list-wlp-dot-portal-continued", "[^?]*\\.portal[?#;].*"}
      , 
      {
      "url-black-list-wlp-streaming", ".*/appmanager/.*"}
    });

    /**
     * Each wrapper copies the shared defaults, so overrides never touch them. LinkedHashMap keeps
     * defaults first when names are enumerated, and an overridden name keeps its default position.
     */
    private final Map<String, String> initParams = new LinkedHashMap(DEFAULT_INIT_PARAMS);

    private final ServletConfig config;

    public WrappedServletConfig(ServletConfig config)
    {
      this.config = config;
      // With a null config only the defaults are served, and getServletContext and getServletName
      // return null.
      if (config != null) {
        ResourceProxyServlet.DEBUG.out("Creating ResourceProxyServlet$WrappedServletConfig for: ", config.getServletContext().getServletContextName());
        // Init parameters of the wrapped config override the defaults
        Enumeration names = config.getInitParameterNames();

        while (names.hasMoreElements()) {
          String name = (String)names.nextElement();
          this.initParams.put(name, config.getInitParameter(name));
        }
      }
    }

    @Override
    public String getInitParameter(String name)
    {
      return this.initParams.get(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames()
    {
      return Collections.enumeration(this.initParams.keySet());
    }

    @Override
    public ServletContext getServletContext()
    {
      return this.config == null ? null : this.config.getServletContext();
    }

    @Override
    public String getServletName()
    {
      return this.config == null ? null : this.config.getServletName();
    }
  }
    /**
     * For "...js?loc=en&skinId=richdemo.portlet" every pattern is false, because [^?]* cannot
     * cross the ?. For "...richdemo.portlet?_nfpb=true" only the -continued portlet pattern is
     * true: .portlet$ needs the string to end there, while [?#;].* accepts the ? and the rest.
     */
    public static void main(String[] args) {
        String[][] patterns = {
                {"url-black-list-wlp-dot-portlet", "[^?]*\\.portlet$"}, 
                {"url-black-list-wlp-dot-portal", "[^?]*\\.portal$"}, 
                {"url-black-list-wlp-dot-portlet-continued", "[^?]*\\.portlet[?#;].*"}, 
                {"url-black-list-wlp-dot-portal-continued", "[^?]*\\.portal[?#;].*"}};
        
        String[] tests = {
                "http://demo-host.example:7101/adf-richclient-demo/afr/AdfTranslations-11.1.1.3.0-9335en.js?loc=en&skinId=richdemo.portlet", 
                "http://demo-host.example:7101/adf-richclient-demo/richdemo.portlet", 
                "http://demo-host.example:7101/adf-richclient-demo/richdemo.portlet#here", 
                "http://demo-host.example:7101/adf-richclient-demo/richdemo.portlet;JSESSIONID=1224", 
                "http://demo-host.example:7101/adf-richclient-demo/richdemo.portlet?_nfpb=true"};
        
        for (String test : tests) {
            System.out.println(test);
            for (String[] pattern : patterns) {
                System.out.println('\t' + pattern[0] + ": " + test.matches(pattern[1]));
            }
        }
    }
}
