package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.util.AlreadyHappened;

/**
 *  This content is associated with PageFlow ContentNodes which do not have
 *  a PageFlow implementation available behind them.
 */
public class PageFlowNullContent extends JspContent
{
    public static final String PAGEFLOW_NULL_LOGGED =
            "PageFlowNullContent.init.logged";
    private static final INetUIxLogger logger = NetUIxLoggerFactory.getLogger();

    protected void init()
    {
        super.init();

        // Log the missing PageFlow content only once
        AlreadyHappened alreadyHappened = AlreadyHappened.getInstance();
        if (!alreadyHappened.alreadyHappened(PAGEFLOW_NULL_LOGGED))
        {
            logger.pageFlowContentNotAvailable();
        }
    }

}
