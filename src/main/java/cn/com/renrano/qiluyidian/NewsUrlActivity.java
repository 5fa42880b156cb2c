package cn.com.renrano.qiluyidian;

import cn.com.renrano.qiluyidian.login.AdActivity;

/**
 * 新闻正文里的超链接页面：AdActivity 的网页界面，读取 "url" 并在 BridgeWebView 中打开。
 * 调用方不传 "title"、"isShare"、"backtomain"，所以标题为空、可以分享、返回时不回到首页。
 */
public class NewsUrlActivity extends AdActivity {
}
