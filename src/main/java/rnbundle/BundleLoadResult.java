package rnbundle;

import com.facebook.react.ReactInstanceManager;

/** What BundleCache.load found: the instance, the bundle's script and meta, and readiness. */
public class BundleLoadResult {
    public ReactInstanceManager manager;
    public String source;
    public String metaPath;
    public boolean ready;
}
