package android.support.wearable.watchface;

import android.app.Service;

/** Stand-in for the wearable support library's watch-face style, which only the host reads. */
public class WatchFaceStyle {

    public static class Builder {

        public Builder(Service service) {
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
