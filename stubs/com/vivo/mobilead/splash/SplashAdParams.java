/* Stand-in for vivo's ad SDK, not vivo's code. */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String posId;
    final String appTitle;
    final String appDesc;

    private SplashAdParams(Builder builder) {
        posId = builder.posId;
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
    }

    public static class Builder {
        private final String posId;
        private String appTitle = "";
        private String appDesc = "";

        public Builder(String posId) {
            this.posId = posId;
        }

        /** The stand-in's splash fills the window in any orientation. */
        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        /** The stand-in answers on the next turn of the main looper, well within any timeout. */
        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            this.appDesc = appDesc;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
