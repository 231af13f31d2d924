/*
 * Source-only named video bit-rate values, from 800000 to 10000000, that leave nothing in compiled
 * classes.
 */
package com.cyvevo.screenrecord.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *视频比特率
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoBitRate {
    int bit800 = 800000;
    int bit1200 = 1200000;
    int bit1600 = 1600000;
    int bit2000 = 2000000;
    int bit2500 = 2500000;
    int bit5000 = 5000000;
    int bit10000 = 10000000;
}
