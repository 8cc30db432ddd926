// Stand-in for the SweetAlert dialog (legacy fork), written for this project: an icon for its type,
// a title, a message and confirm/cancel buttons, built in code.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The library also has SUCCESS_TYPE and CUSTOM_IMAGE_TYPE. They are absent here, and any type
 * other than PROGRESS_TYPE, ERROR_TYPE or WARNING_TYPE shows no icon.
 */
public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    private final TextView title, content;
    private final Button confirm, cancel;
    private final ProgressHelper progressHelper;
    private OnSweetClickListener confirmListener, cancelListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /** Colours the spinning wheel of a PROGRESS_TYPE dialog. */
    public static class ProgressHelper {
        private final ProgressBar bar;

        ProgressHelper(ProgressBar bar) {
            this.bar = bar;
        }

        public void setBarColor(int color) {
            if (bar != null) bar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * The layout is built in code, with none of the library's entrance or icon animations when the
     * dialog is shown.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(6 * dp);
        root.setBackground(bg);

        ProgressBar bar = null;
        int size = (int) (60 * dp);
        if (alertType == PROGRESS_TYPE) {
            bar = new ProgressBar(context);
            bar.setIndeterminate(true);
            root.addView(bar, new LinearLayout.LayoutParams(size, size));
        } else if (alertType == ERROR_TYPE || alertType == WARNING_TYPE) {
            int color = alertType == ERROR_TYPE ? 0xFFF27474 : 0xFFF8BB86;
            TextView icon = new TextView(context);
            icon.setText(alertType == ERROR_TYPE ? "\u2715" : "!");
            icon.setTextColor(color);
            icon.setTextSize(30);
            icon.setGravity(Gravity.CENTER);
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke((int) (3 * dp), color);
            icon.setBackground(ring);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        progressHelper = new ProgressHelper(bar);

        title = text(root, 20, Color.DKGRAY);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content = text(root, 15, Color.GRAY);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad / 2, 0, 0);
        root.addView(buttons);
        cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(this);
            else dismissWithAnimation();
        });
        buttons.addView(cancel);
        confirm = new Button(context);
        confirm.setText("OK");
        confirm.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismissWithAnimation();
        });
        buttons.addView(confirm);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = context.getResources().getDisplayMetrics().widthPixels;
            getWindow().setLayout(Math.min(width * 9 / 10, (int) (320 * dp)), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView text(LinearLayout root, int sp, int color) {
        TextView t = new TextView(root.getContext());
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, (int) (8 * root.getResources().getDisplayMetrics().density), 0, 0);
        t.setVisibility(View.GONE);
        root.addView(t);
        return t;
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        title.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirm.setText(text);
        return this;
    }

    /** Naming the cancel button also shows it. */
    public SweetAlertDialog setCancelText(String text) {
        cancel.setText(text);
        return showCancelButton(text != null);
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /** With no listener the button just closes the dialog. */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /** Closes the dialog; the window's exit animation plays it out. */
    public void dismissWithAnimation() {
        // This dismisses at once and skips the library's own scale-and-fade out animation.
        dismiss();
    }
}
