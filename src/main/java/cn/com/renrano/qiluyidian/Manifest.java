/*
 * Holds a single custom permission name as a string constant.
 */
package cn.com.renrano.qiluyidian;

public final class Manifest {
    public static final class permission {
        public static final String qiluyidian = "getui.permission.GetuiService.cn.com.qlwb.qiluyidian";
    }
}
