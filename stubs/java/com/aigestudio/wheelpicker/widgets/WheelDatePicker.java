package com.aigestudio.wheelpicker.widgets;

/**
 * Stand-in for the WheelPicker library's date wheel (not served by a registry here): the app only
 * declares a field of this type and never creates one.
 */
public class WheelDatePicker {
}
