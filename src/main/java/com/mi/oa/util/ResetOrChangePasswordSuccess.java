/*
 * Empty class with no fields or methods of its own.
 */
package com.mi.oa.util;

public class ResetOrChangePasswordSuccess {
}
