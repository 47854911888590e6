package com.chivox.cube.output;

import java.io.File;

/**
 * Stand-in (see com.chivox.core.CoreService): the recording's file (16 kHz mono WAV).
 */
public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
