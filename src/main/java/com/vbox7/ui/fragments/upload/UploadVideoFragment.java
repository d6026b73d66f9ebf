/*
 * Shows the video upload screen, where the user picks a source (camera capture or gallery picker)
 * and the chosen video is handed on to the upload detail screen. A button click checks a storage
 * permission and then either starts the matching system intent or requests the permission, and the
 * permission callback starts the same intent. onActivityResult receives the returned content Uri,
 * uploadRecordedVideo turns it into a file path and a creation date, and these are passed in a
 * Bundle to the next fragment. The host activity must be a BaseDrawerActivity, because the
 * toolbar, title and navigation calls cast the context to it.
 */
package main.java.com.vbox7.ui.fragments.upload;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.vbox7.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.UploadFileUtils;

/**
 * Fragment for uploading videos
 */
public class UploadVideoFragment extends AbstractFragment {
    /**
     * Camera intent identifier
     */
    private static final int RQ_CODE_CAMERA = 1000;

    /**
     * Gallery intent identifier
     */
    private static final int RQ_CODE_GALLERY = 2000;

    /**
     * Permission write to external storage request identifier
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 55898;

    /**
     * Permission read from external storage request identifier
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 55899;

    /**
     * Upload from camera view
     */
    private TextView uploadFromCameraButton;

    /**
     * Upload from gallery view
     */
    private TextView uploadFromGalleryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so a picker result still
        // reaches the same object after rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_video_fragment, container, false);

        // Each cast to BaseDrawerActivity throws ClassCastException if the fragment is hosted by
        // any other activity.
        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseDrawerActivity) context).initActionBar(myToolbar);
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);

        // The camera option is found under the submitRegistrationText id in upload_video_fragment.
        uploadFromCameraButton = (TextView) view.findViewById(R.id.submitRegistrationText);
        uploadFromCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromCamera();
            }
        });

        uploadFromGalleryButton = (TextView) view.findViewById(R.id.upload_from_gallery_text);
        uploadFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromGallery();
            }
        });

        String title = getResources().getString(R.string.upload_acitivity_title);
        ((BaseDrawerActivity) context).showActionBarTitle(title);
        TagManagerUtil.pushOpenScreenEvent(context, "Video Upload");
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each request code starts the intent of the button that asked for it: camera asks for
        // READ and gallery asks for WRITE, so the cases map READ to the camera intent and WRITE to
        // the gallery chooser.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                startActivityForResult(Intent.createChooser(getGalleryIntent(), "Select Video"), RQ_CODE_GALLERY);
                break;
            }
            case PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                startActivityForResult(getCameraIntent(), RQ_CODE_CAMERA);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so a button is disabled when no installed activity can
        // handle its intent, and it becomes usable again once such an app appears.
        uploadFromCameraButton.setEnabled(checkIfIntentIsAvailable(getCameraIntent()));
        uploadFromGalleryButton.setEnabled(checkIfIntentIsAvailable(getGalleryIntent()));
    }

    /**
     * Starts the camera intent straight away when READ_EXTERNAL_STORAGE is already granted;
     * otherwise it requests that permission and leaves the launch to onRequestPermissionsResult.
     */
    public void startFromCamera()
    {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            startActivityForResult(getCameraIntent(), RQ_CODE_CAMERA);
        }
    }

    /**
     * Same flow as startFromCamera, but it gates on WRITE_EXTERNAL_STORAGE and opens the gallery
     * picker inside a chooser titled "Select Video".
     */
    private void startFromGallery()
    {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            startActivityForResult(Intent.createChooser(getGalleryIntent(), "Select Video"), RQ_CODE_GALLERY);
        }
    }

    private Intent getGalleryIntent() {
        Intent i = new Intent();
        i.setType("video/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        return i;
    }

    private Intent getCameraIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RQ_CODE_CAMERA:
            case RQ_CODE_GALLERY: {
                // Any result other than RESULT_OK shows the canceled toast, while an OK result
                // with no data Uri ends silently.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        // The request code records which source produced the video, and this is
                        // forwarded as upload_action.
                        String uploadAction = requestCode == RQ_CODE_CAMERA ? "camera" : "gallery";
                        uploadRecordedVideo(data.getData(), uploadAction);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.upload_select_video_canceled), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Returns true only when some activity resolves for the intent under MATCH_DEFAULT_ONLY, which
     * is the category that startActivity uses.
     */
    private boolean checkIfIntentIsAvailable(Intent intent) {
        PackageManager packageManager = getActivity().getPackageManager();

        ResolveInfo resolveInfo = packageManager
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                return true;
        }

        return false;
    }

    private void toastNotFound() {
        Toast.makeText(getActivity(), getResources().getString(R.string.upload_select_file_not_found), Toast.LENGTH_SHORT).show();
    }

    private void uploadRecordedVideo(Uri selectedVideoGalleryUri, String uploadAction) {
        String videoPath;
        try {
            // Path resolution, a null path or a missing file all end in the same not-found toast
            // and stop before any navigation.
            videoPath = UploadFileUtils.getPath(getActivity(), selectedVideoGalleryUri);
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                toastNotFound();
                return;
            }
        } catch (Exception e) {
            toastNotFound();
            return;
        }

        // The date comes from the Uri's metadata, not from the file, and is "" when it cannot be
        // read.
        String videoDate = getVideoCreatedDate(selectedVideoGalleryUri);

        // The detail fragment reads the keys filepath, video_date and upload_action, so renaming
        // any key breaks that hand-off.
        Bundle args = new Bundle();
        args.putString("filepath", videoPath);
        args.putString("video_date", videoDate);
        args.putString("upload_action", uploadAction);

        ((BaseDrawerActivity) context).openFragment(UploadVideoDetailFragmentHolder.class.getCanonicalName(), args);
    }

    /**
     * Returns the formatted creation date, or "" when the content cannot be opened, the metadata
     * has no date or it does not start with "yyyyMMdd".
     */
    private String getVideoCreatedDate(Uri videoUri) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws a RuntimeException for content it cannot open; the retriever is
            // still released before giving up so its native resources are freed.
            metaRetriever.setDataSource(this.getContext(), videoUri);
        } catch (RuntimeException e) {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
            return "";
        }

        // Reads the date before release, because a released retriever cannot be queried.
        String mediaDate = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        try {
            metaRetriever.release();
        } catch (Exception e) {
        }

        if (mediaDate != null) {
            try {
                // parse(String) reads only from the start of the text and ignores trailing
                // characters, so a metadata value that begins with eight year, month and day
                // digits followed by a time part still parses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(mediaDate);

                return DateUtil.getDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return "";
    }
}
