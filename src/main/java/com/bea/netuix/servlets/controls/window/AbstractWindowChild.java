package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.laf.features.DirectFeature;
import com.bea.netuix.util.HtmlExceptionFormatter;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;

import javax.el.PropertyNotFoundException;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A base <code>UIControl</code> with access to its containing <code>Window</code>.
 */
public class AbstractWindowChild
        extends NetUIxControl
        implements Cloneable
{
  // formatter for localized error texts
  final protected static INetUIxExceptionTextFormatter formatter = NetUIxExceptionTextFormatterFactory.getFormatter();

  private static final Debug debug = Debug.getInstance(AbstractWindowChild.class);
  private static final String UNIQUEID_PREFIX = "C_";

  private Window window;
  private String errorUri;

  /**
   * Search, if necessary, the control tree for the container object of this control, and return
   * the result. A reference to the found result is also assigned to {@link #window} for future
   * access.
   *
   * @return The container of this control
   */
  public final Window getWindow()
  {
    // Only a found window is cached. While none exists, the parent walk repeats on every call;
    // setWindow can preset the value to skip it.
    if (window == null)
    {
      UIControl parent = getParent();
      while (parent != null)
      {
        if (debug.ON)
        {
          debug.out("Parent: " + parent.getClass().getName());
        }
        if (parent instanceof Window)
        {
          window = (Window) parent;
          break;
        }
        parent = parent.getParent();
      }
    }
    if (debug.ON)
    {
      if (window == null)
      {
        debug.out("Can't find window.");
      }
      else
      {
        debug.out("Found parent window: " + window.getLabel());
      }
    }
    return window;
  }

  /**
   * Sets a reference to the container object of this control.
   *
   * @param window The container of this control.
   */
  public void setWindow(Window window)
  {
    this.window = window;
  }

  /**
   * Gets the uniqueId for the control. If none is set, the unique id prefix is prepended to the
   * unique id of the containing window, or to a newly created id if there is no window.
   *
   * @return The unique id for this control.
   */
  public String getUniqueId()
  {
    // Without its own id, a child takes the prefix plus its window's id. For example, "C_" and
    // window id "w1" give "C_w1", so children of one window using the default prefix compute the
    // same value.
    uniqueId = super.getUniqueId();
    if (uniqueId == null)
    {
      if (getWindow() != null)
      {
        Window parent = getWindow();
        uniqueId = getUniqueIdPrefix() + parent.getUniqueId();
      }
      else
      {
        uniqueId = getUniqueIdPrefix() + createUniqueId();
      }
    }
    return uniqueId;
  }

  /**
   * Override this method to provide a different unique ID prefix for a subclass. The default is
   * C_.
   *
   * @return The unique ID prefix for this control.
   */
  public String getUniqueIdPrefix()
  {
    return UNIQUEID_PREFIX;
  }

  /**
   * Returns a new instance of this control's class.
   *
   * @return A new instance of this control's class, or null if it cannot be instantiated
   * @throws CloneNotSupportedException
   */
  public Object clone()
          throws CloneNotSupportedException
  {
    // Needs an accessible no-argument constructor. The CloneNotSupportedException in the signature
    // is never thrown here.
    try
    {
      return this.getClass().newInstance();
    }
    catch (InstantiationException e)
    {
      NetUIxLoggerFactory.getLogger().logTaskException("clone", this.getClass().getName(), e);
    }
    catch (IllegalAccessException e)
    {
      NetUIxLoggerFactory.getLogger().logTaskException("clone", this.getClass().getName(), e);
    }
    return null;
  }

  protected HttpServletRequest getRequest()
  {
    UIContext context = getContext();
    return context.getServletRequest();
  }

  protected HttpServletResponse getResponse(HttpServletRequest req)
  {
    // The request argument is not used; the response always comes from the UI context.
    UIContext context = getContext();
    return context.getServletResponse();
  }

  protected String getSourceUri()
  {
    // raiseThrowable falls back to this when the caller passes a null source URI.
    return null;
  }

  public String getErrorUri()
  {
    return errorUri;
  }

  public void setErrorUri(String errorUri)
  {
    this.errorUri = errorUri;
  }

  protected void raiseThrowable(String sourceUri, String errorMessage, Throwable errorCause)
          throws IOException, UIControlException
  {
    raiseThrowable(sourceUri, errorMessage, errorCause, true);
  }

  protected void raiseThrowable(String sourceUri, String errorMessage, Throwable errorCause, boolean showStackTrace)
          throws IOException, UIControlException
  {
    // load stack trace into the log file
    if (errorCause != null && showStackTrace)
    {
      NetUIxLoggerFactory.getLogger().exceptionRenderingContent(sourceUri, errorMessage, errorCause);
    }
    else
    {
      NetUIxLoggerFactory.getLogger().exceptionRenderingContent2(sourceUri, errorMessage);
    }

    if (errorCause != null)
    {
      if (debug.ON)
      {
        debug.out("============================================");
        debug.out("errorCauseMessage: " + errorCause.getMessage());
      }
      // An I/O cause ends here with a new IOException carrying the localized connection-reset
      // text; nothing is rendered.
      if (errorCause instanceof java.io.IOException)
      {
        if (debug.ON)
        {
          debug.out("=====squelching exception: " + errorCause.getMessage());
        }
        throw new java.io.IOException(formatter.connectionResetByPeer());
      }
    }

    // Done after logging, so the log entries above carry the caller's URI even when it is null.
    if (sourceUri == null)
    {
      sourceUri = getSourceUri();
    }

    NetUIxLoggerFactory.getLogger().contentUri500(sourceUri);
    UIContext uiContext = getContext();
    HttpServletRequest request = getRequest();
    HttpServletResponse response = getResponse(request);
    String path = getErrorUri();

    // For this page, a PropertyNotFoundException cause replaces the message and clears path. That
    // forces the "error" feature branch even when errorUri is set.
    if (errorCause != null && (errorCause.getCause() instanceof PropertyNotFoundException)
            && ("/im/campaigns/scenarios/rules/details/ruleDetails.jsp".equals(sourceUri)))
    {
      path = null;
      errorMessage =
              "Campaigns that invoke static or instance methods cannot be viewed\n" +
                      "or edited in the WLP Administration Console.\n" +
                      "Use Workshop for WebLogic to view or edit these types of Campaigns";
    }
    if (path != null)
    {
      // The errorUri is localized for this request before dispatch.
      path = uiContext.getL10nResourceManager().resolve(path, request);
      RequestDispatcher requestDispatcher = request.getRequestDispatcher(path);

      if (requestDispatcher != null)
      {
        try
        {
          if (showStackTrace)
          {
            request.setAttribute("portlet.error.cause", errorCause);
          }
          request.setAttribute("portlet.error.message", errorMessage);
          request.setAttribute("portlet.error.source.uri", sourceUri);
          requestDispatcher.include(request, response);
        }
        catch (Throwable t)
        {
          if (debug.ON)
          {
            NetUIxLoggerFactory.getLogger().logTaskException("raiseThrowable", this.getClass().getName(), t);
          }
          // The include failed. A cause whose message starts with "Connection reset by peer" is
          // rethrown as an IOException chained to the include failure. Otherwise the dump is
          // written directly when showStackTrace is true.
          if (errorCause != null)
          {
            String errorCauseMessage = errorCause.getMessage();
            if (errorCauseMessage != null && errorCauseMessage.startsWith("Connection reset by peer"))
            {
              java.io.IOException ioe = new java.io.IOException(formatter.connectionResetByPeer());
              ioe.initCause(t);
              throw ioe;
            }
            else
            {
              if (showStackTrace)
              {
                response.getWriter().print(HtmlExceptionFormatter.format(errorMessage, errorCause, true));
              }
            }
          }
          NetUIxLoggerFactory.getLogger().contentUri500(path);
        }
      }
      else
      {
        // No dispatcher: only a 404 is logged and nothing is written.
        NetUIxLoggerFactory.getLogger().contentUri404(path);
      }
    }
    else
    {
      DirectFeature feature = new DirectFeature("error");
      if (showStackTrace)
      {
        feature.addVariable("portlet.error.cause", errorCause);
      }
      feature.addVariable("portlet.error.message", errorMessage);
      feature.addVariable("portlet.error.source.uri", sourceUri);
      boolean success = feature.render(this);
      if (success == false)
      {
        // The feature could not render; with no cause, nothing is written.
        try
        {
          // no error page set up so we have to write it ourselves
          if (errorCause != null)
          {
            String errorCauseMessage = errorCause.getMessage();
            if (errorCauseMessage != null && errorCauseMessage.startsWith("Connection reset by peer"))
            {
              throw new java.io.IOException(formatter.connectionResetByPeer());
            }
            else
            {
              if (showStackTrace)
              {
                response.getWriter().print(HtmlExceptionFormatter.format(errorMessage, errorCause, showStackTrace));
              }
            }
          }
        }
        catch (IOException ioe)
        {
          if (debug.ON)
          {
            debug.out("Could not write the error");
            NetUIxLoggerFactory.getLogger().logTaskException("raiseThrowable", this.getClass().getName(), ioe);
          }
          // Rethrows both the connection-reset exception and writer failures after optional debug
          // logging.
          throw ioe;
        }
      }
    }
  }
}
