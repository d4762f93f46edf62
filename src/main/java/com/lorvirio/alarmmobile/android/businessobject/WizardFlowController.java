/*
 * Base for wizard flows that keep the visited pages, identified by enum constants, on a stack
 * whose top is the current page. Subclasses move forward in goToNextPage through pushPage, and
 * going back pops one page.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.Stack;

public abstract class WizardFlowController<E extends Enum<E>>
{
    protected final Stack<E> mPageStack;

    public WizardFlowController()
    {
        mPageStack = new Stack<E>();
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack, so at least one page must already
     * be on mPageStack before this method or pushPage is called.
     */
    public E getCurrentPage()
    {
        return mPageStack.peek();
    }

    public void goBackAPage()
    {
        popPage();
    }

    /**
     * Moves to the page that follows the current one.
     */
    public abstract void goToNextPage();

    /**
     * Skips the push when the page is already on top (identity comparison, which is exact for enum
     * constants), so repeating a step doesn't add a second entry that would need an extra back
     * step.
     */
    protected void pushPage(E page)
    {
        if(page != mPageStack.peek())
        {
            mPageStack.push(page);
        }
    }

    protected void popPage()
    {
        mPageStack.pop();
    }
}
