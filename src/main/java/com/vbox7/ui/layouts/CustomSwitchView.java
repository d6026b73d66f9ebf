/*
 * Row pairing a text description with a SwitchCompat, inflated from the switch_button layout. The
 * getters and setters forward to those two views and fall back to an empty string or false when a
 * view was not found.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vbox7.R;

public class CustomSwitchView extends RelativeLayout {

    private TextView description;
    private SwitchCompat switchButton;

    public CustomSwitchView(Context context) {
        super(context);
        init();
    }

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.switch_button, this);

        description = ((TextView) findViewById(R.id.switch_description));

        switchButton = ((SwitchCompat) findViewById(R.id.switch_btn));

        // Forces the switch fully opaque once inflated.
        switchButton.setAlpha(1.0f);

        // Starts with no change listener; callers attach one with setSwitchListener.
        setSwitchListener(null);
    }

    public void setDescription(String descriptionText){
        if(description != null){
            description.setText(descriptionText);
        }
    }

    public String getDescription(){
        return description != null ? description.getText().toString() : "";
    }

    public void setChecked(boolean isChecked){
        if(switchButton != null){
            switchButton.setChecked(isChecked);
        }
    }

    public boolean isChecked(){
        return switchButton != null ? switchButton.isChecked() : false;
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        if(switchButton != null){
            switchButton.setOnCheckedChangeListener(listener);
        }
    }

    public void changeSwitchState(boolean enable) {
        // Disabling blocks user toggling; setChecked still changes the state.
        switchButton.setEnabled(enable);
    }


}
