// Stand-in for the WeWork SDK's message base: each message travels as a Bundle of its public fields.
package com.tencent.wework.api.model;

import android.os.Bundle;

import java.lang.reflect.Field;

public abstract class BaseMessage {
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("_wwapi_type", getClass().getName());
        for (Field field : getClass().getFields()) {
            try {
                Object value = field.get(this);
                bundle.putString(field.getName(), value == null ? null : value.toString());
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        return bundle;
    }
}
