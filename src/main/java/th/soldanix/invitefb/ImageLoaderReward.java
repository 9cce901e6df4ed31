package th.soldanix.invitefb;

import android.content.Context;

/**
 * The gift pictures' loader: the SDK's ImageLoader does the work.
 */
public class ImageLoaderReward extends com.soldanix.winnersdk.ImageLoader {

	public ImageLoaderReward(Context context) {
		super(context, null);
	}
}
