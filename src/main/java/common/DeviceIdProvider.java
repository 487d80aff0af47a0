package common;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * OAID, UDID and VAID from the device's identifier service (com.android.id.impl.IdProviderImpl,
 * present in the framework of MSA-compliant ROMs). Each id is null when the service is absent or
 * gives none.
 */
public final class DeviceIdProvider {
    private final Context context;
    private final Object provider;

    private DeviceIdProvider(Context context, Object provider) {
        this.context = context;
        this.provider = provider;
    }

    public static DeviceIdProvider create(Context context) {
        Object provider = null;
        try {
            provider = Class.forName("com.android.id.impl.IdProviderImpl").getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError ignored) {
            // not an MSA ROM
        }
        return new DeviceIdProvider(context.getApplicationContext(), provider);
    }

    /** OAID. */
    public String getPrimaryId() {
        return read("getOAID");
    }

    /** UDID. */
    public String getSecondaryId() {
        return read("getUDID");
    }

    /** VAID. */
    public String getTertiaryId() {
        return read("getVAID");
    }

    private String read(String getter) {
        if (provider == null) {
            return null;
        }
        try {
            Method method = provider.getClass().getMethod(getter, Context.class);
            Object id = method.invoke(provider, context);
            return id == null || id.toString().isEmpty() ? null : id.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
