/*
 * Holds event fields as string key/value pairs that AnalyticsTracker reads through the
 * package-private getParams. Every setter funnels into put and returns this for chaining; several
 * differently named setters share one key, so whichever of them runs last decides the value. The
 * eventId entry becomes the event id AnalyticsTracker reports under and also stays inside the
 * parameter map sent with it.
 */
package app.core.common.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计事件的字段，按设置顺序保存，由 AnalyticsTracker 上报。同义的设置方法写同一个字段，传 null 即清除该字段。
 */
public class EventBuilder {

    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Replacing a value keeps the key's first insertion position, while clearing it and setting it
     * again moves the key to the end.
     */
    private EventBuilder put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Returns the live map rather than a copy, so code in this package can change the builder's
     * state through it.
     */
    Map<String, String> getParams() {
        return params;
    }

    // 事件类型，如 click、show
    public EventBuilder setType(String type) {
        // Writes "type"; a later call to type or setEventType replaces this value.
        return put("type", type);
    }

    public EventBuilder type(String type) {
        return put("type", type);
    }

    public EventBuilder setEventType(String eventType) {
        return put("type", eventType);
    }

    public String getType() {
        // Null when none of the three type setters ran, or the last of them passed null.
        return params.get("type");
    }

    // 动作
    public EventBuilder setAction(String action) {
        // Five setters write "action": setAction, action, withAction, setActionType and setEvent.
        return put("action", action);
    }

    public EventBuilder action(String action) {
        return put("action", action);
    }

    public EventBuilder withAction(String action) {
        return put("action", action);
    }

    public EventBuilder setActionType(String actionType) {
        return put("action", actionType);
    }

    public EventBuilder setEvent(String event) {
        // This writes "action", not "eventId"; the event id comes from setEventName or
        // setActionId.
        return put("action", event);
    }

    public String getAction() {
        return params.get("action");
    }

    // 事件 id
    public EventBuilder setEventName(String eventName) {
        // The value under "eventId" is the id passed to the reporter; if neither setEventName nor
        // setActionId was called, the event is reported with a null id.
        return put("eventId", eventName);
    }

    public EventBuilder setActionId(String actionId) {
        // Same key as setEventName, so of the two the last call wins.
        return put("eventId", actionId);
    }

    public String getEventId() {
        return params.get("eventId");
    }

    // 页面
    public EventBuilder setPage(String page) {
        // Six setters write "page": setPage, page, withPage, setPageName, setPageId and setScreen,
        // so a page id and a page name cannot both be recorded.
        return put("page", page);
    }

    public EventBuilder page(String page) {
        return put("page", page);
    }

    public EventBuilder withPage(String page) {
        return put("page", page);
    }

    public EventBuilder setPageName(String pageName) {
        return put("page", pageName);
    }

    public EventBuilder setPageId(String pageId) {
        return put("page", pageId);
    }

    public EventBuilder setScreen(String screen) {
        return put("page", screen);
    }

    public String getPage() {
        return params.get("page");
    }

    // 位置
    public EventBuilder setPosition(String position) {
        // "position" and "subPosition" are separate keys; setting one leaves the other unchanged.
        return put("position", position);
    }

    public EventBuilder position(String position) {
        return put("position", position);
    }

    public String getPosition() {
        return params.get("position");
    }

    public EventBuilder setSubPosition(String subPosition) {
        return put("subPosition", subPosition);
    }

    // 模块
    public EventBuilder setModule(String module) {
        // setModuleId also writes "module", so a module id replaces any module name set earlier.
        return put("module", module);
    }

    public EventBuilder module(String module) {
        return put("module", module);
    }

    public EventBuilder setModuleId(String moduleId) {
        return put("module", moduleId);
    }

    // 附加信息
    public EventBuilder setExtra(String extra) {
        return put("extra", extra);
    }

    public EventBuilder extra(String extra) {
        return put("extra", extra);
    }

    public String getExtra() {
        return params.get("extra");
    }

    // 自定义列
    public EventBuilder setColumn1(String column1) {
        return put("column1", column1);
    }

    public EventBuilder column1(String column1) {
        return put("column1", column1);
    }

    public String getColumn1() {
        return params.get("column1");
    }

    public EventBuilder setColumn2(String column2) {
        return put("column2", column2);
    }

    public String getColumn2() {
        return params.get("column2");
    }

    public EventBuilder setColumn3(String column3) {
        return put("column3", column3);
    }

    public String getColumn3() {
        return params.get("column3");
    }

    public String getColumn4() {
        return params.get("column4");
    }

    public String getColumn5() {
        return params.get("column5");
    }

    public EventBuilder setColumn(String column) {
        // Writes "column", a key separate from column1 to column3.
        return put("column", column);
    }

    public EventBuilder setElement(String element) {
        return put("element", element);
    }

    public EventBuilder element(String element) {
        return put("element", element);
    }

    public EventBuilder setCategory(String category) {
        return put("category", category);
    }

    public EventBuilder category(String category) {
        return put("category", category);
    }

    public EventBuilder setLabel(String label) {
        return put("label", label);
    }

    public EventBuilder label(String label) {
        return put("label", label);
    }

    public EventBuilder setValue(String value) {
        // All values are strings; a number must be converted by the caller, e.g.
        // setValue(String.valueOf(3)).
        return put("value", value);
    }

    public EventBuilder setContent(String content) {
        return put("content", content);
    }

    public EventBuilder setName(String name) {
        return put("name", name);
    }

    public EventBuilder setItem(String item) {
        return put("item", item);
    }

    public EventBuilder setItemName(String itemName) {
        return put("itemName", itemName);
    }

    public EventBuilder setTarget(String target) {
        // "target" and "source" are separate keys, each with a set-style and a short-named setter.
        return put("target", target);
    }

    public EventBuilder target(String target) {
        return put("target", target);
    }

    public EventBuilder setSource(String source) {
        return put("source", source);
    }

    public EventBuilder source(String source) {
        return put("source", source);
    }

    public EventBuilder setRefer(String refer) {
        return put("refer", refer);
    }

    public EventBuilder setResult(String result) {
        return put("result", result);
    }

    public EventBuilder result(String result) {
        return put("result", result);
    }

    public EventBuilder setParam(String param) {
        return put("param", param);
    }

    public EventBuilder setSubParam(String subParam) {
        return put("subParam", subParam);
    }

    public EventBuilder setScene(String scene) {
        return put("scene", scene);
    }

    public EventBuilder setScope(String scope) {
        return put("scope", scope);
    }

    public EventBuilder setMode(String mode) {
        return put("mode", mode);
    }

    public EventBuilder setTag(String tag) {
        return put("tag", tag);
    }

    public EventBuilder setText(String text) {
        return put("text", text);
    }

    public EventBuilder setTypeId(String typeId) {
        return put("typeId", typeId);
    }

    public EventBuilder setCode(String code) {
        return put("code", code);
    }

    public EventBuilder setStatCode(String statCode) {
        return put("statCode", statCode);
    }

    public EventBuilder setTime(String time) {
        // Any text is accepted; no time format is checked here.
        return put("time", time);
    }

    public EventBuilder duration(String duration) {
        // Stored under "duration" as given, with no unit conversion.
        return put("duration", duration);
    }

    public EventBuilder setFilterKey(String filterKey) {
        return put("filterKey", filterKey);
    }

    public EventBuilder setSeverity(String severity) {
        return put("severity", severity);
    }

    public EventBuilder setMapType(String mapType) {
        return put("mapType", mapType);
    }

    public EventBuilder setAreaName(String areaName) {
        return put("areaName", areaName);
    }

    public EventBuilder setSkuId(String skuId) {
        return put("skuId", skuId);
    }

    public EventBuilder picId(String picId) {
        // picId and adEvent use the short naming style but behave like the set-style setters.
        return put("picId", picId);
    }

    public EventBuilder adEvent(String adEvent) {
        return put("adEvent", adEvent);
    }

    public EventBuilder setSoundState(String soundState) {
        return put("soundState", soundState);
    }

    public EventBuilder setRequestType(String requestType) {
        return put("requestType", requestType);
    }

    public EventBuilder setStartMode(String startMode) {
        return put("startMode", startMode);
    }

    public EventBuilder setStartType(String startType) {
        return put("startType", startType);
    }

    public EventBuilder withTrigger(String trigger) {
        // withTrigger is the only setter that writes "trigger".
        return put("trigger", trigger);
    }

    // 距上次展示开屏广告的毫秒数
    public EventBuilder withSinceCoveryTime(String sinceCoveryTime) {
        // The caller supplies the elapsed milliseconds as text; nothing here reads a clock.
        return put("sinceCoveryTime", sinceCoveryTime);
    }

    // 距上次展示插屏广告的毫秒数
    public EventBuilder withSinceInterstitialTime(String sinceInterstitialTime) {
        return put("sinceInterstitialTime", sinceInterstitialTime);
    }

    // 是否带上用户标识
    public EventBuilder setRequestUid(boolean requestUid) {
        // String.valueOf turns the flag into "true" or "false", so unlike the String setters this
        // one can never clear the key.
        return put("requestUid", String.valueOf(requestUid));
    }
}
