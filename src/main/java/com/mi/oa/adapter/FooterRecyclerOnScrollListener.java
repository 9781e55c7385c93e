/*
 * Declares an empty class with no fields or methods.
 */
package com.mi.oa.adapter;

public class FooterRecyclerOnScrollListener
{
}
