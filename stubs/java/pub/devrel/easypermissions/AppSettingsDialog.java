/*
 * The builder only fills the dialog's fields before show(), and texts left unset stay null. The
 * negative button only closes the dialog.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Stand-in for easypermissions' AppSettingsDialog (the served 3.0.0 needs AndroidX): a dialog whose
 * positive button opens this app's page in the system settings, for result.
 */
public class AppSettingsDialog {

    private final Activity activity;
    private String title, rationale, positiveButton, negativeButton;
    private int requestCode;

    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    public static class Builder {
        private final AppSettingsDialog dialog;

        public Builder(Activity activity) {
            dialog = new AppSettingsDialog(activity);
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            dialog.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            dialog.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            dialog.negativeButton = text;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            dialog.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return dialog;
        }
    }
}
