package th.soldanix.invitefb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a message box on the given activity that back or an outside tap cannot close, because of
 * setCancelable(false), so its one button, which dismisses it, is the only way out.
 */
public class CustomAlertDialog {

	/**
	 * a message with one button that closes it
	 */
	public void customAlertDialog(Activity activity, String strMessage, String strButtonText) {
		new AlertDialog.Builder(activity)
				.setMessage(strMessage)
				.setCancelable(false)
				.setPositiveButton(strButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
