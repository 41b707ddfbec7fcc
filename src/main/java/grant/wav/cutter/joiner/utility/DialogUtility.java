/*
 * Holds the only dialog helper, used by the cutter to report each failed form check; it keeps no
 * state and returns without waiting for the user.
 */
package grant.wav.cutter.joiner.utility;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtility {

    /**
     * Tells the user of a mistake: the message and an OK button that closes the dialog.
     */
    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
