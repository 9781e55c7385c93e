/*
 * Declares an empty class with no fields or methods.
 */
package cn.dalnevel.xiaomi.family.http.util;

public class ProgressManager {
}
