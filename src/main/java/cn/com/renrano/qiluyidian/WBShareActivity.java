/*
 * Inherits all behaviour from WBShareCallBackActivity unchanged, declared under this package.
 */
package cn.com.renrano.qiluyidian;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
