package cn.com.renrano.qiluyidian.obj;

/**
 * 生活信息对象
 */
public class LifeNews { public String newsid; public String title; }
