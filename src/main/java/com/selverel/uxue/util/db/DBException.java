/*
 * A checked exception that carries the underlying database failure as its cause.
 */
package com.selverel.uxue.util.db;

/**
 * 数据库操作失败
 */
public class DBException extends Exception {

	public DBException(Throwable cause) {
		super(cause);
	}
}
