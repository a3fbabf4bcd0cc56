package org.test.flashtest;

/**
 * 아무 기능이 없는 클래스
 * 
 *
 */
public final class EmptyHolder {

	/**
	 * Public no-argument constructor with no body.
	 */
	public EmptyHolder() {
	}
}
