/*
 * Puts the consent overlays on top of the game by inflating layouts into the static
 * MainActivity.container. showView adds the main panel and wires its read and disagree buttons to
 * stack the full text or the refusal notice above it. Each stacked view is kept in a field so that
 * the matching Remove method can take it back out of the container.
 */
package com.pelrovel.xiuzhencity.mi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.unity3d.player.R;

/**
 * 用户协议与隐私政策弹窗，盖在游戏画面（MainActivity.container）之上。
 * 同意、返回、退出与 button_ysxy4 由布局的 android:onClick 交给 MainActivity.onClick。
 */
public class ApplicationProtocol {

    private View view1;
    private View view2;
    private View view3;

    public void showView(final Activity activity) {
        view1 = addView(activity, R.layout.protocol_view);
        // 查看协议全文
        view1.findViewById(R.id.ysxy_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view2 = addView(activity, R.layout.protocol_text);
            }
        });
        // 不同意：提示需要同意才能继续
        view1.findViewById(R.id.ysxy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).isShowView3 = true;
                view3 = addView(activity, R.layout.protocol_refuse);
            }
        });
    }

    private static View addView(Activity activity, int layout) {
        // Inflating against the container without attaching gives the view the container's layout
        // params; addView then puts it on top of what is already there.
        View view = LayoutInflater.from(activity).inflate(layout, MainActivity.container, false);
        MainActivity.container.addView(view);
        return view;
    }

    public void RemoveView() {
        MainActivity.container.removeView(view1);
    }

    public void RemoveView2() {
        MainActivity.container.removeView(view2);
    }

    public void RemoveView3() {
        MainActivity.container.removeView(view3);
    }
}
