package com.bea.portlet.container;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Servlet;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Jetty on 127.0.0.1 with JSP, serving src/main/webapp and the given servlet; GETs keep the session.
 */
public class JspServer
{
    private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
    private final String base;
    private String cookie;

    public JspServer(Class<? extends Servlet> servlet, String mapping) throws Exception
    {
        System.setProperty("javax.el.ExpressionFactory", "org.apache.el.ExpressionFactoryImpl");
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.setResourceBase("src/main/webapp");
        ctx.setAttribute("javax.servlet.context.tempdir", java.nio.file.Files.createTempDirectory("jsp").toFile());
        ctx.setClassLoader(new java.net.URLClassLoader(new URL[0], JspServer.class.getClassLoader()));
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        ctx.addBean(new ServletContextHandler.Initializer(ctx, new JettyJasperInitializer()), true);
        ctx.addServlet(JettyJspServlet.class, "*.jsp");
        ctx.addServlet(servlet, mapping);
        server.setHandler(ctx);
        server.start();
        base = "http://127.0.0.1:" + ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
    }

    public String get(String path) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (c.getHeaderField("Set-Cookie") != null)
            cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return c.getResponseCode() + " " + out.toString(StandardCharsets.UTF_8.name());
    }

    /** The href of the first link of the class in the page, XML-unescaped. */
    public static String link(String page, String cssClass)
    {
        Matcher m = Pattern.compile("class=\"" + cssClass + "\" href=\"([^\"]*)\"").matcher(page);
        if (!m.find())
            throw new AssertionError("no " + cssClass + " link in " + page);
        return m.group(1).replace("&amp;", "&");
    }

    public void stop() throws Exception
    {
        server.stop();
    }
}
