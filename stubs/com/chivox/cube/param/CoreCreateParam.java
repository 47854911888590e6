package com.chivox.cube.param;

/**
 * Stand-in (see com.chivox.core.CoreService): how an engine would reach its scoring cloud. The
 * stand-in connects to nothing, so the values are not used.
 */
public class CoreCreateParam {

    public CoreCreateParam(String serverUrl, int connectTimeout, int serverTimeout, boolean flag) {
    }
}
