package com.pingan.bbdrive.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.bbdrive.BaseFragment;
import com.pingan.bbdrive.R;

/**
 * The message-centre tab of MainActivity1.
 */
public class MessageMainFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_message_main, container, false);
        setBarTitle(R.string.msg_list);
        setBarLeftVisibility(View.INVISIBLE);
        return mRootView;
    }
}
