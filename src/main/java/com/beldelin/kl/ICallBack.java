/*
 * Callbacks that carry nothing, such as the one ShowDialogWithCallBack runs after its dialog.
 */
package com.beldelin.kl;

public interface ICallBack {
    interface Func {
        void function();
    }
}
