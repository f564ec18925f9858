/*
 * A dialog with a message and two buttons, each reporting to its own listener.
 */
package com.privirio.bigcard;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * Clicking a button only calls its listener and does not dismiss the dialog, so a listener that
 * should close it must call dismiss itself. Listeners are read when the click happens, so they may
 * be set or replaced after construction, and a button without one does nothing.
 */
public class SelfDialog extends Dialog {
    private final TextView message;
    private final Button yes, no;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public SelfDialog(Context context) {
        super(context);
        // The layout has to be set before the findViewById calls below, which look up message, yes
        // and no inside it.
        setContentView(R.layout.dialog_self);
        message = findViewById(R.id.message);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        yes.setOnClickListener(v -> {
            if (yesOnclickListener != null) {
                yesOnclickListener.onYesClick();
            }
        });
        no.setOnClickListener(v -> {
            if (noOnclickListener != null) {
                noOnclickListener.onNoClick();
            }
        });
    }

    // flag: 返回鍵能否關閉
    public void setStr(String msg, String yesStr, String noStr, boolean flag) {
        message.setText(msg);
        yes.setText(yesStr);
        no.setText(noStr);
        setCancelable(flag);
    }

    public void setYesOnclickListener(onYesOnclickListener listener) {
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(onNoOnclickListener listener) {
        noOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
