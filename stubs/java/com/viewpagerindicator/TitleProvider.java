/*
 * Stand-in for ViewPagerIndicator's TitleProvider (the library is not served by any registry here).
 * A plain stand-in: a pager adapter that names its pages.
 */
package com.viewpagerindicator;

public interface TitleProvider {

	String getTitle(int position);
}
