package com.mivorio.dev232445.app329753;

import android.os.AsyncTask;

import java.io.File;

/** Deletes a downloaded file in the background and tells the callback whether it is gone. */
class FileDeleteTask extends AsyncTask<String, Void, Boolean> {

	private final DeleteCallback callback;

	FileDeleteTask(DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... paths) {
		// False also when the file was already missing; the callback then reports an error.
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(Boolean deleted) {
		callback.onDeleted(deleted);
	}
}
