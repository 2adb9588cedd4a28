/*
 * Opens the message-board page through the router, using the application context from AppContext.
 */
package lib.app.feedback;

import app.core.config.util.AppContext;
import app.routing.PageRouter;

/**
 * 打开意见反馈（留言板）页
 */
public class FeedbackHelper {

    public static void openFeedback() {
        PageRouter.openPage(AppContext.getContext(), PageRouter.PAGE_MESSAGE_BOARD);
    }
}
