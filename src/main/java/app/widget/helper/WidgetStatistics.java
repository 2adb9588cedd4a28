/*
 * Reports widget analytics events. Each convenience method funnels into sendWidgetEvent with
 * requestUid and sendNow both false. In the main process it sends through AnalyticsTracker; in any
 * other process it hands the same fields to WidgetMainProcessReceiver.sendStatistics.
 */
package app.widget.helper;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.system.util.ProcessUtils;

import com.zalrevio.widget.receiver.WidgetMainProcessReceiver;

public class WidgetStatistics {

    public static void reportWidgetAdd(String widgetTypeDesc) {
        // Add and show events put the widget type description in column1 and leave the position
        // null.
        reportWidgetEvent("add", "widget", "widget", null,widgetTypeDesc,null,null);
    }

    public static void reportWidgetShow(String widgetTypeDesc) {
        reportWidgetEvent("show", "widget", "widget", null,widgetTypeDesc,null,null);
    }

    /**
     * position fills the event's position field, widgetTypeDesc goes to column1, and the two extra
     * values go to column2 and column3.
     */
    public static void reportWidgetClick(String position,String widgetTypeDesc,String column2,String column3) {
        reportWidgetEvent("click", "widget", "widget", position,widgetTypeDesc,column2,column3);
    }

    /**
     * 上报桌面挂件点击
     */
    public static void reportWidgetTap() {
        // All four optional fields are null here, so this event carries only the action, the type
        // and the page name.
        reportWidgetEvent("click", "widget", "widget", null,null,null,null);
    }

    public static void reportWidgetEvent(String action, String type, String pageName, String position, String column1,String column2, String column3) {
        sendWidgetEvent(action, type, pageName, position, column1,column2,column3, false, false);
    }

    /**
     * 统一处理在当前进程还是转发到主进程处理
     */
    public static void sendWidgetEvent(String action, String type, String pageName, String position, String column1, String column2, String column3,boolean requestUid, boolean sendNow) {
        boolean isMainProcess = ProcessUtils.isMainProcess(AppContext.getContext().getPackageName());
        // Both branches receive the same nine values, so the fields an event carries do not depend
        // on which process raised it.
        if (isMainProcess) {
            AnalyticsTracker.send(new EventBuilder()
                            .setAction(action)
                            .setType(type)
                            .setPageName(pageName)
                            .setPosition(position)
                            .setColumn1(column1)
                            .setColumn2(column2)
                            .setColumn3(column3)
                            .setRequestUid(requestUid)
                    , sendNow);

        } else {
            WidgetMainProcessReceiver.sendStatistics(action, type, pageName, position, column1, column2, column3, requestUid, sendNow);
        }
    }
}
