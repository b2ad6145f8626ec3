/*
 * Turns single taps on a view into calls to onClick, which is empty here, so a subclass supplies
 * the action.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a single tap into a call to onClick().
 */
public class OnTouchListenerController implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnTouchListenerController(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes onTouch return true on ACTION_DOWN, so the view keeps
				// sending the rest of the gesture; otherwise onSingleTapUp would not fire.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onClick();
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void onClick() {
	}
}
