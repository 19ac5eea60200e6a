// Stand-in for XPopup's builder (com.lxj.xpopup), which no registry reached here serves.
// Only the members that this library calls; the popup itself is core/AttachPopupView.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;

public final class XPopup {

    private XPopup() {
    }

    public static final class Builder {
        private final Context context;
        private boolean hasShadowBg = true;
        private boolean coverSoftInput;
        private long animationDuration = 300;
        private int offsetY;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dims the window behind the popup. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        /**
         * The next three set the system bars of the full-screen window that XPopup draws in. This
         * stand-in shows the popup in a PopupWindow, which has no bars of its own: nothing to set.
         */
        public Builder isLightNavigationBar(boolean light) {
            return this;
        }

        public Builder isLightStatusBar(boolean light) {
            return this;
        }

        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        /** True lets the popup stay over the soft keyboard instead of making room for it. */
        public Builder isCoverSoftInput(boolean cover) {
            this.coverSoftInput = cover;
            return this;
        }

        /** Fade-in time of the popup, in ms. */
        public Builder animationDuration(int duration) {
            this.animationDuration = duration;
            return this;
        }

        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** The view that the popup is anchored at. */
        public Builder atView(View view) {
            this.atView = view;
            return this;
        }

        public AttachPopupView asCustom(AttachPopupView popup) {
            popup.configure(atView, offsetY, hasShadowBg, coverSoftInput, animationDuration);
            return popup;
        }
    }
}
