package cn.com.renrano.qiluyidian.alipay;

/**
 * The result string of the Alipay SDK's pay(): "resultStatus={9000};memo={…};result={…}".
 * resultStatus "9000" means paid; the other codes are told apart by AlipayHelper.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult != null) {
			resultStatus = valueOf(rawResult, "resultStatus");
			result = valueOf(rawResult, "result");
		}
	}

	/**
	 * The text between "key={" and its closing "}" (the one before the next ";" or the end), or
	 * null when the key is not there.
	 */
	private static String valueOf(String raw, String key) {
		String prefix = key + "={";
		int at;
		if (raw.startsWith(prefix)) {
			at = 0;
		} else {
			at = raw.indexOf(";" + prefix);
			if (at < 0) {
				return null;
			}
			at += 1;
		}
		int start = at + prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end >= start ? raw.substring(start, end) : null;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
