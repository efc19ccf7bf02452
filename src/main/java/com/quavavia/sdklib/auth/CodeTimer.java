/*
 * Runs a countdown that shows the whole seconds left on a label, and disables the label and an
 * input field while it runs. On each tick, and when the countdown ends, the optional TimerListener
 * is notified first. Then setFinished switches both widgets between the counting state and the
 * idle state.
 */
package com.quavavia.sdklib.auth;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 定时器
 * 用于验证码倒计时
 * 重写其中的两个方法：
 * onTick:表示间隔调用时需要做的事情，类型是long，表示剩余时间
 * onFinish:定时器执行结束的时候需要做的事情
 * 创建：
 * CountDownTimer(long millisInFuture, long countDownInterval)
 * 第一个参数：倒计时总时长
 * 第二个参数：间隔时间
 */
public class CodeTimer extends CountDownTimer {

    private TextView label;
    private EditText accountInput;
    private TimerListener tickListener;


    CodeTimer(TextView textView, EditText et, long millisInFuture,
              long countDownInterval) {
        super(millisInFuture, countDownInterval);
        label = textView;
        accountInput = et;

    }

    /**
     * Integer division truncates, so 4999 ms remaining shows as "4s".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 按钮还不能点击
        label.setText(new StringBuffer().append(millisUntilFinished / 1000).append("s").append("后可重新获取").toString());
        if (tickListener != null) {
            tickListener.onTick();
        }
        // Every tick reapplies the counting state: a disabled grey label and an input that cannot
        // take focus.
        setFinished(false);
    }

    @Override
    public void onFinish() {
        if (tickListener != null) {
            tickListener.onFinish();
        }
        // 恢复按钮
        setFinished(true);
    }

    // finished为true时停止倒计时并恢复为原始状态,否则为倒计时状态
    public void setFinished(boolean finished) {

        if (finished) {
            // cancel stops further ticks when setFinished(true) is called before the countdown
            // ends.
            cancel();
        }
        if (finished) {
            label.setText("获取验证码");
        }
        label.setEnabled(finished);
        // Finished selects the first colour, and counting selects the grey one.
        int textColor = Color.parseColor(finished ? "#ff2b9581" : "#ff555555");
        label.setTextColor(textColor);
        if (finished) {
            //调用这个方法获取焦点
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
            accountInput.findFocus();
        } else {
            accountInput.setFocusable(false);
        }
    }

    public interface TimerListener {
        void onTick();
        void onFinish();
    }
}
