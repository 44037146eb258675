/*
 * Groups the LoadCallback type with the load method that takes one.
 */
package com.gardabex.mansuitphotonew.d;

/**
 * Loads extra suit resources and reports through its callback. MainActivity keeps one in a field
 * that nothing assigns, so load is never reached there.
 */
public class ResourceLoader {

    public interface LoadCallback {
    }

    public void load(LoadCallback callback) {
    }
}
