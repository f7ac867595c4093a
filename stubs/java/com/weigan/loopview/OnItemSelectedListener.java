package com.weigan.loopview;

/**
 * Stand-in for the LoopView library's listener (not served by a registry here): the index the
 * wheel settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
