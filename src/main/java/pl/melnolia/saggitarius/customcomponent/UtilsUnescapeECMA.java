/*
 * Makes one pass over the text and builds the result in a StringBuilder sized to the input.
 */
package pl.melnolia.saggitarius.customcomponent;

/**
 * Turns JavaScript string escapes (\n, \t, \", \', \/, \\, \xHH, \\uHHHH) back into the characters
 * they stand for; null stays null.
 */
public class UtilsUnescapeECMA {

	public static String unescapeJavaScript(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A lone backslash at the very end is copied unchanged.
			if (c != '\\' || i + 1 >= text.length()) {
				out.append(c);
				continue;
			}
			char next = text.charAt(++i);
			switch (next) {
				case 'n': out.append('\n'); break;
				case 't': out.append('\t'); break;
				case 'r': out.append('\r'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u':
					out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
					// The index now points at the last hex digit, and the loop's increment moves
					// past it. For example, backslash-u0041 gives A.
					i += 4;
					break;
				case 'x':
					out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
					i += 2;
					break;
				// Any other escaped character stands for itself, so backslash-quote gives a quote
				// and backslash-q gives q.
				default: out.append(next);
			}
		}
		return out.toString();
	}
}
