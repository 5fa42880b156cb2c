/*
 * Declares an interface with no methods for implementers to provide.
 */
package cn.com.renrano.qiluyidian.ui.port;

public interface ICredit {

}
