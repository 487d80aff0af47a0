// Stand-in for Umeng push's message entity (com.umeng.umsdk:push, not usable here): the JSON a
// message arrives as, with the SDK's keys (display_type, body.title/text/ticker/custom/after_open).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String after_open;

    private final JSONObject raw;

    public UMessage(JSONObject json) {
        raw = json;
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        custom = body.optString("custom");
        after_open = body.optString("after_open", "go_app");
    }

    public JSONObject getRaw() {
        return raw;
    }

    public String getCustom() {
        return custom;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return text;
    }
}
