/*
 * Builds and shows Material alert dialogs with one or two buttons, using the app's dialog drawable
 * as their background. Each show call makes a new builder, stores it in the static field,
 * configures it and shows it at once. Pressing a button runs the matching callback and then closes
 * the dialog; a null callback just closes it.
 */
package com.MelsaTra.app.tool;

import android.content.Context;

import com.MelsaTra.app.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ShowUtw {
    /**
     * Holds the builder from the most recent show call, and each call overwrites it.
     */
    public static MaterialAlertDialogBuilder materialAlertDialogBuilder = null;

    /**
     * Private, so the class is used only through its static methods.
     */
    private ShowUtw() {

    }

    /**
     * 提示符一按钮
     */
    public static void show(Context context, String title, String message,String ConfirmTitle, UtwOnclickA A) {
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);
        // Context.getDrawable(int) needs API level 21 or later.
        materialAlertDialogBuilder.setBackground(context.getDrawable(R.drawable.dialog))
                .setTitle(title)
                .setPositiveButton(ConfirmTitle, (dialog, which) -> {
                    if (A != null) {
                        A.click();
                        dialog.cancel();
                    } else {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }
    /**
     * 提示符两按钮
     */
    public static void show(Context context, String title, String message,String ConfirmTitle,String CancelTitle,UtwOnclickB AB) {
        materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);
        materialAlertDialogBuilder.setBackground(context.getDrawable(R.drawable.dialog))
                .setTitle(title)
                .setPositiveButton(ConfirmTitle, (dialog, which) -> {
                    if (AB != null) {
                        AB.clickA();
                        dialog.cancel();
                    } else {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(CancelTitle, (dialog, which) -> {
                    if (AB != null) {
                        AB.clickB();
                        dialog.cancel();
                    } else {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

    /**
     * 一个按钮
     */
    public interface UtwOnclickA {
        /**
         * Runs when the single button is pressed, before the dialog closes.
         */
        void click();
    }

    /**
     * 两个按钮
     */
    public interface UtwOnclickB {
        /**
         * Runs for the confirm (positive) button.
         */
        void clickA();

        /**
         * Runs for the cancel (negative) button.
         */
        void clickB();
    }
}
