package com.pingan.bbdrive;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Rounded dialog showing one text. Despite its name, setContext sets that text, not a Context.
 */
public class ReminderDialog extends Dialog {

    private final TextView mTvContext;

    public ReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.fragment_dialog);
        mTvContext = (TextView)findViewById(R.id.tv_content);
    }

    public void setContext(String str) {
        mTvContext.setText(str);
    }
}
