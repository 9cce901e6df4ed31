package th.soldanix.invitefb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells its listener when its height shrinks for the soft keyboard and when it grows back.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
	private Listener listener;

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && oldh != 0 && h != oldh) {
			listener.onSoftKeyboardShown(h < oldh);
		}
	}
}
