package cn.com.renrano.qiluyidian.obj;

/**
 * Type of MyApplication.screenSize. Nothing in the app fills or reads it (the screen size is
 * taken from utils.Screens), so it carries no data.
 */
public class UserScreenSize {
}
