package cn.com.renrano.qiluyidian.view.wheel;

/**
 * Type of an unused field of MineEditActivity (the birthday picker there is
 * view.datepicker.DatePicker); no caller needs any member here.
 */
public class WheelMain {
}
