/*
 * Asks whether to add an area, using its own layout with the area name formatted into the title
 * string and caller-supplied message and button labels. Each button passes the standard positive
 * or negative button constant to the optional listener and then dismisses the dialog.
 */
package com.zalrevio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrevio.R;

/**
 * 询问是否把一个城市加入城市列表：标题为城市名，正文为提示，确定、取消两个按钮；点按钮回调后关闭
 */
public class AddCityDialog extends Dialog {

    private final String areaName;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private DialogInterface.OnClickListener onClickListener;

    public AddCityDialog(@NonNull Context context, String areaName, String message, String positiveText,
                         String negativeText) {
        super(context);
        this.areaName = areaName;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown; with null the
     * buttons only dismiss.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_city);
        ((TextView) findViewById(R.id.tv_add_city_title)).setText(
                getContext().getString(R.string.add_city_dialog_title, areaName));
        ((TextView) findViewById(R.id.tv_add_city_message)).setText(message);
        TextView positive = findViewById(R.id.tv_add_city_positive);
        TextView negative = findViewById(R.id.tv_add_city_negative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        positive.setOnClickListener(v -> onButtonClick(DialogInterface.BUTTON_POSITIVE));
        negative.setOnClickListener(v -> onButtonClick(DialogInterface.BUTTON_NEGATIVE));
    }

    /**
     * The listener runs before dismiss, so it can still use the dialog; dismiss happens even with
     * no listener.
     */
    private void onButtonClick(int which) {
        if (onClickListener != null) {
            onClickListener.onClick(this, which);
        }
        dismiss();
    }
}
