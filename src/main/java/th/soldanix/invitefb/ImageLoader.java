package th.soldanix.invitefb;

import android.content.Context;

/**
 * The friend pictures' loader: the SDK's ImageLoader does the work.
 */
public class ImageLoader extends com.soldanix.winnersdk.ImageLoader {

	public ImageLoader(Context context) {
		super(context, null);
	}
}
