/* Stand-in for the Umeng update SDK (UmengUpdateAgent): the update check runs through UmengUpdateFacade, so this does nothing. Written from the app's callers. */
package com.umeng.update;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    /**
     * The stand-in always downloads the whole package.
     */
    public static void setDeltaUpdate(boolean delta) {
    }
}
