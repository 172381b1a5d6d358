package com.selverel.uxue.node;

import java.io.Serializable;
import java.util.Map;

/**
 * One answer option of a question: option letter to its HTML text.
 */
public class StringOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> optionsMap;

	public StringOption() {
	}

	public Map<String, String> getOptionsMap() {
		return optionsMap;
	}

	public void setOptionsMap(Map<String, String> optionsMap) {
		this.optionsMap = optionsMap;
	}

}
