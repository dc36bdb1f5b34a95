// Stand-in for the Baidu map SDK's MKSuggestionResult: the names suggested for a typed key.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	void add(String key) {
		MKSuggestionInfo info = new MKSuggestionInfo();
		info.key = key;
		suggestions.add(info);
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
