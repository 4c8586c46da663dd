/*
 * Checked exception signalling that an account could not be derived for a user or clashes with an
 * existing one.
 */
package com.belvefen.kduck.module.assignaccount.exception;

/**
 *
 * 帐号检查异常
 *
 */
public class AccountCheckFailedException extends Exception {

	public AccountCheckFailedException(String msg) {
		super(msg);
	}

	public AccountCheckFailedException(String msg, Throwable e) {
		super(msg, e);
	}
}
