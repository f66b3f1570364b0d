/*
 * Holds the "Values" string list that Gson reads from a typeahead reply.
 */
package com.drabelix.sentaiapi.data.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeaheadResponseData {

	@SerializedName("Values")
	List<String> values;

	public List<String> getValues() {
		return values;
	}
}
