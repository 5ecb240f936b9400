/* Stand-in for vivo's ad SDK, not vivo's code. */
package com.vivo.mobilead.video;

public class VideoAdParams {
    final String posId;

    private VideoAdParams(String posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public VideoAdParams build() {
            return new VideoAdParams(posId);
        }
    }
}
