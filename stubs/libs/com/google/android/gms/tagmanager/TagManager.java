// Stand-in for the Tag Manager (v4) TagManager, written for this project from its callers
// (BaseDrawerActivity, TagManagerUtil): the container is read from the app's raw resource only,
// and the result is handed over at once; nothing is fetched from a network.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Loads the container shipped as the raw resource defaultContainerResourceId (the id is not used). */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        RawContainerHolder holder = new RawContainerHolder(context, defaultContainerResourceId);
        holder.load();
        return new ReadyResult<ContainerHolder>(holder);
    }

    private static final class RawContainerHolder implements ContainerHolder {
        private final Context context;
        private final int rawResourceId;
        private Container container;
        private Status status;
        private ContainerAvailableListener listener;

        RawContainerHolder(Context context, int rawResourceId) {
            this.context = context;
            this.rawResourceId = rawResourceId;
        }

        /** Reads the raw resource through; a missing or unreadable one is a failed load. */
        boolean load() {
            try (InputStream in = context.getResources().openRawResource(rawResourceId)) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // read to the end
                }
                container = new Container();
                status = Status.RESULT_SUCCESS;
                return true;
            } catch (Resources.NotFoundException | IOException e) {
                status = new Status(CommonStatusCodes.INTERNAL_ERROR);
                return false;
            }
        }

        @Override
        public Container getContainer() {
            return container;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public void setContainerAvailableListener(ContainerAvailableListener listener) {
            this.listener = listener;
        }

        @Override
        public void refresh() {
            if (load() && listener != null) {
                listener.onContainerAvailable(this, context.getResources().getResourceEntryName(rawResourceId));
            }
        }
    }

    /** A result that is there from the start: a callback gets it at once. */
    private static final class ReadyResult<R extends Result> extends PendingResult<R> {
        private final R result;

        ReadyResult(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }
}
