/*
 * A title-less dialog with its own layout: callers fill in the title, content text and extra
 * views, then pick the buttons through show, showOnlyOk or showNoButton, each of which sets both
 * buttons' visibility before displaying. A click on either button dismisses the dialog and then
 * tells the listener whether OK was pressed.
 */
package com.pritenia.autoupdate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pritenia.R;

/**
 * 更新对话框：标题、内容、可添加的视图，确定和取消按钮
 */
public class AutoUpdateDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogClickListener {
        void onClick(boolean isOkClicked);
    }

    private final TextView mTitle;
    private final TextView mContent;
    private final ViewGroup mBody;
    private final Button mOk;
    private final Button mCancel;
    private OnDialogClickListener mListener;

    public AutoUpdateDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, or Android throws; the
        // title lives in the layout's own TextView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auto_update);
        mTitle = findViewById(R.id.dialog_title);
        mContent = findViewById(R.id.dialog_content);
        mBody = findViewById(R.id.dialog_body);
        mOk = findViewById(R.id.dialog_ok);
        mCancel = findViewById(R.id.dialog_cancel);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Both setTitle overrides write to the layout's TextView, because the window title bar is
     * turned off.
     */
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void addContentView(View view) {
        mBody.addView(view);
    }

    public void setOkText(int resId) {
        mOk.setText(resId);
    }

    public void setCancelText(int resId) {
        mCancel.setText(resId);
    }

    public void setOkTextColor(int color) {
        mOk.setTextColor(color);
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    /**
     * Showing both buttons here undoes any earlier showOnlyOk or showNoButton, so a reused dialog
     * gets both buttons back.
     */
    @Override
    public void show() {
        showButtons(View.VISIBLE, View.VISIBLE);
    }

    public void showOnlyOk() {
        showButtons(View.VISIBLE, View.GONE);
    }

    public void showNoButton() {
        showButtons(View.GONE, View.GONE);
    }

    private void showButtons(int ok, int cancel) {
        mOk.setVisibility(ok);
        mCancel.setVisibility(cancel);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets the listener open another dialog without this one still on screen;
        // with a null listener the click only closes the dialog.
        dismiss();
        if (mListener != null) {
            mListener.onClick(v == mOk);
        }
    }
}
