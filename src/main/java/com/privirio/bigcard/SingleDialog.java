/*
 * A dialog with a message and one button (確定) that reports to its listener.
 */
package com.privirio.bigcard;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * As in SelfDialog, the click only calls the listener and leaves dismissing to it; the button is
 * looked up once and not kept in a field.
 */
public class SingleDialog extends Dialog {
    private final TextView message;
    private onYesOnclickListener yesOnclickListener;

    public SingleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_single);
        message = findViewById(R.id.message);
        findViewById(R.id.yes).setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesClick();
            }
        });
        // Set once here, so neither the back key nor a touch outside dismisses it; only code can
        // close it.
        setCancelable(false);
    }

    public void setStr(String msg) {
        message.setText(msg);
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        yesOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
