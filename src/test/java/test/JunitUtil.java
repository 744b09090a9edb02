package test;

/**
 * 抽出クラス
 */
public class JunitUtil {

	/**
	 * 入力値チェック<br>
	 * 未入力チェック
	 *
	 * @param value
	 *            チェックする値
	 * @return true - 未入力 / false - 入力されている
	 */
	public static boolean isBlank(String value) {
		// Whitespace-only input counts as entered.
		if (value == null || value.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 入力値チェック<br>
	 * 数値チェック<br>
	 *
	 * @param value
	 *            チェックする値
	 * @return true - 数値 / false - 数値以外
	 */
	public static boolean isInt(String value) {
		if (isBlank(value)) {
			return false;
		}
		try {
			// Allows a leading sign; values beyond int range, e.g. 2147483648, give false.
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
