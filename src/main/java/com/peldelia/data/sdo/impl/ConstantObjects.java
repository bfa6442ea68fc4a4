package com.peldelia.data.sdo.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Markers compared by identity.
 */
public final class ConstantObjects {

	/** The value of a property slot that is unset. */
	public static final Object	NULL_VALUE	= new Object();

	/** The empty list that stands for "no list yet". */
	public static final List	NULL_LIST	= Collections.unmodifiableList(new ArrayList<Object>());

	private ConstantObjects() {
	}
}
