/*
 * Lets the user pick up to four upload categories from a list loaded through the Api, and reports
 * the choice when the dialog closes. onCreateDialog starts the load with this fragment as
 * callback; success turns the result into CategoryItem entries and rebuilds the container with a
 * hint line followed by one checkbox row per category. Each checkbox change updates a shared
 * counter and id list, then enables or disables the other boxes. onDismiss joins the checked
 * labels into one string and passes it with the id list to the IOnDismiss given at creation. The
 * window is resized from the screen size on each resume and orientation change.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.CategoryItem;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.utils.DeviceChecker;

public class UploadCategoriesChooserDialog extends DialogFragment implements Api.Vbox7Callback<ItemsList>, View.OnClickListener {

    private LinearLayout categoryContainer;
    private IOnDismiss iOnDismiss;
    /**
     * Number of checked boxes; together with checkBoxesIds it is changed only by the checkbox
     * listeners, and it drives the four-box limit.
     */
    private int checkCounter;
    /**
     * Category ids in the order their boxes were checked; an id is removed again when its box is
     * unchecked.
     */
    private ArrayList<Integer> checkBoxesIds = new ArrayList<>();

    /**
     * The callback is kept in a field, not in the fragment arguments.
     */
    public static UploadCategoriesChooserDialog createInstance(IOnDismiss iOnDismiss){
        UploadCategoriesChooserDialog fragment = new UploadCategoriesChooserDialog();
        fragment.setiOnDismiss(iOnDismiss);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog v = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature only takes effect before the dialog content is set, so the window
        // is styled here on the freshly created dialog.
        setDialogWindow(v);
        // The result arrives in success or failure; success writes into categoryContainer, which
        // onCreateView sets.
        Api.instance().loadCategories(this);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_upload_categories_dialog, container, false);
        categoryContainer = v.findViewById(R.id.cats_container);
        ImageButton buttonCloseWindow = v.findViewById(R.id.options_close);
        buttonCloseWindow.setOnClickListener(this);
        return v;
    }

    public void setDialogWindow(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_PROGRESS);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        int orientation = getContext().getResources().getConfiguration().orientation;
        changeWidnowSize(orientation);
    }

    private void changeWidnowSize(int orientation) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        float multiply;
        // Example: a phone in portrait with a 1080 x 1920 display gets multiply 0.8, so the window
        // becomes 864 wide and 1728 (90% of 1920) high; tablets use the smaller factors.
        if (DeviceChecker.isTablet(getContext())) {
            multiply = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.7f;
        } else {
            multiply = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.6f : 0.8f;
        }
        int finalWidth = (int) (width * multiply);
        int finalHeight = (int) (height * 0.9f);
        getDialog().getWindow().setLayout(finalWidth, finalHeight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeWidnowSize(newConfig.orientation);
    }

    @Override
    public void success(ItemsList items) {
        List<CategoryItem> categoryItemList = new ArrayList<>();
        // Every item has to be a CategoryItem; the cast through Item throws for any other type.
        for (int i = 0; i < items.getItems().size(); i++) {
            CategoryItem categoryItem = (CategoryItem) (Item) items.getItems().get(i);
            categoryItemList.add(categoryItem);
        }
        addSocialNetworRow(categoryItemList);
    }

    public void addSocialNetworRow(List<CategoryItem> list){
        // A result that arrives after the fragment has detached is dropped.
        if (getContext() == null){
            return;
        }
        // Clearing first makes a repeated load replace the rows instead of appending to them, and
        // the hint view always ends up as child 0.
        categoryContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addSingleTextView(inflater);
        for (CategoryItem item : list) {
            createSocialNetworkRoll(item.getVideoCategoryName(), item.getVideoCategoryId(), inflater);
        }
    }

    private void createSocialNetworkRoll(String name, int id, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.view_categories_single_line, null);
        CheckBox checkBox = v.findViewById(R.id.category_label);
        checkBox.setText(name);
        checkBox.setTag(id);
        // An Integer object is kept so that checkBoxesIds.remove removes this value instead of
        // treating the id as a list index.
        Integer boxId = new Integer(id);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkCounter++;
                    checkBoxesIds.add(boxId);
                }else {
                    checkCounter--;
                    checkBoxesIds.remove(boxId);
                }
                enableOrDisableBoxes();
            }
        });
        // Rows follow the hint view, so they sit at child indexes 1 and up.
        categoryContainer.addView(v);
    }

    private void enableOrDisableBoxes(){
        // Example: checking a fourth box makes the count 4 and disables every unchecked row;
        // unchecking one brings it back to 3 and enables all rows again.
        if (checkCounter >= 4) {
            // Starts at 1 to skip the hint view; each row is expected to be a LinearLayout with
            // its checkbox as first child.
            for (int i = 1; i < categoryContainer.getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) categoryContainer.getChildAt(i);
                CheckBox box = (CheckBox) layout.getChildAt(0);
                if (!box.isChecked()) {
                    box.setEnabled(false);
                }
            }
        } else {
            for (int i = 1; i < categoryContainer.getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) categoryContainer.getChildAt(i);
                CheckBox box = (CheckBox) layout.getChildAt(0);
                box.setEnabled(true);
            }
        }
    }

    private void addSingleTextView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.single_text_view, null);
        TextView textView = view.findViewById(R.id.single_text_view);
        textView.setText(getActivity().getResources().getString(R.string.choose_not_more_then_four_cats));
        categoryContainer.addView(view);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.options_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Example: with Music and Sport checked, in that row order, the loop builds "Music, Sport,
        // " and the last comma and space are cut off, giving "Music, Sport"; with nothing checked
        // the string stays empty and is passed as is.
        String cats = "";
        for (int i = 1; i < categoryContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) categoryContainer.getChildAt(i);
            CheckBox box = (CheckBox) layout.getChildAt(0);
            if(box.isChecked()){
                cats = cats.concat(box.getText()+", ");
            }
        }

        if(!cats.equals("")){
            cats = cats.substring(0, cats.length() - 2);
        }

        // The labels follow row order, while the ids follow the order in which the boxes were
        // checked.
        iOnDismiss.onDismiss(cats, checkBoxesIds);
    }

    public void setiOnDismiss(IOnDismiss iOnDismiss) {
        this.iOnDismiss = iOnDismiss;
    }

    @Override
    public void failure(Api.Vbox7Error error) {
    }

    public interface IOnDismiss{
        void onDismiss(String categories, ArrayList<Integer> ids);
    }
}
