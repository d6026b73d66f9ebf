/*
 * Row with an autoplay switch that reports each change to the IVideoAutoPlayClickListener supplied
 * by its creator.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.ui.layouts.CustomSwitchView;

public class VideoNextAutoPlayViewHolder extends RecyclerView.ViewHolder {

    private CustomSwitchView btnAutoPlay;
    private IVideoAutoPlayClickListener autoPlayClickListener;

    public VideoNextAutoPlayViewHolder(View view, IVideoAutoPlayClickListener clickListener, boolean isAutoPlayOn) {
        super(view);
        btnAutoPlay = (CustomSwitchView) view.findViewById(R.id.info_option_autoplay);
        // The initial state is set before the listener is attached, so this holder's listener does
        // not report it.
        btnAutoPlay.setChecked(isAutoPlayOn);
        btnAutoPlay.setSwitchListener(autoPlayCheckedChangeListener);
        autoPlayClickListener = clickListener;
    }

    /**
     * Initialised before the constructor body runs, so it is non-null when passed to
     * setSwitchListener; it reads autoPlayClickListener only when the switch changes.
     */
    private CompoundButton.OnCheckedChangeListener autoPlayCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            autoPlayClickListener.onAutoplayClicked(isChecked);
        }
    };

    public interface IVideoAutoPlayClickListener {
        void onAutoplayClicked(boolean isToggledOn);
    }
}
