// Stand-in for Huawei scan kit's com.huawei.hms.ml.scan.HmsScanAnalyzerOptions (HMS is not served): which
// code types to look for.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    final int scanTypes;

    private HmsScanAnalyzerOptions(int scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int scanTypes = HmsScanBase.ALL_SCAN_TYPE;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int types = type;
            for (int t : moreTypes) {
                types |= t;
            }
            scanTypes = types;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
