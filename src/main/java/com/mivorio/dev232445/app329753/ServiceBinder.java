package com.mivorio.dev232445.app329753;

import android.app.Service;
import android.os.Binder;

/** Local binder that hands a bound client the service itself. */
public class ServiceBinder extends Binder {

	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	/**
	 * Returns the very service passed in; this works only for clients in the same process.
	 */
	public Service getService() {
		return service;
	}
}
