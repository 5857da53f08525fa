package dk.taltaren.result.listener;

/**
 * Receives the result code of a task. Every callback does nothing unless overridden.
 */
public abstract class ResultHandler {

	public void onStart() {
	}

	public void onSuccess(int code) {
	}

	public void onProgress(int code) {
	}

	public void onFailure(int code) {
	}

	public void onSpecialResult(int code) {
	}

	public void onConnectionError(int code) {
	}

	public void onError(int code) {
	}

	public void onFinished() {
	}
}
