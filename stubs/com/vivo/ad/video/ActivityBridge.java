/* Stand-in for vivo's ad SDK, not vivo's code: the host activity's lifecycle, handed to the player. */
package com.vivo.ad.video;

public interface ActivityBridge {
    void onResume();

    void onPause();

    /** True: the player takes the back press. */
    boolean onBackPressed();
}
