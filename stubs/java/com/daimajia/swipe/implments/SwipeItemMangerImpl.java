/* Stand-in for AndroidSwipeLayout's SwipeItemMangerImpl (third-party, no registry serves it): only its Mode. Written from the app's callers. */
package com.daimajia.swipe.implments;

public final class SwipeItemMangerImpl {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode {
        Single, Multiple
    }

    private SwipeItemMangerImpl() {
    }
}
