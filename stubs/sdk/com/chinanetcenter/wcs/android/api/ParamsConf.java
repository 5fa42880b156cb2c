/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's ParamsConf (not served on Maven Central): the
 * object name of the next upload.
 */
package com.chinanetcenter.wcs.android.api;

public class ParamsConf {

    /** Name the file is stored under; the file's own name when null. */
    public String fileName;
}
