package com.chivox;

/**
 * Stand-in for the speech-scoring SDK's settings (the SDK is not served; see core.CoreService).
 * The key, secret and provision file are only kept: the stand-in talks to no cloud. Where
 * recordings are written is used.
 */
public class AIConfig {
    private static final AIConfig INSTANCE = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private boolean debugEnable;
    private String provisionFile;
    private String recordFilePath;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    /** The folder recordings go to (null: not set). */
    public String getRecordFilePath() {
        return recordFilePath;
    }
}
