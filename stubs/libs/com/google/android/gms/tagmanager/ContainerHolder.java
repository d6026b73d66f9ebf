// Stand-in for the Tag Manager (v4) ContainerHolder, written for this project from its callers
// (BaseDrawerActivity, ContainerHolderSingleton). TagManager.loadContainerPreferNonDefault makes it.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;

public interface ContainerHolder extends Result {

    interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    /** The loaded container, or null when loading failed (see getStatus()). */
    Container getContainer();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    /** Loads the container again and hands the new one to the ContainerAvailableListener. */
    void refresh();
}
