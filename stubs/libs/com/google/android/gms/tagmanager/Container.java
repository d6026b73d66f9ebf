// Stand-in for the Tag Manager (v4) Container, written for this project from its callers
// (ContainerHolderSingleton, BaseDrawerActivity): it keeps the function-call callbacks registered with it.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class Container {

    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    private final Map<String, FunctionCallMacroCallback> macroCallbacks = new HashMap<>();
    private final Map<String, FunctionCallTagCallback> tagCallbacks = new HashMap<>();

    Container() {
    }

    public void registerFunctionCallMacroCallback(String customMacroName, FunctionCallMacroCallback callback) {
        macroCallbacks.put(customMacroName, callback);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        tagCallbacks.put(customTagName, callback);
    }

    /** The macro callback registered under that name, or null. */
    public FunctionCallMacroCallback getFunctionCallMacroCallback(String customMacroName) {
        return macroCallbacks.get(customMacroName);
    }

    /** The tag callback registered under that name, or null. */
    public FunctionCallTagCallback getFunctionCallTagCallback(String customTagName) {
        return tagCallbacks.get(customTagName);
    }
}
