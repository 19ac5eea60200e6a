// Stand-in for XPopup's AttachPopupView (com.lxj.xpopup.core), which no registry reached here serves.
// A view that holds getImplLayoutId()'s layout and shows it in a PopupWindow below the anchor view.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class AttachPopupView extends FrameLayout {
    private View atView;
    private int offsetY;
    private boolean hasShadowBg = true;
    private boolean coverSoftInput;
    private long animationDuration;
    private boolean created;
    private PopupWindow window;

    public AttachPopupView(Context context) {
        super(context);
    }

    /** The layout that the popup shows. */
    protected abstract int getImplLayoutId();

    /** Called once, after the layout is inflated into this view, before it first shows. */
    protected void onCreate() {
    }

    /** The builder's settings. */
    public void configure(View atView, int offsetY, boolean hasShadowBg, boolean coverSoftInput, long animationDuration) {
        this.atView = atView;
        this.offsetY = offsetY;
        this.hasShadowBg = hasShadowBg;
        this.coverSoftInput = coverSoftInput;
        this.animationDuration = animationDuration;
    }

    public AttachPopupView show() {
        if (!created) {
            created = true;
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
        }
        if (window == null) {
            window = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setInputMethodMode(coverSoftInput
                    ? PopupWindow.INPUT_METHOD_NOT_NEEDED : PopupWindow.INPUT_METHOD_NEEDED);
        }
        setAlpha(0f);
        window.showAsDropDown(atView, 0, offsetY);
        animate().alpha(1f).setDuration(animationDuration);
        if (hasShadowBg) {
            View container = getRootView();
            if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                manager.updateViewLayout(container, params);
            }
        }
        return this;
    }
}
