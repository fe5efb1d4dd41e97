/*
 * Shows a popup under the anchor view passed to the constructor, with two buttons whose clicks go
 * to the OnItemClick callback. Because the no-argument constructor leaves context and anchor
 * unset, showPopupWindow works only on an instance built with both. Each call inflates a new
 * content view and replaces the stored popup.
 */
package com.vallavel.activity.resolve;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.vallavel.wulian.R;

public class VideoPopupWindow {

    private Context context;
    private View view;
    private PopupWindow popupWindow;
    private OnItemClick onClickListener;

    public VideoPopupWindow(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public VideoPopupWindow() {
    }
    /**
     * 对popupwindow的两个item设置点击事件
     *
     */
    public interface OnItemClick {
        void onFirstItemClick(View view);

        void onSecondItemClick(View view);
    }

    /**
     * 点击事件
     *
     * @param onClickListener 两个按钮的点击回调
     */
    public void setOnClickLitener(OnItemClick onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 显示PopupWindow并为两个按钮设置点击事件
     *
     * @return 显示的PopupWindow
     */
    public PopupWindow showPopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popwindow, null);
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false only logs and lets every touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupdemo", "onTouch : ");
                return false;

            }
        });
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_trau_press));
        popupWindow.showAsDropDown(view);
        Button btn_NORMAL = (Button) contentView.findViewById(R.id.btn_NORMAL);
        btn_NORMAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback set through setOnClickLitener must be in place before either button
                // is pressed.
                onClickListener.onFirstItemClick(v);
            }
        });
        Button btn_HD = (Button) contentView.findViewById(R.id.btn_HD);
        btn_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onSecondItemClick(v);
            }
        });
        return popupWindow;
    }
}
