package com.chivox.cube.pattern;

/**
 * Stand-in (see com.chivox.core.CoreService): the scale of the scores, 0 to 100.
 */
public enum Rank {
    rank100
}
