/*
 * Commits fragment transactions so that a commit does not throw just because the activity has
 * already saved its state. When the FragmentManager reports isStateSaved, commitAllowingStateLoss
 * is used; otherwise a normal commit runs. commit finishes a transaction the caller built, while
 * the other three methods first build their own replace, remove or add transaction. Every method
 * is static synchronized, so calls from several threads run one at a time on the class lock.
 */
package main.java.com.vbox7.utils;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransactionHelper {

    public static synchronized void commit(FragmentManager fm, FragmentTransaction fragmentTransaction) {
        // A plain commit after state saving throws IllegalStateException; the lossy commit still
        // runs but is not part of the saved state.
        if (fm.isStateSaved()) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
    }

    public static synchronized void replaceFragment(FragmentManager fm, int containerId, Fragment fragment, String fragmentTag) {
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment, fragmentTag);

        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public static synchronized void removeFragmant(FragmentManager fm, Fragment fragmentToRemove) {
        final FragmentTransaction ft = fm.beginTransaction();

        ft.remove(fragmentToRemove);
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public static synchronized void loadFragment(FragmentManager fm,
                                                 Fragment fragment,
                                                 FrameLayout container,
                                                 String fragmentTag,
                                                 boolean shouldAddOnTop) {
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Adding keeps fragments already in the container beneath the new one; replacing removes
        // them first.
        if (shouldAddOnTop) {
            ft.add(container.getId(), fragment, fragmentTag);
        } else {
            ft.replace(container.getId(), fragment, fragmentTag);
        }

        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

}
