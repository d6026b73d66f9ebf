/*
 * A ListView that ignores drags and cancels a tap when the finger lifts over a different row from
 * the one it touched down on.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

public class VideoResolutionListView extends ListView {
	private int mPosition;
	private ViewGroup.LayoutParams params;
	private int oldCount = 0;
	private int oldWidth = 0;

	public VideoResolutionListView(Context context) {
		super(context);
	}

	public VideoResolutionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoResolutionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// The row recorded on ACTION_DOWN is compared on ACTION_UP. A mismatch clears the pressed
		// state and consumes the event, so no item click fires. MOVE events are consumed outright,
		// so the list never sees them and does not scroll.
		switch (motionEvent.getActionMasked() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
				return super.dispatchTouchEvent(motionEvent);
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_UP:
				if (pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()) != mPosition) {
					setPressed(false);
					this.invalidate();
					return true;
				} else {
					super.dispatchTouchEvent(motionEvent);
				}
		}
		return super.dispatchTouchEvent(motionEvent);
	}
}
