/*
 * Callback pair for a dialog's submit and cancel outcomes.
 */
package cn.com.renrano.qiluyidian.listener;

public interface IAlertDialogListener {
	public void onSubmit();
	public void onCancel();
}
