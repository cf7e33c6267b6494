// Stand-in for the vendor ECG library's UploadEcgResult (com.symetia.ecg.axd.lib, not served by any
// registry): the callback of UploadEcgTools.uploadEcg with the server's body and outcome.
package com.symetia.ecg.axd.lib.upload.otherTools;

import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;

public interface UploadEcgResult {
    void uploadResult(boolean result, String response, UploadEcgResponse serverResponse);
}
