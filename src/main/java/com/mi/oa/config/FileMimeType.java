/*
 * Empty class with no members.
 */
package com.mi.oa.config;

public class FileMimeType {
}
