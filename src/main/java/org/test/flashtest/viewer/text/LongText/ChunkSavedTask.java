package org.test.flashtest.viewer.text.LongText;

final class ChunkSavedTask implements Runnable {
	private TextLoaderTask holder;

	ChunkSavedTask(TextLoaderTask holder) {
		this.holder = holder;
	}

	public final void run() {
		// Passes the chunk-saved notice to the load's callback, along with its activity.
		holder.state.callback.onChunkSaved(holder.state.activity);
	}
}
