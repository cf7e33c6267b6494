/*
 * Upload callbacks: an UploadToken first, then either the resulting URL string or a failure
 * without details.
 */
package com.welranex.health.View;

import com.welranex.health.Model.UploadToken;

public interface UploadView extends View {
    void uploadToken(UploadToken token);

    void uploadFileSuccess(String url);

    void uploadFileFailed();
}
