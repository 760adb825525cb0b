/*
 * Stand-in for android.support.v7.app.AlertDialog (Android support library v7 appcompat, not on
 * Maven Central). Only the Builder calls the app makes are here; each one hands on to the
 * framework's android.app.AlertDialog.Builder, so the dialogs really show and their buttons and
 * items call the app's listeners.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {

    private AlertDialog() {
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setView(View view) {
            builder.setView(view);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Builds and shows the framework dialog (the callers do not keep it). */
        public android.app.AlertDialog show() {
            // This returns the framework dialog, while the support library's show() returns its
            // own AlertDialog.
            return builder.show();
        }
    }
}
