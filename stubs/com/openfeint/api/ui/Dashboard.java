// Stand-in for the OpenFeint SDK's dashboard: records that it was asked to open.
package com.openfeint.api.ui;

public class Dashboard {
	public static int sOpened = 0;

	public static void open() {
		sOpened++;
		System.out.println("openfeint: dashboard opened");
	}
}
