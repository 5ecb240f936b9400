/* Stand-in for vivo's ad SDK, not vivo's code: one of the splash's own views. */
package com.vivo.mobilead.splash;

import android.content.Context;
import android.widget.FrameLayout;

public class d extends FrameLayout {
    public d(Context context) {
        super(context);
    }
}
