package com.chivox.core;

import com.chivox.cube.util.constant.ErrorCode;

/**
 * Stand-in (see CoreService): the answer to initCore.
 */
public interface OnCreateProcessListener {
    void onCompletion(int id, Engine engine);

    void onError(int id, ErrorCode.ErrorMsg errorMsg);
}
