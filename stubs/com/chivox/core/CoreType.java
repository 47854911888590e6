package com.chivox.core;

/**
 * Stand-in (see CoreService): what a recording is scored as. The stand-in scores all alike.
 */
public enum CoreType {
    en_word_score, en_sent_score, en_pred_score
}
