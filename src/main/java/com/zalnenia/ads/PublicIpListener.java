/*
 * Callback for a public IP lookup that stores a non-empty IP on the owner's attributionTask and
 * then starts that task.
 */
package com.zalnenia.ads;

import com.zalnenia.Logger;
import com.zalnenia.util.StringUtils;
import com.rim.bbm.BbmPlatformService.PublicIpCallback;

final class PublicIpListener implements PublicIpCallback {
    final SponsoredPostManager owner;

    public PublicIpListener(final SponsoredPostManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(final String originationIp) {
        Logger.info("Attribution request public ip received which is "
                + (!StringUtils.isEmpty(originationIp) ? "not " : "") + "empty");
        // An empty result keeps whatever originationIp the task already had; the task is started
        // either way.
        if (!StringUtils.isEmpty(originationIp)) {
            this.owner.attributionTask.originationIp = originationIp;
        }
        this.owner.attributionTask.execute(new Void[0]);
    }
}
