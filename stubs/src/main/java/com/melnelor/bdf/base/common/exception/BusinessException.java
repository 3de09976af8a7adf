/*
 * Stand-in for the maker's BDF framework class (not served by any registry):
 * a runtime exception whose message fills {0}-style placeholders with java.text.MessageFormat.
 */
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message, Object... args) {
		super(format(message, args));
	}

	public BusinessException(Throwable cause, String message, Object... args) {
		super(format(message, args), cause);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	static String format(String message, Object... args) {
		return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
	}
}
