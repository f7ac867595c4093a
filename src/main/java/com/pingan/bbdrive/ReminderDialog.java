/*
 * The text view is looked up once in the constructor, so setContent works at any time after
 * construction, before or after show.
 */
package com.pingan.bbdrive;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Rounded dialog showing one text, set through setContent.
 */
public class ReminderDialog extends Dialog {

    private final TextView mTvContent;

    public ReminderDialog(Context context) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.fragment_dialog);
        mTvContent = (TextView)findViewById(R.id.tv_content);
    }

    public void setContent(String str) {
        mTvContent.setText(str);
    }
}
