/*
 * Sets how ButtonEnabler combines fields: AND needs all filled, OR any.
 */
package org.test.flashtest.browser;

public enum LogicOperator {
	AND, OR;
}
