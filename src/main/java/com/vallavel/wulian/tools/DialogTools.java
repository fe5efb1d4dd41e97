/*
 * Builds an alert dialog with a title, a message and one button, without showing it. The null
 * listener means the button only closes the dialog, and the caller must call show().
 */
package com.vallavel.wulian.tools;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示框
 */
public class DialogTools {

    public AlertDialog.Builder dialog(Context context, String title, String message, String buttonText) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null);
    }
}
