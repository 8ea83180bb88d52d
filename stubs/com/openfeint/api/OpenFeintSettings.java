// Stand-in for the OpenFeint SDK: the settings the app initializes it with.
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public final String name;

	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
		this.name = name;
	}
}
