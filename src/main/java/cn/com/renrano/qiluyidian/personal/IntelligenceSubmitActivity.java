package cn.com.renrano.qiluyidian.personal;

import cn.com.renrano.qiluyidian.ui.InformationPost.InformationSubmitActivity;

/**
 * 发布报料：首页报料页的入口用这个名字打开发布页面，界面和提交流程都是
 * {@link InformationSubmitActivity} 的。发布成功后通过 EventBus 通知列表并关闭页面，不回传结果。
 */
public class IntelligenceSubmitActivity extends InformationSubmitActivity {
}
