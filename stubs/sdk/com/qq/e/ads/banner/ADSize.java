/* Stand-in for the com.qq.e ad SDK, which no registry serves: only the members this project calls. */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
