/*
 * Lists repair kinds as the children of ll_types; tapping one returns its text to the caller with
 * RESULT_OK and closes the screen.
 */
package com.pingan.bbdrive.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;

/**
 * Step of the repair request: pick the kind of repair; the choice goes back as the "type" extra.
 */
public class RequirementTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_type);
        setBarTitle("需求类型");
        setBarLeftListener();
        // Every direct child gets the listener, so an option added to the layout needs no code
        // here.
        ViewGroup types = findView(R.id.ll_types);
        for (int i = 0; i < types.getChildCount(); i++) {
            types.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Each child must be a TextView for this cast; the extra holds the CharSequence that
        // getText returns.
        data.putExtra("type", ((TextView) v).getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
