// Stand-in for the AATKit ad SDK (not served anywhere): a VAST video ad as its XML document.
package com.taltator.addapptr.ad;

public class VASTAdData {
	private final String xml;

	public VASTAdData(String xml) {
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}
}
