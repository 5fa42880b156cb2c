/*
 * Declares sending a string payload, with or without a CallBackFunction for the reply.
 */
package cn.com.renrano.qiluyidian.libs.jsbridge;

public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);
	
}
