/*
 * Confirmation screen after a repair request is sent: it shows its layout, the
 * publish_repair_parity title and the bar's back handling.
 */
package com.pingan.bbdrive.homepage;

import android.os.Bundle;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * The repair request has been sent.
 */
public class PublishedStateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_state);
        setBarTitle(R.string.publish_repair_parity);
        setBarLeftListener();
    }
}
