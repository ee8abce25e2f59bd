/*
 * Declares the view marker type and the attach and detach contract presenters implement.
 */
package com.quavirex.androidlite.mvp;

public class MvpBase {

    public interface View {

    }

    public interface Presenter<V extends View> {
        void addView(V view);

        void removeView();
    }
}
