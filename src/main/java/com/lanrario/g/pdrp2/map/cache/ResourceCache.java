/*
 * Implements Operator as a raw type, so call takes and returns plain Object without any casts.
 */
package com.lanrario.g.pdrp2.map.cache;

import java.util.HashMap;
import java.util.Map;

public final class ResourceCache implements Operator {

	private static final String[] EMPTY = new String[0];
	private Map<String, String> cache = new HashMap<String, String>();

	/**
	 * Passes the subscriber through unchanged.
	 */
	@Override
	public Object call(Object subscriber) {
		return subscriber;
	}
}
