package cn.com.renrano.qiluyidian.presenter;

/**
 * 积分presenter
 */
public class CreditPresenter{

}
