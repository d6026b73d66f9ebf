package main.java.com.vbox7.api.models.tagmenager;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

import java.util.Map;

/**
 * This is a singleton class that contains methods for managing an instance {@link ContainerHolder}
 * object. The ContainerHolderSingleton class has static methods for getting and setting an active
 * {@link ContainerHolder} instance. It also contains the methods needed to respond when a container
 * finishes loading. Lastly, the ContainerHolderSingleton class contains static implementations of
 * {@link FunctionCallMacroCallback}s and {@link FunctionCallTagCallback}s. The callbacks are
 * registered with the {@link Container}, and get called when a macro or tag of a registered
 * name is executed.
 */
public class ContainerHolderSingleton {
  /**
   * Shared holder; null until setContainerHolder is called.
   */
  private static ContainerHolder containerHolder;

  /**
   * Private so the class is used only through its static members.
   */
  private ContainerHolderSingleton() {
  }

  public static ContainerHolder getContainerHolder() {
    return containerHolder;
  }

  public static void setContainerHolder(ContainerHolder c) {
    containerHolder = c;
  }

  public static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
      // Register the custom callbacks once the container becomes available.
      Container container = containerHolder.getContainer();
      registerCallbacksForContainer(container);
    }

    /**
     * Each macro name gets its own CustomMacroCallback instance, so the custom_macro1 counter is
     * never shared. These names must match those tested in getValue, or that call throws
     * IllegalArgumentException.
     */
    public static void registerCallbacksForContainer(Container container) {
      container.registerFunctionCallMacroCallback("custom_macro1", new CustomMacroCallback());
      container.registerFunctionCallMacroCallback("custom_macro2", new CustomMacroCallback());
      container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
    }
  }

  private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
    /**
     * Per-instance count, not synchronized.
     */
    private int numCalls;

    @Override
    public Object getValue(String name, Map<String, Object> parameters) {
      if ("custom_macro1".equals(name)) {
        // Pre-increment, so the first call returns 1.
        return ++numCalls;
      } else if ("custom_macro2".equals(name)) {
        // key1 must be a Long and key2 a decimal string: key1 17L and key2 "5" give 2. A "0" key2
        // throws ArithmeticException.
        return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
      } else {
        throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
      }
    }
  }

  private static class CustomTagCallback implements Container.FunctionCallTagCallback {
    @Override
    public void execute(String tagName, Map<String, Object> parameters) {

    }
  }
}
