/*
 * Parses a reply made of a status code followed by one string, which is kept in extra, and reports
 * non-success codes to the responder.
 */
package com.galberix.jdyg.server;

import android.content.Context;

import com.galberix.jdyg.util.PFInputStream;

public class CreatQuestionServer extends BaseDataService {

	public CreatQuestionServer(DataServiceResponder dataServiceResponder,
			byte[] data, String functionName, Context context) {
		super(dataServiceResponder, data, functionName, context);
	}

	@Override
	public DataServiceResult parseResponse(byte[] data,
			DataServiceResponder dataServiceResponder, DataServiceResult result) {
		try {
			PFInputStream input = new PFInputStream(data);
			int code = input.readInt32();
			result.code = code + "";
			String jsonr = input.readString();
			result.extra = jsonr;
			if (code == 1) {
				// success is returned without going through the base handling
				return result;
			} else {
				// On any other code the responder's onFailure runs here and the base parseResponse
				// below then runs as well.
				dataServiceResponder.onFailure();

			}
		} catch (Exception e) {
			// Any exception while reading also reports failure and then continues to the base
			// call, with code possibly still unset.
			dataServiceResponder.onFailure();
		}
		return super.parseResponse(data, dataServiceResponder, result);

	}
}
