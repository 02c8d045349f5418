/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/** The GUI texts: the bundle an extension's manifest names, registered when it is loaded. */
public class I18N {

	private static ResourceBundle guiBundle = new ListResourceBundle() {
		@Override
		protected Object[][] getContents() {
			return new Object[0][];
		}
	};

	public static void registerGUIBundle(ResourceBundle bundle) {
		guiBundle = bundle;
	}

	public static ResourceBundle getGUIBundle() {
		return guiBundle;
	}

	/** The formatted text of the key, or the key itself when the bundle lacks it. */
	public static String getMessage(ResourceBundle bundle, String key, Object... arguments) {
		if (!bundle.containsKey(key)) {
			return key;
		}
		return MessageFormat.format(bundle.getString(key), arguments);
	}

	public static String getGUIMessage(String key, Object... arguments) {
		return getMessage(guiBundle, key, arguments);
	}
}
