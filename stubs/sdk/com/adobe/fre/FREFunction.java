/* Stand-in for the AIR runtime's extension API (com.adobe.fre): a function the game calls. */
package com.adobe.fre;

public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
