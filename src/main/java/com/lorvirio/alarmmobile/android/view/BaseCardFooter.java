/*
 * Holds one optional listener, replaced on each set call, that subclasses can notify through
 * mCardFooterListener when the footer opens.
 */
package com.lorvirio.alarmmobile.android.view;

public class BaseCardFooter {

    protected CardFooterListener mCardFooterListener;

    public interface CardFooterListener{
        void onFooterOpen();
    }

    public void setCardFooterListener(CardFooterListener onCardFooterListener){
        mCardFooterListener = onCardFooterListener;
    }


}
