/*
 * Binds one on/off user setting to a label, a description and a switch. Toggling the switch sends
 * the new value to the server through Api. The stored OptionItem changes only after the server
 * succeeds. On failure the switch is redrawn from the stored value, so the UI snaps back to what
 * the server last accepted.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.OptionItem;

/**
 * RecyclerView ViewHolder for settings screen.
 */
public class OptionViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView label;
    private TextView description;
    private Switch settingSwitch;

    /**
     * The item currently bound. The switch listener reads it, so after a rebind a pending callback
     * acts on the newer item.
     */
    private OptionItem optionItem;

    public OptionViewHolder(View view, Context context) {
        super(view);

        this.context = context;

        label = (TextView) view.findViewById(R.id.setting_label);
        description = (TextView) view.findViewById(R.id.setting_description);
        settingSwitch = (Switch) view.findViewById(R.id.setting_switch);
    }

    public void updateView(OptionItem item) {
        optionItem = item;
        label.setText(item.getName());
        description.setText(item.getDescription());
        updateSwitch(item.getValue());
    }

    /**
     * The listener is detached before setChecked so that setting the state during a bind, or a
     * rollback after failure, does not fire another server request. Only 1 counts as on; any other
     * value shows as off.
     */
    private void updateSwitch(int value) {
        settingSwitch.setOnCheckedChangeListener(null);
        settingSwitch.setChecked(value == 1);
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (optionItem != null) {
                    // The new value is flipped from the stored value, not taken from isChecked.
                    // With a stored 0 the request sends 1 (and 1 gives 0), whatever the switch
                    // shows.
                    final int newValue = (optionItem.getValue() == 0) ? 1 : 0;
                    Api.instance().setUserSettings(optionItem.getId(), newValue, new Api.Vbox7Callback<Message>() {

                        @Override
                        public void success(Message message) {
                            optionItem.setValue(newValue);
                            Toast.makeText(context, message.getTextBg(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void failure(Api.Vbox7Error error) {
                            // Reapplies the unchanged stored value, for example 0, which unchecks
                            // the switch again without a new request because updateSwitch detaches
                            // the listener first.
                            updateSwitch(optionItem.getValue());
                        }
                    });
                }
            }
        });
    }
}
