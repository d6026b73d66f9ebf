/*
 * Collects upload details for a video file and passes them to Vbox7UploadService.uploadVideo. The
 * file path, video date and upload action are read from the arguments in onCreate, and read again
 * in update when the activity reuses the instance. initViews builds one radio button per
 * UserItemsAccessType and tags each button with its enum value, so submitForm can read the chosen
 * type back from the checked button. The category chooser dialog returns through onDismiss, and
 * its names and ids are kept in fields that outlive view rebuilds. submitForm validates the title,
 * starts the upload, hides the keyboard and goes back.
 */
package main.java.com.vbox7.ui.fragments.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.models.enums.UserItemsAccessType;
import main.java.com.vbox7.services.upload.Vbox7UploadService;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.fragments.dialogs.UploadCategoriesChooserDialog;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.ValidationHelper;

/**
 * Details form for a picked or recorded video: title, description, tags, age restriction, access
 * type and categories. Submitting hands everything to Vbox7UploadService, which uploads in the
 * background, and goes back. Opened by UploadVideoFragment with "filepath", "video_date" and
 * "upload_action" in its arguments.
 */
public class UploadVideoDetailFragmentHolder extends AbstractFragment implements UploadCategoriesChooserDialog.IOnDismiss {

    /**
     * filePath and uploadAction are passed unchanged to the upload service, while videoDate is
     * only displayed; a key missing from the arguments leaves its field null.
     */
    private String filePath;
    private String videoDate;
    private String uploadAction;

    private EditText titleField;
    private EditText descriptionField;
    private EditText tagsField;
    private CheckBox ageRestrictedCheckbox;
    private RadioGroup accessTypeGroup;
    private TextView categoriesText;
    private TextView videoDateText;
    private TextView submitButton;

    /**
     * Category ids in the order they were checked, joined with "," when sent. Empty when none
     * were chosen.
     */
    private ArrayList<Integer> categoryIds = new ArrayList<>();
    /**
     * Starts empty, so the isEmpty checks in initViews and onDismiss have a value to test before
     * any choice is made.
     */
    private String categoryNames = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read before any view exists, so initViews and showVideoDate already
        // see them.
        readArguments(getArguments());
    }

    /**
     * BaseDrawerActivity reuses an open instance and passes the new arguments here.
     */
    @Override
    public void update(Bundle args, Context context) {
        super.update(args, context);
        // A null or empty bundle keeps the previous values. The form fields are never reset here;
        // only the date view is refreshed.
        if (args != null && !args.isEmpty()) {
            readArguments(args);
            showVideoDate();
        }
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            filePath = args.getString("filepath");
            videoDate = args.getString("video_date");
            uploadAction = args.getString("upload_action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_video_detail_fragment, container, false);

        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((BaseDrawerActivity) context).initActionBar(myToolbar);
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);
        ((BaseDrawerActivity) context).showActionBarTitle(getResources().getString(R.string.upload_acitivity_title));
        ((BaseDrawerActivity) context).setOnTouchToCloseSoftKeyboard(view);

        initViews(view);
        TagManagerUtil.pushOpenScreenEvent(context, "Video Upload Details");
        return view;
    }

    private void initViews(View view) {
        titleField = (EditText) view.findViewById(R.id.upload_title);
        descriptionField = (EditText) view.findViewById(R.id.upload_description);
        tagsField = (EditText) view.findViewById(R.id.upload_tags);
        ageRestrictedCheckbox = (CheckBox) view.findViewById(R.id.upload_age_restricted);
        accessTypeGroup = (RadioGroup) view.findViewById(R.id.upload_access_type);
        categoriesText = (TextView) view.findViewById(R.id.upload_categories);
        videoDateText = (TextView) view.findViewById(R.id.upload_video_date);
        submitButton = (TextView) view.findViewById(R.id.upload_submit);

        // One radio button per access type, in enum order; public is checked at first.
        for (UserItemsAccessType accessType : UserItemsAccessType.values()) {
            RadioButton radioButton = new RadioButton(getContext());
            // RadioGroup.check selects a button by id, so every button created here needs a unique
            // id.
            radioButton.setId(View.generateViewId());
            radioButton.setText(getResources().getString(accessType.getTextResource()));
            // The enum value stored as the tag is what submitForm casts back to
            // UserItemsAccessType.
            radioButton.setTag(accessType);
            accessTypeGroup.addView(radioButton);
            if (accessType == UserItemsAccessType.PUBLIC) {
                accessTypeGroup.check(radioButton.getId());
            }
        }

        categoriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment passes itself to the dialog, and the dialog reports the chosen
                // categories back through onDismiss.
                UploadCategoriesChooserDialog.createInstance(UploadVideoDetailFragmentHolder.this)
                        .show(getActivity().getSupportFragmentManager(), UploadCategoriesChooserDialog.class.getCanonicalName());
            }
        });
        // Names chosen before the view was rebuilt are shown again.
        if (!categoryNames.isEmpty()) {
            categoriesText.setText(categoryNames);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        titleField.requestFocus();
        showVideoDate();
    }

    private void showVideoDate() {
        // The view is null when update arrives before onCreateView has run; showVideoDate is
        // called again from initViews once the view exists.
        if (videoDateText != null) {
            if (TextUtils.isEmpty(videoDate)) {
                videoDateText.setVisibility(View.GONE);
            } else {
                videoDateText.setText(videoDate);
                videoDateText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(String categories, ArrayList<Integer> ids) {
        // Each dialog starts with nothing checked, so its result replaces the earlier choice.
        categoryNames = categories;
        // The ids are copied into a new list that this fragment owns.
        categoryIds = new ArrayList<>(ids);
        if (categoriesText != null) {
            if (categoryNames.isEmpty()) {
                // An empty choice clears the shown text instead of showing an empty string.
                categoriesText.setText(null);
            } else {
                categoriesText.setText(categoryNames);
            }
        }
    }

    /**
     * The title is the one required field: it must be longer than VIDEO_TITLE_LENGTH characters.
     */
    private boolean isFormValid() {
        // The title is trimmed first, so a title made only of spaces becomes "" and is checked as
        // empty.
        if (!ValidationHelper.isStringToTheLengthOf(titleField.getText().toString().trim(), ValidationHelper.VIDEO_TITLE_LENGTH)) {
            // The error is shown on the title field itself as well as in the summary dialog.
            titleField.setError(getResources().getString(R.string.upload_title_short_msg));
            DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                    getResources().getString(R.string.generic_error_ttl), getResources().getString(R.string.form_not_correct), null, false, null);
            return false;
        }
        return true;
    }

    private void submitForm() {
        if (!isFormValid()) {
            return;
        }

        // PUBLIC is the fallback when no button is checked, because findViewById then finds no
        // view.
        UserItemsAccessType accessType = UserItemsAccessType.PUBLIC;
        View checked = accessTypeGroup.findViewById(accessTypeGroup.getCheckedRadioButtonId());
        if (checked != null) {
            accessType = (UserItemsAccessType) checked.getTag();
        }

        // The application context is used because this screen closes right after the call, while
        // the upload continues without it.
        Vbox7UploadService.uploadVideo(context.getApplicationContext(),
                filePath,
                titleField.getText().toString().trim(),
                descriptionField.getText().toString().trim(),
                tagsField.getText().toString().trim(),
                ageRestrictedCheckbox.isChecked(),
                accessType.getIdentifier(),
                uploadAction,
                TextUtils.join(",", categoryIds));

        // The keyboard is hidden before going back, so it does not stay over the previous screen.
        hideKeyboard();
        performBackPressed();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // The keyboard is hidden only when the service is available and a view has focus.
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
