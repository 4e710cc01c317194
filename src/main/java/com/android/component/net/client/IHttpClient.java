package com.android.component.net.client;

public interface IHttpClient {

	enum ClientType {
		HttpClient, ByteHttpClient
	}

	enum RequestMethod {
		GET, POST
	}
}
