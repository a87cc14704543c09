/* Stand-in for the AIR runtime's extension API (com.adobe.fre): an extension's initializer. */
package com.adobe.fre;

public interface FREExtension {

	FREContext createContext(String contextType);
}
