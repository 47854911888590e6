package com.chivox.cube.param;

import com.chivox.core.CoreType;
import com.chivox.cube.pattern.Rank;

/**
 * Stand-in (see com.chivox.core.CoreService): one recording's settings. The stand-in evaluates
 * no speech, so the reference text and the scoring type are not used; whether the result carries
 * the recording's address (audioUrl) is.
 */
public class CoreLaunchParam {
    private final Request request = new Request();

    public CoreLaunchParam(boolean flag, CoreType coreType, String refText, boolean flag2) {
    }

    public Request getRequest() {
        return request;
    }

    public static class Request {
        private boolean attachAudioUrl;

        /** Only rank100 (scores 0 to 100) exists. */
        public void setRank(Rank rank) {
        }

        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public boolean isAttachAudioUrl() {
            return attachAudioUrl;
        }
    }
}
