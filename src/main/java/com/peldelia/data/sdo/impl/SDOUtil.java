package com.peldelia.data.sdo.impl;

public final class SDOUtil {

	private SDOUtil() {
	}

	/**
	 * @return false when the path has steps, indexes or a query ('/', '[', '.', '@')
	 */
	public static boolean isSimplePropertyName(String path) {
		return path.indexOf('/') < 0 && path.indexOf('[') < 0 && path.indexOf('.') < 0 && path.indexOf('@') < 0;
	}
}
