/*
 * Holds the single attached view for a presenter. addView replaces it, removeView clears it, and
 * checkIfViewIsAttached throws MVPException while none is attached.
 */
package com.quavirex.androidlite.mvp;

public class BasePresenter<V extends MvpBase.View> implements MvpBase.Presenter<V> {
    V view;

    public V getView() {
        return view;
    }

    /**
     * Call this before using getView, which returns null after removeView.
     */
    public void checkIfViewIsAttached() {
        if (view == null)
            throw new MVPException();
    }

    @Override
    public void addView(final V v) {
        this.view = v;
    }

    @Override
    public void removeView() {
        this.view = null;
    }

    public static class MVPException extends RuntimeException {
        public MVPException() {
            super("View is null");
        }
    }
}
