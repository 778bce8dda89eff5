/*
 * Callbacks for photo cropping: takes activity results, reports cancel, failure, cropped and
 * compressed URIs, and supplies its CropParams.
 */
package com.fenrazo.thu.crop;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {  
    void onCancel();//取消裁剪  
    void onFailed(String message);//裁剪失败  
    void handleIntent(Intent intent, int requestCode);
    void onPhotoCropped(Uri uri);
    void onCompressed(Uri uri);
    CropParams getCropParams();
}
