// Stand-in for com.mylhyl:zxingscanner: how a ScannerView draws its viewfinder and what it scans for.
package com.mylhyl.zxing.scanner;

public class ScannerOptions {

    public enum LaserStyle {
        RES_LINE
    }

    int laserLineColor;
    int frameCornerColor;
    int frameTopMargin;
    String tipText;
    int tipTextColor;
    int mediaResId;
    LaserStyle laserStyle;
    int laserLineResId;
    String scanMode;

    private ScannerOptions() {
    }

    public static final class Builder {

        private final ScannerOptions options = new ScannerOptions();

        public Builder setLaserLineColor(int color) {
            options.laserLineColor = color;
            return this;
        }

        public Builder setFrameCornerColor(int color) {
            options.frameCornerColor = color;
            return this;
        }

        /** The frame's distance from the view's top, in dp. */
        public Builder setFrameTopMargin(int marginDp) {
            options.frameTopMargin = marginDp;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        /** The sound played when a code is found. */
        public Builder setMediaResId(int resId) {
            options.mediaResId = resId;
            return this;
        }

        /** Draws the laser as the drawable resId instead of a line of the laser colour. */
        public Builder setLaserStyle(LaserStyle style, int resId) {
            options.laserStyle = style;
            options.laserLineResId = resId;
            return this;
        }

        /** The barcode format name to scan for, e.g. "QR_CODE". */
        public Builder setScanMode(String mode) {
            options.scanMode = mode;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
