// Stand-in for the vendor ECG library's ServerResponseResult (com.symetia.ecg.axd.lib, not served by
// any registry): the callback of the collecting screen's "may collect" server check.
package com.symetia.ecg.axd.lib.collect.otherTools;

public interface ServerResponseResult {
    boolean responseResult(boolean isSuccess, String message);
}
