/*
 * Callback that lets a caller adjust share parameters per target platform.
 */
package com.fenrazo.thu.activity.share.oneKeyShare;

import cn.sharesdk.framework.Platform;

//分享回调接口
public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
