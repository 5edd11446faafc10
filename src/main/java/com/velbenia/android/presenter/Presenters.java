/*
 * Presenter contract: CreditPresenter reads the four strings as params, sign, name and ID card.
 */
package com.velbenia.android.presenter;

public interface Presenters {

    public void doCreditRequest(String string1, String string2,String string3, String string4
    );
}
