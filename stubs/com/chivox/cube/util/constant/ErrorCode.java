package com.chivox.cube.util.constant;

/**
 * Stand-in (see com.chivox.core.CoreService): an error the engine reports.
 */
public class ErrorCode {

    public static class ErrorMsg {
        private final int code;
        private final String message;

        public ErrorMsg(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return code + ": " + message;
        }
    }
}
