package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.util.AlreadyHappened;

/**
 * Struts aware tag that gets substituted for StrutsContent when Struts is not available.
 * Only <code>init</code> and <code>setModule</code> are overriden to gracefully
 * allow the default content control to do its thing.
 */
public class StrutsNullContent extends JspContent
{

  /**
   * Flag to disable repeat logging of Struts not being present.
   */
  public static final String STRUTS_NULL_LOGGED = "StrutsNullContent.init.logged";

  /**
   * Logger.
   */
  private static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();

  /**
   * Logs that Struts is not present.
   */
  @Override
  public void init()
  {
    super.init();
    // STRUTS_NULL_LOGGED is one shared key, so the missing-Struts message is not repeated on every
    // init.
    if (!AlreadyHappened.getInstance().alreadyHappened(STRUTS_NULL_LOGGED)) {
      logger.strutsContentNotAvailable();
    }
  }

  /**
   * No-op for setting the module.
   * @param module the module, ignored
   */
  public void setModule(String module)
  {
    // no-op to allow for bypass of setting an attribute if Struts is not found
  }

}
