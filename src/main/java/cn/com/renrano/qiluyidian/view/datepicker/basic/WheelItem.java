/*
 * Serializable contract for items that expose a name through getName.
 */
package cn.com.renrano.qiluyidian.view.datepicker.basic;

import java.io.Serializable;

public interface WheelItem extends Serializable {

    public String getName();

}
