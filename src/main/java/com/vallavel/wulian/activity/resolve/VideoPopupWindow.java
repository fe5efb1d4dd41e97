/*
 * Shows a small dropdown under an anchor view with two buttons and forwards their clicks to an
 * OnItemClick listener. Each showPopupWindow call inflates new content and builds a new
 * PopupWindow, replacing the one held before. The listener has to be set before either button is
 * pressed, since both handlers call it directly.
 */
package com.vallavel.wulian.activity.resolve;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.vallavel.wulian.R;

public class VideoPopupWindow {
    private Context context;
    private PopupWindow popupWindow;
    private View view;
    private OnItemClick onClickListener;

    /**
     *
     * @param context
     * @param view          根据view 显示的位置一般为父控件
     */
    public VideoPopupWindow(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void setOnClickLitener(OnItemClick listener) {
        this.onClickListener = listener;
    }

    public PopupWindow showPopupWindow(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popwindow, null);

        // The last argument makes the popup focusable, so the back key and touches outside can
        // close it.
        popupWindow = new PopupWindow(contentView,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);

        //设置PopupWindow的View点击事件
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.i("PopupTouch", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_trau_press));
        // Anchored below the given view, at its bottom-left corner.
        popupWindow.showAsDropDown(view);
        Button btn_NORMAL = (Button)contentView.findViewById(R.id.btn_NORMAL);
        btn_NORMAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_NORMAL maps to the first callback and btn_HD to the second.
                onClickListener.onFirstItemClick(v);
            }
        });
        Button btn_HD = (Button)contentView.findViewById(R.id.btn_HD);
        btn_HD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onSecondItemClick(v);
            }
        });

        return popupWindow;

    }

    /**
     * Receives clicks on the two popup buttons, first for the normal button and second for the HD
     * button.
     */
    public interface OnItemClick{
        void onFirstItemClick(View view);
        void onSecondItemClick(View view);
    }

}
