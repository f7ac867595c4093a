package com.pingan.bbdrive.homepage;

import android.os.Bundle;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * The address book: the user's contacts, each of whom can be followed.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setBarTitle("通讯录");
        setBarLeftListener();
    }
}
