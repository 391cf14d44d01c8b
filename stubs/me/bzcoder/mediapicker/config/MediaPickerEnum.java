// Stand-in for SmartMediaPicker's picker types (me.bzcoder.mediapicker).
package me.bzcoder.mediapicker.config;

public enum MediaPickerEnum {
    CAMERA
}
