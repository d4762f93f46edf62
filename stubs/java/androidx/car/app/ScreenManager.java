// Plain stand-in for androidx.car.app (androidx.car.app:app): the library is not served by any
// registry here. Written from the app's calls; there is no car host, so nothing is shown in a car.
package androidx.car.app;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of screens of one car session.
 */
public class ScreenManager {

    private final Deque<Screen> mStack = new ArrayDeque<>();

    ScreenManager() {
    }

    /** The screen on top of the stack, or null when the stack is empty. */
    public Screen getTop() {
        return mStack.peek();
    }

    /** Puts the screen on top; a screen already in the stack is moved to the top. */
    public void push(Screen screen) {
        if (screen == null) {
            throw new NullPointerException("screen == null");
        }
        mStack.remove(screen);
        mStack.push(screen);
    }

    /** Takes the screen off the stack, wherever it is; used by {@link Screen#finish()}. */
    void remove(Screen screen) {
        mStack.remove(screen);
    }
}
