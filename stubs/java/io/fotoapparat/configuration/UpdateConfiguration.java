/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * A change of camera settings (only the flash mode is used).
 */
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;

public class UpdateConfiguration {
    public final Flash flashMode;

    UpdateConfiguration(Flash flashMode) {
        this.flashMode = flashMode;
    }

    public static class Builder {
        private Flash mFlash;

        /**
         * Takes a Flash here, where Fotoapparat takes a mode selector.
         */
        public Builder flash(Flash flash) {
            mFlash = flash;
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(mFlash);
        }
    }
}
